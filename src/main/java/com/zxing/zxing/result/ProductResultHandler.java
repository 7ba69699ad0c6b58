/*
 * Handler for product results. It only hands the parsed result to ResultHandler and keeps neither
 * the activity nor the raw result.
 */
package com.zxing.zxing.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public final class ProductResultHandler extends ResultHandler {
    public ProductResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        super(result);
    }
}
