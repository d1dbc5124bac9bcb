/*
 * Callbacks that tell a list view which adapter row started or stopped playing.
 */
package com.peltemex.callrecorder.ui.fragments.records;

import com.peltemex.callrecorder.base.BaseView;

public interface PlaybackStateView extends BaseView {

    void onPlaybackStarted(int position);

    void onPlaybackEnded(int position);

}
