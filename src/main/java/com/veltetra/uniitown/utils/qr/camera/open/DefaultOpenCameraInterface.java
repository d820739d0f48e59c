/*
 * Implements OpenCameraInterface by calling the no-argument Camera.open(), which opens the first
 * back-facing camera, or returns null when there is none.
 */
package com.veltetra.uniitown.utils.qr.camera.open;

import android.hardware.Camera;

/**
 * Simply calls the pre-Gingerbread {@link Camera#open()} method.
 */
public final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }

}
