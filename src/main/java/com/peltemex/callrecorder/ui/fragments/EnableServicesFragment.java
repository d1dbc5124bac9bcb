/*
 * Shows a full-screen dialog that the user cannot cancel and keeps them on an accessibility setup
 * screen until the app's recorder accessibility service is enabled. It closes itself as soon as
 * the service is found enabled: when the view is created, on every resume (as after returning from
 * the system settings screen it opens), and when the system reports an accessibility state change.
 * The Next button also dismisses only when the service is enabled. Otherwise it shows a warning
 * that either reopens the settings or finishes the host activity.
 */
package com.peltemex.callrecorder.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.service.RecorderAccessibilityService;

public class EnableServicesFragment extends DialogFragment {

    private Button enableButton, nextButton;
    /**
     * Set in onViewCreated; the click handlers and onAccessibilityChanged read it, so it is null
     * until the view exists.
     */
    public AppCompatActivity activity;
    private AccessibilityManager accessibilityManager;
    private AccessibilityManager.AccessibilityStateChangeListener accessibilityListener;

    public EnableServicesFragment() {
        // Required empty public constructor
    }

    public static EnableServicesFragment newInstance() {
        return new EnableServicesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is already in place when the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_enable_services, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches the return from the system settings screen; dismissAllowingStateLoss avoids an
        // exception if the host's state was already saved.
        if (App.isAccessibilityServiceEnabled(RecorderAccessibilityService.class)) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window exists only once the dialog does, so its size is set here; MATCH_PARENT in
        // both directions fills the screen.
        Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            // Outside touches and the back key cannot close the dialog, so only the service checks
            // in this class dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (AppCompatActivity) getActivity();

        TextView content = view.findViewById(R.id.setup_access_serv_content);
        String appName = getResources().getString(R.string.app_name);
        // The app name fills both placeholders of the format string.
        content.setText(
                String.format(
                        getResources().getString(R.string.access_serv_content),
                        appName, appName
                )
        );

        enableButton = view.findViewById(R.id.enable_access_service);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system accessibility settings; onResume checks the result when the
                // user comes back.
                activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });

        nextButton = view.findViewById(R.id.setup_access_serv_next);
        nextButton.setEnabled(true);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks again at click time rather than relying on any earlier check.
                if (!App.isAccessibilityServiceEnabled(RecorderAccessibilityService.class)) {
                    new AlertDialog.Builder(activity)
                        .setTitle(R.string.warning_title)
                        .setMessage(R.string.service_not_enabled)
                        .setPositiveButton(
                            R.string.setup_service,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                                }
                            })
                        .setNegativeButton(
                                R.string.exit,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // Exit finishes the whole host activity, not only this
                                        // dialog.
                                        activity.finish();
                                    }
                                })
                        .show();
                    // Returning keeps the setup dialog open behind the warning.
                    return;
                }

                dismissAllowingStateLoss();
            }
        });

        // Added here and removed in onDestroyView, so each view lifetime holds one listener.
        accessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null) {
            // The flag reports whether accessibility as a whole is on, not this app's service, so
            // onAccessibilityChanged checks the specific service instead.
            accessibilityListener = enabled -> {
                onAccessibilityChanged(enabled);
            };
            accessibilityManager.addAccessibilityStateChangeListener(accessibilityListener);
        }

        // Covers a service that was already enabled when the dialog opened.
        if (App.isAccessibilityServiceEnabled(RecorderAccessibilityService.class)) {
            if (activity != null)
                dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // The system manager outlives this view, so its listener goes with the view.
        if (accessibilityManager != null)
            accessibilityManager.removeAccessibilityStateChangeListener(accessibilityListener);
        super.onDestroyView();
    }

    /**
     * The reported status is ignored; only the service check decides, and a null activity skips
     * the dismissal.
     */
    private void onAccessibilityChanged(boolean status) {
        if (!App.isAccessibilityServiceEnabled(RecorderAccessibilityService.class))
            return;

        if (activity == null)
            return;

        dismissAllowingStateLoss();
    }
}
