/*
 * Shows the groups built by ShakeActivity, reading the "teams" list of name sets and the
 * includeSlider flag from the intent. Each set gets a bordered section in the scroll layout,
 * headed "TEAM n", or in single-group mode "CHOICE:" with one random name highlighted. The
 * shake-again button and back press both finish this activity, returning to ShakeActivity, whose
 * onResume rebuilds the shake screen. A banner ad loads on creation.
 */
package com.telrobex;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telrobex.utils.AnalyticsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

public class TeamsActivity extends AppCompatActivity {
    private AdView mAdView;
    /**
     * True numbers the teams; false shows one group with a highlighted choice.
     */
    boolean includeSlider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teams);
        loadAd();
        AnalyticsUtil.logEvent(this, "openTeamsActivity"); // open teams activity
        // Raw cast of the extra that ShakeActivity fills with an ArrayList of HashSet<String>.
        ArrayList<HashSet<String>> teams = (ArrayList) getIntent().getSerializableExtra("teams");
        includeSlider = getIntent().getBooleanExtra("includeSlider", false);

        // Converts dp to pixels, with +0.5f rounding: at density 2.0, 20 dp gives (int) 40.5 = 40
        // px.
        final float scale = getResources().getDisplayMetrics().density;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.teamsScrollView);

        // Center it
        linearLayout.setGravity(Gravity.CENTER);

        // Set padding
        int padding = (int) (20 * scale + 0.5f); // 20DP padding
        linearLayout.setPadding(padding, padding, padding, padding);

        // Set font
        Typeface poppins = Typeface.createFromAsset(getAssets(), "fonts/poppins.ttf");
        Typeface poppinsSemiBold = Typeface.createFromAsset(getAssets(), "fonts/poppins_semibold.ttf");

        // Team numbers start at 1 in the headings.
        int idx = 1;
        for (HashSet<String> team : teams) {

            // Add border layout to hold the heading and the team names
            LinearLayout teamLayout = new LinearLayout(getApplicationContext());
            teamLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, (int) (20 * scale + 0.5f));
            teamLayout.setLayoutParams(layoutParams);

            // Add heading for the team
            TextView title = new TextView(this);
            title.setText(includeSlider ? "TEAM " + idx : "CHOICE:");
            title.setTextSize(25);
            title.setTypeface(poppinsSemiBold);
            title.setTextColor(ContextCompat.getColor(this, android.R.color.white));

            // Add padding
            int leftRightPadding = (int) (10 * scale + 0.5f); // 10DP padding
            int topBottomPadding = (int) (5 * scale + 0.5f); // 5DP padding
            title.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);

            // Add border around the heading
            title.setBackgroundResource(R.drawable.team_title_border);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // This bottom margin is 50 raw pixels, not dp, and applies only in team mode.
            params.setMargins(0, 0, 0, includeSlider ? 50 : 0);

            teamLayout.addView(title, params);

            TableLayout membersTable = new TableLayout(this);
            membersTable.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));

            // Index of the highlighted member in the set's iteration order; nextInt(4) yields 0 to
            // 3. An empty team keeps 0, but the member loop never runs, so nothing is highlighted.
            int choosen = 0;

            if (!team.isEmpty())
            {
                Random random = new Random();
                choosen = random.nextInt(team.size());
            }

            // Counts the iteration position so it can be matched against choosen.
            int pointer = 0;

            for (String member : team) {
                TextView textView = new TextView(this);
                textView.setTextSize(18);
                textView.setText(" " + member);
                textView.setTextColor(ContextCompat.getColor(this, android.R.color.white));

                TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(rowParams);
                int memberPadding = (int) (10 * scale + 0.5f); // 10DP padding
                textView.setPadding(memberPadding, memberPadding, memberPadding, memberPadding);

                // Set font for team member names
                textView.setTypeface(poppins);

                // Adding one more border line around the choice
                if (!includeSlider && pointer == choosen) {
                    textView.setBackgroundResource(R.drawable.choice_border);
                }

                membersTable.addView(textView);

                pointer++;
            }
            teamLayout.addView(membersTable);
            linearLayout.addView(teamLayout);

            idx++;
        }

        Button ball = (Button) findViewById(R.id.shakeAgain);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.logEvent(TeamsActivity.this, "shakeAgain");
                shakeAgain();
            }
        });
    }

    /**
     * Finishing returns to ShakeActivity, whose onResume shows the shake screen again for another
     * shuffle.
     */
    void shakeAgain() {
        this.finish();
    }

    @Override
    public void onBackPressed() { //shuffle again
        super.onBackPressed();
        this.finish();
    }

    /**
     * Banner lookup needs the teams layout set first in onCreate.
     */
    void loadAd() {
        // Ads Logic
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // Add test devices
        if (Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")) {
            adBuilder.addTestDevice(getString(R.string.test_device));
        }

        AdRequest adRequest = adBuilder.build();
        mAdView.loadAd(adRequest);
    }


}
