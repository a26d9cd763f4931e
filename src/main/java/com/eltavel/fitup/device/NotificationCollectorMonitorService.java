/*
 * Checks whether the notification listener is running in this app's process, and if not, turns the
 * listener's component off and then on so the system binds it again. The check runs only in
 * onCreate. Later start requests only return START_STICKY, so the check repeats only when the
 * service is created anew.
 */
package com.eltavel.fitup.device;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.eltavel.fitup.utils.Logger;

import java.util.List;

/**
 * Makes sure the notification listener (NotifycationService) runs: when the system has not bound
 * it, its component is switched off and on again, which makes the system bind it anew.
 */
public class NotificationCollectorMonitorService extends Service {
    private final String tag = "NotificationCollectorMonitorService";

    @Override
    public void onCreate() {
        super.onCreate();
        ensureCollectorRunning();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void ensureCollectorRunning() {
        ComponentName collector = new ComponentName(this, NotifycationService.class);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will list. A match needs
        // both the listener's component and this process's pid, so a listener in another process
        // does not count.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (collector.equals(info.service) && info.pid == android.os.Process.myPid()) {
                    Logger.i(this, tag, "collector is running");
                    return;
                }
            }
        }
        Logger.i(this, tag, "rebind collector");
        PackageManager pm = getPackageManager();
        // Disabling and then enabling, in this order, prompts the rebind. DONT_KILL_APP keeps the
        // app's process alive through both changes.
        pm.setComponentEnabledSetting(collector, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(collector, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
