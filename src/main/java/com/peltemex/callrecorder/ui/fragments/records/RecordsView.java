package com.peltemex.callrecorder.ui.fragments.records;

import java.util.List;

/**
 * Rows are mixed: CallRecord and DateHeaderItem, plus AdItem added by the fragment.
 */
public interface RecordsView extends PlaybackStateView {

    void showItems(List<Object> list);

}
