// Stand-in for the bubbles library (com.txusballesteros.bubbles), which no registry here serves:
// a small overlay that adds the trash and the bubbles to the WindowManager and removes them again.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class BubblesManager {

    private final Context context;
    private final WindowManager windowManager;
    private final int trashLayout;
    private final OnInitializedCallback callback;
    private final List<BubbleLayout> bubbles = new ArrayList<>();
    private View trash;

    private BubblesManager(Context context, int trashLayout, OnInitializedCallback callback) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.trashLayout = trashLayout;
        this.callback = callback;
    }

    /** Adds the trash, hidden until a bubble is dragged, and reports that the overlay is ready. */
    public void initialize() {
        trash = LayoutInflater.from(context).inflate(trashLayout, null);
        trash.setVisibility(View.GONE);
        windowManager.addView(trash, layoutParams(0, 0));
        // The callback runs at once inside initialize, whereas the bubbles library binds a service
        // and calls onInitialized only after that service connects.
        if (callback != null) callback.onInitialized();
    }

    public void addBubble(BubbleLayout bubble, int x, int y) {
        bubbles.add(bubble);
        windowManager.addView(bubble, layoutParams(x, y));
    }

    /** Removes the bubbles and the trash from the window. */
    public void recycle() {
        for (BubbleLayout bubble : bubbles) {
            windowManager.removeView(bubble);
            bubble.notifyRemoved();
        }
        bubbles.clear();
        if (trash != null) windowManager.removeView(trash);
        trash = null;
    }

    private static WindowManager.LayoutParams layoutParams(int x, int y) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        return params;
    }

    public static class Builder {

        private final Context context;
        private int trashLayout;
        private OnInitializedCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTrashLayout(int trashLayout) {
            this.trashLayout = trashLayout;
            return this;
        }

        public Builder setInitializationCallback(OnInitializedCallback callback) {
            this.callback = callback;
            return this;
        }

        public BubblesManager build() {
            return new BubblesManager(context, trashLayout, callback);
        }
    }
}
