/*
 * Puts the feedback fragment straight into the activity's content root, with no layout of its own.
 */
package com.peltemex.callrecorder.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltemex.callrecorder.ui.fragments.FeedbackFragment;

/**
 * Hosts the feedback screen.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragment and adding it again would stack a second one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FeedbackFragment.newInstance())
                    .commit();
    }
}
