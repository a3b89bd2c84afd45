/*
 * Builds and shows the game's dialogs over MainActivity: a quit confirmation, the end-of-game
 * result screen, and two popups about the current game type, one of which closes itself. Each
 * method keeps MainActivity's static state in step: it sets dialogShowing and a dialogType code (5
 * quit, 4 result, 1 timed info, 2 info), and three of them store the dialog in activeDialog. The
 * quit and result dialogs clear the window's own dimming and show the shared dimOverlay instead.
 * Button handlers come from GameDialogListeners, some through static listeners whose activity and
 * dialog fields are assigned just before attaching. The result screen also writes level progress
 * through GameStorage files and SharedPreferences and logs Firebase Analytics events.
 */
package app.checkers.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dimcoms.checkers.MainActivity;
import com.dimcoms.checkers.MenuActivity;
import com.dimcoms.checkers.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import core.data.storage.GameStorage;

public class GameDialogs {
    /**
     * Holds only the dialog built by showTimedInfoDialog; each call replaces it, and the delayed
     * show and dismiss runnables read this field when they run, so they act on whatever dialog it
     * holds at that moment.
     */
    public static DialogBase currentDialog;

    /**
     * Fewer than 6 played moves ends the game and closes the activity without asking; from 6 moves
     * on, a confirmation is shown unless some dialog is already up.
     */
    public static void showQuitDialog(final MainActivity activity) {
        if (MainActivity.playedMoves < 6) {
            // When openMenuOnExit is set, the menu activity is started before finish() and the
            // flag is reset, so only one exit opens the menu.
            if (MainActivity.openMenuOnExit) {activity.startActivity(new Intent(activity, MenuActivity.class)); MainActivity.openMenuOnExit = false;}
            MainActivity.gameOver = true; activity.finish();
        } else {
            // dialogShowing guards against stacking a second dialog; if another dialog is showing,
            // the back press does nothing.
            if (!MainActivity.dialogShowing) {
                MainActivity.dialogShowing = true; MainActivity.dialogType = 5;
                final DialogBase alert = new DialogBase(activity);
                alert.requestWindowFeature(Window.FEATURE_NO_TITLE); alert.setContentView(R.layout.alert);
                Window window = alert.getWindow(); if (window != null) {window.setBackgroundDrawableResource(android.R.color.transparent);}
                // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog go to the window
                // behind it.
                alert.setCancelable(true); MainActivity.activeDialog = alert; alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                // Cancelling, by back press or by the cancel button, clears dialogShowing and
                // hides the overlay; its colour is reset to alpha 160 black so a later dialog
                // starts from the same dim level.
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {@Override public void onCancel(DialogInterface dialog) {MainActivity.dialogShowing = false; if (MainActivity.dimOverlay != null) {MainActivity.dimOverlay.setBackgroundColor(Color.argb(160, 0, 0, 0)); MainActivity.dimOverlay.setVisibility(View.GONE);}}});
                RelativeLayout titleLayout = alert.findViewById(R.id.title_line); if (titleLayout != null) {titleLayout.setVisibility(View.GONE);}
                // Clearing FLAG_DIM_BEHIND leaves the dimming to the shared dimOverlay.
                TextView textView = alert.findViewById(R.id.text); textView.setGravity(Gravity.CENTER); textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20); textView.setText(R.string.main_msg_quit); alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (MainActivity.dimOverlay != null) {MainActivity.dimOverlay.setVisibility(View.VISIBLE);}
                ImageView imageViewLayout = alert.findViewById(R.id.image); imageViewLayout.setVisibility(View.VISIBLE); imageViewLayout.setImageResource(R.drawable.menu);
                LinearLayout all_layout = new LinearLayout(activity); all_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); all_layout.setGravity(Gravity.CENTER);
                // Converts 50 dp to pixels for the current density, for example 50 dp at density
                // 2.0 gives 100 px; the cast truncates any fraction.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 50, activity.getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 50, activity.getResources().getDisplayMetrics());
                imageViewLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                Button negativeButton = alert.findViewById(R.id.negativeButton); negativeButton.setText(R.string.confirm_tomenu); negativeButton.setVisibility(View.VISIBLE);
                // menuListener is a static listener rather than a new one per dialog, so its
                // activity and dialog fields are assigned here first, overwriting values left by
                // any earlier dialog.
                GameDialogListeners.activity = activity; GameDialogListeners.dialog = alert;
                negativeButton.setOnClickListener(GameDialogListeners.menuListener); negativeButton.setBackgroundResource(R.drawable.xml_button_green_left);
                Button positiveButton = alert.findViewById(R.id.positiveButton); positiveButton.setText(R.string.confirm_cancel); positiveButton.setVisibility(View.VISIBLE);
                // The cancel button goes through cancel() rather than dismiss() so the cancel
                // listener above runs and resets dialogShowing and the overlay.
                positiveButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {if ((alert != null) && alert.isShowing()) {alert.cancel();} } });
                positiveButton.setBackgroundResource(R.drawable.xml_button_blue_right); alert.show();
            }
        }
    }

    /**
     * Shows the end-of-game screen for a draw, a two-player result or a level result, and is the
     * only method here that sets gameOver after a win or loss. The text, image, sound, buttons,
     * stored progress and analytics events all depend on draw, on whether white is to move, on
     * levelMode and on levelNumber.
     */
    public static void showGameResultDialog (final MainActivity activity, boolean draw, FirebaseAnalytics mFirebaseAnalytics) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editpref = preferences.edit();
        MainActivity.dialogShowing = true; MainActivity.dialogType = 4;
        // The side to move when the game ended decides the title and, in level mode, which of the
        // win and lose branches runs.
        boolean isWhiteTurn = MainActivity.board.whiteToMove;
        int language = GameStorage.getGameType();
        int unlockedLevel = GameStorage.getUnlockedLevel(language);
        String maxUnlockedFile = "MaxUnlocked.xml"; String maxUnlockedText;
        // MaxUnlocked.xml holds the highest level number ever unlocked; with no file or a null
        // read it counts as 0. The content must be a decimal integer, since Integer.valueOf throws
        // NumberFormatException on anything else.
        int maxUnlocked = 0; if (GameStorage.fileExists(maxUnlockedFile) && ((maxUnlockedText = GameStorage.readFile(maxUnlockedFile)) != null)) {maxUnlocked = Integer.valueOf(maxUnlockedText);}
        final DialogBase alert = new DialogBase(activity); alert.requestWindowFeature(Window.FEATURE_NO_TITLE); alert.setContentView(R.layout.alert);
        Window window = alert.getWindow(); if (window != null) {window.setBackgroundDrawableResource(android.R.color.transparent);}
        // An earlier dialog in activeDialog is dismissed first so the result screen replaces it;
        // this is skipped while the activity is finishing, and any exception from dismiss is
        // ignored.
        alert.setCancelable(true); if ((MainActivity.activeDialog != null) && (!activity.isFinishing())) {try {MainActivity.activeDialog.dismiss();} catch (Exception ignored) {} } MainActivity.activeDialog = alert; alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Cancelling does not dismiss: hide() keeps the dialog object, which is stored in
        // hiddenResultDialog with resultDialogHidden set, and reopenResultLayout is shown so the
        // result can be brought back.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {@Override public void onCancel(DialogInterface dialog) {if (MainActivity.reopenResultLayout != null) {MainActivity.reopenResultLayout.setVisibility(View.VISIBLE);} if (alert != null) {MainActivity.resultDialogHidden = true; MainActivity.hiddenResultDialog = alert; alert.hide();} if (MainActivity.dimOverlay != null) {MainActivity.dimOverlay.setVisibility(View.GONE);}}}); alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        RelativeLayout titleLayout = alert.findViewById(R.id.title_line); if (titleLayout != null) {titleLayout.setVisibility(View.VISIBLE);}
        Button viewResults = alert.findViewById(R.id.viewButton); viewResults.setVisibility(View.VISIBLE);
        // The view button does exactly what cancelling does, hiding the result so the final board
        // can be seen with the dialog still kept.
        viewResults.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {if (MainActivity.reopenResultLayout != null) {MainActivity.reopenResultLayout.setVisibility(View.VISIBLE);} if (alert != null) {MainActivity.resultDialogHidden = true; MainActivity.hiddenResultDialog = alert; alert.hide();} if (MainActivity.dimOverlay != null) {MainActivity.dimOverlay.setVisibility(View.GONE);}}});
        if (MainActivity.dimOverlay != null) {MainActivity.dimOverlay.setVisibility(View.VISIBLE);}

        // A true draw flag leads to the draw screen: draw sound, draw title, draw image and the
        // game_level_draw event.
        if (draw) {
            // autoPause stops every playing stream before the one-shot draw sound plays at full
            // volume on both channels, with priority 1, no loop and normal rate.
            if (MainActivity.soundEnabled && MainActivity.soundPool != null) {MainActivity.soundPool.autoPause(); MainActivity.soundPool.play(MainActivity.drawSoundId, 1, 1, 1, 0, 1);}
            TextView textView = alert.findViewById(R.id.title); textView.setGravity(Gravity.CENTER_HORIZONTAL); textView.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (MainActivity.largeScreen) ? 24 : 20);
            textView.setTextColor(Color.argb(255, 255, 255, 255)); textView.setText(R.string.main_msg_draw);
            Button positiveButton = alert.findViewById(R.id.positiveButton); positiveButton.setText(R.string.confirm_again); positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(GameDialogListeners.createRetryListener(activity, alert));
            // With ads removed, the continue button is always offered and its ad icon is hidden;
            // otherwise it appears only when a rewarded ad is already loaded, and with no ad
            // loaded it stays hidden.
            if (MainActivity.adsRemoved) {
                RelativeLayout buttonSection = alert.findViewById(R.id.skipButtonHolder); buttonSection.setVisibility(View.VISIBLE);
                ImageView videoIcon = alert.findViewById(R.id.iconAd); videoIcon.setVisibility(View.GONE);
                Button skipButton = alert.findViewById(R.id.skipButton); skipButton.setText(R.string.confirm_continue);
                skipButton.setOnClickListener(new DismissResetClickListener(alert));
            } else {
                if (activity.rewardedAd != null && activity.rewardedAd.isLoaded()) {
                    RelativeLayout buttonSection = alert.findViewById(R.id.skipButtonHolder); buttonSection.setVisibility(View.VISIBLE);
                    Button skipButton = alert.findViewById(R.id.skipButton); skipButton.setText(R.string.confirm_continue);
                    skipButton.setOnClickListener(new RewardContinueClickListener(activity, alert, mFirebaseAnalytics));
                }
            }
            Button negativeButton = alert.findViewById(R.id.negativeButton); negativeButton.setText(R.string.confirm_tomenu); negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(GameDialogListeners.createHomeListener(activity, alert));
            ImageView imageViewLayout = alert.findViewById(R.id.image); imageViewLayout.setVisibility(View.VISIBLE); imageViewLayout.setImageResource(R.drawable.draw);
            LinearLayout all_layout = new LinearLayout(activity); all_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); all_layout.setGravity(Gravity.CENTER);
            // 80 dp square for the result image, for example 240 px per side at density 3.0.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 80, activity.getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 80, activity.getResources().getDisplayMetrics());
            imageViewLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            TextView textView2 = alert.findViewById(R.id.text); textView2.setGravity(Gravity.CENTER); textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textView2.setTextColor(Color.argb(150, 255, 255, 255)); textView2.setText(R.string.main_msg_small_lose);
            // The draw event is logged only in level mode, tagged with levelString; Errors and
            // Exceptions from analytics are swallowed so logging cannot stop the dialog.
            if (MainActivity.levelMode) {Bundle params = new Bundle(); params.putString("level_number", MainActivity.levelString); try {if (mFirebaseAnalytics != null) {mFirebaseAnalytics.logEvent("game_level_draw", params);}} catch (Error | Exception ignored) { }}

        } else {
            // Picks the title string from the side to move and the colour swap. With colorsSwapped
            // false, white to move gives main_msg_white and black to move gives main_msg_black;
            // colorsSwapped true reverses both.
            int getWinnerText = (MainActivity.colorsSwapped) ? R.string.main_msg_black : R.string.main_msg_white;
            if (!isWhiteTurn) {getWinnerText = (MainActivity.colorsSwapped) ? R.string.main_msg_white : R.string.main_msg_black;}
            // Default subtitle; only the level-mode branch with white to move changes it to the
            // lose text.
            int getWinnerMsg = R.string.main_msg_small_win;

            // Outside level mode only the win sound plays; title and subtitle stay as chosen
            // above, and no image or level event is set.
            if (!MainActivity.levelMode) {
                if (MainActivity.soundEnabled && MainActivity.soundPool != null) {MainActivity.soundPool.autoPause(); MainActivity.soundPool.play(MainActivity.winSoundId, 1, 1, 1, 0, 1);}} else {
                    if (!isWhiteTurn) {
                        int levelNum = MainActivity.levelNumber;
                        if (MainActivity.soundEnabled && MainActivity.soundPool != null) {
                            MainActivity.soundPool.autoPause();
                            // Levels 6 to 9 play the bigger win sound; every other level plays the
                            // normal one.
                            if (levelNum == 6 || levelNum == 7 || levelNum == 8 || levelNum == 9) {MainActivity.soundPool.play(MainActivity.bigWinSoundId, 1, 1, 1, 0, 1);}
                            else {MainActivity.soundPool.play(MainActivity.winSoundId, 1, 1, 1, 0, 1);}
                        }
                        ImageView imageViewLayout = alert.findViewById(R.id.image); imageViewLayout.setVisibility(View.VISIBLE);
                        int medalImage = R.drawable.medal_10;
                        // Maps levels 0 to 8 to medal_1 to medal_9, for example level 3 gives
                        // medal_4; any other level number, including 9 and above, gets medal_10.
                        if (levelNum == 0) {medalImage = R.drawable.medal_1;} else if
                        (levelNum == 1) {medalImage = R.drawable.medal_2;} else if (levelNum == 2) {medalImage = R.drawable.medal_3;} else if
                        (levelNum == 3) {medalImage = R.drawable.medal_4;} else if (levelNum == 4) {medalImage = R.drawable.medal_5;} else if
                        (levelNum == 5) {medalImage = R.drawable.medal_6;} else if (levelNum == 6) {medalImage = R.drawable.medal_7;} else if
                        (levelNum == 7) {medalImage = R.drawable.medal_8;} else if (levelNum == 8) {medalImage = R.drawable.medal_9;}
                        imageViewLayout.setImageResource(medalImage);
                        LinearLayout all_layout = new LinearLayout(activity);
                        all_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); all_layout.setGravity(Gravity.CENTER);
                        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 80, activity.getResources().getDisplayMetrics());
                        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 80, activity.getResources().getDisplayMetrics());
                        imageViewLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                        Bundle params = new Bundle(); params.putString("level_number", MainActivity.levelString);
                        // In this branch the generic colour title is replaced by the level win
                        // title.
                        try {if (mFirebaseAnalytics != null) {mFirebaseAnalytics.logEvent("game_level_win", params);}} catch (Error | Exception ignored) { } getWinnerText = R.string.main_msg_win;} else {
                    // With white to move in level mode, the lose sound, lose medal and lose texts
                    // are used and a game_level_lose event is logged.
                    if (MainActivity.soundEnabled && MainActivity.soundPool != null) {MainActivity.soundPool.autoPause(); MainActivity.soundPool.play(MainActivity.loseSoundId, 1, 1, 1, 0, 1);}
                    ImageView imageViewLayout = alert.findViewById(R.id.image); imageViewLayout.setVisibility(View.VISIBLE); imageViewLayout.setImageResource(R.drawable.lose_medal);
                    LinearLayout all_layout = new LinearLayout(activity); all_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); all_layout.setGravity(Gravity.CENTER);
                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 80, activity.getResources().getDisplayMetrics());
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 80, activity.getResources().getDisplayMetrics());
                    imageViewLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    Bundle params = new Bundle(); params.putString("level_number", MainActivity.levelString);
                    try {if (mFirebaseAnalytics != null) {mFirebaseAnalytics.logEvent("game_level_lose", params);}} catch (Error | Exception ignored) { } getWinnerMsg = R.string.main_msg_small_lose; getWinnerText = R.string.main_msg_lose;}}

            TextView titleView = alert.findViewById(R.id.title); titleView.setGravity(Gravity.CENTER_HORIZONTAL); titleView.setVisibility(View.VISIBLE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (MainActivity.largeScreen) ? 24 : 20);
            titleView.setTextColor(Color.argb(255, 255, 255, 255)); titleView.setText(getWinnerText);
            // levelNumber is read even outside level mode. It was already parsed from Level.xml in
            // onCreate, so nothing is parsed when this dialog opens.
            int levelNum = MainActivity.levelNumber;

            // The plain result buttons (play again, continue, menu) are used when white is to move
            // or the level is above 8; a black-not-to-move result outside level mode also lands
            // here once levelNumber is above 8. Otherwise the next-level branch below runs.
            if (levelNum > 8 || isWhiteTurn) {
                TextView textView = alert.findViewById(R.id.text); textView.setGravity(Gravity.CENTER); textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                textView.setTextColor(Color.argb(150, 255, 255, 255)); textView.setText(getWinnerMsg);
                Button positiveButton = alert.findViewById(R.id.positiveButton);
                positiveButton.setText(R.string.confirm_play); positiveButton.setVisibility(View.VISIBLE); positiveButton.setBackgroundResource(R.drawable.xml_button_green);
                positiveButton.setOnClickListener(GameDialogListeners.createRetryListener(activity, alert));
                if (MainActivity.adsRemoved) {
                    RelativeLayout buttonSection = alert.findViewById(R.id.skipButtonHolder); buttonSection.setVisibility(View.VISIBLE);
                    ImageView videoIcon = alert.findViewById(R.id.iconAd); videoIcon.setVisibility(View.GONE);
                    Button skipButton = alert.findViewById(R.id.skipButton); skipButton.setText(R.string.confirm_togame);
                    // The continue button differs by ad state: RestartClickListener without ads,
                    // RewardBackClickListener only when a rewarded ad is loaded.
                    skipButton.setOnClickListener(new RestartClickListener(alert, activity));
                } else {
                    if (activity.rewardedAd != null && activity.rewardedAd.isLoaded()) {
                        RelativeLayout buttonSection = alert.findViewById(R.id.skipButtonHolder); buttonSection.setVisibility(View.VISIBLE);
                        Button skipButton = alert.findViewById(R.id.skipButton); skipButton.setText(R.string.confirm_togame);
                        skipButton.setOnClickListener(new RewardBackClickListener(activity, alert, mFirebaseAnalytics));
                    }
                }

                Button negativeButton = alert.findViewById(R.id.negativeButton); negativeButton.setText(R.string.confirm_tomenu); negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setOnClickListener(GameDialogListeners.createHomeListener(activity, alert));
                negativeButton.setBackgroundResource(R.drawable.xml_button_blue);

            } else {
                // levelNum now means the next level. Progress is saved only when the level just
                // finished equals the highest unlocked one, so replaying an earlier level unlocks
                // nothing; for example finishing level 6 with unlockedLevel 6 gives levelNum 7 and
                // saves "7".
                levelNum = levelNum + 1;
                if (unlockedLevel == (levelNum - 1)) {
                    final String getMaxUnlock = String.valueOf(levelNum);
                    // Only the unlocks of levels 7, 8 and 9 are recorded across game types:
                    // MaxUnlocked.xml is raised, and level_unlocked_any_N is logged, only when N
                    // is above the stored maximum, while level_unlocked_all_N is logged every
                    // time, tagged with a game-type tag.
                    if (levelNum == 7 || levelNum == 8 || levelNum == 9) {
                        if (levelNum > maxUnlocked) {
                            GameStorage.writeFile("MaxUnlocked.xml", getMaxUnlock);
                            if (mFirebaseAnalytics != null) {try {mFirebaseAnalytics.logEvent("level_unlocked_any_" + getMaxUnlock, new Bundle());} catch (Error | Exception ignored) { }}}
                        String languageName = "bz";
                        // Maps game types 0 to 11 to their event tags; any other value keeps "bz".
                        if (language == 0) {languageName = "bz";} else if (language == 1) {languageName = "in";} else if (language == 2) {languageName = "en";} else if
                        (language == 3) {languageName = "ru";} else if (language == 4) {languageName = "sp";} else if (language == 5) {languageName = "it";} else if
                        (language == 6) {languageName = "th";} else if (language == 7) {languageName = "tr";} else if (language == 8) {languageName = "cz";} else if
                        (language == 9) {languageName = "po";} else if (language == 10) {languageName = "gh";} else if (language == 11) {languageName = "ng";}
                        Bundle params = new Bundle(); params.putString("game_type", languageName);
                        if (mFirebaseAnalytics != null) {try {mFirebaseAnalytics.logEvent("level_unlocked_all_" + getMaxUnlock, params);} catch (Error | Exception ignored) { }}
                    }
                    TextView textView = alert.findViewById(R.id.text);
                    int getNextMsg = R.string.main_msg_next;
                    // Chooses the subtitle for the newly unlocked level "1" to "9"; any other
                    // value keeps main_msg_next.
                    if (getMaxUnlock.equals("1")) {getNextMsg = R.string.main_msg_1;}
                    if (getMaxUnlock.equals("2")) {getNextMsg = R.string.main_msg_2;}
                    if (getMaxUnlock.equals("3")) {getNextMsg = R.string.main_msg_3;}
                    if (getMaxUnlock.equals("4")) {getNextMsg = R.string.main_msg_4;}
                    if (getMaxUnlock.equals("5")) {getNextMsg = R.string.main_msg_5;}
                    if (getMaxUnlock.equals("6")) {getNextMsg = R.string.main_msg_6;}
                    if (getMaxUnlock.equals("7")) {getNextMsg = R.string.main_msg_7;}
                    if (getMaxUnlock.equals("8")) {getNextMsg = R.string.main_msg_8;}
                    if (getMaxUnlock.equals("9")) {getNextMsg = R.string.main_msg_9;}
                    // Each game type 0 to 11 has its own progress file, for example game type 2
                    // writes LevelE.xml; for any other value nothing is written.
                    String getLanguage = String.valueOf(MainActivity.gameType);
                    if (getLanguage.equals("0")) {GameStorage.writeFile("LevelB.xml", getMaxUnlock);}
                    if (getLanguage.equals("1")) {GameStorage.writeFile("LevelI.xml", getMaxUnlock);}
                    if (getLanguage.equals("2")) {GameStorage.writeFile("LevelE.xml", getMaxUnlock);}
                    if (getLanguage.equals("3")) {GameStorage.writeFile("LevelR.xml", getMaxUnlock);}
                    if (getLanguage.equals("4")) {GameStorage.writeFile("LevelS.xml", getMaxUnlock);}
                    if (getLanguage.equals("5")) {GameStorage.writeFile("LevelIT.xml", getMaxUnlock);}
                    if (getLanguage.equals("6")) {GameStorage.writeFile("LevelTH.xml", getMaxUnlock);}
                    if (getLanguage.equals("7")) {GameStorage.writeFile("LevelTR.xml", getMaxUnlock);}
                    if (getLanguage.equals("8")) {GameStorage.writeFile("LevelCZ.xml", getMaxUnlock);}
                    if (getLanguage.equals("9")) {GameStorage.writeFile("LevelPO.xml", getMaxUnlock);}
                    if (getLanguage.equals("10")) {GameStorage.writeFile("LevelGH.xml", getMaxUnlock);}
                    if (getLanguage.equals("11")) {GameStorage.writeFile("LevelNG.xml", getMaxUnlock);}
                    textView.setGravity(Gravity.CENTER); textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    textView.setTextColor(Color.argb(150, 255, 255, 255)); textView.setText(getNextMsg);

                } else {
                    // Winning a level below the highest unlocked one shows only the generic win
                    // text and saves nothing.
                    TextView textView = alert.findViewById(R.id.text); textView.setGravity(Gravity.CENTER); textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    textView.setTextColor(Color.argb(150, 255, 255, 255)); textView.setText(R.string.main_msg_small_win);
                }
                Button positiveButton = alert.findViewById(R.id.positiveButton);
                positiveButton.setText(R.string.confirm_next); positiveButton.setVisibility(View.VISIBLE);
                // nextLevelListener is static like menuListener, so the current activity and
                // dialog are assigned before it is attached.
                GameDialogListeners.activity = activity; GameDialogListeners.dialog = alert;
                positiveButton.setOnClickListener(GameDialogListeners.nextLevelListener);
                Button neutralButton = alert.findViewById(R.id.neutralButton); neutralButton.setText(R.string.confirm_again);
                neutralButton.setVisibility(View.VISIBLE); neutralButton.setOnClickListener(GameDialogListeners.createRetryListener(activity, alert));
                Button negativeButton = alert.findViewById(R.id.negativeButton); negativeButton.setText(R.string.confirm_tomenu);
                negativeButton.setVisibility(View.VISIBLE); negativeButton.setOnClickListener(GameDialogListeners.createHomeListener(activity, alert));
            }
            // Runs for every result with black not to move, including two-player games. levelNum
            // here is already one higher when the next-level branch ran, so the 50 check compares
            // against that value.
            if (!isWhiteTurn && levelNum != 50) {
                View starButton = alert.findViewById(R.id.starButton); starButton.setVisibility(View.VISIBLE);
                if (MainActivity.board != null) {
                    // A moveCount and captureCount of both 0 picks a star image that rises with
                    // repeats of this same game type and level; otherwise a hint image shows when
                    // captureCount is above 0 and an undo image when it is 0.
                    if (MainActivity.board.moveCount == 0 && MainActivity.board.captureCount == 0) {
                        int checkUnl = 1;
                        // The keys use the unchanged levelNumber, for example game type 2 and
                        // level 4 give "checkers_fullUnlocked_2_4". The first time, checkUnl is 1;
                        // after that it is 1 plus the stored count, giving 2, 3, 4 and so on.
                        if ((preferences.getBoolean("checkers_fullUnlocked_" + MainActivity.gameType + "_" + MainActivity.levelNumber, false))) {
                            checkUnl = checkUnl + preferences.getInt("checkers_fullUnlocked_count_" + MainActivity.gameType + "_" + MainActivity.levelNumber, 1);}
                        // Image by count: 1 warning_star, 2 warning_star_1, 3 warning_star_2,
                        // anything above 3 warning_star_3.
                        if (checkUnl > 3) {starButton.setBackgroundResource(R.drawable.warning_star_3);} else if (checkUnl == 3) {starButton.setBackgroundResource(R.drawable.warning_star_2);} else if
                        (checkUnl == 2) {starButton.setBackgroundResource(R.drawable.warning_star_1);} else {starButton.setBackgroundResource(R.drawable.warning_star);}
                        editpref.putBoolean("checkers_fullUnlocked_" + MainActivity.gameType + "_" + MainActivity.levelNumber, true);
                        // commit() writes synchronously, so the raised count is stored before the
                        // dialog is shown.
                        editpref.putInt("checkers_fullUnlocked_count_" + MainActivity.gameType + "_" + MainActivity.levelNumber, checkUnl); editpref.commit();
                    } else {
                        if (MainActivity.board.captureCount > 0) {starButton.setBackgroundResource(R.drawable.warning_hint);} else {starButton.setBackgroundResource(R.drawable.warning_undo);}}}}}
        // gameOver is set only after every branch has built the dialog; the play-count event is
        // logged after show, game_level_played in level mode and game_two_played otherwise.
        MainActivity.gameOver = true; alert.show();
        try {if (MainActivity.levelMode) {Bundle params = new Bundle(); if (mFirebaseAnalytics != null) {mFirebaseAnalytics.logEvent("game_level_played", params);}} else {
                Bundle params = new Bundle(); if (mFirebaseAnalytics != null) {mFirebaseAnalytics.logEvent("game_two_played", params);}}} catch (Error | Exception ignored) { }
    }

    /**
     * Shows a short popup with the current game type's title, text and image that closes itself.
     * It does nothing when the activity is null or infoTitle or infoText is null or empty, and
     * then dialogShowing is not touched.
     */
    public static void showTimedInfoDialog(final MainActivity activity) {
        if (activity == null) {
            return;
        }

        if (MainActivity.infoText == null || MainActivity.infoText.equals("")) {
            return;
        }

        if (MainActivity.infoTitle == null || MainActivity.infoTitle.equals("")) {
            return;
        }

        MainActivity.dialogShowing = true;
        MainActivity.dialogType = 1;

        // The new dialog is stored in the static currentDialog, not in activeDialog, so the result
        // dialog's cleanup of activeDialog does not reach it.
        currentDialog = new DialogBase(activity, R.style.DialogTheme);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.info);
        currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        currentDialog.setCancelable(true);

        final TextView title = currentDialog.findViewById(R.id.title);
        final TextView text = currentDialog.findViewById(R.id.text);

        title.setGravity(Gravity.CENTER);
        text.setGravity(Gravity.CENTER);

        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setTextColor(Color.argb(255, 255, 255, 255));

        title.setText(MainActivity.infoTitle);
        text.setText(MainActivity.infoText);
        currentDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final ImageView infoImage = currentDialog.findViewById(R.id.image);
        infoImage.setVisibility(View.VISIBLE);

        // Picks the picture for game types 0 to 11; for any other value the image keeps the
        // layout's default.
        switch (MainActivity.gameType) {
            case 0: infoImage.setImageResource(R.drawable.t1); break;
            case 1: infoImage.setImageResource(R.drawable.t2); break;
            case 2: infoImage.setImageResource(R.drawable.t3); break;
            case 3: infoImage.setImageResource(R.drawable.t4); break;
            case 4: infoImage.setImageResource(R.drawable.t5); break;
            case 5: infoImage.setImageResource(R.drawable.t6); break;
            case 6: infoImage.setImageResource(R.drawable.t7); break;
            case 7: infoImage.setImageResource(R.drawable.t8); break;
            case 8: infoImage.setImageResource(R.drawable.t9); break;
            case 9: infoImage.setImageResource(R.drawable.t10); break;
            case 10: infoImage.setImageResource(R.drawable.t11); break;
            case 11: infoImage.setImageResource(R.drawable.t12); break;
        }

        // The content panel's width and top margin come from GameUtils using screen size and the
        // large-screen flag; the layout params are changed in place, so the margin is set on the
        // same object that holds the width.
        final int defineWidthDialog = GameUtils.getDialogWidth(activity, MainActivity.largeScreen, MainActivity.screenWidth, MainActivity.screenHeight);
        final RelativeLayout mainLayoutAlert = currentDialog.findViewById(R.id.center_sec);
        mainLayoutAlert.getLayoutParams().width = defineWidthDialog;
        final RelativeLayout.LayoutParams layoutParamsDialog = (RelativeLayout.LayoutParams) mainLayoutAlert.getLayoutParams();
        GameUtils.layoutTopMargin(activity, layoutParamsDialog, MainActivity.largeScreen, MainActivity.screenWidth, MainActivity.screenHeight, defineWidthDialog);

        // Fixed 100 by 66 dp picture, for example 300 by 198 px at density 3.0.
        final int widthImageWindow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());
        final int heightImageWindow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, activity.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams mParamsIL = infoImage.getLayoutParams();
        mParamsIL.height = heightImageWindow; mParamsIL.width = widthImageWindow; infoImage.setLayoutParams(mParamsIL);

        RelativeLayout all_sec = currentDialog.findViewById(R.id.all_sec);
        // Tapping anywhere in all_sec closes the popup; dialogShowing is cleared even if the
        // dialog is not showing or cancel throws.
        all_sec.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {if ((currentDialog != null) && currentDialog.isShowing()) {try {currentDialog.cancel();} catch (Exception d){ }} MainActivity.dialogShowing = false;}});

        currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MainActivity.dialogShowing = false;
            }
        });

        // Showing waits 200 ms; show() can throw if the activity's window is already gone, and
        // that is swallowed, leaving dialogShowing true until the later runnable clears it.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try { currentDialog.show(); } catch (Exception ignored) {}
            }
        }, 200);

        final Handler handler2 = new Handler();                             // DISMISS THE INFO DIALOG AFTER A DELAY
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.dialogShowing
                        && MainActivity.dialogType == 1) {         // ONLY IF THIS INFO DIALOG IS STILL THE ACTIVE ONE

                    // The 1700 ms timer starts at the same moment as the 200 ms one, so the popup
                    // stays up about 1.5 s. Cancelling is skipped while the activity is finishing
                    // or if the dialog was never shown, but the flag is still reset.
                    if (!(activity.isFinishing()) && (currentDialog.isShowing())) {
                        try {
                            currentDialog.cancel();
                        } catch (Exception ignored) {
                        }
                    }
                    MainActivity.dialogShowing = false;
                }
            }
        }, 1700);
    }

    /**
     * Shows the same info layout as the timed popup but stays open until tapped or cancelled, and
     * adds a bottom line with a per-game-type description. It returns early on null or empty
     * infoTitle or infoText, before any state changes.
     */
    public static void showInfoDialog(final MainActivity activity) {
        if (MainActivity.infoText == null || MainActivity.infoText.equals("")) {return;}
        if (MainActivity.infoTitle == null || MainActivity.infoTitle.equals("")) {return;}
        MainActivity.dialogShowing = true; MainActivity.dialogType = 2;
        final DialogBase alert = new DialogBase(activity, R.style.DialogTheme); alert.requestWindowFeature(Window.FEATURE_NO_TITLE); alert.setContentView(R.layout.info);
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent); alert.setCancelable(true); MainActivity.activeDialog = alert;
        final TextView title = alert.findViewById(R.id.title); final TextView text = alert.findViewById(R.id.text);
        title.setGravity(Gravity.CENTER); text.setGravity(Gravity.CENTER); title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22); text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setTextColor(Color.argb(255, 255, 255, 255)); title.setText(MainActivity.infoTitle); text.setText(MainActivity.infoText);
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final ImageView infoImage = alert.findViewById(R.id.image); infoImage.setVisibility(View.VISIBLE);
        // menu_title_top is the fallback description when gameType is outside 0 to 11; those
        // values also leave the image at its layout default.
        int resMsg = R.string.menu_title_top;
        switch (MainActivity.gameType) {
            case 0: infoImage.setImageResource(R.drawable.t1); resMsg = R.string.main_info_bz; break;
            case 1: infoImage.setImageResource(R.drawable.t2); resMsg = R.string.main_info_in; break;
            case 2: infoImage.setImageResource(R.drawable.t3); resMsg = R.string.main_info_en; break;
            case 3: infoImage.setImageResource(R.drawable.t4); resMsg = R.string.main_info_ru; break;
            case 4: infoImage.setImageResource(R.drawable.t5); resMsg = R.string.main_info_sp; break;
            case 5: infoImage.setImageResource(R.drawable.t6); resMsg = R.string.main_info_it; break;
            case 6: infoImage.setImageResource(R.drawable.t7); resMsg = R.string.main_info_th; break;
            case 7: infoImage.setImageResource(R.drawable.t8); resMsg = R.string.main_info_tr; break;
            case 8: infoImage.setImageResource(R.drawable.t9); resMsg = R.string.main_info_cz; break;
            case 9: infoImage.setImageResource(R.drawable.t10); resMsg = R.string.main_info_po; break;
            case 10: infoImage.setImageResource(R.drawable.t11); resMsg = R.string.main_info_gh; break;
            case 11: infoImage.setImageResource(R.drawable.t12); resMsg = R.string.main_info_ng; break;
        }

        final int defineWidthDialog = GameUtils.getDialogWidth(activity, MainActivity.largeScreen, MainActivity.screenWidth, MainActivity.screenHeight);
        final RelativeLayout mainLayoutAlert = alert.findViewById(R.id.center_sec);
        mainLayoutAlert.getLayoutParams().width = defineWidthDialog;
        final RelativeLayout.LayoutParams layoutParamsDialog = (RelativeLayout.LayoutParams) mainLayoutAlert.getLayoutParams();
        GameUtils.layoutTopMargin(activity, layoutParamsDialog, MainActivity.largeScreen, MainActivity.screenWidth, MainActivity.screenHeight, defineWidthDialog);

        final int widthImageWindow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());
        final int heightImageWindow = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, activity.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams mParamsIL = infoImage.getLayoutParams();
        mParamsIL.height = heightImageWindow; mParamsIL.width = widthImageWindow; infoImage.setLayoutParams(mParamsIL);

        RelativeLayout all_sec = alert.findViewById(R.id.all_sec);
        // Tapping the content area cancels the dialog; the cancel listener below clears the flag
        // too, and clearing it here covers the case where cancel throws.
        all_sec.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {if ((alert != null) && alert.isShowing()) {try {alert.cancel();} catch (Exception d){ } } MainActivity.dialogShowing = false;}});
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {@Override public void onCancel(DialogInterface dialog) {MainActivity.dialogShowing = false;}});

        RelativeLayout bottomLayout = alert.findViewById(R.id.bottom_section); bottomLayout.setVisibility(View.VISIBLE);
        TextView textInfo = alert.findViewById(R.id.textInfo);
        textInfo.setGravity(Gravity.CENTER); textInfo.setVisibility(View.VISIBLE);
        textInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textInfo.setText(resMsg);
        // Unlike the timed popup, this one is shown at once and registered in activeDialog, so a
        // later result dialog dismisses it first.
        alert.show();
    }
}
