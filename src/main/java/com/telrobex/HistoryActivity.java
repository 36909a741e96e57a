/*
 * Shows the saved favourites of one mode, team or choice as chosen by the includeSlider extra, and
 * routes the user to AddParticipantsActivity. When the mode's store is empty it skips the list and
 * opens the editor at once. Otherwise each favourite can be loaded into the editor or deleted, and
 * a button starts a new list. Every route forwards includeSlider and finishes this activity.
 */
package com.telrobex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.telrobex.adapter.FavouriteItemArrayAdapter;
import com.telrobex.adapter.IFavouriteItemArrayAdapterEvent;
import com.telrobex.domain.ItemsList;
import com.telrobex.utils.AnalyticsUtil;
import com.telrobex.utils.IStorage;
import com.telrobex.utils.Storage;

import java.io.IOException;
import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {
    /**
     * Intent extra key for the ItemsList handed to AddParticipantsActivity, which looks it up by
     * this same key.
     */
    public static final String SELECTED_FAVOURITE = "SELECTED_FAVOURITE";

    boolean includeSlider;
    private FavouriteItemArrayAdapter favouriteListArrayAdapter;
    private IStorage<ItemsList> favourites;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            includeSlider = getIntent().getBooleanExtra("includeSlider", false);
            setContentView(R.layout.favourite);
            if (includeSlider) {
                favourites = new Storage<>(this, "teams_favourites");
            } else {
                favourites = new Storage<>(this, "choice_favourites");
            }
            // With no favourites there is nothing to pick, so the editor opens directly and this
            // screen closes before any list is wired.
            if (favourites.get().isEmpty()) {
                AnalyticsUtil.logEvent(this, includeSlider ? "openAddParticipantsActivity" : "openMakeAChoiceActivity");
                Intent intent = new Intent(this, AddParticipantsActivity.class);
                intent.putExtra("includeSlider", includeSlider);
                startActivity(intent);
                finish();
            } else {
                initUIComponents();
                AnalyticsUtil.logEvent(this, "openHistoryActivity");
            }
        } catch (IOException | ClassNotFoundException e) {
            // A store failure is only logged, which leaves the layout without an adapter or button
            // listeners.
            Log.e("Exception", e.getMessage());
        }
    }

    private void initUIComponents() throws IOException, ClassNotFoundException {
        final FloatingActionButton addNewHistoryButton = (FloatingActionButton) findViewById(R.id.fabAddNew);
        addNewHistoryButton.setIcon(R.drawable.ic_add_white_24dp);
        addNewHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.logEvent(HistoryActivity.this, includeSlider ? "openNewAddParticipantsActivity" : "openNewMakeAChoiceActivity");
                Intent i = new Intent(HistoryActivity.this, AddParticipantsActivity.class);
                i.putExtra("includeSlider", includeSlider);
                startActivity(i);
                finish();
            }
        });
        // The cast needs get() to return an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        favouriteListArrayAdapter = new FavouriteItemArrayAdapter(this,
                (ArrayList<ItemsList>) favourites.get(), new IFavouriteItemArrayAdapterEvent() {
            @Override
            public void onLoadClick(int position, ItemsList item) {
                AnalyticsUtil.logEvent(HistoryActivity.this, includeSlider ? "openExistingAddParticipantsActivity" : "openExistingNewMakeAChoiceActivity");
                Intent i = new Intent(HistoryActivity.this, AddParticipantsActivity.class);
                // The whole ItemsList travels as an extra, so the editor can pre-fill from it and
                // later replace it.
                i.putExtra(SELECTED_FAVOURITE, item);
                i.putExtra("includeSlider", includeSlider);
                startActivity(i);
                finish();
            }

            @Override
            public void onDeleteClick(int position, ItemsList item) {
                try {
                    // Removes the stored copy; an error is logged and the call returns normally.
                    favourites.remove(item);
                } catch (IOException | ClassNotFoundException e) {
                    Log.e(FavouriteItemArrayAdapter.class.getName(), e.getMessage());
                }
            }
        });
        favouriteListArrayAdapter.setLocale(getResources().getConfiguration().locale);
        ListView favouriteList = (ListView) findViewById(R.id.favouriteListView);
        favouriteList.setAdapter(favouriteListArrayAdapter);
    }
}
