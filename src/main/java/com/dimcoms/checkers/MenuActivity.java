/*
 * Lists the game types and, on a tap, offers two players or a level, then writes the choice to
 * storage and opens MainActivity, which reads it back in its onCreate. The list position is used
 * as the game type, so the order of game_types must follow the types' int values, as MainActivity
 * indexes the same array by gameType.
 */
package com.dimcoms.checkers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.checkers.ui.GameUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import core.data.storage.GameStorage;

/**
 * The launcher: the 12 game types by name. A chosen type asks for two players or one of its
 * unlocked levels, stores both (Type.xml, Level.xml) and starts the game.
 */
public class MenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storage must be set up before chooseLevel reads the unlocked level.
        GameStorage.init(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs on every creation of the menu, with the preferences and an editor of them.
        GameUtils.trackGameTime(FirebaseAnalytics.getInstance(this), preferences, preferences.edit());
        setContentView(R.layout.menu);
        ListView types = findViewById(R.id.types);
        types.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.game_types)));
        types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseLevel(position);
            }
        });
    }

    /** Two players (level "50") first, then levels 0 up to the highest unlocked one, shown from 1. */
    void chooseLevel(final int type) {
        final int unlocked = GameStorage.getUnlockedLevel(type);
        // One slot for two players plus levels 0 to unlocked: unlocked 2 gives 4 items, two
        // players and levels shown as 1, 2 and 3.
        String[] items = new String[unlocked + 2];
        items[0] = getString(R.string.main_two_players);
        for (int level = 0; level <= unlocked; level++) {
            items[level + 1] = getString(R.string.main_level, level + 1);
        }
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameStorage.writeFile("Type.xml", String.valueOf(type));
                // Item 0 stores "50"; item n stores level n - 1, so item 3 stores "2".
                GameStorage.writeFile("Level.xml", which == 0 ? "50" : String.valueOf(which - 1));
                startActivity(new Intent(MenuActivity.this, MainActivity.class));
            }
        }).show();
    }
}
