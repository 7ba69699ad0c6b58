/*
 * Handler for calendar results. It only hands the parsed result to ResultHandler and does not keep
 * the activity.
 */
package com.zxing.zxing.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class CalendarResultHandler extends ResultHandler {
    public CalendarResultHandler(Activity activity, ParsedResult result) {
        super(result);
    }
}
