/*
 * Turns a raw ZXing decode result into a handler for the given activity. The raw result is first
 * parsed into a typed ParsedResult, and that result's type picks which handler class is built.
 * Only the product, text and ISBN handlers also receive the raw result. Any type without a case of
 * its own falls back to the text handler.
 */
package com.zxing.zxing.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory {

    /**
     * Private constructor, so the class is used only through its static factory method.
     */
    private ResultHandlerFactory() {
    }

    @SuppressWarnings("deprecation")
    public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
        ParsedResult result = parseResult(rawResult);
        ResultHandler resultHandler;
        // A new handler is created on every call. Each handler gets the activity and the parsed
        // result.
        switch (result.getType()) {
            case ADDRESSBOOK:
                resultHandler = new AddressBookResultHandler(activity, result);
                break;
            case EMAIL_ADDRESS:
                resultHandler = new EmailAddressResultHandler(activity, result);
                break;
            case PRODUCT:
                resultHandler = new ProductResultHandler(activity, result, rawResult);
                break;
            case URI:
                resultHandler = new URIResultHandler(activity, result);
                break;
            case WIFI:
                resultHandler = new WifiResultHandler(activity, result);
                break;
            case TEXT:
                resultHandler = new TextResultHandler(activity, result, rawResult);
                break;
            case GEO:
                resultHandler = new GeoResultHandler(activity, result);
                break;
            case TEL:
                resultHandler = new TelResultHandler(activity, result);
                break;
            case SMS:
                resultHandler = new SMSResultHandler(activity, result);
                break;
            case CALENDAR:
                resultHandler = new CalendarResultHandler(activity, result);
                break;
            case ISBN:
                resultHandler = new ISBNResultHandler(activity, result, rawResult);
                break;
            // Types with no case of their own are handled as plain text, and the raw result is
            // kept.
            default:
                resultHandler = new TextResultHandler(activity, result, rawResult);
        }
        return resultHandler;
    }

    /**
     * Delegates to the library parser. The getType of what it returns drives the switch above.
     */
    private static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }

}
