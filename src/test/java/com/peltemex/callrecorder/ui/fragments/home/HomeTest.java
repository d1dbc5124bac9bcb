package com.peltemex.callrecorder.ui.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.ui.Recordings;
import com.peltemex.callrecorder.ui.activities.MainActivity;
import com.peltemex.callrecorder.ui.adapters.RecordsAdapter;
import com.peltemex.callrecorder.ui.fragments.records.RecordsFragment;
import com.peltemex.callrecorder.utils.PlayerHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home list plays its recordings and searches them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        long now = System.currentTimeMillis();
        Recordings.save("Alice", "com.whatsapp", now - 2 * Recordings.DAY);
        Recordings.save("Bob", "org.telegram.messenger", now);
        Recordings.save("Carol", "com.whatsapp", now - Recordings.DAY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        Recordings.awaitRows(list, 3);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.nameText)).getText().toString();
    }

    private int state(int position) {
        return ((CallRecord) ((RecordsAdapter) list.getAdapter()).getItem(position)).getPlayerState();
    }

    private void tap(int position) {
        row(position).performClick();
        settle();
    }

    @Test
    public void listPlaysSeeksAndSearches() {
        MediaPlayer player = PlayerHelper.getInstance(activity).getMediaPlayer();
        assertEquals("Bob", name(0));
        assertEquals("Carol", name(1));
        assertEquals("Alice", name(2));

        tap(0);
        assertEquals(1, state(0));
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.seekBar).getVisibility());
        tap(0);
        assertEquals(0, state(0));
        assertFalse(player.isPlaying());

        tap(1);
        SeekBar bar = row(1).findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        assertEquals(2, state(1));
        assertFalse(player.isPlaying());
        seek.onProgressChanged(bar, 50, true);
        seek.onStopTrackingTouch(bar);
        settle();
        assertEquals(1, state(1));
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getCurrentPosition(), 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(70, ((SeekBar) row(1).findViewById(R.id.seekBar)).getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, state(1));

        ((EditText) activity.findViewById(R.id.searchInput)).setText("car");
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Carol", name(0));
        tap(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RecordsFragment);
    }

    @Test
    public void reboundRowFollowsOnlyItsNewRecord() {
        RecordsAdapter adapter = (RecordsAdapter) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        ((CallRecord) adapter.getItem(0)).setProgress(40);
        assertEquals(0, ((SeekBar) holder.itemView.findViewById(R.id.seekBar)).getProgress());
    }
}
