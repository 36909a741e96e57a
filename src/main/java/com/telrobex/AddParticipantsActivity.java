/*
 * Lets the user build or edit a named list of entries and hands it to ShakeActivity: team players
 * when the includeSlider extra is true, otherwise options to choose between. Entries live in
 * participants, which ParticipantsAdapter displays and changes directly, so changes through either
 * one stay in step. A favourite passed from HistoryActivity pre-fills the list and the name field.
 * The forward button saves the list to the mode's favourites store, replacing the loaded
 * favourite, then opens ShakeActivity and closes this screen. onCreate must fill participants and
 * selectedItem before the init methods read them.
 */
package com.telrobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.telrobex.domain.ItemsList;
import com.telrobex.utils.AnalyticsUtil;
import com.telrobex.utils.IStorage;
import com.telrobex.utils.Keyboard;
import com.telrobex.utils.Storage;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AddParticipantsActivity extends AppCompatActivity {

    /**
     * Backing list shared by reference with participantsAdapter; new entries go in at index 0, so
     * the newest shows first.
     */
    private List<Data> participants = new ArrayList<>();
    private TextView mNumberOfTeamsText;
    private CustomDiscreteSeekBar mNumberOfTeams;
    private FloatingActionButton mShuffleButton;
    /**
     * Favourites store for the current mode; it stays unset if opening it in onCreate throws.
     */
    private IStorage<ItemsList> favourites;
    private EditText playersOrChoicesNameET;
    /**
     * Favourite this screen was opened with, or null for a new list; it is removed from the store
     * when the edited list is saved.
     */
    private ItemsList selectedItem = null;
    private ParticipantsAdapter participantsAdapter;
    private EditText newPlayerOrChoiceET;
    private ImageButton insertButton;
    /**
     * True for team mode, where the team slider is shown; false for choice mode. It is read once
     * from the intent and forwarded to ShakeActivity.
     */
    private boolean includeSlider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            includeSlider = getIntent().getBooleanExtra("includeSlider", false);
            setContentView(R.layout.add_participants_activity);
            // Separate store names keep team and choice favourites apart, so each mode sees only
            // its own history.
            if (includeSlider) {
                favourites = new Storage<>(this, "teams_favourites");
            } else {
                favourites = new Storage<>(this, "choice_favourites");
            }
        } catch (IOException | ClassNotFoundException e) {
            // A failed store open is only logged, and the screen is still built.
            Log.e("Exception: ", e.getMessage());
        }

        // Copies a favourite chosen in HistoryActivity into participants before the adapter is
        // created, so the list opens pre-filled.
        if (getIntent() != null && getIntent().getExtras().containsKey(HistoryActivity.SELECTED_FAVOURITE)) {
            Object result = getIntent().getExtras().get(HistoryActivity.SELECTED_FAVOURITE);
            if (result != null) {
                ItemsList item = (ItemsList) result;
                for (String value : item.getItems()) {
                    participants.add(new Data(value));
                }
                selectedItem = item;
            }
        }
        // initUIComponents runs last because it reads selectedItem for the name field, and the add
        // listeners it wires need participantsAdapter from initParticipantsList.
        initSortButton();
        initParticipantsList();
        initUIComponents();
    }

    private void initUIComponents() {
        insertButton = (ImageButton) findViewById(R.id.insertClose);
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addParticipant(newPlayerOrChoiceET.getText());
            }
        });
        newPlayerOrChoiceET = (EditText) findViewById(R.id.newPlayerOrChoiceET);
        newPlayerOrChoiceET.setHint(includeSlider ?"Add new participant" : "Add new item");
        newPlayerOrChoiceET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enter inserts a line break rather than submitting, so a newline in the text is
                // the signal to add the entry. Clearing the field in addParticipant fires this
                // watcher again with empty text, which holds no newline, so it stops there.
                if (charSequence.toString().contains("\n")) {
                    addParticipant(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        newPlayerOrChoiceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Keyboard.closeKeyboard(AddParticipantsActivity.this, newPlayerOrChoiceET);
                }
            }
        });
        mNumberOfTeams = (CustomDiscreteSeekBar) findViewById(R.id.numberOfTeams);
        mNumberOfTeamsText = (TextView) findViewById(R.id.activityName);
        if (includeSlider) {
            // The label is set once from the slider's starting progress, then kept current by the
            // listener below.
            mNumberOfTeamsText.setText(String.format(Locale.getDefault(), "Number of teams (%d)", mNumberOfTeams.getProgress()));
            mNumberOfTeams.setOnProgressChangeListener(new CustomDiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(CustomDiscreteSeekBar seekBar, int value, boolean fromUser) {
                    AnalyticsUtil.logEvent(AddParticipantsActivity.this, "changedNrOfTeams", String.valueOf(mNumberOfTeams.getProgress()));
                    mNumberOfTeamsText.setText(String.format(Locale.getDefault(), "Number of teams (%d)", mNumberOfTeams.getProgress()));
                }

                @Override
                public void onStartTrackingTouch(CustomDiscreteSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(CustomDiscreteSeekBar seekBar) {
                }
            });
        } else {
            mNumberOfTeamsText.setText("Items to decide between:");
        }
        playersOrChoicesNameET = (EditText) findViewById(R.id.playersOrChoicesNameET);
        if (selectedItem != null && selectedItem.getName() != null) {
            playersOrChoicesNameET.setText(selectedItem.getName());
        } else {
            // New lists get a default name, so saving works without typing one.
            playersOrChoicesNameET.setText(includeSlider ? "Players 1" : "Choices 1");
        }
        playersOrChoicesNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Keyboard.closeKeyboard(AddParticipantsActivity.this, playersOrChoicesNameET);
                }
            }
        });
        // The slider is hidden in choice mode, but its progress is still sent to ShakeActivity.
        mNumberOfTeams.setVisibility(includeSlider ? View.VISIBLE : View.GONE);
    }

    /**
     * Trims the text and strips line breaks, e.g. "  Ann\n" becomes "Ann". Blank input adds
     * nothing but still clears the field.
     */
    void addParticipant(CharSequence text) {
        String value = text.toString().trim().replaceAll("\n", "");
        if (value.length() > 0) {
            AnalyticsUtil.logEvent(this, "insertParticipant", value);
            // ArrayAdapter.insert writes into the shared participants list and refreshes the view.
            participantsAdapter.insert(new Data(value), 0);
            newPlayerOrChoiceET.setText("");
        }
        newPlayerOrChoiceET.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initSortButton() {
        mShuffleButton = (FloatingActionButton) findViewById(R.id.sortButton);
        mShuffleButton.setIcon(R.drawable.ic_arrow_forward_white_24dp);
        mShuffleButton.bringToFront();

        mShuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty list the button does nothing.
                if (participants.size() > 0) {
                    autoSaveAndGoToHistory();
                }
            }
        });
    }

    private void autoSaveAndGoToHistory() {
        // A blank name blocks both saving and navigation until a name is entered.
        if (playersOrChoicesNameET.getText().toString().trim().length() > 0) {
            if (selectedItem != null) {
                try {
                    // Removing the loaded favourite first makes an edit replace it, since the new
                    // entry gets a fresh UUID and would otherwise sit beside the old one.
                    favourites.remove(selectedItem);
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            ArrayList<String> items = new ArrayList<>();
            for (Data entry : participants) {
                items.add(entry.value);
            }
            // Each save builds a new ItemsList with a random id and the current time; its entries
            // keep the order of participants.
            ItemsList il = new ItemsList(playersOrChoicesNameET.getText().toString().trim(), items, UUID.randomUUID(), new Date());
            try {
                favourites.save(il);
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
            goToShake(il);
        }
    }

    private void goToShake(ItemsList il) {
        Intent intent = new Intent(AddParticipantsActivity.this, ShakeActivity.class);
        intent.putExtra(ShakeActivity.SELECTED_TEAM, il);
        intent.putExtra(ShakeActivity.TEAM_COUNT, mNumberOfTeams.getProgress());
        intent.putExtra("includeSlider", includeSlider);
        startActivity(intent);
        // finish drops this screen from the back stack, so going back from ShakeActivity skips it.
        finish();
    }

    private void initParticipantsList() {
        participantsAdapter = new ParticipantsAdapter(getApplicationContext(), R.layout.participant, participants);
        ListView participantsList = (ListView) findViewById(R.id.participantsList);
        participantsList.setAdapter(participantsAdapter);
        // Any touch on the list hides the keyboard for both text fields. Returning false leaves
        // the touch to the list, so scrolling and row buttons still work.
        participantsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Keyboard.closeKeyboard(AddParticipantsActivity.this, playersOrChoicesNameET);
                Keyboard.closeKeyboard(AddParticipantsActivity.this, newPlayerOrChoiceET);
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class ParticipantsAdapter extends ArrayAdapter<Data> {

        public ParticipantsAdapter(Context context, int textViewResourceId, List<Data> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Reuses recycled rows. The delete listener is attached again on each bind, so it removes
         * the row's current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Data participant = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.participant, parent, false);
            }
            TextView participantText = (TextView) convertView.findViewById(R.id.participantText);
            participantText.setText(participant.value);
            convertView.findViewById(R.id.deleteParticipant).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsUtil.logEvent(AddParticipantsActivity.this, "deleteParticipant");
                    // This removes from the shared list directly, so the adapter has to be told to
                    // redraw.
                    participants.remove(position);
                    participantsAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Wraps one entry string so it can be parcelled or serialized.
     */
    public static class Data implements Parcelable, Serializable {
        /**
         * Rebuilds a Data by reading the single string that writeToParcel writes; both must keep
         * the same field order.
         */
        public static final Creator CREATOR = new Creator() {
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
        String value;

        public Data(String val) {
            this.value = val;
        }

        public Data(Parcel in) {
            this.value = in.readString();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.value);
        }
    }
}
