package com.peltemex.callrecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.ui.activities.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The feedback screen checks the form, then sends it by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void fill(int type, String subject, String feedback, String email) {
        ((Spinner) activity.findViewById(R.id.typeSpinner)).setSelection(type);
        field(R.id.subjectInput).setText(subject);
        field(R.id.feedbackInput).setText(feedback);
        field(R.id.emailInput).setText(email);
        activity.findViewById(R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filledFormIsSentByEmail() {
        fill(1, "Crash", "It stops on start", "me@example.org");

        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.support_email), mail.getDataString());
        assertEquals("Bug : Crash", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("Device: ") && body.endsWith("It stops on start\n\nme@example.org"));
        assertEquals("Feedback sent", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachCheckStopsTheSending() {
        fill(1, "Crash", "", "");
        assertEquals("Feedback cannot be empty !", field(R.id.feedbackInput).getError().toString());
        fill(1, "", "It stops", "");
        assertEquals("Subject cannot be empty !", field(R.id.subjectInput).getError().toString());
        fill(1, "Crash", "It stops", "not an address");
        assertEquals("Enter a valid email !", field(R.id.emailInput).getError().toString());
        fill(0, "Crash", "It stops", "");
        assertEquals("Select feedback type", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Without an e-mail the body is the feedback alone.
        fill(2, "Idea", "Add a widget", "");
        assertEquals("Add a widget", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
