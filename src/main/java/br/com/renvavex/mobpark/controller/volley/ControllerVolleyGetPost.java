/*
 * Sends form-encoded POST requests through the app's shared Volley queue and passes each outcome
 * to a VolleyCallback. postHttp stores the tag and the activity in instance fields, and the
 * success and error listeners read them when Volley answers; another postHttp on the same instance
 * overwrites them, so earlier requests then report under the newer tag. Successful responses go
 * through validarRetorno, which, for every tag except the session tag, checks the
 * RespostaSolicitacao.erro flag and turns true into an error callback carrying msgUsuario.
 * setVolleyCallback must be called before postHttp, since both the offline branch and every
 * response use volleyCallback.
 */
package br.com.renvavex.mobpark.controller.volley;

import android.app.Activity;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerVolleyGetPost {
    private static final String TAG = "ControllerVolleyGetPost";
    /**
     * Timeout for each attempt in milliseconds (50 seconds), used with Volley's default retry
     * count and backoff multiplier.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 50000;
    /**
     * Static and set only in postHttp, so setCancel needs a postHttp call on some instance first.
     */
    private static RequestQueue requestQueue;
    public VolleyCallback volleyCallback;
    private String mTag;
    private Activity mActivity;
    private static String mUrl = "";
    private static String[] mParams;
    public static HashMap<String, String> stringHashMap = new HashMap<>();

    public ControllerVolleyGetPost() {
    }

    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                validarRetorno(response, mTag);
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Turns the error into a localized message, using the activity from this
                // instance's most recent postHttp.
                String msgErro = VolleyErrorHelper.getMessage(error, mActivity.getApplicationContext());
                LogUtil.e(TAG, "Error: " + msgErro);
                volleyCallback.erroVolleyCallback(mTag, msgErro);
            }
        };
    }

    public void postHttp(Activity activity, String url, final HashMap<String, String> stringHashMap, String tag) {
        mTag = tag;
        mActivity = activity;
        requestQueue = VolleySingletonQueue.getInstance(activity.getApplicationContext()).getRequestQueue();

        if (Util.hasInternetConnection(activity)) {
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    url,
                    createMyReqSuccessListener(),
                    createMyReqErrorListener()
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Returns the map passed to postHttp, which Volley encodes as the form body of
                    // the request.
                    return stringHashMap;
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            postRequest.setTag(mTag);
            // Cancels any request already queued or running under the same tag, so with repeated
            // posts under one tag only the latest one delivers.
            VolleySingletonQueue.getInstance(mActivity.getApplicationContext()).getRequestQueue().cancelAll(mTag);
            VolleySingletonQueue.getInstance(mActivity.getApplicationContext()).addToRequestQueue(postRequest);
        } else {
            // With no connection, nothing is queued and the error callback fires at once with the
            // literal tag "VolleyError" instead of the caller's tag.
            volleyCallback.erroVolleyCallback("VolleyError", activity.getString(R.string.networking_error));
        }
    }

    public void validarRetorno(String retorno, String tag) {
        // Responses for the session tag skip the JSON check and go straight to the success
        // callback with the raw body.
        if (!tag.equalsIgnoreCase(MethodTagEnum.SESSAO.getDescription())) {
            try {
                JSONObject object = new JSONObject(retorno);
                // Expects a body like {"RespostaSolicitacao":{"erro":false,...}}; a body that is
                // not JSON, or one missing the object or the field, raises JSONException.
                boolean status = object.getJSONObject("RespostaSolicitacao").getBoolean("erro");
                if (status) {
                    String msg = object.getJSONObject("RespostaSolicitacao").getString("msgUsuario");
                    volleyCallback.erroVolleyCallback(tag, msg);
                } else {
                    volleyCallback.retornoVolleyCallback(tag, retorno);
                }
            } catch (JSONException e) {
                // After a parse failure only a log entry is written; neither callback fires for
                // that response.
                LogUtil.e(getClass().getSimpleName(), e.getMessage());
            }
        } else {
            volleyCallback.retornoVolleyCallback(tag, retorno);
        }
    }

    public void setCancel(String tag) {
        // Cancels requests with this tag across the whole shared queue, not only those sent by
        // this instance.
        requestQueue.cancelAll(tag);
    }

    public VolleyCallback getVolleyCallback() {
        return volleyCallback;
    }

    public void setVolleyCallback(VolleyCallback volleyCallback) {
        this.volleyCallback = volleyCallback;
    }
}
