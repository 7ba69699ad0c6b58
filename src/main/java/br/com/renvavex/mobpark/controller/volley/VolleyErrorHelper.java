/*
 * Turns a Volley error into a localized message for the user. It checks the error's class in a
 * fixed order: timeout first, then server-side errors, then network errors, and a general message
 * for anything else. Server-side errors are refined by HTTP status code in handleServerError.
 */
package br.com.renvavex.mobpark.controller.volley;

import android.content.Context;

import br.com.renvavex.mobpark.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
    /**
     * Returns error message in friendly form, depending on VolleyError type and Volley Error Status Code
     */
    public static String getMessage(Object error, Context context) {
        // The parameter is Object, so anything that matches none of the three checks, null
        // included, falls through to the general message.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.general_server_down);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.networking_error);
        }
        return context.getResources().getString(R.string.general_error);
    }
    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        // Reached only for errors that were neither a timeout nor a server problem.
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        // AuthFailureError is counted as a server problem, so it also gets a message chosen by its
        // HTTP status code in handleServerError.
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }


    /**
     * Handles the server error, picking a stock message for the HTTP status code.
     */
    private static String handleServerError(Object err, Context context) {
        // The cast holds because getMessage calls this only after isServerProblem has matched one
        // of two VolleyError subclasses.
        VolleyError error = (VolleyError) err;
        String responseBody;
        // networkResponse is null when no response arrived; the general error message is then
        // returned instead of a status-specific one.
        if (error.networkResponse != null) {
            // Known codes map to their own strings, e.g. 404 yields http_error_404. Any other
            // code, such as 504, falls to general_server_down, the same text used for timeouts.
            switch (error.networkResponse.statusCode) {
                case 400:
                    responseBody = context.getResources().getString(R.string.http_error_400);
                    break;
                case 401:
                    responseBody = context.getResources().getString(R.string.http_error_401);
                    break;
                case 402:
                    responseBody = context.getResources().getString(R.string.http_error_402);
                    break;
                case 403:
                    responseBody = context.getResources().getString(R.string.http_error_403);
                    break;
                case 404:
                    responseBody = context.getResources().getString(R.string.http_error_404);
                    break;
                case 500:
                    responseBody = context.getResources().getString(R.string.http_error_500);
                    break;
                case 502:
                    responseBody = context.getResources().getString(R.string.http_error_502);
                    break;
                case 503:
                    responseBody = context.getResources().getString(R.string.http_error_503);
                    break;
                case 304:
                    responseBody = context.getResources().getString(R.string.http_error_304);
                    break;
                default:
                    responseBody = context.getResources().getString(R.string.general_server_down);
                    break;

            }
        } else {
            responseBody = context.getResources().getString(R.string.general_error);
        }
        return responseBody;
    }
}
