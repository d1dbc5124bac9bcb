/*
 * Runs RecordsFragment inside a real MainActivity under Robolectric to check a contact's
 * recordings list. open commits the fragment at once and waits for the adapter to reach a given
 * row count, and row scrolls and idles the main looper so the view holder for that position is
 * bound. The tests cover the layout of date headers and the ad slot, the note and star saving to
 * the repository, the context menu's share, favourite and delete actions, the empty view, and
 * RecordsPresenter.buildItems grouping rows by day.
 */
package com.peltemex.callrecorder.ui.fragments.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.repository.models.AdItem;
import com.peltemex.callrecorder.repository.models.DateHeaderItem;
import com.peltemex.callrecorder.ui.Recordings;
import com.peltemex.callrecorder.ui.activities.MainActivity;
import com.peltemex.callrecorder.ui.adapters.RecordsAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** A contact's recordings, with date headers, ad slot, note, favourites and context menu. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * A fixed time of 10:00 local time: adding HOUR steps stay on the same day, while
     * Recordings.DAY moves to the next day, as the asserted headers show.
     */
    private static final long MAY_1 = new Calendar.Builder().setDate(2026, Calendar.MAY, 1).setTimeOfDay(10, 0, 0).build().getTimeInMillis();
    private static final long HOUR = 60 * 60 * 1000L;

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private RecordsFragment fragment;
    private RecyclerView list;

    /**
     * commitNow makes the fragment's view exist before findViewById is called.
     */
    private RecordsAdapter open(CallRecord record, int rows) throws InterruptedException {
        fragment = RecordsFragment.newInstance(record);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.recyclerView);
        Recordings.awaitRows(list, rows);
        return (RecordsAdapter) list.getAdapter();
    }

    /**
     * Without the scroll and idle, a position that is off screen has no bound holder, and
     * findViewHolderForAdapterPosition would return null.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * This waits 100 ms of real time and then runs whatever has been posted to the main looper, so
     * earlier changes are applied before the next long click.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactRecordingsAreListedNotedStarredAndManaged() throws Exception {
        // The contact has four recordings over two days, and one recording of another contact must
        // stay out of the list; the newest recording opens the screen.
        CallRecord newest = Recordings.save("Alice", "com.whatsapp", MAY_1 + Recordings.DAY + 2 * HOUR);
        Recordings.save("Alice", "com.whatsapp", MAY_1 + Recordings.DAY);
        Recordings.save("Alice", "com.whatsapp", MAY_1 + HOUR);
        CallRecord oldest = Recordings.save("Alice", "com.whatsapp", MAY_1);
        Recordings.save("Bob", "com.whatsapp", MAY_1);

        // Worked example for the 7 rows: header for the later day, its two records, header for the
        // earlier day, the ad at index 4, then the two earlier records, with the oldest at 6.
        RecordsAdapter adapter = open(newest, 7);
        // The ad slot follows the fourth entry, headers counted.
        assertEquals("May 2 ,2026", ((DateHeaderItem) adapter.getItem(0)).getDate());
        assertTrue(adapter.getItem(4) instanceof AdItem);
        assertEquals("May 1 ,2026", ((TextView) row(3)).getText().toString());
        assertEquals(oldest.getId(), ((CallRecord) adapter.getItem(6)).getId());

        ((EditText) fragment.getView().findViewById(R.id.noteInput)).setText("Call back");
        // Setting the text alone saves the note to the newest record, with no save action.
        assertEquals("Call back", App.getRecordingRepository().findRecord(newest.getId(), 1).getNote());
        // Row 1 is the newest record.
        row(1).findViewById(R.id.favoriteStar).performClick();
        assertTrue(App.getRecordingRepository().findRecord(newest.getId(), 1).isFavorite());
        settle();

        // The long click picks the oldest record for the menu, and share starts a chooser whose
        // inner intent carries that record's uri as EXTRA_STREAM.
        row(6).performLongClick();
        fragment.onContextItemSelected(new RoboMenuItem(R.id.context_menu_item_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(oldest.getUri()), share.getParcelableExtra(Intent.EXTRA_STREAM));
        fragment.onContextItemSelected(new RoboMenuItem(R.id.context_menu_item_favorite));
        assertTrue(App.getRecordingRepository().findRecord(oldest.getId(), 1).isFavorite());
        settle();

        row(6).performLongClick();
        fragment.onContextItemSelected(new RoboMenuItem(R.id.context_menu_item_delete));
        // Delete removes the row, taking the count from 7 to 6, and deletes the file, but the
        // record remains in the repository flagged as deleted.
        assertEquals(6, adapter.getItemCount());
        assertFalse(new File(oldest.getFilePath()).exists());
        assertTrue(App.getRecordingRepository().findRecord(oldest.getId(), 1).isDeleted());
    }

    @Test
    public void contactWithoutRecordingsShowsTheEmptyView() throws Exception {
        // This record is never saved, so the contact has no recordings to list.
        CallRecord unsaved = new CallRecord("none");
        unsaved.setContactName("Nobody");
        unsaved.setDate(new Date(MAY_1));
        open(unsaved, 1);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void headersFollowTheDaysInOrderAndDeletedRecordsAreLeftOut() throws Exception {
        CallRecord a1 = Recordings.save("Ann", "com.whatsapp", MAY_1);
        CallRecord a2 = Recordings.save("Ann", "com.whatsapp", MAY_1 + HOUR);
        CallRecord b = Recordings.save("Ann", "com.whatsapp", MAY_1 + Recordings.DAY);
        CallRecord gone = Recordings.save("Ann", "com.whatsapp", MAY_1 + Recordings.DAY);
        CallRecord a3 = Recordings.save("Ann", "com.whatsapp", MAY_1 + 2 * HOUR);
        // The flag is set only in memory, and buildItems must still leave the record out.
        gone.setDeleted(true);

        // Input order is kept, not sorted: a1 and a2 fall on the first day, b on the next, and a3
        // returns to the first day, so a header opens each change of day, at indices 0, 3 and 5;
        // here buildItems adds no ad item.
        List<Object> items = new RecordsPresenter().buildItems(Arrays.asList(a1, a2, b, gone, a3));
        assertEquals(7, items.size());
        for (int header : new int[] {0, 3, 5}) assertTrue(items.get(header) instanceof DateHeaderItem);
        assertEquals(Arrays.asList(a1, a2, b, a3), Arrays.asList(items.get(1), items.get(2), items.get(4), items.get(6)));
    }
}
