/*
 * Shows every recording from the database and filters the list by the search box text. The
 * database list arrives through LiveData tied to the view's lifecycle. Each update and each
 * keystroke runs search, which hands either the full list or the matches to the presenter. Whether
 * search results are shown decides what a tap does: open that contact's recordings, or play the
 * row. Seek-bar events go to the presenter, and playback start and end go back to the adapter.
 */
package com.peltemex.callrecorder.ui.fragments.home;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.base.BaseFragment;
import com.peltemex.callrecorder.databinding.FragmentHomeBinding;
import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.ui.adapters.RecordsAdapter;
import com.peltemex.callrecorder.ui.adapters.listeners.PlaybackSeekListener;
import com.peltemex.callrecorder.ui.adapters.listeners.RecordItemListener;
import com.peltemex.callrecorder.ui.fragments.records.RecordsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * All recordings, newest first, played from the list. Text in the search box shows the recordings
 * whose name or number contains it; a tap on a search result opens that contact's recordings.
 */
public class HomeFragment extends BaseFragment<PlaybackPresenter, FragmentHomeBinding>
        implements PlaybackView, RecordItemListener<CallRecord>, PlaybackSeekListener {

    private FragmentHomeBinding binding;
    private RecordsAdapter adapter;
    private List<CallRecord> recordings = new ArrayList<>();
    /**
     * showRecordings and showSearchResults set this, and each tap reads it to choose between
     * opening a contact and starting playback.
     */
    private boolean showingSearchResults;

    @Override
    public PlaybackPresenter createPresenter() {
        PlaybackPresenter presenter = new PlaybackPresenter();
        presenter.setView(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void setupViews(FragmentHomeBinding dataBinding) {
        binding = dataBinding;
        adapter = new RecordsAdapter(getActivity(), this, this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);

        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, so the list follows each typed or deleted character.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Observing with the view's lifecycle stops updates once the view is destroyed. Each new
        // list is filtered by the current search text, so a typed filter still applies after the
        // database changes.
        App.getDatabase().recordingDao().getAllRecordings().observe(getViewLifecycleOwner(), list -> {
            recordings = list;
            search(binding.searchInput.getText().toString());
        });
    }

    private void search(String text) {
        // Empty text, such as after clearing the box, shows the full list rather than no matches.
        if (TextUtils.isEmpty(text)) {
            presenter.showRecordings(recordings);
            return;
        }
        List<CallRecord> results = new ArrayList<>();
        for (CallRecord record : recordings) {
            if (contains(record.getDisplayName(), text) || contains(record.getNumber(), text))
                results.add(record);
        }
        presenter.showSearchResults(results);
    }

    private static boolean contains(String value, String text) {
        // This is a case-insensitive substring test, so the text "ann" matches the name "Joanna";
        // a null name or number never matches.
        return value != null && value.toLowerCase().contains(text.toLowerCase());
    }

    @Override
    protected void onViewsReady() {
    }

    @Override
    public void showRecordings(List<CallRecord> list) {
        showingSearchResults = false;
        show(list);
    }

    @Override
    public void showSearchResults(List<CallRecord> list) {
        showingSearchResults = true;
        show(list);
    }

    private void show(List<CallRecord> list) {
        // The records are copied into a list of Object for the mixed adapter, which does not
        // notify on its own.
        adapter.setItems(new ArrayList<Object>(list));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, CallRecord record, int position) {
        if (showingSearchResults) {
            // The contact screen replaces the home list in the activity's container and goes on
            // the back stack, so Back returns here.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.container, RecordsFragment.newInstance(record))
                    .addToBackStack(null)
                    .commit();
        } else {
            presenter.onItemClick(record, position);
        }
    }

    @Override
    public void onFavoriteClick(View view, CallRecord record, int position) {
        // Toggles the flag on the shown object and saves it through the repository.
        record.setFavorite(!record.isFavorite());
        App.getRecordingRepository().update(record);
    }

    @Override
    public void onSeekTo(CallRecord record, int position) {
        presenter.setSavedPosition(record, position);
    }

    @Override
    public void onTrackingChanged(CallRecord record, boolean touching) {
        // touching is passed straight through as the presenter's pause flag.
        presenter.onPauseToggled(record, touching);
    }

    @Override
    public void onPlaybackStarted(int position) {
        // This is an adapter position; the adapter ignores it unless that row holds a record.
        adapter.setPlaybackStarted(position);
    }

    @Override
    public void onPlaybackEnded(int position) {
        adapter.setPlaybackEnded(position);
    }
}
