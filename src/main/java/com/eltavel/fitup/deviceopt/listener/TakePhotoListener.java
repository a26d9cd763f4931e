package com.eltavel.fitup.deviceopt.listener;

/**
 * The watch works as a camera remote.
 */
public interface TakePhotoListener {
    void onCanTakePhoto();

    void onTakePhoto();
}
