/*
 * Shows a list of ItemsList entries in rows built from the history_item layout, each with a name
 * and a short date and time, and passes row taps and delete presses to an
 * IFavouriteItemArrayAdapterEvent. Counts and items are read from the caller's list held in data,
 * not from the ArrayAdapter's own storage, so removals here change that shared list. The date
 * formatter is built at construction and can be replaced with setLocale before the rows are next
 * drawn.
 */
package com.telrobex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrobex.R;
import com.telrobex.domain.ItemsList;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FavouriteItemArrayAdapter extends ArrayAdapter<ItemsList> {
    private DateFormat dateFormat;
    /**
     * The caller's list itself, not a copy; every count and row is read from it.
     */
    private ArrayList<ItemsList> data;
    private IFavouriteItemArrayAdapterEvent events;

    public FavouriteItemArrayAdapter(@NonNull Context context, ArrayList<ItemsList> data, IFavouriteItemArrayAdapterEvent events) {
        super(context, R.layout.history_item);
        this.data = data;
        this.events = events;
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, Locale.getDefault());
    }

    /**
     * Removes from the backing list without calling notifyDataSetChanged, so the view shows the
     * change only on its next refresh.
     */
    public void remove(int position) {
        data.remove(position);
    }

    public void setLocale(Locale locale) {
        // A null locale falls back to the device default, as in the constructor.
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, locale != null ? locale : Locale.getDefault());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Nullable
    @Override
    public ItemsList getItem(int position) {
        return data.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; a new one is inflated only when none exists.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.history_item, parent, false);
        }

        final ItemsList item = getItem(position);

        TextView favName = (TextView) convertView.findViewById(R.id.favourite_item_name);
        // A missing item or name shows the text Items.
        favName.setText(item != null && item.getName() != null ? item.getName() : "Items");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.onLoadClick(position, item);
            }
        });
        convertView.findViewById(R.id.deleteHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position removes that row, and the view is refreshed before the
                // listener gets the position and removed item.
                data.remove(position);
                notifyDataSetChanged();
                events.onDeleteClick(position, item);
            }
        });

        TextView dateItem = (TextView) convertView.findViewById(R.id.date_item);
        // Without a creation date, the current time is shown instead.
        Date date = item != null && item.getCreationDate() != null ? item.getCreationDate() : new Date();
        dateItem.setText(dateFormat.format(date));

        return convertView;
    }
}
