package com.peltemex.callrecorder.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Saved recordings for the screens' tests, their files known to the host's media player. */
public final class Recordings {

    public static final long DAY = 24 * 60 * 60 * 1000L;

    public static CallRecord save(String name, String packageName, long time) throws IOException {
        File file = new File(App.getContext().getFilesDir(), name + "_" + time + ".wav");
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10_000, 0));
        CallRecord record = new CallRecord(file.getName());
        record.setContactName(name);
        record.setPackageName(packageName);
        record.setDate(new Date(time));
        record.setStatus(1);
        record.setFilePath(file.getAbsolutePath());
        record.setFileUri(file.getAbsolutePath());
        record.setDuration(10_000);
        record.setId(App.getRecordingRepository().insert(record));
        return record;
    }

    /** Runs the main looper until the list shows the given number of rows (Room answers on its own thread). */
    public static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Recordings() {
    }
}
