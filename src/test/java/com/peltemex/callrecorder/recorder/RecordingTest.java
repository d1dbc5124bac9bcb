package com.peltemex.callrecorder.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.repository.db.sqlite.CallDbHelper;
import com.peltemex.callrecorder.service.NotificationService;
import com.peltemex.callrecorder.utils.AppSettings;
import com.txusballesteros.bubbles.BubbleLayout;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A messenger call notification starts the recorder service, which saves the call. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationService listener;

    /** A microphone that gives 5 ms of sound per read, or the given read result. */
    private static void microphone(int result) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return result < 0 ? result : Math.min(result, sizeInBytes);
            }
        });
    }

    @Before
    public void setUp() {
        microphone(Integer.MAX_VALUE);
        listener = Robolectric.buildService(NotificationService.class).create().get();
    }

    @After
    public void tearDown() {
        // The controller's state is static: end any call a test left open.
        new AudioRecordController().onReceive(app, new Intent("com.peltemex.callrecorder.messenger.STOP_RECORDING"));
    }

    private StatusBarNotification call(String packageName, String title, int callType) {
        Notification notification = new Notification.Builder(app, "calls")
                .setContentTitle(title)
                .setCategory(Notification.CATEGORY_CALL)
                .build();
        notification.extras.putInt(Notification.EXTRA_CALL_TYPE, callType);
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /** Posts the notification and starts the service that the controller asked for, if any. */
    private ServiceController<AudioRecorderService> post(StatusBarNotification notification) {
        listener.onNotificationPosted(notification);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) return null;
        return Robolectric.buildService(AudioRecorderService.class, started).create().startCommand(0, 1);
    }

    /** Lets the call last a moment, removes its notification and stops the service as asked. */
    private void end(StatusBarNotification notification, ServiceController<AudioRecorderService> service) throws Exception {
        Thread.sleep(200);
        listener.onNotificationRemoved(notification);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
    }

    private static int count(String table) {
        try (Cursor cursor = App.getDatabase().query("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void messengerCallIsRecordedToAFileAndSaved() throws Exception {
        AppSettings.putInt(AppSettings.AUDIO_SOURCE, 8);
        StatusBarNotification call = call("com.whatsapp", "Alice", Notification.CallStyle.CALL_TYPE_ONGOING);
        end(call, post(call));

        CallRecord record = App.getRecordingRepository().findRecord(1, 1);
        assertEquals("Alice", record.getContactName());
        assertEquals("com.whatsapp", record.getPackageName());
        File file = new File(record.getFilePath());
        assertTrue(file.length() > 1024);
        assertEquals(file.length() / 1024, record.getFileSize());
        assertEquals(record.getFilePath(), record.getUri());
        assertEquals("wav", record.getFormat());
        assertEquals(MediaRecorder.AudioSource.UNPROCESSED, record.getAudioSource());
        assertTrue(record.getStartTime() > 0 && record.getEndTime() >= record.getStartTime());
        assertNull(AudioRecorderService.getInstance());
    }

    @Test
    public void unsupportedAppOrSwitchedOffRecordingLeavesNoRow() throws Exception {
        assertNull(post(call("com.example.chat", "Bob", 2)));

        // The service checks the filter itself too.
        Intent start = new Intent(app, AudioRecorderService.class)
                .putExtra("ARG_PACKAGE_NAME", "com.example.chat").putExtra("ARG_SOURCE", 1);
        ServiceController<AudioRecorderService> service =
                Robolectric.buildService(AudioRecorderService.class, start).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("RECORDING_ENABLED", false).commit();
        StatusBarNotification call = call("com.whatsapp", "Bob", 2);
        service = post(call);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        end(call, service);
        assertEquals(0, count("recordings"));
    }

    @Test
    public void emptyRecordingIsDiscarded() throws Exception {
        microphone(0);
        StatusBarNotification call = call("org.telegram.messenger", "Carol", 2);
        end(call, post(call));
        assertEquals(0, count("recordings"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("STATS_RECORDINGS_DISCARDED", 0));
    }

    @Test
    public void incomingCallsShareThePrivateNumberContact() throws Exception {
        for (String name : new String[] {"Dan", "Eve"}) {
            StatusBarNotification call = call("com.whatsapp", name, Notification.CallStyle.CALL_TYPE_INCOMING);
            end(call, post(call));
        }
        Cursor contacts = new CallDbHelper(app).getReadableDatabase()
                .rawQuery("SELECT _id FROM contacts WHERE private_number = ?", new String[] {"1"});
        assertEquals(1, contacts.getCount());
        contacts.moveToFirst();
        assertEquals(contacts.getLong(0), App.getRecordingRepository().findRecord(1, 1).getContactId());
        assertEquals(contacts.getLong(0), App.getRecordingRepository().findRecord(2, 1).getContactId());
        contacts.close();
    }

    @Test
    public void secondStartIsIgnoredAndStopWithoutRecordingOnlyLogs() throws Exception {
        new AudioRecordController().onReceive(app, new Intent("com.peltemex.callrecorder.messenger.STOP_RECORDING"));
        new AudioRecordController().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStoppedService());

        StatusBarNotification call = call("com.whatsapp", "Frank", 2);
        ServiceController<AudioRecorderService> service = post(call);
        assertNull(post(call));
        end(call, service);
        assertEquals(1, count("recordings"));
    }

    @Test
    public void recorderFailureShowsTheFailureNotification() throws Exception {
        microphone(-3);
        StatusBarNotification call = call("com.whatsapp", "Grace", 2);
        ServiceController<AudioRecorderService> service = post(call);
        Thread.sleep(100);
        Notification failure = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(545);
        assertEquals(app.getString(R.string.error_recorder_failed),
                failure.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        end(call, service);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void speakerphoneAndBubbleFollowTheRecording() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("USE_SPEAKER_PHONE", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

        StatusBarNotification call = call("com.whatsapp", "Heidi", 2);
        ServiceController<AudioRecorderService> service = post(call);
        await(audio::isSpeakerphoneOn);
        BubbleLayout bubble = null;
        for (View view : windows.getViews()) if (view instanceof BubbleLayout) bubble = (BubbleLayout) view;
        ImageView icon = bubble.findViewById(R.id.iv_speaker);

        bubble.performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_loudspeaker_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        bubble.performClick();
        await(audio::isSpeakerphoneOn);
        assertEquals(R.drawable.ic_loudspeaker_on, shadowOf(icon.getDrawable()).getCreatedFromResId());

        end(call, service);
        assertFalse(audio.isSpeakerphoneOn());
        assertFalse(windows.getViews().contains(bubble));
    }
}
