/*
 * Sets up the toolbar and the navigation drawer fragment and puts the home list in the container.
 * Drawer selections are routed by id to feedback, web links, the audio source dialog or settings.
 * Each resume checks the accessibility service and shows the enable-services dialog while the
 * service is off. Screens opened from the drawer go on the back stack, so Back returns to the
 * previous screen.
 */
package com.peltemex.callrecorder.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.service.RecorderAccessibilityService;
import com.peltemex.callrecorder.ui.fragments.EnableServicesFragment;
import com.peltemex.callrecorder.ui.fragments.NavigationDrawerFragment;
import com.peltemex.callrecorder.ui.fragments.SettingsFragment;
import com.peltemex.callrecorder.ui.fragments.home.HomeFragment;
import com.peltemex.callrecorder.utils.AppSettings;

/**
 * The launcher screen: toolbar, navigation drawer and the home list. It asks for the accessibility
 * service while that is off.
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * onResume uses this tag to find an enable-services dialog that is already shown, so the
     * dialog is not shown twice.
     */
    private static final String TAG_ENABLE_SERVICES = "enable_services";

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);

        NavigationDrawerFragment drawerFragment =
                (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // The drawer fragment is declared in the layout, so findFragmentById finds it right after
        // setContentView.
        drawerFragment.setUp(R.id.navigation_drawer, toolbar, drawerLayout);

        // This runs only on first creation; after recreation the fragment manager restores the
        // current screen itself.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the screen with the service still off shows
        // the dialog again unless one is already up.
        if (!App.isAccessibilityServiceEnabled(RecorderAccessibilityService.class)
                && getSupportFragmentManager().findFragmentByTag(TAG_ENABLE_SERVICES) == null)
            EnableServicesFragment.newInstance().show(getSupportFragmentManager(), TAG_ENABLE_SERVICES);
    }

    @Override
    public void onNavigationItemSelected(int menuItemId) {
        // The drawer closes first for every id; an id not handled below does nothing more.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (menuItemId) {
            case 0:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case 1:
                openLink(R.string.link_rate);
                break;
            case 2:
                openLink(R.string.link_more_apps);
                break;
            case 3:
                openLink(R.string.link_privacy);
                break;
            case 4:
                openLink(R.string.link_terms);
                break;
            case 5:
                chooseAudioSource();
                break;
            case 6:
                show(new SettingsFragment());
                break;
            case 9:
                openLink(R.string.link_pro);
                break;
        }
    }

    private void show(Fragment fragment) {
        // replace swaps out the current screen, and addToBackStack lets Back bring it back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void openLink(int linkRes) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(linkRes))));
    }

    /** A single choice of the ten audio sources, in BaseAudioRecorder's order. */
    private void chooseAudioSource() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.audio_source)
                .setSingleChoiceItems(R.array.audio_sources, AppSettings.getAudioSource(), (dialog, which) -> {
                    AppSettings.putInt(AppSettings.AUDIO_SOURCE, which);
                    dialog.dismiss();
                })
                .show();
    }
}
