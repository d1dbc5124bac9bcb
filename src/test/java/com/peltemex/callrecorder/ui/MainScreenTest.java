package com.peltemex.callrecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.service.RecorderAccessibilityService;
import com.peltemex.callrecorder.ui.activities.FeedbackActivity;
import com.peltemex.callrecorder.ui.activities.MainActivity;
import com.peltemex.callrecorder.ui.fragments.NavigationDrawerFragment;
import com.peltemex.callrecorder.ui.fragments.SettingsFragment;
import com.peltemex.callrecorder.ui.fragments.home.HomeFragment;
import com.peltemex.callrecorder.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher screen, its drawer and the enable-services dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private RecyclerView menu() {
        // The drawer fragment's root, rvMenu, takes the id of its fragment tag.
        return activity.findViewById(R.id.navigation_drawer);
    }

    /** Taps the drawer row and returns the activity it started, if any. */
    private Intent tap(int position) {
        menu().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        menu().findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpensLink(int position, int link) {
        Intent intent = tap(position);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(link), intent.getDataString());
    }

    @Test
    public void mainScreenShowsToolbarDrawerAndHomeList() {
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer) instanceof NavigationDrawerFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void drawerEntriesOpenWhatTheyName() {
        // Header, seven entries, upgrade and the ad slot of a non-pro user.
        assertEquals(10, menu().getAdapter().getItemCount());

        assertEquals(FeedbackActivity.class.getName(), tap(3).getComponent().getClassName());
        assertOpensLink(4, R.string.link_rate);
        assertOpensLink(5, R.string.link_more_apps);
        assertOpensLink(6, R.string.link_privacy);
        assertOpensLink(7, R.string.link_terms);
        assertOpensLink(8, R.string.link_pro);
        assertEquals(8, PreferenceManager.getDefaultSharedPreferences(activity).getInt("selected_navigation_drawer_position", -1));

        tap(2);
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(10, sources.getListView().getCount());
        shadowOf(sources.getListView()).performItemClick(8);
        assertEquals(8, AppSettings.getAudioSource());
        assertFalse(sources.isShowing());

        tap(1);
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        SwitchPreferenceCompat recording = settings.findPreference(AppSettings.RECORDING_ENABLED);
        SwitchPreferenceCompat speaker = settings.findPreference("USE_SPEAKER_PHONE");
        assertTrue(recording.isChecked() && !speaker.isChecked());
        recording.performClick();
        assertFalse(AppSettings.isRecordingEnabled());
    }

    @Test
    public void headerRowOpensNothing() {
        Dialog before = ShadowDialog.getLatestDialog();
        assertNull(tap(0));
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("selected_navigation_drawer_position", -1));
    }

    @Test
    public void enableServicesDialogStaysUntilTheServiceIsOn() {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("enable_services");
        Dialog dialog = fragment.getDialog();
        String text = ((TextView) dialog.findViewById(R.id.setup_access_serv_content)).getText().toString();
        assertTrue(text.contains(activity.getString(R.string.app_name)));
        assertTrue(dialog.findViewById(R.id.setup_access_serv_next).isEnabled());

        dialog.findViewById(R.id.enable_access_service).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(activity, RecorderAccessibilityService.class).flattenToString());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("enable_services"));
    }

    @Test
    public void enableServicesDialogClosesOnceTheServiceTurnsOnAfterRotation() {
        controller.recreate();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(activity, RecorderAccessibilityService.class).flattenToString());
        shadowOf((AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("enable_services"));
    }
}
