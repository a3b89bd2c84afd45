/*
 * Shows one checkbox per setting, each starting from the stored value and saving its new state at
 * once with apply. KEYS and BOXES pair by index, so a key and its checkbox must sit at the same
 * position.
 */
package com.dimcoms.checkers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.support.AppHelpers;

/**
 * The settings that the game reads, for the page that the extra "type" names. Each is kept in the
 * default preferences under the type followed by its key ("2sound"), as AppHelpers.getPrefBoolean
 * reads it; all are on until changed.
 */
public class SetActivity extends Activity {
    private static final String[] KEYS = {"sound", "moves", "hints", "forced"};
    private static final int[] BOXES = {R.id.sound, R.id.show_moves, R.id.hints, R.id.forced_captures};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // Without the extra, type 0 is used.
        final int type = getIntent().getIntExtra("type", 0);
        setTitle(getResources().getStringArray(R.array.game_types)[type]);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        for (int i = 0; i < KEYS.length; i++) {
            // Type 3 and "hints" give "3hints"; MainActivity reads these only in onCreate, so a
            // change applies to the next game screen.
            final String key = type + KEYS[i];
            CheckBox box = findViewById(BOXES[i]);
            box.setChecked(AppHelpers.getPrefBoolean(new StringBuilder(), type, KEYS[i], preferences, true));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    preferences.edit().putBoolean(key, checked).apply();
                }
            });
        }
    }
}
