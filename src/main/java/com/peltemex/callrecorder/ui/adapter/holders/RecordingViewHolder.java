/*
 * Binds one call recording to a list row and passes the row's gestures outward. Taps on the
 * layout, the details area or the star go to the item callback, a long press goes to the
 * long-click listener, and drags on the seek bar go to the seek listener as offsets scaled from a
 * 0–100 progress. The listener fields are read when an event fires, but selection mode is read
 * only during bind, so setSelectionMode takes effect at the next bind. Each bind resets the
 * record's audio player and subscribes to its property changes so the seek bar follows playback,
 * after removing the previous record's subscription.
 */
package com.peltemex.callrecorder.ui.adapter.holders;

import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.Observable;

import com.peltemex.callrecorder.databinding.RecordingItemBinding;
import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.ui.adapters.base.BaseRecyclerViewHolder;
import com.peltemex.callrecorder.ui.adapters.listeners.ItemLongClickListener;
import com.peltemex.callrecorder.ui.adapters.listeners.PlaybackSeekListener;
import com.peltemex.callrecorder.ui.adapters.listeners.RecordItemListener;
import com.peltemex.callrecorder.ui.fragments.AudioPlayer;

public class RecordingViewHolder extends BaseRecyclerViewHolder<CallRecord> implements View.OnCreateContextMenuListener
{
    RecordingItemBinding binding;
    /**
     * The record from the latest bind, or null before the first one; used to unsubscribe the old
     * player callback and to build the context menu.
     */
    CallRecord record;
    RecordItemListener<CallRecord> itemCallback;
    private ItemLongClickListener longClickListener;
    boolean selectionMode = false;

    PlaybackSeekListener seekListener;
    /**
     * Kept so the next bind can remove this exact callback from the previous record's player.
     */
    private Observable.OnPropertyChangedCallback playerCallback;

    public RecordingViewHolder(RecordingItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        // Registered once per holder; the menu's entries are chosen from the bound record each
        // time the menu opens.
        this.itemView.setOnCreateContextMenuListener(this);
    }

    public void bind(CallRecord record, int position) {
        super.bindItem(record, position);
        // A rebound holder stops following the player of the record it showed before.
        if (this.record != null) this.record.getAudioPlayer().removeOnPropertyChangedCallback(playerCallback);
        this.record = record;
        // Listeners are recreated on every bind so they capture this bind's record, position and
        // audio player.
        binding.getRoot().setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view) {
                // Passes the current adapter position, while the tap handlers below pass the
                // position captured when bind ran.
                if (longClickListener != null)
                    longClickListener.onItemLongClick(getAdapterPosition());
                // Returning false leaves the long press unconsumed, so the context menu registered
                // in the constructor can still open.
                return false;
            }
        });

        //Item layout click
        binding.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a listener and a bound item are needed before anything is reported.
                if (itemCallback != null && item != null)
                    itemCallback.onItemClick(binding.getRoot(), item, position);
            }
        });

        // The details area reports the same click as the whole layout.
        binding.itemDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemCallback != null && item != null)
                    itemCallback.onItemClick(binding.getRoot(), item, position);
            }
        });

        //Click on favorite star
        binding.favoriteStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemCallback != null && item != null)
                    itemCallback.onFavoriteClick(binding.getRoot(), item, position);
            }
        });

        //Set checkbox
        binding.selectIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        if (selectionMode) {
            bindSelection(record, binding.selectIcon);
        }

        binding.favoriteStar.setImageResource(record.isFavorite() ? R.drawable.ic_favorite_star_selected : R.drawable.ic_favorite_star);

        // Only status 1 makes the bar interactive; any other status disables clicks, focus and
        // dragging.
        binding.seekBar.setClickable(record.getStatus() == 1);
        binding.seekBar.setFocusable(record.getStatus() == 1);
        binding.seekBar.setEnabled(record.getStatus() == 1);

        binding.setRecord(record);

        AudioPlayer audioPlayer = record.getAudioPlayer();
        // Runs on every bind, including a rebind of the same record.
        audioPlayer.reset();
        playerCallback = new Observable.OnPropertyChangedCallback()
        {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Any property change sets the max to 100 and copies the player's current
                // position, cast to int, into the progress.
                binding.seekBar.setMax(100);
                binding.seekBar.setProgress((int) audioPlayer.getCurrentPosition());
            }
        };
        audioPlayer.addOnPropertyChangedCallback(playerCallback);

        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by the player callback arrives with fromUser false, so only drags
                // by the user turn into seeks and playback updates do not loop back.
                if (seekListener != null && fromUser) {
                    Log.d("ProgressXX", "Duration " + audioPlayer.getDuration());
                    Log.d("ProgressXX", "Progress " + progress);
                    // Scales the 0–100 progress to the player's duration; for example, progress 25
                    // with a duration of 80000 gives 25 * 80000 / 100 = 20000.
                    int seekTo = (int) (progress * audioPlayer.getDuration() / 100L);
                    seekListener.onSeekTo(record, seekTo);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Start and stop of a drag bracket the onSeekTo calls made during it.
                if (seekListener != null)
                    seekListener.onTrackingChanged(record, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekListener != null)
                    seekListener.onTrackingChanged(record, false);
            }
        });

    }

    public void setLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setItemCallback(RecordItemListener<CallRecord> callback) {
        this.itemCallback = callback;
    }

    public void setSeekListener(PlaybackSeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public void onClick(View v) {

        if (getClickListener() != null)
            getClickListener();

        if (itemCallback != null)
            ;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, R.id.context_menu_item_delete, 0, "Delete");
        if (record.isFavorite()) {
            menu.add(0, R.id.context_menu_item_favorite, 0, "Remove from favorite");
        } else {
            menu.add(0, R.id.context_menu_item_favorite, 0, "Add to favorites");
        }

        menu.add(0, R.id.context_menu_item_share, 0, "Share");
    }
}
