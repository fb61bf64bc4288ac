package com.zaldarel.flashlight;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Camera preview view that drives the torch. The camera opens once the surface exists, and the
 * callback hears whether the light can be used.
 */
@SuppressWarnings("deprecation")
public class PreviewSurface extends SurfaceView implements SurfaceHolder.Callback {

	public interface Callback {
		void cameraReady();

		void cameraNotAvailable();
	}

	private Callback callback;
	private Camera camera;

	public PreviewSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Opens the camera and starts its preview on this surface. Does nothing while a camera is
	 * held.
	 */
	public void initCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		} catch (Exception e) {
			releaseCamera();
			callback.cameraNotAvailable();
			return;
		}
		callback.cameraReady();
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void lightOn() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void lightOff() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	// Sets the mode only where the camera lists it, as FlashActivity does.
	private void setFlashMode(String mode) {
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			List<String> supportFlashLightModes = param.getSupportedFlashModes();
			if (supportFlashLightModes != null && supportFlashLightModes.contains(mode)) {
				param.setFlashMode(mode);
				camera.setParameters(param);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
