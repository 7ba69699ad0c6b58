/*
 * Scans a QR code from the camera preview and returns its text to the caller. The camera opens
 * only when the activity is resumed and the preview surface exists, which hasSurface tracks, and
 * it is closed on every pause. Frames are requested one at a time. Each frame is decoded and
 * either ends the activity with the code or leads to a request for the next frame. The three
 * getters serve the decoder interface.
 */
package br.com.renvavex.mobpark.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.zxing.camera.CameraManager;
import com.zxing.zxing.result.ResultHandlerFactory;
import com.zxing.zxing_decoder_encoder.IDecoderActivity;
import com.zxing.zxing_decoder_encoder.ViewfinderView;

import br.com.renvavex.mobpark.R;

/**
 * Reads the ticket's QR code from the camera preview. The code goes back in the extra "LT_QRCode"
 * with RESULT_OK; a camera that cannot be opened gives result 404.
 */
@SuppressWarnings("deprecation")
public class LeituraQRCodeActivity extends Activity implements IDecoderActivity, SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private CameraManager cameraManager;
	private Handler handler;
	private ViewfinderView viewfinderView;
	private SurfaceView surfaceView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It lets onResume open the camera at once
	 * when the surface has survived a pause.
	 */
	private boolean hasSurface;
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leitura_qrcode);
		cameraManager = new CameraManager();
		handler = new Handler();
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera opens once the preview surface exists (surfaceCreated).
		if (hasSurface) {
			initCamera(surfaceView.getHolder());
		} else {
			// Registers only while there is no surface, so surfaceCreated is the single place the
			// camera opens in that case.
			surfaceView.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Released on each pause. onResume or surfaceCreated opens it again.
		cameraManager.closeDriver();
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
			cameraManager.requestPreviewFrame(this);
		} catch (Exception e) {
			cameraManager.closeDriver();
			// Any failure while opening or requesting a frame ends the scan with this code and no
			// data.
			setResult(404);
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second open when the surface is created again while already tracked.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Each preview frame (NV21) is decoded whole; without a QR code the next frame is asked for.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frame size is read from the camera each time, so the luminance source matches the frame
		// buffer.
		Camera.Size tamanho = camera.getParameters().getPreviewSize();
		// The crop covers the whole frame from 0,0 with no mirroring.
		PlanarYUVLuminanceSource fonte = new PlanarYUVLuminanceSource(data, tamanho.width, tamanho.height, 0, 0,
				tamanho.width, tamanho.height, false);
		try {
			// On success no further frame is requested, because handleDecode finishes the
			// activity.
			handleDecode(reader.decode(new BinaryBitmap(new HybridBinarizer(fonte))), null);
		} catch (ReaderException e) {
			// No QR code in this frame, so exactly one more frame is asked for, which keeps the
			// loop going.
			cameraManager.requestPreviewFrame(this);
		} finally {
			reader.reset();
		}
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// The text comes from the handler for the parsed result type, with carriage returns
		// removed.
		CharSequence codigo = ResultHandlerFactory.makeResultHandler(this, rawResult).getDisplayContents();
		Intent intent = new Intent();
		// Callers read the code under this key.
		intent.putExtra("LT_QRCode", codigo.toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public ViewfinderView getViewfinder() {
		return viewfinderView;
	}

}
