// Stand-in for Volley's RequestQueue: runs each added request on its own worker thread.
package com.android.volley;

public class RequestQueue {
    public <T> Request<T> add(Request<T> request) {
        Thread worker = new Thread(request::perform, "volley-request");
        worker.setDaemon(true);
        worker.start();
        return request;
    }
}
