/*
 * Controls playback of call recordings shown in a list and forwards full or search-result record
 * lists to the view. onItemClick picks stop or play from the tapped record's player state. play
 * builds a new Player with this presenter as its listener. The Player callbacks then post
 * progress, completion and start/end notices to the view on the UI thread. playingRecording and
 * playingPosition mark the single active row; stop and completion reset them to null and -1. A
 * seek position stored by setSavedPosition is applied only when a paused record resumes in
 * onPauseToggled.
 */
package com.peltemex.callrecorder.ui.fragments.home;

import androidx.fragment.app.Fragment;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.base.BasePresenter;
import com.peltemex.callrecorder.player.Player;
import com.peltemex.callrecorder.player.PlayerListener;
import com.peltemex.callrecorder.utils.PlayerHelper;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PlaybackPresenter extends BasePresenter<PlaybackView>
        implements PlayerListener {


    /**
     * Record whose row is playing or paused; while null, progress updates and pause toggles do
     * nothing.
     */
    private CallRecord playingRecording;

    /**
     * Replaced on every play and released and nulled on stop, so the presenter holds at most one
     * Player.
     */
    private Player player;
    /**
     * Adapter position of the row being played, -1 while nothing plays.
     */
    private int playingPosition = -1;

    /**
     * Last seek position from the view, used only on resume from pause; play and stop never reset
     * it, so a resume seeks to whatever was stored last.
     */
    int savedPosition;

    private List<CallRecord> recordingItems = new ArrayList<>();


    public void onAttachFragment(Fragment fragment) {

    }


    @Override
    public void onPlaybackProgress(int progress) {
        // Progress is posted to the UI thread before it touches the record.
        runOnUiThread(() -> reportProgress(progress));
    }

    private void reportProgress(int progress) {
        log("Progress : " + progress);
        if (playingRecording != null)
            playingRecording.setProgress(progress);
    }

    @Override
    public void onPlaybackCompleted() {
        // Once stop has cleared the record, a later completion sends no second onPlaybackEnded.
        if (playingRecording == null) {
            return;
        }
        // Also stops the shared PlayerHelper instance, not only this presenter's Player.
        PlayerHelper.getInstance(App.getContext()).stop();
        log("onPlaybackCompleted");
        runOnUiThread(() -> onPlaybackFinished());
    }

    private void onPlaybackFinished() {
        log("View : onPlaybackEnded");
        // The row is captured before the reset so the view is told which row ended.
        int position = playingPosition;
        getView().onPlaybackEnded(position);
        playingPosition = -1;
        playingRecording = null;
    }

    @Override
    public void onError() {
        log("onError");
    }

    @Override
    public void onDurationReceived(int duration) {
        log("Duration received : " + duration);
        playingRecording.setDuration(duration);
    }


    public void log(String message) {
        Timber.tag("HomePresenter_PR").v(message);
    }


    /**
     * Example: row 3 plays and row 5 (state 0) is tapped, so stop(3, ...) ends row 3 and then
     * play(5) starts row 5. Tapping row 3 again while it is in state 1 skips the first stop
     * because the positions match, then calls stop(3). A record in state 2 only gets the first
     * stop.
     */
    public void onItemClick(CallRecord record, final int position) {

        // stop\play new item
        if (playingPosition != position) {
            stop(playingPosition, playingRecording);
        }
        // player states: 0 = not playing, 1 = playing, 2 = paused
        if (record.getPlayerState() == 1) {
            log("onItemClick : IntConstants.PlayerState.PLAYING");
            stop(position, record);
        } else if (record.getPlayerState() == 0) {
            log("onItemClick : IntConstants.PlayerState.NOT_PLAYING");
            play(position, record);
        }
    }

    /**
     * The record argument is ignored; one saved position is shared by all rows.
     */
    public void setSavedPosition(CallRecord recording, final int position) {
        this.savedPosition = position;
    }


    /**
     * Checked pauses only from state 1 (to 2); unchecked resumes only from state 2 (to 1). Any
     * other pairing is ignored. The state change goes to playingRecording, not to the passed
     * record.
     */
    public void onPauseToggled(CallRecord recording, boolean isChecked) {

        if (playingRecording == null)
            return;
        if (isChecked) {
            // Pause
            if (playingRecording.getPlayerState() == 1) {
                playingRecording.setPlayerState(2);
                player.pause();
            }
        } else if (playingRecording.getPlayerState() == 2) {
            playingRecording.setPlayerState(1);
            // resume and seek to saved position
            player.start();
            // The seek comes after start, so the resumed track jumps to the stored position.
            player.seekTo(savedPosition);
        }
    }

    public void play(final int position, CallRecord recording) {
        // These fields are set before the Player exists, so its listener callbacks find the
        // current record.
        playingPosition = position;
        playingRecording = recording;
        // The previous Player is released before a new one is built, so only one plays.
        if (player != null) {
            player.release();
            player = null;
        }
        player = new Player(this);
        player.setVolume(6.0F);
        player.setSource(recording.getFilePath());
        player.start();
        log("Play : " + recording.getFilePath());
        // The view is told about the start on the UI thread, after start has been called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("View : onPlaybackStarted " + position);
                getView().onPlaybackStarted(position);
            }
        });
    }

    public void stop(final int position, CallRecord recording) {
        // Returns only when both no record is stored and position is -1. Example: stop(4, null)
        // still sends onPlaybackEnded(4).
        if (playingRecording == null && position == -1) {
            return;
        }
        log("Stop : " + position);
        // The runnable captures position, so clearing the fields below does not change what the
        // view receives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("View : onPlaybackEnded : " + position);
                getView().onPlaybackEnded(position);
            }
        });
        if (player != null) {
            player.release();
            player = null;
        }
        playingPosition = -1;
        playingRecording = null;
    }

    public void showRecordings(List<CallRecord> list) {
        getView().showRecordings(list);
    }

    public void showSearchResults(List<CallRecord> list) {
        getView().showSearchResults(list);
    }


}
