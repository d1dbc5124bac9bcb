/*
 * Reports taps on a recording row and on its favorite control.
 */
package com.peltemex.callrecorder.ui.adapters.listeners;

import android.view.View;

public interface RecordItemListener<T> {

    void onItemClick(View view, T item, int position);

    void onFavoriteClick(View view, T item, int position);
}
