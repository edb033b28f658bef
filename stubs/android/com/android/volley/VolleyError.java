// Stand-in for Volley's VolleyError: a failed request (HTTP error status or I/O failure).
package com.android.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) { super(message); }

    public VolleyError(Throwable cause) { super(cause); }
}
