// Stand-in for Volley's Request: runs one HTTP exchange with HttpURLConnection and delivers the outcome on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class Request<T> {
    public interface Method { int GET = 0, POST = 1; }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) { this.retryPolicy = retryPolicy; }

    protected Map<String, String> getParams() { return null; }

    protected abstract T parse(byte[] body);

    protected abstract void deliverResponse(T response);

    /** Runs on a worker thread: connects (retrying timeouts as the policy says) and posts the result to the main looper. */
    void perform() {
        Handler main = new Handler(Looper.getMainLooper());
        int timeout = retryPolicy.timeoutMs;
        // Unlike Volley, no response cache is read or written here; every call goes to the
        // network.
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(timeout);
                c.setReadTimeout(timeout);
                c.setRequestMethod(method == Method.POST ? "POST" : "GET");
                Map<String, String> params = method == Method.POST ? getParams() : null;
                if (params != null && !params.isEmpty()) {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet())
                        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
                }
                int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                byte[] data = in == null ? new byte[0] : in.readAllBytes();
                c.disconnect();
                if (code >= 200 && code < 300) {
                    T response = parse(data);
                    main.post(() -> deliverResponse(response));
                } else {
                    // Unlike Volley, which reports a ServerError or AuthFailureError carrying the
                    // status and body, this stub gives a plain VolleyError whose only detail is
                    // the status in its message.
                    VolleyError error = new VolleyError("HTTP " + code);
                    main.post(() -> errorListener.onErrorResponse(error));
                }
                return;
            } catch (Exception e) {
                if (e instanceof SocketTimeoutException && attempt < retryPolicy.maxRetries) {
                    timeout += (int) (timeout * retryPolicy.backoffMultiplier);
                    continue;
                }
                VolleyError error = new VolleyError(e);
                main.post(() -> errorListener.onErrorResponse(error));
                return;
            }
        }
    }
}
