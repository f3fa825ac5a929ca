// Stand-in for Play Core's Task (com.google.android.play.core.tasks), written for this build: a finished task.
package com.google.android.play.core.tasks;

import java.util.concurrent.Executor;

public class Task<T> {
    public final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        executor.execute(() -> listener.onSuccess(result));
        return this;
    }
}
