package com.peltemex.callrecorder.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds its view and posts work to the main thread.
 */
public abstract class BasePresenter<V extends BaseView> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private V view;

    public void setView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /** Called when the fragment resumes. */
    public void onResume() {
    }
}
