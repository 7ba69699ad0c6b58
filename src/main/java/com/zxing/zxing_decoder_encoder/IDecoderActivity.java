/*
 * Contract for a decoding activity. It receives each decoded result with its bitmap, and exposes
 * its camera manager, handler and viewfinder.
 */
package com.zxing.zxing_decoder_encoder;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.zxing.zxing.camera.CameraManager;

public interface IDecoderActivity {

	public void handleDecode(Result rawResult, Bitmap barcode);

	public CameraManager getCameraManager();

	public Handler getHandler();

	public ViewfinderView getViewfinder();

}
