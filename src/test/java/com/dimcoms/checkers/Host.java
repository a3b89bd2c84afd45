/*
 * Runs the app interactively inside a single Robolectric test. main() turns pre-instrumented jars
 * off unless the property is set, runs the class through JUnitCore and exits with its status.
 * run() keeps a stack of activity controllers and reads one command per line, acting on the top
 * activity or the topmost dialog. settle() then drains the main looper and mirrors started and
 * finished activities onto the stack, and print() writes the visible texts and the board. Once the
 * last activity finishes, no more input is read.
 */
package com.dimcoms.checkers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts MenuActivity under Robolectric and reads commands from standard
 * input, one a line (screen, tap X Y, click TEXT, back, wait MS, shot FILE), printing the screen
 * after each. Not a test: surefire skips it, `main` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Host {
    /**
     * The top entry is the activity on screen. Those below it are paused and stopped, and come
     * back through restart and resume when everything above them finishes.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public static void main(String[] args) {
        // The property is set only when it is absent, so a value given on the command line wins.
        // It has to be set before JUnitCore starts Robolectric.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // The exit status is 0 only when run() finished without a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        stack.push(Robolectric.buildActivity(MenuActivity.class).setup());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Stops at the end of input or when every activity has finished.
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            // Splits only once, so the rest of the line, spaces included, is the argument for
            // click and shot.
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "screen": break;
                // Missing or non-numeric coordinates throw, which ends the run as a test failure.
                case "tap": String[] xy = rest.split("\\s+"); tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])); break;
                case "click": if (!click(rest)) System.out.println("no visible \"" + rest + "\""); break;
                case "back": back(); break;
                case "wait": waitFor(Long.parseLong(rest)); break;
                case "shot": shot(rest); break;
                default: System.out.println("commands: screen, tap X Y, click TEXT, back, wait MS, shot FILE");
            }
            // Every command, including screen and unknown ones, is followed by settling and a
            // printout.
            settle();
            if (!stack.isEmpty()) print();
        }
        if (stack.isEmpty()) System.out.println("(the app has closed)");
    }

    private Activity top() {
        return stack.peek().get();
    }

    private List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && !showing.contains(dialog)) showing.add(dialog);
        return showing;
    }

    /** Runs what is due on the main looper, then follows started and finished activities. */
    private void settle() {
        // Posted work runs first, so the startActivity and finish calls it makes are visible
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // Repeats until a pass sees neither a new start nor a finish, since each step can lead to
        // more of either.
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            changed = false;
            Activity top = top();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                changed = true;
                // An intent with no component has no activity class to build, so it is only
                // reported.
                if (next.getComponent() == null) {
                    System.out.println("(opened " + next.getAction() + " " + next.getData() + ")");
                } else {
                    // A finishing top is left as it is here. It is destroyed later, when the
                    // activity above it finishes and the loop below clears the finishing ones.
                    if (!top.isFinishing()) stack.peek().pause().stop();
                    stack.push(Robolectric.buildActivity(activityClass(next), next).setup());
                    // continue goes straight to the next pass, so the new top is checked for its
                    // own starts before any finish.
                    continue;
                }
            }
            if (top.isFinishing()) {
                changed = true;
                // The finished top goes through pause, stop and destroy. Finishing activities
                // beneath it were already stopped, so they are only destroyed.
                stack.pop().pause().stop().destroy();
                while (!stack.isEmpty() && top().isFinishing()) stack.pop().destroy();
                // The activity that is now on top comes back through restart and resume, as when a
                // user returns to it.
                if (!stack.isEmpty()) stack.peek().restart().resume();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named in the intent's component; an unknown name fails the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void tap(int x, int y) {
        MySurfaceView2 view = top().findViewById(R.id.board);
        if (view == null) {
            System.out.println("no board on this screen");
            return;
        }
        // Maps board x to a column from the left and board y to a row counted from the bottom,
        // mirrored when the board is flipped, then touches the centre of the cell. For example,
        // with size 8 and a 400 px view a cell is 50 px, and square (2, 2) unflipped is column 2,
        // row 5, touched at (125, 275).
        int size = MySurfaceView2.boardSize;
        float cell = Math.min(view.getWidth(), view.getHeight()) / (float) size;
        int col = MainActivity.boardFlipped ? size - 1 - x : x, row = MainActivity.boardFlipped ? y : size - 1 - y;
        float px = (col + 0.5f) * cell, py = (row + 0.5f) * cell;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
    }

    private boolean click(String text) {
        List<View> roots = new ArrayList<>();
        // Inserting at index 0 reverses dialogs(), so the topmost dialog is searched first and the
        // activity window last. A dialog's text therefore wins over the same text behind it.
        for (Dialog dialog : dialogs()) roots.add(0, dialog.getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View found = find(root, text);
            if (found == null) continue;
            // Walks up from the matched text to the first list row or clickable ancestor. A row
            // inside an AdapterView is clicked through the list so that the list's item click path
            // runs.
            for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return true;
                }
                if (v.isClickable()) {
                    v.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    private View find(View view, String text) {
        // Hidden views and their subtrees are skipped. The search is depth first and matches the
        // whole text, ignoring case.
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private void back() {
        List<Dialog> showing = dialogs();
        // Back goes to the topmost dialog when one is showing, otherwise to the activity.
        if (!showing.isEmpty()) showing.get(showing.size() - 1).onBackPressed();
        else top().onBackPressed();
    }

    private void waitFor(long millis) throws InterruptedException {
        // The looper clock is first advanced by the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Then, on the game screen only, polls up to 600 × 50 ms = 30 s while the computer's
        // worker runs, draining the looper each time so its results land.
        for (int i = 0; i < 600 && top() instanceof MainActivity; i++) {
            MainActivity.Worker worker = ((MainActivity) top()).worker;
            if (worker == null || !worker.running) break;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        // The sizes are kept at least 1 because Bitmap.createBitmap rejects a zero size, which a
        // window that is not laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            // Dialogs are drawn centred over the activity, not at their real window position.
            canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(wrote " + file + ")");
    }

    private void print() {
        Activity top = top();
        System.out.println("== " + top.getClass().getSimpleName());
        // Texts are listed depth first. Each dialog follows under its own marker, indented one
        // step more.
        texts(top.getWindow().getDecorView(), "  ");
        for (Dialog dialog : dialogs()) {
            System.out.println("  -- dialog");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private void texts(View view, String indent) {
        if (!view.isShown()) return;
        // CompoundButton is a subclass of Button, so it has to be checked first for its checked
        // state to show.
        if (view instanceof MySurfaceView2) board(indent);
        else if (view instanceof CompoundButton)
            System.out.println(indent + (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((CompoundButton) view).getText());
        else if (view instanceof Button) System.out.println(indent + "[" + ((Button) view).getText() + "]");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        // Children are visited whatever the view printed about itself.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), indent);
    }

    /** One row a line, top row first; w, W white man and queen, b, B black; + a target square. */
    private void board(String indent) {
        velreza.rules.BoardState state = MainActivity.surfaceView.boardTable;
        // Prints nothing until a board state exists.
        if (state == null) return;
        System.out.println(indent + (state.board.whiteToMove ? "white" : "black") + " to move");
        // Rows go from size-1 down to 0, so higher y is printed on top.
        for (int y = state.size - 1; y >= 0; y--) {
            StringBuilder row = new StringBuilder(indent).append(String.format("%2d ", y));
            for (int x = 0; x < state.size; x++) {
                MainActivity.Occupant occupant = state.pieces[x][y];
                // A piece wins over a target mark, and an empty square that is not a target prints
                // '.'.
                char c = occupant == MainActivity.Occupant.WHITE_MAN ? 'w' : occupant == MainActivity.Occupant.WHITE_QUEEN ? 'W'
                        : occupant == MainActivity.Occupant.BLACK_MAN ? 'b' : occupant == MainActivity.Occupant.BLACK_QUEEN ? 'B'
                        : state.targets[x][y] ? '+' : '.';
                row.append(' ').append(c);
            }
            System.out.println(row);
        }
        StringBuilder xs = new StringBuilder(indent).append("   ");
        // Taking x mod 10 keeps every label to one digit, so a 10-wide board reads 0 to 9.
        for (int x = 0; x < state.size; x++) xs.append(' ').append(x % 10);
        System.out.println(xs);
    }
}
