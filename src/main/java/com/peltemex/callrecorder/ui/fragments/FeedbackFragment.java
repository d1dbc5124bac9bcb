/*
 * Runs a feedback form that validates its inputs and hands the message to an e-mail app addressed
 * to the support address. onClick checks the fields in a fixed order and stops at the first
 * problem: feedback text, subject, the optional e-mail, then the type spinner. On success it
 * builds a subject from the type and the subject text, adds device details when an e-mail is
 * given, starts the e-mail intent, shows a toast and finishes the host activity.
 */
package com.peltemex.callrecorder.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.databinding.FeedbackBinding;
import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.utils.DeviceInfo;

public class FeedbackFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener
{

    FeedbackBinding binding;

    public FeedbackFragment()
    {
    }

    public static FeedbackFragment newInstance()
    {
        return new FeedbackFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept as a field because onClick reads the inputs from it later.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_feedback, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // feedback submit button
        binding.submitButton.setOnClickListener(this);

        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation closes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });

    }

    /**
     * The e-mail field is optional, so an empty string passes and a non-empty string must match
     * the e-mail pattern, so "abc" fails.
     */
    private boolean isEmptyOrValidEmail(String email) {
        return (TextUtils.isEmpty(email) || isValidEmail(email));
    }

    /**
     * Validate the input string as an email.
     *
     * @param target the input to check
     * @return whether the input is a valid email
     */
    public static boolean isValidEmail(CharSequence target) {
        // The emptiness check comes first, so an empty input returns false without running the
        // pattern.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /** Starts an e-mail to the support address with the given subject and body. */
    static void sendFeedback(String subject, String body) {
        Context context = App.getAppContext();
        // ACTION_SENDTO with a mailto URI limits the handlers to e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View view)
    {
        String email = binding.emailInput.getText().toString();
        String feedback = binding.feedbackInput.getText().toString();
        String subject = binding.subjectInput.getText().toString();
        String type = binding.typeSpinner.getSelectedItem().toString();

        if (TextUtils.isEmpty(feedback)) {
            binding.feedbackInput.setError("Feedback cannot be empty !");
        } else if(TextUtils.isEmpty(subject)) {
            binding.subjectInput.setError("Subject cannot be empty !");
        } else if(!isEmptyOrValidEmail(email)) {
            binding.emailInput.setError("Enter a valid email !");
        } else if(type.equals("Select type")) {
            Toast.makeText(App.getAppContext(), "Select feedback type", Toast.LENGTH_SHORT).show();
        } else {
            // For example, type "Bug" with subject "Crash" gives "Bug : Crash".
            String subjectPrefix = type + " : " + subject;

            // collecting device information
            DeviceInfo device = new DeviceInfo(App.getAppContext());
            String deviceInfo = device.toString();
            // device information and email are only attached when an email is given
            if (!TextUtils.isEmpty(email))
                feedback = deviceInfo + "\n\n\n\n" + feedback + "\n\n" + email;
            // sending feedback
            sendFeedback(subjectPrefix, feedback);
            // Displaying toast message after submission
            Toast.makeText(App.getAppContext(), "Feedback sent", Toast.LENGTH_SHORT).show();

            // closing the feedback activity
            getActivity().finish();
        }

    }
}
