/*
 * Sends HTTP requests through one Volley queue per instance, while subclasses supply the base URL,
 * port and default listeners. The many call overloads fill in whatever the caller left out (the
 * subclass listeners, an empty parameter map, the verb from getMethod) and all end in the
 * five-argument call. That call builds a StringRequest whose form parameters and headers are read
 * back through the overridable getParams and getHeaders hooks. calljson sends a map as a JSON body
 * instead, and callForImage fetches a bitmap whose failures are only logged.
 */
package misavo.music.Utils.Volley;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Clase que mantiene el código reutilizable base para la llamada a las clases con sus métodos
 */
public abstract class VolleyBase {

    /**
     * Kept so subclasses can reach the activity; the queue itself is built from its application
     * context.
     */
    protected Activity activity;

    private RequestQueue queue;

    public VolleyBase(Activity activity) {
        this.activity = activity;

        // Created once in the constructor, so every request made through this object shares the
        // same queue.
        this.queue = Volley.newRequestQueue(this.activity.getApplicationContext());
    }

    public void call(String urlService) {
        this.call(urlService, this.getCorrectListener(), this.getErrorListener());
    }

    public void call(String urlService, Map<String, String> params) {
        this.call(urlService, this.getCorrectListener(), this.getErrorListener(), params);
    }

    public void call(String urlService, Response.ErrorListener error) {
        this.call(urlService, this.getCorrectListener(), error);
    }

    public void call(String urlService, Response.Listener<String> correct) {
        this.call(urlService, correct, this.getErrorListener());
    }

    /**
     * Supplies an empty map so the final overload's getParams hook and logging loop still receive
     * a map.
     */
    public void call(String urlService, Response.Listener<String> correct, Response.ErrorListener error) {
        Map<String, String> params = new HashMap<String, String>();
        this.call(urlService, correct, error, params);
    }

    public void call(String urlService, Response.Listener<String> correct, Map<String, String> params) {
        this.call(urlService, correct, this.getErrorListener(), params);
    }

    public void call(String urlService, Response.ErrorListener error, Map<String, String> params) {
        this.call(urlService, this.getCorrectListener(), error, params);
    }

    /**
     * The verb comes from getMethod, which is POST unless a subclass overrides it.
     */
    public void call(String urlService, final Response.Listener<String> correct, final Response.ErrorListener error, final Map<String, String> params) {
        this.call(urlService, this.getMethod(), correct, error, params);
    }

    public void call(String urlService, final int method, final Response.Listener<String> correct, final Response.ErrorListener error, final Map<String, String> params) {
        StringRequest stringRequest = new StringRequest(method, this.getURLBase() + this.getPort() + urlService, correct, error) {
            @Override
            protected Map<String, String> getParams() {
                // Volley asks for these only when building a request body, so for POST they are
                // sent form-encoded.
                return VolleyBase.this.getParams(params);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyBase.this.getHeaders();
            }
        };

        // Twenty seconds per attempt; with the default backoff multiplier each retry's timeout
        // grows from this value.
        int DEFAULT_TIMEOUT = 20 * 1000;

        RetryPolicy retry = new DefaultRetryPolicy(DEFAULT_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(retry);

        // add returns at once; the listeners run later, when the response or error arrives.
        queue.add(stringRequest);

        Log.d("VOLLEY STRING", "VOLLEY STRING");
        Log.d("METHOD", Integer.toString(method));
        Log.d("VOLLEY BASE", "REQUEST_URL: " + this.getURLBase() + this.getPort() + urlService);
        // Iterates the caller's map directly, so a null params map passed to the explicit
        // overloads fails here.
        for (String key : params.keySet())
            Log.d("VOLLEY BASE", "REQUEST_PARAM: " + key + "=" + params.get(key));
    }

    public void calljson(String urlService, final int method, final Response.Listener<JSONObject> correct, final Response.ErrorListener error, final Map<String, Object> params) {
        // The map becomes the JSON body; this request keeps Volley's own retry policy and headers,
        // not the 20 s policy or getHeaders.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, this.getURLBase() + this.getPort() + urlService, new JSONObject(params), correct, error);

        queue.add(jsonRequest);

        Log.d("VOLLEY JSON", "VOLLEY JSON");
        Log.d("METHOD", Integer.toString(method));
        Log.d("VOLLEY BASE", "REQUEST_URL: " + this.getURLBase() + this.getPort() + urlService);
        for (String key : params.keySet())
            Log.d("VOLLEY BASE", "REQUEST_PARAM: " + key + "=" + params.get(key));
    }

    public void callForImage(String url, Response.Listener<Bitmap> correct) {
        // Max width and height of 0 mean no downscaling. Because this error listener only logs,
        // the caller is never told when an image fails.
        ImageRequest imgRequest = new ImageRequest(url, correct, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VOLLEY ERROR", error.toString());
                error.printStackTrace();
            }
        });
        queue.add(imgRequest);
    }

    public Map<String, String> getParams(Map<String, String> params) {
        return params;
    }

    /**
     * Builds a fresh map on each request; subclasses override this to add headers.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "application/x-www-form-urlencoded");
        return params;
    }

    public abstract String getPort();

    public abstract Response.Listener<String> getCorrectListener();

    public abstract Response.ErrorListener getErrorListener();

    public abstract String getURLBase();

    public int getMethod() {
        return Request.Method.POST;
    }

}
