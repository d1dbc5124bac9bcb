/*
 * Renders a mixed list: a CallRecord gets a RecordingViewHolder, a DateHeaderItem gets a text row,
 * and anything else gets an ad row that is never bound. Record holders receive the item, seek and
 * long-press listeners once, when they are created. The adapter itself takes long presses and
 * remembers the selected position. Playback start and end are written into the record's player
 * state, and that row is redrawn.
 */
package com.peltemex.callrecorder.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.databinding.RecordingItemBinding;
import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;
import com.peltemex.callrecorder.repository.models.DateHeaderItem;
import com.peltemex.callrecorder.ui.adapter.holders.RecordingViewHolder;
import com.peltemex.callrecorder.ui.adapters.listeners.ItemLongClickListener;
import com.peltemex.callrecorder.ui.adapters.listeners.PlaybackSeekListener;
import com.peltemex.callrecorder.ui.adapters.listeners.RecordItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording rows, date headers and ad slots. A long press selects the row that the context menu
 * acts on.
 */
public class RecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemLongClickListener {

    private static final int TYPE_RECORD = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_AD = 2;

    public List<Object> items = new ArrayList<>();

    private final LayoutInflater inflater;
    private final RecordItemListener<CallRecord> itemListener;
    private final PlaybackSeekListener seekListener;
    /**
     * This is -1 until the first long press.
     */
    private int selectedPosition = -1;

    public RecordsAdapter(Context context, RecordItemListener<CallRecord> itemListener, PlaybackSeekListener seekListener) {
        this.inflater = LayoutInflater.from(context);
        this.itemListener = itemListener;
        this.seekListener = seekListener;
    }

    public void setItems(List<Object> items) {
        // The list is copied but nothing is notified; HomeFragment calls notifyDataSetChanged
        // right after this.
        this.items = new ArrayList<>(items);
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public void removeItem(int position) {
        // notifyItemRemoved animates out just this row instead of redrawing the whole list.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setPlaybackStarted(int position) {
        setPlayerState(position, 1);
    }

    public void setPlaybackEnded(int position) {
        setPlayerState(position, 0);
    }

    private void setPlayerState(int position, int state) {
        // Positions outside the list, and header or ad rows, are ignored; the two callers above
        // pass 1 for playing and 0 for ended.
        if (position < 0 || position >= items.size() || !(items.get(position) instanceof CallRecord)) return;
        ((CallRecord) items.get(position)).setPlayerState(state);
        notifyItemChanged(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The long-pressed record, or null. */
    public CallRecord getSelectedRecord() {
        // Returns null before any long press, when the stored position now lies past the end, or
        // when that position now holds a header or an ad.
        if (selectedPosition < 0 || selectedPosition >= items.size()) return null;
        Object item = items.get(selectedPosition);
        return item instanceof CallRecord ? (CallRecord) item : null;
    }

    @Override
    public void onItemLongClick(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof CallRecord) return TYPE_RECORD;
        return item instanceof DateHeaderItem ? TYPE_HEADER : TYPE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RECORD) {
            // The listeners are set once here and stay with the holder as it is reused for other
            // records.
            RecordingViewHolder holder = new RecordingViewHolder(RecordingItemBinding.inflate(inflater, parent, false));
            holder.setItemCallback(itemListener);
            holder.setSeekListener(seekListener);
            holder.setLongClickListener(this);
            return holder;
        }
        int layout = viewType == TYPE_HEADER ? R.layout.date_header_item : R.layout.ad_item;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof CallRecord) ((RecordingViewHolder) holder).bind((CallRecord) item, position);
        else if (item instanceof DateHeaderItem) ((TextView) holder.itemView).setText(((DateHeaderItem) item).getDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
