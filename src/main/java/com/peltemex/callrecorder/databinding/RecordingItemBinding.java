package com.peltemex.callrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.ui.fragments.records.TimeTextBinder;

/** Binding of layout/recording_item. */
public class RecordingItemBinding extends StaticBinding {

    public final View itemLayout;
    public final View itemDetails;
    public final ImageView favoriteStar;
    public final CheckBox selectIcon;
    public final SeekBar seekBar;
    public final TextView nameText;
    public final TextView timeText;
    public final TextView durationText;

    private RecordingItemBinding(View root) {
        super(root);
        itemLayout = root.findViewById(R.id.itemLayout);
        itemDetails = root.findViewById(R.id.itemDetails);
        favoriteStar = root.findViewById(R.id.favoriteStar);
        selectIcon = root.findViewById(R.id.selectIcon);
        seekBar = root.findViewById(R.id.seekBar);
        nameText = root.findViewById(R.id.nameText);
        timeText = root.findViewById(R.id.timeText);
        durationText = root.findViewById(R.id.durationText);
    }

    public static RecordingItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.recording_item, parent, attachToParent);
    }

    public static RecordingItemBinding bind(View view) {
        return new RecordingItemBinding(view);
    }

    /** Shows the record's name, time and duration; the seek bar shows while it plays or pauses. */
    public void setRecord(CallRecord record) {
        nameText.setText(record.getDisplayName());
        TimeTextBinder.setTimeText(timeText, record.getDate());
        TimeTextBinder.setDurationText(durationText, record.getDuration() / 1000);
        seekBar.setVisibility(record.getPlayerState() == 0 ? View.GONE : View.VISIBLE);
    }
}
