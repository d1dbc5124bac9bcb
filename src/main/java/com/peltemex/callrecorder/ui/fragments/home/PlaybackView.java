/*
 * View contract for the home playback screen: lists of all recordings and of search results, plus
 * playback start and end callbacks.
 */
package com.peltemex.callrecorder.ui.fragments.home;

import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.ui.fragments.records.PlaybackStateView;

import java.util.List;

public interface PlaybackView extends PlaybackStateView {


    void showRecordings(List<CallRecord> list);

    void showSearchResults(List<CallRecord> list);


}
