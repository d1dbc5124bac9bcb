/*
 * Shows every recording of one contact: a header with name and avatar, optional date and time, a
 * note field, and a list of records mixed with native ad slots. A LiveData query by contact key
 * feeds RecordsPresenter.showRecords, which adds date headers and calls back showItems. showItems
 * requests ads, inserts AdItem placeholders and rebuilds the adapter; loaded ads fill the
 * placeholders once the AdLoader batch ends. Row taps, seeks and pause toggles go to the
 * presenter, whose start/end callbacks update the adapter. setupViews needs recording to be set
 * already by restoreState from the newInstance arguments.
 */
package com.peltemex.callrecorder.ui.fragments.records;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.peltemex.callrecorder.App;
import com.peltemex.callrecorder.databinding.FragmentRecordsBinding;
import com.peltemex.callrecorder.base.BaseFragment;
import com.peltemex.callrecorder.utils.AppSettings;
import com.peltemex.callrecorder.utils.ViewUtils;
import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.repository.models.AdItem;
import com.peltemex.callrecorder.service.filter.CallFilter;
import com.peltemex.callrecorder.ui.adapters.RecordsAdapter;
import com.peltemex.callrecorder.ui.adapters.listeners.PlaybackSeekListener;
import com.peltemex.callrecorder.ui.adapters.listeners.RecordItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RecordsFragment extends BaseFragment<RecordsPresenter, FragmentRecordsBinding>
        implements RecordsView, RecordItemListener<CallRecord>, PlaybackSeekListener {


    // static
    private static final String ARG_RECORDING_ITEM = "ARG_RECORDING_ITEM";

    private RecordsAdapter adapter;
    /**
     * Adapter content: presenter items plus AdItem placeholders; attachNativeAds walks it to fill
     * the placeholders.
     */
    private ArrayList<Object> items = new ArrayList<>();

    private LinearLayoutManager layoutManager;

    // Record Item
    private CallRecord recording;
    /**
     * First CallFilter matching the number; null when none match, which leaves date/time text and
     * note visibility as the layout has them.
     */
    private CallFilter contactInfo;


    private AdLoader adLoader;
    /**
     * Ads in load order; the n-th AdItem in items receives nativeAds[n]. All are destroyed and
     * cleared in onDestroyView.
     */
    private ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Set in onDestroyView and cleared when the views are set up again. Ads that arrive in the
     * middle of a batch after that point are destroyed.
     */
    private boolean isDestroyed = false;
    // Native Ads
    private void attachNativeAds() {
        // Ad-free mode never fills placeholders.
        if(AppSettings.isAdFree()){
            return;

        }
        if (nativeAds.size() <= 0) return;

        // Counts AdItems seen, so each placeholder's index is its order among placeholders; one
        // that already holds an ad keeps it but still uses up an index. Example: items [r, r, r,
        // r, Ad, r, Ad] with one ad loaded: the first AdItem gets index 0 and ad 0, the second
        // gets index 1 and no ad.
        int adsIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (!(item instanceof AdItem)) {

                continue;
            }

            final AdItem adItem = (AdItem) item;
            adItem.index = adsIndex;
            if (adItem.getNativeAd() != null) {
                adsIndex++;
                continue;
            }
            if (adsIndex < nativeAds.size()) {
                if (items.get(i) instanceof AdItem) {
                    adItem.setNativeAd(nativeAds.get(adsIndex));
                    // Only the changed row is rebound, not the whole list.
                    adapter.notifyItemChanged(i);

                }
            }
            adsIndex++;
        }
    }

    /**
     * Requests adCount ads in one batch and appends each loaded ad to nativeAds. Placement waits
     * until isLoading is false, that is, after the batch's last success or failure.
     */
    private void loadNativeAds(int adCount) {

        if(AppSettings.isAdFree()){
            return;
        }
        // Insertion will be handled after all the ads are loaded.
        String adUnitId = getString(R.string.admob_native_id);
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adUnitId);
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        nativeAds.add(ad);
                        // While the batch is still loading, the ad only waits in nativeAds unless
                        // the view is gone.
                        if (!adLoader.isLoading()) {
                            attachNativeAds();
                        } else {
                            // An ad arriving mid-batch after onDestroyView is destroyed and
                            // dropped at once.
                            if(isDestroyed){
                                ad.destroy();
                                nativeAds.remove(ad);
                            }
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Timber.d("The previous native ad failed to load. Attempting"
                        + " to load another.");
                // A failure that ends the batch still places the ads that did load.
                if (!adLoader.isLoading()) {
                    attachNativeAds();
                }

            }
        }).build();


        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), adCount);

    }


    public void log(String message) {
        Timber.tag("RecordsLog_FR").v(message);
    }

    /**
     * The record is parcelled under ARG_RECORDING_ITEM, the same key restoreState reads.
     */
    public static RecordsFragment newInstance(CallRecord recording) {
        RecordsFragment fragment = new RecordsFragment();
        Bundle b = new Bundle();
        b.putParcelable(ARG_RECORDING_ITEM, recording);
        fragment.setArguments(b);
        return fragment;
    }

    private FragmentRecordsBinding binding;

    @Override
    protected void setupViews(FragmentRecordsBinding dataBinding) {


        binding = dataBinding;
        // Cleared so that ads loaded for the new view are kept.
        isDestroyed = false;
        // Toolbar
        binding.toolbar.setContentInsetStartWithNavigation(0);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().onBackPressed();
            }
        });
        // Display Contact and call details
        // set Dialer info
        binding.header.nameText.setText(recording.getDisplayName());
        binding.header.infoView.setVisibility(View.GONE);

        String number = recording.getNumber();
        // The first matching filter wins; later matches are not checked.
        for (CallFilter filter : App.getCallFilters()) {
            if (filter.matches(number)) {

                contactInfo = filter;
                break;
            }
        }
        // Date (yyyy-MM-dd) and 12-hour time with AM/PM are filled only when a matching filter has
        // notes disabled.
        if (contactInfo!= null && !contactInfo.isNoteEnabled()) {
            ViewUtils.setText(String.valueOf(android.text.format.DateFormat.format("yyyy-MM-dd", recording.getDate())), binding.header.dateText);
            ViewUtils.setText(String.valueOf(android.text.format.DateFormat.format("hh:mm:ss a", recording.getDate())), binding.header.timeText);
        }
        // Avatar for the dialer
        int avatarId = CallFilter.getAvatarResource(number);
        binding.header.avatarImage.setImageResource(avatarId);
        // The note input is shown only for a matching filter with notes enabled. With no match,
        // its layout visibility stays.
        if (contactInfo != null)
            binding.noteInput.setVisibility(contactInfo.isNoteEnabled() ? View.VISIBLE : View.GONE);

        // The text is set before the watcher is added, so the initial fill does not trigger a
        // save.
        binding.noteInput.setText(recording.getNote());

        binding.noteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change saves the note immediately, an emptied field too.
                recording.setNote(binding.noteInput.getText().toString());
                App.getRecordingRepository().update(recording);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // MAIN RecyclerView
        layoutManager = new LinearLayoutManager(getActivity());


        // RecyclerView: action on item click
        adapter = new RecordsAdapter(getActivity(), this, this);

        // Only the whole-set onChanged is overridden, so notifyItemChanged from attachNativeAds
        // does not run this. With 0 items the empty view shows and the list hides. With 1 item the
        // list shows, and the empty view shows too if that item is an AdItem. With 2 or more items
        // the empty view hides. An empty record list without ad-free mode yields exactly one
        // AdItem, so the empty view and the ad row both show.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                int itemCount = adapter.getItemCount();
                boolean isAdOnly = true;
                boolean showTextView = false;

                if (itemCount == 0) {
                    showTextView = false;
                } else if (adapter.getItemCount() == 1) {
                    showTextView = true;
                    isAdOnly = adapter.getItem(0) instanceof AdItem;

                } else {
                    isAdOnly = false;
                }

                if (isAdOnly) {
                    binding.emptyView.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(showTextView ? View.VISIBLE : View.GONE);
                } else {
                    binding.emptyView.setVisibility(View.GONE);
                    binding.recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty until the first LiveData emission arrives.
        adapter.setItems(new ArrayList<Object>());
        binding.recyclerView.setAdapter(adapter);

        // Tied to the view lifecycle; each emission goes through presenter.showRecords, which
        // calls back showItems.
        App.getDatabase().recordingDao().getRecordingsFor(recording.getContactKey()).observe(getViewLifecycleOwner(), new Observer<List<CallRecord>>() {

            @Override
            public void onChanged(List<CallRecord> recordingItems) {
                presenter.showRecords(recordingItems);
            }
        });


    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_records;
    }

    @Override
    protected void onViewsReady() {

    }

    @Override
    public RecordsPresenter createPresenter() {
        RecordsPresenter presenter = new RecordsPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void showItems(List<Object> list) {
        // One ad request per five entries, at least one. Date headers count as entries. Example:
        // 12 entries give 2 requests; 3 entries give 0, raised to 1.
        int adrequests = list.size()/5;

        loadNativeAds(adrequests == 0?1:adrequests);

        // nativeAds is not cleared here, so ads from earlier loads fill the new placeholders first
        // and the new batch appends after them.
        this.items.clear();

        buildItems(list);
        refreshAdapter();

    }

    private void refreshAdapter(){

            adapter.items.clear();
            adapter.setItems(items);
            // Recycled views are dropped so every row is bound anew after the full reset.
            binding.recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();


    }

    /**
     * In ad mode, counter starts at 1 and is raised before the check, so an AdItem(1) follows
     * every fourth entry. isLastAded is never reset, so a trailing AdItem(counter) is added only
     * when fewer than four entries exist. Example: 9 entries give e1-e4, Ad, e5-e8, Ad, e9. Two
     * entries give e1, e2, AdItem(3). None gives a lone AdItem(1).
     */
    private void buildItems(List<Object> list){

        if(AppSettings.isAdFree()){
            items.addAll(list);
        }else{
            boolean isLastAded = false;
            int counter = 1;
            for (int i = 0;i < list.size();i++){
                Object item = list.get(i);
                items.add(item);
                if(++counter== 5){
                    items.add(new AdItem(1));
                    isLastAded = true;
                    counter = 1;
                }
            }
            if(!isLastAded){
                items.add(new AdItem(counter));
            }
        }
    }


    // Adapter listener


    @Override
    public void onSeekTo(CallRecord record, int position) {
        // A seek only stores the position, which the presenter later passes to seekTo on
        // resume.
        getPresenter().setSavedPosition(record, position);
    }

    @Override
    public void onTrackingChanged(CallRecord record, boolean touching) {
        // Touching the seek bar pauses; releasing it resumes at the stored seek position.
        getPresenter().onPauseToggled(record, touching);
    }

    @Override
    public void onPlaybackEnded(int position) {
        log("onPlaybackEnded " + position);
        adapter.setPlaybackEnded(position);
    }

    @Override
    public void onPlaybackStarted(int position) {
        log("onPlaybackStarted " + position);
        // update to play\pause()
        adapter.setPlaybackStarted(position);
    }


    /**
     * Uses the adapter's selected row. Delete marks the record deleted and removes its file when a
     * path exists. The row is removed only if the repository update does not return -1. With an
     * empty path, nothing is written and the row stays.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu actions
        int currentPosition = adapter.getSelectedPosition();
        CallRecord recordingItem = adapter.getSelectedRecord();


        if (item.getItemId() == R.id.context_menu_item_delete) {
            if (recordingItem != null) {
                recordingItem.setDeleted(true);
                // delete file
                if (!TextUtils.isEmpty(recordingItem.getFilePath())) {
                    final File file = new File(recordingItem.getFilePath());
                    if (file.exists())
                        file.delete();

                    // remove from list
                    if (App.getRecordingRepository().update(recordingItem) != -1) adapter.removeItem(currentPosition);
                }
            }
        } else if (item.getItemId() == R.id.context_menu_item_favorite) {
            if (recordingItem != null) {
                // Toggles favorite on the selected record and writes it through the repository.
                recordingItem.setFavorite(!recordingItem.isFavorite());
                App.getRecordingRepository().update(recordingItem);
            }
        } else if (item.getItemId() == R.id.context_menu_item_share) {
            if (recordingItem != null) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // Shares the record's stored URI as audio/x-aac through a chooser.
                Uri sound = Uri.parse(recordingItem.getUri());
                intent.setType("audio/x-aac");
                intent.putExtra(android.content.Intent.EXTRA_STREAM, sound);
                startActivity(Intent.createChooser(intent, "Share audio using"));
            }
        }

        // Every branch still returns the superclass result.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Set first, so ads arriving later in a running batch are destroyed by the load listener.
        isDestroyed = true;
        for (UnifiedNativeAd ad : nativeAds) ad.destroy();
        nativeAds.clear();
        super.onDestroyView();
    }

    @Override
    public void onFavoriteClick(View view, CallRecord item, int position) {
        // update record
        if (item != null) {
            // Flips favorite and writes it through the repository at once.
            item.setFavorite(!item.isFavorite());
            App.getRecordingRepository().update(item);
        }
    }

    @Override
    public void onItemClick(View view, CallRecord recordingItem, int position) {
        // play or stop the item
        getPresenter().onItemClick(recordingItem, position);
    }

    @Override
    public void restoreState(Bundle savedState) {
        // Reads the record stored by newInstance; setupViews depends on it.
        recording = savedState.getParcelable(ARG_RECORDING_ITEM);

    }
}
