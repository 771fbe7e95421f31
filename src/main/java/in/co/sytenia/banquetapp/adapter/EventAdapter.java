/*
 * Spinner adapter over a list of Event objects. The closed spinner and its drop-down use two
 * platform layouts, and both show only the event name in their text1 view.
 */
package in.co.sytenia.banquetapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.co.sytenia.banquetapp.model.Event;

import java.util.ArrayList;

/**
 * Shows the event names in the booking screen's spinner; the selected item is the Event itself.
 */
public class EventAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes show up after notifyDataSetChanged.
     */
    private ArrayList<Event> events;
    private LayoutInflater inflater;

    public EventAdapter(ArrayList<Event> events, Context context) {
        this.events = events;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the event's own id, so getSelectedItemId on the spinner gives the server id, not
        // the row index.
        return events.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return bind(position, view, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return bind(position, view, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * A recycled view is reused as it is. Each of the two platform layouts has a text1 view, so
     * either works here.
     */
    private View bind(int position, View view, ViewGroup parent, int layout) {
        if (view == null) {
            view = inflater.inflate(layout, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(events.get(position).getName());
        return view;
    }
}
