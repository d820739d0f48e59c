package com.veltetra.uniitown.utils.qr.camera.open;

import android.hardware.Camera;

/**
 * Abstraction over the {@link Camera#open()} method in Gingerbread, which allows specifying
 * the camera to use. The default implementation simply calls the pre-Gingerbread no-arg method for
 * opening a camera.
 */
public interface OpenCameraInterface {

  /**
   * Opens a camera object.
   *
   * @return {@link Camera} instance controlling the camera
   */
  Camera open();

}
