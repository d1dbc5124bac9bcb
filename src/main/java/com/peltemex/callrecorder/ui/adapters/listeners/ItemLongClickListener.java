/*
 * Reports the adapter position of a long-pressed row.
 */
package com.peltemex.callrecorder.ui.adapters.listeners;

public interface ItemLongClickListener {

    void onItemLongClick(int position);
}
