/*
 * Checks the home presenter's playback state machine against the one MediaPlayer that PlayerHelper
 * hands out, through a fake view that logs each start and end callback and sets the row's state
 * the way the list adapter does. Each tap goes through onItemClick and then idles the main looper,
 * so anything the presenter posts there has run before the assertions. The tests cover switching
 * rows, pausing and resuming from a saved position, and completion after a stop.
 */
package com.peltemex.callrecorder.ui.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.ui.Recordings;
import com.peltemex.callrecorder.utils.PlayerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home presenter's playback states: 0 not playing, 1 playing, 2 paused. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPresenterTest {

    /**
     * The tests compare the whole list, so both the order and the number of callbacks matter.
     */
    private final List<String> events = new ArrayList<>();
    private final PlaybackPresenter presenter = new PlaybackPresenter();
    /**
     * This is the same player the presenter drives, so its isPlaying and position show what the
     * presenter did.
     */
    private final MediaPlayer player = PlayerHelper.getInstance(RuntimeEnvironment.getApplication()).getMediaPlayer();
    private CallRecord[] rows;

    @Before
    public void setUp() throws Exception {
        // Each row's array index is the position passed to onItemClick and echoed back in the
        // callbacks.
        rows = new CallRecord[] {
                Recordings.save("Ann", "com.whatsapp", 1000), Recordings.save("Ben", "com.whatsapp", 2000)};
        // Like the home list's adapter, the view sets the row's state.
        presenter.setView(new PlaybackView() {
            @Override
            public void onPlaybackStarted(int position) {
                events.add("started " + position);
                // Only this fake view sets states 1 and 0, so assertions that expect 1 or 0 depend
                // on it.
                rows[position].setPlayerState(1);
            }

            @Override
            public void onPlaybackEnded(int position) {
                events.add("ended " + position);
                rows[position].setPlayerState(0);
            }

            @Override
            public void showRecordings(List<CallRecord> list) {
            }

            @Override
            public void showSearchResults(List<CallRecord> list) {
            }
        });
    }

    private void tap(int position) {
        presenter.onItemClick(rows[position], position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAnotherRowStopsThePlayingOneFirst() {
        // The second tap must end row 0 before it starts row 1, which puts "ended 0" between the
        // two starts.
        tap(0);
        tap(1);
        assertEquals(Arrays.asList("started 0", "ended 0", "started 1"), events);
        assertTrue(player.isPlaying());
    }

    @Test
    public void pausedRowIgnoresTapsAndResumesAtTheSavedPosition() {
        // Pausing a row that is not playing leaves it at state 0.
        presenter.onPauseToggled(rows[0], true);
        assertEquals(0, rows[0].getPlayerState());

        tap(0);
        // Pausing the playing row sets state 2 and stops the player, and the next tap on that row
        // adds no event.
        presenter.onPauseToggled(rows[0], true);
        assertEquals(2, rows[0].getPlayerState());
        assertFalse(player.isPlaying());
        tap(0);
        assertEquals(Arrays.asList("started 0"), events);

        // The resume that follows should seek to this 4000 ms, so the player reports position 4000
        // and the row returns to state 1.
        presenter.setSavedPosition(rows[0], 4000);
        presenter.onPauseToggled(rows[0], false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows[0].getPlayerState());
        assertTrue(player.isPlaying());
        assertEquals(4000, player.getCurrentPosition());
    }

    @Test
    public void completionEndsTheRowAndIsIgnoredAfterAStop() {
        tap(1);
        // Completion ends row 1 and adds "ended 1".
        presenter.onPlaybackCompleted();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // The first tap restarts row 1, and the second tap on the now playing row stops it with
        // "ended 1", so the completion that follows adds no further event.
        tap(1);
        tap(1);
        presenter.onPlaybackCompleted();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started 1", "ended 1", "started 1", "ended 1"), events);
    }
}
