package androidx.databinding;

import android.view.View;

import com.peltemex.callrecorder.databinding.FeedbackBinding;
import com.peltemex.callrecorder.databinding.FragmentHomeBinding;
import com.peltemex.callrecorder.databinding.FragmentRecordsBinding;
import com.peltemex.callrecorder.databinding.RecordingItemBinding;
import com.peltemex.callrecorder.messenger.R;

/**
 * The layout-to-binding map that DataBindingUtil loads, written as the data-binding compiler would
 * generate it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.recording_item) return RecordingItemBinding.bind(view);
        if (layoutId == R.layout.fragment_feedback) return FeedbackBinding.bind(view);
        if (layoutId == R.layout.fragment_records) return FragmentRecordsBinding.bind(view);
        if (layoutId == R.layout.fragment_home) return FragmentHomeBinding.bind(view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
