/*
 * Shows a mixed list: a DrawerItem takes its layout from its own type, and anything else gets the
 * ad layout. Only DrawerItems are bound and clickable; other rows show their layout as inflated.
 * setItems copies the list without notifying, so the caller must refresh the view, while
 * updateSpecialItems reorders the list and notifies.
 */
package com.peltemex.callrecorder.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltemex.callrecorder.messenger.R;
import com.peltemex.callrecorder.repository.models.DrawerItem;
import com.peltemex.callrecorder.ui.adapters.listeners.DrawerHost;
import com.peltemex.callrecorder.ui.adapters.listeners.DrawerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's rows: the header (type 0), the entries (type 1) and the ad slot, which stays empty
 * while it holds no ad. A click on a row reports it with its position.
 */
public class DrawerMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_AD = 2;

    private final LayoutInflater inflater;
    private List<Object> items = new ArrayList<>();
    private DrawerItemClickListener<DrawerItem> listener;

    public DrawerMenuAdapter(Context context, DrawerHost host) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<Object> items) {
        // Copying keeps later changes to the caller's list out of the adapter.
        this.items = new ArrayList<>(items);
    }

    public void setItemClickListener(DrawerItemClickListener<DrawerItem> listener) {
        this.listener = listener;
    }

    /** Moves the upgrade entry and the ad slot, as given, to the end of the menu. */
    public void updateSpecialItems(List<Object> specialItems) {
        // removeAll matches by equals, which DrawerItem and AdItem do not override, so only the
        // same instances move. For [header, A, upgrade, ad, B] and [upgrade, ad] the result is
        // [header, A, B, upgrade, ad]; items not already in the list are just appended.
        items.removeAll(specialItems);
        items.addAll(specialItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return item instanceof DrawerItem ? ((DrawerItem) item).getType() : TYPE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.drawer_header : viewType == 1 ? R.layout.drawer_item : R.layout.ad_item;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(items.get(position) instanceof DrawerItem)) return;
        DrawerItem item = (DrawerItem) items.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.drawer_item_icon)).setImageResource(item.getIcon());
        ((TextView) holder.itemView.findViewById(R.id.drawer_item_title)).setText(item.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, so it stays current after rows move.
            if (listener != null) listener.onItemClick(v, item, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
