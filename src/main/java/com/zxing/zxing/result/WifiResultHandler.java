/*
 * A ResultHandler subclass that passes the parsed barcode result up to its base class.
 */
package com.zxing.zxing.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class WifiResultHandler extends ResultHandler {
    public WifiResultHandler(Activity activity, ParsedResult result) {
        super(result);
    }
}
