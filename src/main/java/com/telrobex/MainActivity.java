/*
 * The launcher screen. Each of its two buttons starts HistoryActivity with the boolean extra
 * "includeSlider" set to its mode: true for the teams button and false for the choice button.
 */
package com.telrobex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher: opens the saved lists of one mode, teams or choice.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.teams).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHistory(true);
            }
        });
        findViewById(R.id.makeChoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHistory(false);
            }
        });
    }

    /**
     * The key "includeSlider" is the only mode signal sent. LauncherTest checks that history
     * passes the same flag on to the editor, so renaming it here means renaming it wherever it is
     * read.
     */
    private void openHistory(boolean includeSlider) {
        Intent intent = new Intent(this, HistoryActivity.class);
        intent.putExtra("includeSlider", includeSlider);
        startActivity(intent);
    }
}
