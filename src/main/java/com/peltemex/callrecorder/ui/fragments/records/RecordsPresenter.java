/*
 * Builds the list for one contact's records screen and controls playback of its rows. showRecords
 * drops deleted records and puts a DateHeaderItem before each record whose day differs from the
 * previous kept record, then hands the mixed list to the view. Playback works the same way as the
 * home presenter. onItemClick picks stop or play from the record's state, play replaces the single
 * Player, and Player callbacks update the playing record and notify the view on the UI thread.
 * onResume stops whatever was playing.
 */
package com.peltemex.callrecorder.ui.fragments.records;

import android.text.format.DateFormat;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.base.BasePresenter;
import com.peltemex.callrecorder.player.Player;
import com.peltemex.callrecorder.player.PlayerListener;
import com.peltemex.callrecorder.utils.DateUtils;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.repository.models.DateHeaderItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class RecordsPresenter extends BasePresenter<RecordsView>
        implements PlayerListener {


    private CallRecord playingRecording;
    private Player player;
    /**
     * Starts at 0, the int default, and is -1 after any stop or completion.
     */
    private int playingPosition;

    int savedPosition;

    public RecordsPresenter() {
        App.getDatabase().recordingDao();
        log("Player initialized...");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before any play, playingPosition is still 0, so the guard in stop passes and the view
        // receives onPlaybackEnded(0).
        stop(playingPosition, playingRecording);
    }

    public void attachView(RecordsView view) {
        super.setView(view);

    }

    @Override
    public void onPlaybackProgress(int progress) {
        runOnUiThread(() -> updateProgress(progress));
    }

    private void updateProgress(int progress) {
        log("Progress : " + progress);
        if (playingRecording != null)
            playingRecording.setProgress(progress);
    }

    @Override
    public void onPlaybackCompleted() {
        if (playingRecording == null) {
            return;
        }
        log("onPlaybackCompleted");
        runOnUiThread(() -> onPlaybackFinished());
    }

    private void onPlaybackFinished() {
        log("View : onPlaybackEnded");
        int position = playingPosition;
        RecordsView view = getView();
        // The view may be detached when completion arrives, so it is null-checked here.
        if (view != null)
            view.onPlaybackEnded(position);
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
        Timber.tag("RecordsLog_PR").v(message);
    }


    /**
     * Stops a different active row first. Then state 1 stops the tapped row, state 0 plays it, and
     * state 2 does nothing more.
     */
    public void onItemClick(CallRecord recording, final int position) {

        // stop\play new item
        if (playingPosition != position) {
            stop(playingPosition, playingRecording);
        }
        // player states: 0 = not playing, 1 = playing, 2 = paused
        if (recording.getPlayerState() == 1) {
            log("onItemClick : IntConstants.PlayerState.PLAYING");
            stop(position, recording);
        } else if (recording.getPlayerState() == 0) {
            log("onItemClick : IntConstants.PlayerState.NOT_PLAYING");
            play(position, recording);
        }
    }

    /**
     * One shared seek position; the record argument is ignored.
     */
    public void setSavedPosition(CallRecord recording, final int position) {
        this.savedPosition = position;
    }


    /**
     * Pauses only from state 1 and resumes only from state 2; resuming seeks to savedPosition
     * after start.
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
            player.seekTo(savedPosition);
        }
    }

    /**
     * Fields are set before a fresh Player is built, after any old one is released.
     */
    public void play(final int position, CallRecord recording) {
        playingPosition = position;
        playingRecording = recording;
        if (player != null) {
            player.release();
            player = null;
        }
        player = new Player(this);
        player.setVolume(6.0F);
        player.setSource(recording.getFilePath());
        player.start();
        log("Play : " + recording.getFilePath());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("View : onPlaybackStarted " + position);
                getView().onPlaybackStarted(position);
            }
        });
    }

    public void stop(final int position, CallRecord recording) {
        // Skipped only when no record is stored and position is -1; otherwise the view gets
        // onPlaybackEnded(position).
        if (playingRecording == null && position == -1) {
            return;
        }
        log("Stop : " + position);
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

    public void showRecords(List<CallRecord> list) {

        List<Object> items = buildItems(list);
        getView().showItems(items);
    }

    /**
     * Only consecutive kept records on the same day share a header. Example: days A, A (deleted),
     * A, B, A give header A, r1, r3, header B, r4, header A, r5. Deleted records never change
     * lastDate. Header text uses the pattern "MMM d ,yyyy".
     */
    protected List<Object> buildItems(List<CallRecord> list) {
        final List<Object> items = new ArrayList<>();


        Calendar lastDate = null;
        for (int i = 0; i < list.size(); i++) {

            // A new Calendar each pass is required because lastDate keeps a reference; reusing one
            // instance would make lastDate always equal currentDate.
            Calendar currentDate = Calendar.getInstance();

            CallRecord recording = list.get(i);
            if(recording.isDeleted()){
                continue;
            }
            currentDate.setTime(list.get(i).getDate());

            // lastDate is null until the first header has been added.
            if (DateUtils.isSameDay(currentDate, lastDate)) {
                items.add(list.get(i));
            } else {

                final String date = DateFormat.format("MMM d ,yyyy", currentDate).toString();
                 items.add(new DateHeaderItem(date));

                items.add(list.get(i));

                // set lastDate to the current date for the next iteration
                lastDate = currentDate;
            }
        }
        return items;
    }


}
