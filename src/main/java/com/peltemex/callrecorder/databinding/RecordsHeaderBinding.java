package com.peltemex.callrecorder.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.callrecorder.messenger.R;

/** Binding of layout/records_header, included in layout/fragment_records as header. */
public class RecordsHeaderBinding extends StaticBinding {

    public final TextView nameText;
    public final View infoView;
    public final TextView dateText;
    public final TextView timeText;
    public final ImageView avatarImage;

    private RecordsHeaderBinding(View root) {
        super(root);
        nameText = root.findViewById(R.id.nameText);
        infoView = root.findViewById(R.id.infoView);
        dateText = root.findViewById(R.id.dateText);
        timeText = root.findViewById(R.id.timeText);
        avatarImage = root.findViewById(R.id.avatarImage);
    }

    public static RecordsHeaderBinding bind(View view) {
        return new RecordsHeaderBinding(view);
    }
}
