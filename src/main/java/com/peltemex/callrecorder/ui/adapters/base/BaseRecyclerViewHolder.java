package com.peltemex.callrecorder.ui.adapters.base;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that keeps the item it shows.
 */
public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected T item;
    private View.OnClickListener clickListener;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public void bindItem(T item, int position) {
        this.item = item;
    }

    /** The check box follows the row's selected state. */
    protected void bindSelection(T item, CheckBox selectIcon) {
        selectIcon.setChecked(itemView.isSelected());
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
