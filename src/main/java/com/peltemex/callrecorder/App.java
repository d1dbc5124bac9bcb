package com.peltemex.callrecorder;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.room.Room;

import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.RecordingRepository;
import com.peltemex.callrecorder.repository.db.RecordingDatabase;
import com.peltemex.callrecorder.service.filter.CallFilter;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Application: the app context, the recordings database and its repository, and the messenger
 * apps whose calls are recorded.
 */
public class App extends Application {

    private static App instance;
    private static RecordingDatabase database;
    private static RecordingRepository recordingRepository;

    /** The supported messenger apps; the first one whose package matches wins. */
    private static final List<CallFilter> CALL_FILTERS = Arrays.asList(
            new CallFilter("com.whatsapp", R.drawable.avatar_whatsapp, false, true),
            new CallFilter("org.telegram.messenger", R.drawable.avatar_telegram, false, true),
            new CallFilter("org.thoughtcrime.securesms", R.drawable.avatar_signal, true, false));

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Timber.plant(new Timber.DebugTree());
        // Queries run on the main thread where the service and the screens call them.
        database = Room.databaseBuilder(this, RecordingDatabase.class, "recordings.db")
                .allowMainThreadQueries()
                .build();
        recordingRepository = new RecordingRepository(database.recordingDao());
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static RecordingDatabase getDatabase() {
        return database;
    }

    public static RecordingRepository getRecordingRepository() {
        return recordingRepository;
    }

    public static List<CallFilter> getCallFilters() {
        return CALL_FILTERS;
    }

    /** True when the system lists the given accessibility service of this app as enabled. */
    public static boolean isAccessibilityServiceEnabled(Class<?> service) {
        String enabled = Settings.Secure.getString(instance.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) return false;
        ComponentName expected = new ComponentName(instance, service);
        for (String name : enabled.split(":")) {
            if (expected.equals(ComponentName.unflattenFromString(name))) return true;
        }
        return false;
    }
}
