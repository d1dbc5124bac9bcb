package com.peltemex.callrecorder.ui.adapters.listeners;

import com.peltemex.callrecorder.repository.db.entity.CallRecord;

public interface PlaybackSeekListener {

    /** The user moved the seek bar to this position, in milliseconds. */
    void onSeekTo(CallRecord record, int position);

    /** True while the user touches the seek bar. */
    void onTrackingChanged(CallRecord record, boolean touching);
}
