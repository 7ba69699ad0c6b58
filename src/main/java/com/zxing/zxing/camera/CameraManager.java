package com.zxing.zxing.camera;

import java.io.IOException;

import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * Opens the back camera on the preview surface and hands out its preview frames (NV21).
 */
@SuppressWarnings("deprecation")
public class CameraManager {

	private Camera camera;

	/**
	 * Opens the camera on the given surface and starts the preview. Camera.open() gives null when
	 * the device has no back camera and throws when the camera is in use.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		camera = Camera.open();
		if (camera == null) {
			throw new IOException("Camera indisponivel");
		}
		Camera.Parameters parametros = camera.getParameters();
		if (parametros.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parametros.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parametros);
		}
		camera.setDisplayOrientation(90);
		camera.setPreviewDisplay(holder);
		camera.startPreview();
	}

	public void closeDriver() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * The next preview frame goes to the callback, once.
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		camera.setOneShotPreviewCallback(callback);
	}

	public Camera getCamera() {
		return camera;
	}

}
