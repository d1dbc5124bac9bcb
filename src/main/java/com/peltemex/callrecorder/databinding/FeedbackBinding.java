package com.peltemex.callrecorder.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.peltemex.callrecorder.messenger.R;

/** Binding of layout/fragment_feedback. */
public class FeedbackBinding extends StaticBinding {

    public final Toolbar toolbar;
    public final Spinner typeSpinner;
    public final EditText subjectInput;
    public final EditText feedbackInput;
    public final EditText emailInput;
    public final Button submitButton;

    private FeedbackBinding(View root) {
        super(root);
        toolbar = root.findViewById(R.id.toolbar);
        typeSpinner = root.findViewById(R.id.typeSpinner);
        subjectInput = root.findViewById(R.id.subjectInput);
        feedbackInput = root.findViewById(R.id.feedbackInput);
        emailInput = root.findViewById(R.id.emailInput);
        submitButton = root.findViewById(R.id.submitButton);
    }

    public static FeedbackBinding bind(View view) {
        return new FeedbackBinding(view);
    }
}
