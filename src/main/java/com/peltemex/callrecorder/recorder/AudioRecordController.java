package com.peltemex.callrecorder.recorder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import timber.log.Timber;

/**
 * This receiver listens for intents to start/stop recording the audio.
 */
public class AudioRecordController extends BroadcastReceiver {
  /**
   * Static so the state is shared by every instance of this receiver in the process.
   */
  private static boolean recording;
  private static ComponentName recordingComponent;

  /**
   * Starts or stops the recorder service depending on the received action.
   *
   * @param context the receiver context.
   * @param intent the intent carrying the action and the call details.
   */
  @Override
  public void onReceive(final Context context, Intent intent) {
    String action = intent.getAction();
    if (!TextUtils.isEmpty(action)) {
      if (action.equals("com.peltemex.callrecorder.messenger.START_RECORDING")) {
        // A second START while recording is ignored, so one session starts at most one service.
        if (recording) return;
        Timber.tag("C#R_AudioRecCTLR").i("Action >> *** Start recording ***");

        Intent recordIntent = new Intent(context, AudioRecorderService.class);

        // Kept so the later STOP addresses the same service component that was started.
        recordingComponent = recordIntent.getComponent();
        String phoneNum = intent.getStringExtra("ARG_NUM_PHONE");
        boolean incoming = intent.getBooleanExtra("ARG_INCOMING", false);
        int source = intent.getIntExtra("ARG_SOURCE", 0);
        String name = intent.getStringExtra("ARG_NAME");
        String packageName = intent.getStringExtra("ARG_PACKAGE_NAME");
        recordIntent.putExtra("ARG_NUM_PHONE", phoneNum);
        recordIntent.putExtra("ARG_INCOMING", incoming);
        recordIntent.putExtra("ARG_SOURCE", source);
        recordIntent.putExtra("ARG_NAME", name);
        recordIntent.putExtra("ARG_PACKAGE_NAME", packageName);
        Timber.tag("C#R_AudioRecCTLR")
            .v("Ph : " + phoneNum + ", Incoming : " + incoming + ", Source : " + source + ", Name : " + name + ", Package : " + packageName);
        // The service must call startForeground soon after this, which it does early in
        // onStartCommand.
        ContextCompat.startForegroundService(context, recordIntent);
        // Reset only when a STOP broadcast is handled here.
        recording = true;
      } else if (action.equals("com.peltemex.callrecorder.messenger.STOP_RECORDING")) {

        if (recording) {
          Timber.tag("C#R_AudioRecCTLR").i("Stop recording > stop service :D");
          Intent recordIntent = new Intent(context, AudioRecorderService.class);
          recordIntent.setComponent(recordingComponent);
          context.stopService(recordIntent);
          recording = false;
        } else Timber.tag("C#R_AudioRecCTLR").d("Stop recording > recording not started !!!");

        // Cleared on every STOP, even when no recording was running.
        recordingComponent = null;
      }
    } else Timber.tag("C#R_AudioRecCTLR").d("Empty action received!!");
  }
}
