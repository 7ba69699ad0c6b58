/*
 * Derives a centred square from the view's current size on every call, so the frame follows layout
 * changes. onDraw shades the four strips around it and then outlines it, reconfiguring the one
 * shared Paint from fill to stroke each time.
 */
package com.zxing.zxing_decoder_encoder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens all but a centred square where the QR code is framed.
 */
public class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Rect getFramingRect() {
		// Side is five eighths of the shorter edge; on a 1080x1920 view that is 675, giving left
		// (1080-675)/2 = 202 and top (1920-675)/2 = 622.
		int lado = Math.min(getWidth(), getHeight()) * 5 / 8;
		int esquerda = (getWidth() - lado) / 2;
		int topo = (getHeight() - lado) / 2;
		return new Rect(esquerda, topo, esquerda + lado, topo + lado);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = getFramingRect();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// The four strips (above, left, right, below) meet at the frame edges without overlapping,
		// so the translucent shade is not doubled anywhere.
		canvas.drawRect(0, 0, getWidth(), frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
		// The white 4-pixel outline is drawn after the shading so it sits on top.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xFFFFFFFF);
		canvas.drawRect(frame, paint);
	}

}
