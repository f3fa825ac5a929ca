// Stand-in for Play Core's OnSuccessListener (com.google.android.play.core.tasks), written for this build.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
