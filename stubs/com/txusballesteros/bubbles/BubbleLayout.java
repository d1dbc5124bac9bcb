// Stand-in for the bubbles library (com.txusballesteros.bubbles), which no registry here serves:
// a bubble view that reports taps and its removal. It is not dragged, so sticking to the wall
// is only kept as a setting.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private OnBubbleClickListener clickListener;
    private OnBubbleRemoveListener removeListener;
    private boolean shouldStickToWall;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (clickListener != null) clickListener.onBubbleClick(this);
        });
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        clickListener = listener;
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        removeListener = listener;
    }

    public void setShouldStickToWall(boolean shouldStickToWall) {
        this.shouldStickToWall = shouldStickToWall;
    }

    void notifyRemoved() {
        if (removeListener != null) removeListener.onBubbleRemoved(this);
    }

    public interface OnBubbleClickListener {

        void onBubbleClick(BubbleLayout bubble);
    }

    public interface OnBubbleRemoveListener {

        void onBubbleRemoved(BubbleLayout bubble);
    }
}
