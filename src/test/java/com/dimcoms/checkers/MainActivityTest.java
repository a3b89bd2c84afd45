/*
 * Robolectric tests of the game screen, driven as a player would drive it. start() writes the game
 * type and level to storage and builds MainActivity. position() replaces the board with given
 * pieces and restarts the game on it. tap() touches a board square, and awaitComputer() waits for
 * the computer's worker thread. MainActivity keeps its board, dialogs and counters in static
 * fields, so reset() clears some of them and each test sets up the position it asserts on. At
 * level "50" no worker is created and taps play both sides.
 */
package com.dimcoms.checkers;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import app.checkers.ui.GameDialogs;
import core.data.storage.GameStorage;
import velreza.rules.BoardScore;
import velreza.rules.Piece;
import velreza.rules.QueenMoveGenerator;
import velreza.rules.TenByTenAltVelreza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Game type numbers as stored in Type.xml. GHANAIAN is played on 10 squares with
     * TenByTenAltVelreza, as the first test shows.
     */
    static final int RUSSIAN = 3, TURKISH = 7, GHANAIAN = 10;

    @Before
    public void reset() {
        MainActivity.dialogShowing = false;
        MainActivity.adsRemoved = false;
        MainActivity.mandatoryHintCounter = 0;
        // Storage must be bound to each test's new application before any read or write.
        GameStorage.init(RuntimeEnvironment.getApplication());
    }

    static MainActivity start(int type, String level) {
        GameStorage.init(RuntimeEnvironment.getApplication());
        GameStorage.writeFile("Type.xml", String.valueOf(type));
        GameStorage.writeFile("Level.xml", level);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2000 ms covers the start-up info dialog, which the first test sees open at 300 ms and
        // closed by 1800 ms.
        idle(2000);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A position from "w2,2 B5,5 ...": w/b a white/black man, W/B a queen. */
    static void position(MainActivity activity, boolean whiteToMove, String pieces) {
        ArrayList<Piece> white = new ArrayList<>(), black = new ArrayList<>();
        for (String p : pieces.split(" ")) {
            // Each token is a letter followed by x,y. Upper case makes a queen, lower case a man.
            // Only w or W gives white; any other letter gives black.
            String[] xy = p.substring(1).split(",");
            (Character.toLowerCase(p.charAt(0)) == 'w' ? white : black).add(new Piece(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]),
                    Character.isUpperCase(p.charAt(0)) ? Piece.PieceType.QUEEN : Piece.PieceType.MAN));
        }
        try {
            // Any exception while building the board fails the test.
            MainActivity.board = new BoardScore(activity.moveSearcher, white, black);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        MainActivity.board.whiteToMove = whiteToMove;
        // initGame runs after the static board is replaced, so the game starts from the new
        // position.
        activity.initGame();
    }

    /** Touches board square (x, y) through the board view. */
    static void tap(int x, int y) {
        MySurfaceView2 view = MainActivity.surfaceView;
        float cell = Math.min(view.getWidth(), view.getHeight()) / (float) MySurfaceView2.boardSize;
        int col = MainActivity.boardFlipped ? MySurfaceView2.boardSize - 1 - x : x;
        int row = MainActivity.boardFlipped ? y : MySurfaceView2.boardSize - 1 - y;
        long now = SystemClock.uptimeMillis();
        // An up event alone is enough for the board to select or move here.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (col + 0.5f) * cell, (row + 0.5f) * cell, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitComputer(MainActivity activity) throws InterruptedException {
        // Polls up to 400 × 20 ms = 8 s, draining the looper so the worker's posted results run.
        // The assert fails if the worker is still running.
        for (int i = 0; i < 400 && activity.worker != null && activity.worker.running; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the computer has moved", activity.worker.running);
    }

    static Button button(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    static String occupant(MainActivity activity, int x, int y) {
        return activity.boardState.pieces[x][y].name();
    }

    @Test
    public void startBuildsTheTypesBoardAndShowsItsInfo() {
        GameStorage.writeFile("Type.xml", String.valueOf(GHANAIAN));
        GameStorage.writeFile("Level.xml", "0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.moveSearcher instanceof TenByTenAltVelreza);
        assertEquals(10, MySurfaceView2.boardSize);
        assertSame(activity.boardState, MainActivity.surfaceView.boardTable);
        // On the 10-square board, (1, 0) holds a white man.
        assertEquals("WHITE_MAN", occupant(activity, 1, 0));
        idle(300);
        // The info dialog is showing at 300 ms and closed within a further 1.5 s.
        assertTrue(GameDialogs.currentDialog.isShowing());
        idle(1500);
        assertFalse(GameDialogs.currentDialog.isShowing());

        activity.findViewById(R.id.button_info).performClick();
        TextView rules = MainActivity.activeDialog.findViewById(R.id.textInfo);
        assertTrue(MainActivity.activeDialog.isShowing());
        assertEquals(activity.getString(R.string.main_info_gh), rules.getText().toString());
    }

    @Test
    public void tapsMoveAPieceAndTheComputerAnswers() throws InterruptedException {
        MainActivity activity = start(RUSSIAN, "0");
        tap(2, 2);
        // Selecting (2, 2) marks it as the start and both forward diagonals as targets.
        assertTrue(activity.boardState.start[2][2]);
        assertTrue(activity.boardState.targets[3][3] && activity.boardState.targets[1][3]);
        tap(3, 3);
        assertEquals("WHITE_MAN", occupant(activity, 3, 3));
        awaitComputer(activity);
        assertTrue(MainActivity.board.whiteToMove);
        // Two plies have been played: the player's and the computer's.
        assertEquals(2, MainActivity.playedMoves);
        // Black still has all 12 pieces.
        assertEquals(12, MainActivity.board.blackPieces.size());
    }

    @Test
    public void aChainOfJumpsIsOneMoveByEachSquareOrByItsEnds() {
        MainActivity activity = start(RUSSIAN, "0");
        // White at (2, 2) jumps (3, 3) and then (5, 5), landing on (6, 6). (7, 7) stays, so one
        // black piece remains.
        position(activity, true, "w2,2 w0,0 b3,3 b5,5 b7,7");
        tap(2, 2);
        tap(4, 4);
        tap(6, 6);
        assertEquals(1, MainActivity.board.blackPieces.size());
        assertEquals("WHITE_MAN", occupant(activity, 6, 6));
        assertEquals(2, MainActivity.capturedPieces.size());

        position(activity, true, "w2,2 w0,0 b3,3 b5,5 b7,7");
        tap(2, 2);
        // Tapping only the start and the final square plays the same chain.
        tap(6, 6);
        assertEquals(1, MainActivity.board.blackPieces.size());
    }

    @Test
    public void aWrongTapStartsOverAndRepeatedOnesShowTheCaptureHint() {
        MainActivity activity = start(RUSSIAN, "0");
        // A capture of (3, 3) is due, so a plain step to (1, 3) is refused and the selection is
        // cleared.
        position(activity, true, "w2,2 w6,0 b3,3 b7,7");
        tap(2, 2);
        tap(1, 3);
        assertTrue("a step is refused while a capture is due", activity.boardState.start[1][3] == false && MainActivity.board.whiteToMove);
        assertEquals(0, MainActivity.selectedSquares.size());
        // (6, 0) has no capture. Two taps on it do not open the hint, the third does and creates
        // Mandatory.xml.
        tap(6, 0);
        tap(6, 0);
        assertNotEquals(8, MainActivity.dialogType);
        tap(6, 0);
        Dialog hint = MainActivity.activeDialog;
        assertTrue(hint.isShowing());
        assertEquals(activity.getString(R.string.mandatory), ((TextView) hint.findViewById(R.id.title)).getText().toString());
        assertTrue(GameStorage.fileExists("Mandatory.xml"));
        button(hint, R.id.positiveButton).performClick();
        assertFalse(hint.isShowing());

        // Six more taps bring a dialog whose negative button opens the settings for this game
        // type.
        tap(6, 0);
        tap(6, 0);
        tap(6, 0);
        tap(6, 0);
        tap(6, 0);
        tap(6, 0);
        button(MainActivity.activeDialog, R.id.negativeButton).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(RUSSIAN, settings.getIntExtra("type", -1));
    }

    @Test
    public void turkishCapturesShowOnAPreviewBoardUntilTheChainEnds() {
        MainActivity activity = start(TURKISH, "50");
        // The chain runs straight up the column: (2, 2) jumps (2, 3) to land on (2, 4), then jumps
        // (2, 5) to land on (2, 6).
        position(activity, true, "w2,2 w0,0 b2,3 b2,5 b7,7");
        tap(2, 2);
        tap(2, 4);
        // Mid-chain the preview board already lacks (2, 3) while the real board still has it. Only
        // at the end of the chain are both pieces gone and the turn passed.
        assertNull("the preview has taken (2, 3)", activity.boardState.board.pieceAt(2, 3));
        assertNotNull(MainActivity.board.pieceAt(2, 3));
        tap(2, 6);
        assertEquals(1, MainActivity.board.blackPieces.size());
        assertFalse(MainActivity.board.whiteToMove);
    }

    @Test
    public void theTwoPlayerGameTakesTurnsByTaps() {
        MainActivity activity = start(RUSSIAN, "50");
        tap(2, 2);
        tap(3, 3);
        // No worker is created in this game, so the next taps play black.
        assertNull(activity.worker);
        tap(3, 5);
        tap(2, 4);
        assertTrue(MainActivity.board.whiteToMove);
        assertEquals("BLACK_MAN", occupant(activity, 2, 4));
    }

    @Test
    public void aWinUnlocksTheNextLevelAndNextPlaysIt() {
        MainActivity activity = start(RUSSIAN, "0");
        // One capture takes black's last piece and wins, which stores level 1 in LevelR.xml.
        position(activity, true, "w2,2 b3,3");
        tap(2, 2);
        tap(4, 4);
        Dialog result = MainActivity.activeDialog;
        assertTrue(result.isShowing() && MainActivity.gameOver);
        assertEquals("1", GameStorage.readFile("LevelR.xml"));
        assertEquals(activity.getString(R.string.confirm_next), button(result, R.id.positiveButton).getText().toString());

        // The view button closes the result dialog, and the result button reopens the same dialog.
        button(result, R.id.viewButton).performClick();
        assertFalse(result.isShowing());
        activity.findViewById(R.id.button_result).performClick();
        assertTrue(result.isShowing());

        button(result, R.id.positiveButton).performClick();
        assertEquals(1, MainActivity.levelNumber);
        assertEquals("1", GameStorage.readFile("Level.xml"));
        assertFalse(result.isShowing());
        // The next level starts from a full 24-piece board, with the overlay hidden and the banner
        // shown.
        assertEquals(24, MainActivity.board.whitePieces.size() + MainActivity.board.blackPieces.size());
        assertEquals(View.GONE, MainActivity.dimOverlay.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.bannerView.getVisibility());
    }

    /** The player steps into a capture of its last piece and loses; To game takes the move back. */
    private Dialog lose(MainActivity activity) throws InterruptedException {
        // White steps to (3, 3) in front of black at (4, 4), which then jumps it.
        position(activity, true, "w2,2 b4,4");
        tap(2, 2);
        tap(3, 3);
        awaitComputer(activity);
        assertTrue(MainActivity.board.whitePieces.isEmpty());
        Dialog result = MainActivity.activeDialog;
        assertEquals(activity.getString(R.string.confirm_play), button(result, R.id.positiveButton).getText().toString());
        return result;
    }

    @Test
    public void aLossOffersAgainAndToGameWithOrWithoutAds() throws InterruptedException {
        MainActivity activity = start(RUSSIAN, "0");
        Dialog result = lose(activity);
        // A loss writes no level unlock.
        assertFalse(GameStorage.fileExists("LevelR.xml"));
        // Skip takes the move back, first with ads and then with adsRemoved set: white's piece is
        // back on (2, 2) with white to move.
        button(result, R.id.skipButton).performClick();
        assertFalse(result.isShowing());
        assertNotNull(MainActivity.board.pieceAt(2, 2));
        assertTrue(MainActivity.board.whiteToMove);

        MainActivity.adsRemoved = true;
        result = lose(activity);
        button(result, R.id.skipButton).performClick();
        assertFalse(result.isShowing());
        assertNotNull(MainActivity.board.pieceAt(2, 2));

        result = lose(activity);
        // The positive button restarts the level with the full 24 pieces.
        button(result, R.id.positiveButton).performClick();
        assertFalse(result.isShowing());
        assertEquals(24, MainActivity.board.whitePieces.size() + MainActivity.board.blackPieces.size());
    }

    @Test
    public void aDrawAfterQuietMovesCanBeContinued() throws InterruptedException {
        MainActivity activity = start(RUSSIAN, "0");
        // One ply short of the quiet limit, so the player's quiet step reaches it and the draw
        // dialog opens.
        activity.quietPlies = activity.moveSearcher.getQuietLimit() - 1;
        tap(2, 2);
        tap(3, 3);
        Dialog result = MainActivity.activeDialog;
        assertTrue(result.isShowing());
        assertEquals(activity.getString(R.string.main_msg_draw), ((TextView) result.findViewById(R.id.title)).getText().toString());
        // Continuing closes the dialog, and the computer answers, handing the move back to white.
        button(result, R.id.skipButton).performClick();
        assertFalse(result.isShowing());
        awaitComputer(activity);
        assertTrue(MainActivity.board.whiteToMove);
    }

    @Test
    public void newGameStartsOverAndMenuLeaves() {
        MainActivity activity = start(RUSSIAN, "50");
        tap(2, 2);
        tap(3, 3);
        activity.findViewById(R.id.button_new).performClick();
        // A new game clears the played moves and the board.
        assertEquals(0, MainActivity.playedMoves);
        assertEquals("EMPTY", occupant(activity, 3, 3));
        assertTrue(MainActivity.board.whiteToMove);

        position(activity, true, "w2,2 b3,3");
        tap(2, 2);
        tap(4, 4);
        // After the win, the result dialog's negative button finishes the activity.
        button(MainActivity.activeDialog, R.id.negativeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesAtOnceEarlyAndLaterAsks() {
        MainActivity activity = start(RUSSIAN, "50");
        // With no moves played, back leaves at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = start(RUSSIAN, "50");
        // After 6 played plies, back asks first. The positive button keeps playing, and the
        // negative one leaves.
        MainActivity.playedMoves = 6;
        activity.findViewById(R.id.button_back).performClick();
        Dialog quit = MainActivity.activeDialog;
        assertTrue(quit.isShowing() && !activity.isFinishing());
        button(quit, R.id.positiveButton).performClick();
        assertFalse(quit.isShowing());
        activity.onBackPressed();
        button(MainActivity.activeDialog, R.id.negativeButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
