/*
 * RecyclerView adapter that shows events as cards, each with a title and a background image.
 * addAllItems swaps in a new list and redraws. Each bind passes only the event's name to the
 * holder, which uses it as the title and also to look up a drawable through
 * DatabaseHelper.getDrawableFromName, which Picasso then loads.
 */
package com.v.vrjco.ragam18.helpers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.v.vrjco.ragam18.R;
import com.v.vrjco.ragam18.modals.Event;

import java.util.ArrayList;
import java.util.Locale;

public class EventListPageAdapter extends RecyclerView.Adapter<EventListPageAdapter.EventListPageViewHolder> {

    private ArrayList<Event> events;

    /**
     * Starts with an empty list, so getItemCount returns 0 before addAllItems is called.
     */
    public EventListPageAdapter() {
        events = new ArrayList<>();
    }

    public void addAllItems(ArrayList<Event> list) {
        // Keeps the caller's list reference instead of copying it.
        events = list;
        // Triggers a full rebind of every visible row, with no per-item change animations.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(EventListPageViewHolder holder, int position) {
        holder.setData(events.get(position).getName());
    }

    @Override
    public EventListPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_page_item, parent, false);
        return new EventListPageViewHolder(view);
    }

    class EventListPageViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView imbg;

        EventListPageViewHolder(View itemView) {
            super(itemView);
            imbg = itemView.findViewById(R.id.event_list_item_bg);
            tvTitle = itemView.findViewById(R.id.event_list_item_title);
        }

        public void setData(String name) {
            // The "%s" format yields the name unchanged.
            tvTitle.setText(String.format(Locale.ENGLISH, "%s", name));
            int drawable = DatabaseHelper.getDrawableFromName(imbg.getContext(), name);
            // Picasso shows the placeholder while the resource loads. getDrawableFromName already
            // falls back to that same placeholder when no drawable matches the name.
            Picasso.with(imbg.getContext())
                    .load(drawable)
                    .placeholder(R.drawable.card_placeholder)
                    .into(imbg);
        }
    }
}
