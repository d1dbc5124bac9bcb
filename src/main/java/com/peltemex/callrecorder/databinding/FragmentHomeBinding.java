package com.peltemex.callrecorder.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.messenger.R;

/** Binding of layout/fragment_home. */
public class FragmentHomeBinding extends StaticBinding {

    public final EditText searchInput;
    public final RecyclerView recyclerView;

    private FragmentHomeBinding(View root) {
        super(root);
        searchInput = root.findViewById(R.id.searchInput);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    public static FragmentHomeBinding bind(View view) {
        return new FragmentHomeBinding(view);
    }
}
