/*
 * Reports a click on a drawer row with its item and position.
 */
package com.peltemex.callrecorder.ui.adapters.listeners;

import android.view.View;

public interface DrawerItemClickListener<T> {

    void onItemClick(View view, T item, int position);
}
