/*
 * Empty Activity subclass that adds no fields or methods of its own.
 */
package com.zxing.zxing_decoder_encoder;

import android.app.Activity;

public class HistoricoActivity extends Activity {
}
