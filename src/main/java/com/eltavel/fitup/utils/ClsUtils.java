package com.eltavel.fitup.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Classic Bluetooth calls that are hidden from the public API, reached by reflection
 * (pairing the watch's earphone).
 */
public class ClsUtils {

    /** Starts bonding with the device; true if bonding was started. */
    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method createBond = btClass.getMethod("createBond");
        Boolean started = (Boolean) createBond.invoke(device);
        return started != null && started;
    }

    /** Connects an A2DP or HEADSET profile proxy to the device. */
    public static boolean connectProfile(BluetoothProfile profile, BluetoothDevice device) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method connect = profile.getClass().getMethod("connect", BluetoothDevice.class);
        Boolean result = (Boolean) connect.invoke(profile, device);
        return result != null && result;
    }
}
