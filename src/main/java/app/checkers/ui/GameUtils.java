package app.checkers.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import core.data.storage.GameStorage;

import com.dimcoms.checkers.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

@SuppressWarnings("ALL")
public class GameUtils {
    public static String placeholder = "";
    /**
     * Total play time in milliseconds, loaded from preferences by trackGameTime.
     */
    public static long gameTime;
    public static long lastCheckTime;

    public GameUtils() {
    }

    /**
     * The theme-aware overload needs API 21; older devices use the one without a theme.
     */
    public static Drawable getDrawableCompat(Context context, int resource ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resource, context.getTheme());
        } else {
            return context.getResources().getDrawable(resource);
        }
    }

    public static void setRippleBackground(Context context, Button btn, int resource) {
        if(btn != null) {
            Drawable ourDrawable = getDrawableCompat(context, resource);
            // RippleDrawable needs API 21; older devices get the plain drawable with no touch
            // feedback.
            Drawable ourbg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new RippleDrawable(ColorStateList.valueOf(Color.BLACK), ourDrawable, null) : ourDrawable;
            btn.setBackground(ourbg);
        }
    }

    /**
     * Params must be MarginLayoutParams or the cast throws; 100 when the layout or its params are
     * absent. A MATCH_PARENT or WRAP_CONTENT width is negative and counted as is.
     */
    public static float getLayoutSpan(RelativeLayout rl) {
        if(rl != null) {
            ViewGroup.MarginLayoutParams ps = (ViewGroup.MarginLayoutParams)rl.getLayoutParams();
            if(ps != null) {
                return ps.width + ps.leftMargin;
            }
        }
        return 100f;
    }

    public static float getLayoutOuterWidth(RelativeLayout rl) {
        if(rl != null) {
            ViewGroup.MarginLayoutParams ps = (ViewGroup.MarginLayoutParams)rl.getLayoutParams();
            if(ps != null) {
                return ps.width + ps.leftMargin + ps.rightMargin;
            }
        }
        return 100f;
    }

    /**
     * Scale is densityDpi/160, truncated: 10 dp at 480 dpi gives 30 px, 3 dp at 240 dpi gives 4.
     */
    public static int dpToPx(Context ctx, int dps) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        float scale = metrics.densityDpi / 160f;
        return (int)(dps * scale);
    }

    /**
     * Truncates too, so round trips can lose a pixel: 5 px at 240 dpi gives 3 dp, which maps back
     * to 4 px.
     */
    public static int pxToDp(Context ctx, int px) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        float scale = metrics.densityDpi / 160f;
        return (int)(px / scale);
    }

    /**
     * Starts from 400 dp in pixels, capped at 65% of w in portrait or 90% of h otherwise: portrait
     * w=1080 at density 3 gives min(1200, 702) = 702.
     */
    public static int getDialogWidth(Context ctx, boolean isPortrait, int w, int h) {
        int res = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, ctx.getResources().getDisplayMetrics()));
        if (isPortrait) {
            float f = w * 0.65f;
            if (res > f) {
                res = (int)f;
            }
        } else {
            float f = h * 0.9f;
            if (res > f) {
                // At h of 480 or less the full height is used, e.g. h=400 gives 400 instead of
                // 360.
                res = h > 480 ? (int)f : h;
            }
        }
        return res;
    }

    public static Bitmap loadBitmapFromFile(Context ctx, String subfolder, String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The subfolder is joined without separators, so it must start and end with one;
        // decodeFile returns null for a missing or undecodable file.
        return BitmapFactory.decodeFile(ctx.getFilesDir().getPath() + subfolder + name, options);
    }

    /**
     * A BitmapDrawable returns its own bitmap; other drawables need positive intrinsic sizes or
     * createBitmap throws.
     */
    public static Bitmap drawableToBitmap(Drawable d) {
        if(d instanceof BitmapDrawable) {
            return ((BitmapDrawable)d).getBitmap();
        } else {
            Bitmap bit = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas can = new Canvas(bit);
            d.setBounds(0, 0, can.getWidth(), can.getHeight());
            d.draw(can);
            return bit;
        }
    }

    /**
     * Maps a quad whose bottom corners sit width/50 outside the bitmap onto its corners, slanting
     * the sides: width 500 shifts them 10 px. Integer division means widths under 50 get no skew.
     */
    public static Bitmap skewBitmap(Bitmap bm) {
        Matrix m = new Matrix();
        float[] src = new float[] { 0, 0, bm.getWidth(), 0, bm.getWidth(), bm.getHeight(), 0, bm.getHeight()};
        float[] dis = new float[] { 0, 0, bm.getWidth(), 0, bm.getWidth() + bm.getWidth() / 50, bm.getHeight(), 0 - bm.getWidth() / 50, bm.getHeight() };
        m.setPolyToPoly(dis, 0, src, 0, 4);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
    }

    public static Bitmap rotateBitmapLeft(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Negative degrees rotate counter-clockwise; the result has width and height swapped.
        matrix.postRotate(-90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The source is recycled after copying, so callers must not use it again; null gives null.
     */
    public static Bitmap copyBitmap(Bitmap source) {
        if(source != null) {
            Bitmap res = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
            Canvas canvas = new Canvas(res);
            Paint paint = new Paint();
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(source, 0, 0, paint);
            source.recycle();
            return res;
        } else {
            return null;
        }
    }

    /**
     * Each byte becomes two letters A to P, high nibble first: 0x3C gives "DM", -1 gives "PP".
     */
    public static String bytesToLetters(byte[] bytes) {
        StringBuilder strBuilder = new StringBuilder(32768);
        for (byte bt : bytes) {
            int i = (int)bt;
            // Makes the byte unsigned so both nibbles fall in 0 to 15.
            if (i < 0) {
                i += 256;
            }
            char secondPart = (char)(i % 16 + 65);
            char firstPart = (char)(i / 16 + 65);
            strBuilder.append(firstPart);
            strBuilder.append(secondPart);
        }
        return strBuilder.toString();
    }


    /**
     * Children go first because a directory is only deleted once it is empty.
     */
    public static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Inverse of bytesToLetters: "PP" gives 255, stored as -1. An odd last letter is ignored and
     * letters are not range-checked.
     */
    public static byte[] lettersToBytes(String letters) {
        int byteSize = letters.length() / 2;
        byte[] byteMass = new byte[byteSize];
        for (int i = 0; i < byteSize; i++) {
            byte firstPart = (byte)(letters.charAt(i * 2) - 65);
            byte secondPart = (byte)(letters.charAt(i * 2 + 1) - 65);
            byte b = (byte)(firstPart * 16 + secondPart);
            byteMass[i] = b;
        }
        return byteMass;
    }


    /**
     * Only swaps 2 and 3, flipping the board and who moves first, then saves; other values are
     * left alone.
     */
    public static void togglePlayAs() {
        String value;
        if (MainActivity.playAs == 2) {
            MainActivity.playAs = 3;
            MainActivity.whiteMovesFirst = false;
            MainActivity.boardFlipped = !MainActivity.boardFlipped;
            value = String.valueOf(MainActivity.playAs);
            GameStorage.writeFile("PlayAs.xml", value);
        } else if (MainActivity.playAs == 3) {
            MainActivity.playAs = 2;
            MainActivity.whiteMovesFirst = true;
            MainActivity.boardFlipped = !MainActivity.boardFlipped;
            value = String.valueOf(MainActivity.playAs);
            GameStorage.writeFile("PlayAs.xml", value);
        }
    }

    /**
     * Stores the first-run time once, loads total play time, and after 3 and 7 days logs one event
     * each.
     */
    public static void trackGameTime(FirebaseAnalytics firebaseAnalytics, SharedPreferences sharedPrefs, SharedPreferences.Editor editor) {
        if (sharedPrefs != null && editor != null){
            boolean is_first_run = sharedPrefs.getBoolean("checkers_firstrun", true);
            long firstRunTime = 0;
            if (is_first_run) {
                firstRunTime = System.currentTimeMillis();
                editor.putLong("checkers_firstrun_time", firstRunTime);
                editor.putBoolean("checkers_firstrun", false);
                editor.commit();
                firstRunTime = System.currentTimeMillis();
            } else {
                firstRunTime = sharedPrefs.getLong("checkers_firstrun_time", System.currentTimeMillis());
            }
            GameUtils.gameTime = sharedPrefs.getLong("checkers_gametime", 0L);
            GameUtils.lastCheckTime = System.currentTimeMillis();
            // Milliseconds to whole minutes: 5,400,000 ms gives 90.
            long savedTime = (GameUtils.gameTime / 1000L) / 60L;
            if (sharedPrefs.getBoolean("checkers_gametime_7_days", true)) {
                // 604800000 ms and 10080 minutes are both 7 days; zero or a full week of play is
                // not logged.
                if (System.currentTimeMillis() - firstRunTime > 604800000L && firebaseAnalytics != null) {
                    Bundle extras = new Bundle();
                    extras.putLong("gametime", savedTime);
                    try {
                        if (firebaseAnalytics != null) {
                            if (savedTime > 0 && savedTime < 10080) {
                                firebaseAnalytics.logEvent("gametime_7_days", extras);
                            }
                        }
                    } catch (Error | Exception error) {
                    }
                    // Cleared once the period has passed and analytics exists, even when the time
                    // was out of range, so the event fires at most once.
                    editor.putBoolean("checkers_gametime_7_days", false);
                    editor.commit();
                }
            }
            if (sharedPrefs.getBoolean("checkers_gametime_3_days", true)) {
                // 259200000 ms and 4320 minutes are both 3 days.
                if (System.currentTimeMillis() - firstRunTime > 259200000L && firebaseAnalytics != null) {
                    Bundle extras = new Bundle();
                    extras.putLong("gametime", savedTime);
                    try {
                        if (firebaseAnalytics != null) {
                            if (savedTime > 0 && savedTime < 4320) {
                                firebaseAnalytics.logEvent("gametime_3_days", extras);
                            }
                        }
                    } catch (Error | Exception error) {
                    }
                    editor.putBoolean("checkers_gametime_3_days", false);
                    editor.commit();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public static boolean isCompactLayout(Activity activity, int w, int h) {
        boolean result = (w > h ? w : h) <= (h < w ? h :w) + (h < w ? h : w) / 4;
        result |= (h < w ? h : w) <= 320;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result |= activity.isInMultiWindowMode();
        }
        return result;
    }

    /**
     * Always centers horizontally; top margin is h/20 when mainInLayer, else 10% or 26% of w
     * depending on isCompactLayout.
     */
    public static void layoutTopMargin(MainActivity ctx, RelativeLayout.LayoutParams doParam, boolean mainInLayer, int w, int h, int from) {
        if(mainInLayer) {
            int margin2 = w - from;
            doParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            int top_margin = h / 20;
            doParam.topMargin = top_margin;
        } else {
            int margin2 = h - from;
            doParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            int top_margin = (int)(isCompactLayout(ctx, w, h) ? w*0.1f : w*0.26f);
            doParam.topMargin = top_margin;
        }
    }
}
