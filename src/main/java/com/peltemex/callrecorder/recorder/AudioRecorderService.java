package com.peltemex.callrecorder.recorder;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.utils.AppSettings;
import com.peltemex.callrecorder.util.NotificationFactory;
import com.peltemex.callrecorder.util.StatsTracker;
import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.db.sqlite.CallDbHelper;
import com.peltemex.callrecorder.repository.db.sqlite.ContactDao;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.service.NotificationService;
import com.peltemex.callrecorder.service.filter.CallFilter;
import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubblesManager;
import com.txusballesteros.bubbles.OnInitializedCallback;

import java.io.File;
import java.util.Date;

import timber.log.Timber;

/**
 * Foreground service that records a call, stores the recording in the database and optionally
 * shows a bubble to toggle the speakerphone.
 */
public class AudioRecorderService extends Service {

    private SharedPreferences preferences;
    private RecordingSession session;
    private BubblesManager bubbleManager;
    /**
     * Set by the bubble manager's initialization callback; reset on each start command.
     */
    boolean bubbleReady = false;
    /**
     * Records a show request made before the bubble manager finished initializing.
     */
    boolean pendingBubble = false;

    /**
     * Shows a bubble if permission has been granted, or defers it until the bubble manager is ready.
     */
    private void showBubbleIfAllowed() {
        // Below Android M the overlay check fails, so no bubble is ever shown there.
        if (bubbleReady) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this))
                showBubble();
        } else pendingBubble = true;
    }

    /**
     * Creates and shows a Bubble on the screen.
     */
    private void showBubble() {
        BubbleLayout bubbleView = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.bubble_layout, null);

        AppCompatImageView speakerIcon = bubbleView.findViewById(R.id.iv_speaker);
        if (speakerOn) speakerIcon.setImageResource(R.drawable.ic_loudspeaker_off);
        else
            speakerIcon.setImageResource(R.drawable.ic_loudspeaker_on);

        bubbleView.setOnBubbleRemoveListener(new BubbleLayout.OnBubbleRemoveListener() {
            @Override
            public void onBubbleRemoved(BubbleLayout bubble) {
            }
        });


        bubbleView.setOnBubbleClickListener(new BubbleLayout.OnBubbleClickListener() {

            @Override
            public void onBubbleClick(BubbleLayout bubble) {
                AppCompatImageView speakerIcon = bubble.findViewById(R.id.iv_speaker);
                if (speakerOn) {
                    speakerIcon.setImageResource(R.drawable.ic_loudspeaker_off);
                    stopSpeaker();
                } else {
                    speakerIcon.setImageResource(R.drawable.ic_loudspeaker_on);
                    startSpeaker();
                }
            }
        });
        bubbleView.setShouldStickToWall(true);

        Point size = new Point();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        // Starts right of centre, e.g. a 1080x1920 display gives (600, 960).
        int x = size.x / 2 + 60;
        int y = size.y / 2;

        // Null when overlay permission was missing at start, so no manager was built.
        if (bubbleManager != null) bubbleManager.addBubble(bubbleView, x, y);
    }

    /**
     * Returns 0 when the file cannot be read or has no parsable duration.
     */
    private long getDurationMs(Uri fileUri) {
        MediaMetadataRetriever retriever = null;
        long durationMs = 0L;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fileUri.getPath());
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = Long.parseLong(time);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (retriever != null) retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return durationMs;
    }

    private long getFileSizeKb(Uri fileUri) {
        try {
            if (fileUri != null && fileUri.getPath() != null) {
                File file = new File(fileUri.getPath());
                // Integer division truncates, so a 1023-byte file reports 0 KB and onDestroy
                // deletes its record.
                return file.length() / 1024;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0L;
    }

    private boolean readBoolean(Intent intent, String key, boolean defaultValue) {
        if (intent.hasExtra(key)) return intent.getBooleanExtra(key, defaultValue);
        else return defaultValue;
    }

    private int readInt(Intent intent, String key) {
        // -1 marks a missing extra.
        if (intent.hasExtra(key)) return intent.getIntExtra(key, -1);
        else return -1;
    }

    /** The running service, or null when it is not running. */
    private static AudioRecorderService instance;

    /** Returns the running service, or null when it is not running. */
    public static AudioRecorderService getInstance() {
        return instance;

    }

    private String phoneNumber = null;
    private boolean incoming = false;
    private String contactName;
    private String readString(Intent intent, String key) {
        if (intent.hasExtra(key)) return intent.getStringExtra(key);
        else return null;
    }

    /** Replaces path separators so the value stays a single file name component. */
    private static String fileNamePart(String value) {
        // Keeps contact names from adding directories, e.g. "A/B" becomes "A_B".
        return value.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    /**
     * Creates and shows a Trash Bubble on the screen.
     */
    private void showTrashBubble() {
        BubblesManager.Builder trashBubbleBuilder =
                new BubblesManager.Builder(this);
        trashBubbleBuilder.setTrashLayout(R.layout.bubble_trash_layout);
        trashBubbleBuilder.setInitializationCallback(new OnInitializedCallback(){

            @Override
            public void onInitialized() {
                // Runs after initialize() completes; a show requested earlier was deferred via
                // pendingBubble.
                bubbleReady = true;
                if (pendingBubble) {
                    pendingBubble = false;
                    // Permission is checked again because it can change between request and
                    // callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(AudioRecorderService.this))
                        showBubble();
                }
            }
        });
        if (bubbleManager != null) bubbleManager.recycle();
        bubbleManager = trashBubbleBuilder.build();
        bubbleManager.initialize();
    }

    /**
     * Clear major references.
     */
    private void releaseResources() {
        // Cleared first so getInstance() returns null during the rest of teardown.
        clearInstance();
        stopForeground(true);
        if (bubbleManager != null) bubbleManager.recycle();
    }


    private void clearInstance() {
        instance = null;
    }

    @SuppressLint("WrongConstant")
    private void startForegroundNotification() {
        // Id 545 is reused by failure notifications so they replace this one. From Q on the
        // foreground service type is passed too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            startForeground(545, NotificationFactory.create(this, 1, 0), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        else
            startForeground(545, NotificationFactory.create(this, 1, 0));
    }

    void logDebug(String message) {
        Timber.tag("C#R_RecorderService").d(message);
    }

    private Thread speakerThread;
    private boolean speakerOn = false;
    private AudioManager audioManager;
    private ContactDao contactDao;
    CallFilter callFilter;

    /**
     * Can run when the speaker was never started; mode is reset only if speakerphone is on.
     */
    void stopSpeaker() {
        if (speakerThread != null) {
            speakerThread.interrupt();
            logDebug("Speaker has been turned off");
        }
        speakerThread = null;

        if (audioManager != null && audioManager.isSpeakerphoneOn()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        }
        speakerOn = false;
    }

    /**
     * -1 means no database row was inserted; onDestroy then saves nothing.
     */
    private  long recordingId = -1;

    @Override
    public void onCreate() {
        super.onCreate();

        session = new RecordingSession();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            try {
                // Failures are only logged; recording goes on without this parameter.
                audioManager.setParameters("noise_suppression=on");
            } catch (Exception ex) {
                Timber.tag("C#R_RecorderService").e(ex);
            }
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        instance = this;
    }

    @Override
    public void onDestroy() {
        logDebug("RecorderService is stopping now...");
        stopSpeaker();

        // Without a running session there is nothing to save, only teardown.
        if (!session.isStarted() || session.isStopped()) {
            super.onDestroy();
            releaseResources();
            return;
        }

        // Stopped before its times, format and file path are read below.
        session.stop();

        long contactId = -1;
        SQLiteDatabase db =
                new CallDbHelper(getApplicationContext()).getWritableDatabase();
        if (incoming) {
            // check for existing contact for private number
            Cursor cursor = db.query("contacts", new String[]{"_id"}, "private_number=1", null, null, null, null);
            if (cursor.getCount() == 0) {
                // add new contact for private number
                ContactDao privateContact = new ContactDao();
                privateContact.setPrivateNumber(true);
                try {
                    privateContact.save();
                } catch (SQLException ex) {
                    logDebug("SQL exception: " + ex.getMessage());
                    cursor.close();
                    db.close();
                    super.onDestroy();
                    releaseResources();
                    return;
                }
                contactId = privateContact.getId();
            } else {
                // contact for private number exist already
                cursor.moveToFirst();
                contactId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        } else {
            // use the contact of this call, if any
            contactId = contactDao != null ? contactDao.getId() : -1;
        }
        db.close();

        if (recordingId != -1) {

            CallRecord recording = App.getRecordingRepository().findRecord(recordingId, 0);
            if (recording != null) {
                Uri fileUri = Uri.parse(session.getFilePath());

                // update call recording entry in database.
                if (recording.getContactId() == -1) {
                    recording.setContactId(contactId);
                }

                recording.setStatus(1);
                recording.setStartTime(this.session.getStartTime());
                recording.setEndTime(this.session.getEndTime());
                recording.setFormat(this.session.getFormat());
                recording.setFileUri(fileUri.toString());
                recording.setSampleRate(this.session.getSampleRate());
                recording.setAudioSource(this.session.getAudioSource());
                recording.setFilePath(this.session.getFilePath());
                recording.setDuration(getDurationMs(fileUri));
                recording.setFileSize(getFileSizeKb(fileUri));

                // A 0 KB file removes the row instead of marking it complete with status 1.
                if (getFileSizeKb(fileUri) > 0) {
                    StatsTracker.getInstance().trackRecordingSaved();
                    App.getRecordingRepository().update(recording);
                } else {
                    StatsTracker.getInstance().trackRecordingDiscarded();
                    App.getRecordingRepository().delete(recording);
                }
            }
            super.onDestroy();
            releaseResources();
            return;
        } else {
            // just in case !!!
            super.onDestroy();
            releaseResources();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        bubbleReady = false;

        // The manager is built only with overlay permission; otherwise show requests stay pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this))
            showTrashBubble();

        // Comes before every early return, since the service was started as a foreground service.
        startForegroundNotification();

        phoneNumber = readString(intent, "ARG_NUM_PHONE");
        incoming = readBoolean(intent, "ARG_INCOMING", false);
        int audioSource = readInt(intent, "ARG_SOURCE");
        String contactName = readString(intent, "ARG_NAME");
        String packageName = readString(intent, "ARG_PACKAGE_NAME");

        // The first filter whose package matches wins.
        for (CallFilter item : App.getCallFilters()) {
            if (item.matches(packageName)) {
                callFilter = item;
                break;
            }
        }

        // Call must be from specific app.
        if (callFilter == null && audioSource != 0) {
            // Source 0 is accepted without a matching filter.
            stopRecordingService();
            return START_NOT_STICKY;
        }

        Date now = new Date(System.currentTimeMillis());

        // Verify that recording is not turned/switched off.
        if (!AppSettings.isRecordingEnabled()) {
            stopRecordingService();
            return START_NOT_STICKY;
        }

        // Normalize contact name...
        if (TextUtils.isEmpty(contactName)) {
            // The field gets the localized text; the local fixed value goes into the file name and
            // record.
            this.contactName = getResources().getString(R.string.unkown_contact);
            contactName = "UnKnown";
        } else this.contactName = contactName;

        String fileName;
        if (audioSource == 0 || (callFilter != null && callFilter.isAnonymous())) {
            // No contact name in the file name; the file name is also used as the display name.
            fileName = audioSource + "_" + System.currentTimeMillis();
            this.contactName = fileName;
        } else
            fileName = audioSource + "_" + fileNamePart(contactName) + "_" + now.getTime();

        try {
            logDebug("Recorder started in onStartCommand()");

            // Start the recording session.
            session.start(fileName);

            // Create call record instance
            CallRecord callRecord = new CallRecord(fileName);
            callRecord.setPhoneNumber(phoneNumber);
            callRecord.setPackageName(packageName);
            callRecord.setDate(now);
            callRecord.setFavorite(false);
            callRecord.setStatus(0);
            callRecord.setArchived(false);
            callRecord.setCallType(NotificationService.callType);
            callRecord.setSource(audioSource);
            callRecord.setContactName(contactName);
            // E.g. an anonymous source-0 call gives "0__0_123456789".
            callRecord.setTitle(audioSource + "__" + this.contactName);
            long id = contactDao != null ? contactDao.getId() : -1;
            callRecord.setContactId(id);


            // add call recording to database.
            recordingId = App.getRecordingRepository().insert(callRecord);

            // Only reached once the session started and the row was inserted.
            showBubbleIfAllowed();

            if (preferences.getBoolean("USE_SPEAKER_PHONE", false)) startSpeaker();

        } catch (RecorderException ex) {
            this.logDebug("onStartCommand: unable to start recorder: " + ex.getMessage() + " Stoping the service...");
            FirebaseCrashlytics.getInstance().recordException(ex);
            stopRecordingService();
        }
        // Not sticky: the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    void startSpeaker() {
        // Reapplies call mode and speakerphone every 500 ms until interrupted, so outside changes
        // are undone within half a second. A thread already running is stopped first.
        if (speakerThread != null) speakerThread.interrupt();
        speakerThread = new Thread() {
            @Override
            public void run() {
                logDebug("Speaker has been turned on");
                while (true) {
                    try {
                        // An interrupt arriving during sleep ends the loop through the catch
                        // instead.
                        if (Thread.interrupted()) break;
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        if (!audioManager.isSpeakerphoneOn())
                            audioManager.setSpeakerphoneOn(true);

                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };

        speakerThread.start();
        speakerOn = true;
    }

    /** Stops the recording service */
    public void stopRecordingService() {
        // From O on the notification is removed before stopping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) stopForeground(true);

        stopSelf();
    }


}
