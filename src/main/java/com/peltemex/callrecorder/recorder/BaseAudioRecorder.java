package com.peltemex.callrecorder.recorder;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.utils.AppSettings;
import com.peltemex.callrecorder.util.NotificationFactory;
import com.peltemex.callrecorder.messenger.R;

/**
 * Common functionality for all recorders.
 */
abstract class BaseAudioRecorder {

	final AudioRecord record;
	final int bufferSize;
	final int channelCount;

	protected final RecordingSession session;

	/**
	 * Any channel value other than "mono" gives two channels.
	 */
	BaseAudioRecorder(String channels, RecordingSession session) throws RecorderException {
		// Determine number of channels.
		channelCount = channels.equals("mono") ? 1 : 2;

		// Init I/O.
		this.session = session;

		// Compute the minimum buffer size.
		final int channelConfig = (channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);
		// Minimum size for 44.1 kHz 16-bit PCM; the record is built with ten times it, e.g. 3584
		// gives 35840 bytes.
		bufferSize = AudioRecord.getMinBufferSize(44100, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

		// Create audio record and start recording.
		record = createAudioRecord();
		// Recording starts in the constructor, so every subclass instance must later call
		// releaseRecord.
		record.startRecording();
	}

	private AudioRecord createAudioRecord() throws RecorderException {
		final int channelConfig = (channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);
		final int source = audioSource();
		log("Selectd audio source : " + audioSourceName());
		AudioRecord record = null;

		// Give the source a chance - it might fail.
		try {
			record = new AudioRecord(source, 44100, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 10);
		} catch (Exception ex) {
			// Any constructor failure becomes a RecorderException carrying only the message.
			throw new RecorderException(ex.getMessage());
		}

		// Success?
		if (record.getState() == AudioRecord.STATE_INITIALIZED) {
			log("createAudioRecord(): Audio source chosen: " + source);
			// Stores the source the record reports, not the configured setting.
			session.setAudioSource(record.getAudioSource());
		}

		// fail if the record could not be initialized
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			log("Unable to initialize AudioRecord");
			record.release();
			throw new RecorderException("Unable to initialize AudioRecord");
		}

		// All has gone well.
		return record;
	}

	/**
	 * Indicate that recording needs to be stopped due to a fatal error.
	 */
	static void notifyFailure() {
		// Notifies only while a service instance is registered; id 545 replaces the foreground
		// notification.
		final AudioRecorderService service = AudioRecorderService.getInstance();
		if (service != null) {
			// Get the notification service.
			final NotificationManager manager = (NotificationManager) App.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Notify user.
			if (manager != null) manager.notify(545, NotificationFactory.create(App.getContext(), 4, R.string.error_recorder_failed));
		}
	}

	/**
	 * Clean up AudioRecord.
	 */
	void releaseRecord() {
		// Stopped before release; the record is unusable afterwards.
		record.stop();
		record.release();
	}

	abstract void log(String msg);

	/**
	 * Setting values 0 to 9 map to sources, anything else to VOICE_RECOGNITION. Keep
	 * audioSourceName in step.
	 */
	public int audioSource() {
		switch (AppSettings.getAudioSource()) {

			case 0:
				return MediaRecorder.AudioSource.DEFAULT;
			case 1:
				return MediaRecorder.AudioSource.MIC;
			case 2:
				return MediaRecorder.AudioSource.VOICE_UPLINK;
			case 3:
				return MediaRecorder.AudioSource.VOICE_DOWNLINK;
			case 4:
				return MediaRecorder.AudioSource.VOICE_CALL;
			case 5:
				return MediaRecorder.AudioSource.CAMCORDER;
			case 6:
				return MediaRecorder.AudioSource.VOICE_RECOGNITION;
			case 7:
				return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			case 8:
				return MediaRecorder.AudioSource.UNPROCESSED;
			case 9:
				return MediaRecorder.AudioSource.VOICE_PERFORMANCE;
			default:
				return MediaRecorder.AudioSource.VOICE_RECOGNITION;
		}
	}

	public String audioSourceName() {
		switch (AppSettings.getAudioSource()) {
			case 0:
				return "MediaRecorder.AudioSource.DEFAULT";
			case 1:
				return "MediaRecorder.AudioSource.MIC";
			case 2:
				return "MediaRecorder.AudioSource.VOICE_UPLINK";
			case 3:
				return "MediaRecorder.AudioSource.VOICE_DOWNLINK";
			case 4:
				return "MediaRecorder.AudioSource.VOICE_CALL";
			case 5:
				return "MediaRecorder.AudioSource.CAMCORDER";
			case 6:
				return "MediaRecorder.AudioSource.VOICE_RECOGNITION";
			case 7:
				return "MediaRecorder.AudioSource.VOICE_COMMUNICATION";
			case 8:
				return "MediaRecorder.AudioSource.UNPROCESSED";
			case 9:
				return "MediaRecorder.AudioSource.VOICE_PERFORMANCE";
			default:
				return "MediaRecorder.AudioSource.VOICE_RECOGNITION";
		}
	}
}
