// Stand-in for Play services' Task: an already completed task whose listeners run on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;

    public Task(T result) { this.result = result; }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        post(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        post(() -> listener.onSuccess(result));
        return this;
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
