package com.peltemex.callrecorder.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.messenger.R;

/** Binding of layout/fragment_records. */
public class FragmentRecordsBinding extends StaticBinding {

    public final Toolbar toolbar;
    public final RecordsHeaderBinding header;
    public final EditText noteInput;
    public final View emptyView;
    public final RecyclerView recyclerView;

    private FragmentRecordsBinding(View root) {
        super(root);
        toolbar = root.findViewById(R.id.toolbar);
        header = RecordsHeaderBinding.bind(root.findViewById(R.id.header));
        noteInput = root.findViewById(R.id.noteInput);
        emptyView = root.findViewById(R.id.emptyView);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    public static FragmentRecordsBinding bind(View view) {
        return new FragmentRecordsBinding(view);
    }
}
