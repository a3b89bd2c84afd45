/*
 * Handles the game screen's board taps and the buttons of its hint and end-of-game dialogs, all
 * through static listener objects. The listeners share one activity and one dialog reference, both
 * held in static fields. A board tap grows the move being entered one square at a time and checks
 * it against the legal moves. Depending on the answer, it restarts the selection, highlights the
 * squares still reachable, previews a partial capture, or commits a finished move. The new game,
 * retry and next level listeners rebuild the game through startGame then initGame and may show an
 * interstitial ad, while the menu, home and settings listeners close the activity. The activity
 * field must be set, by a create method or the hint dialog path, before any listener runs, because
 * every listener reads it.
 */
package app.checkers.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import velreza.rules.BoardException;
import velreza.rules.BoardScore;
import velreza.rules.BoardState;
import velreza.rules.Move;
import velreza.rules.MoveSearcher;
import velreza.rules.Piece;
import velreza.rules.EightByEightVelreza;
import velreza.rules.Square;

import core.data.storage.GameStorage;

import com.dimcoms.checkers.MainActivity;
import com.dimcoms.checkers.MenuActivity;
import com.dimcoms.checkers.MySurfaceView2;
import com.dimcoms.checkers.R;
import com.dimcoms.checkers.SetActivity;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

/**
 * Click listeners for game dialogs.
 */
public class GameDialogListeners {

    /**
     * Activity that every listener acts on. All listeners share it, so the last create call, or
     * the hint dialog path in cellListener, decides which activity they all touch.
     */
    public static MainActivity activity;
    /**
     * Dialog that dismissDialog closes. Each create call and the mandatory-capture hint overwrite
     * it, so only the dialog stored most recently is ever closed.
     */
    public static Dialog dialog;

    /**
     * Stores the activity and dialog for later clicks, then returns the single shared
     * retryListener. Every call returns the same instance, so a listener handed out earlier also
     * sees the new references.
     */
    public static View.OnClickListener createRetryListener(MainActivity activity, Dialog dialog) {
        GameDialogListeners.activity = activity;
        GameDialogListeners.dialog = dialog;
        return retryListener;
    }

    /**
     * Works like createRetryListener but returns the shared homeListener. The stored references
     * change for every listener, not only the home one.
     */
    public static View.OnClickListener createHomeListener(MainActivity activity, Dialog dialog) {
        GameDialogListeners.activity = activity;
        GameDialogListeners.dialog = dialog;
        return homeListener;
    }

    /**
     * Board tap handler. Each tap appends the tapped square to MainActivity.currentMove and asks
     * the move searcher whether the move so far is invalid, a valid start or prefix, or a complete
     * legal move. That answer picks one of the branches below, and the board is redrawn at the
     * end.
     */
    public static MainActivity.CellClickListener cellListener = new MainActivity.CellClickListener() {
        @Override
        public void onCellClick(int x , int y) {
            // Taps outside 0..boardSize-1 on either axis are ignored entirely: the move is not
            // changed and nothing is redrawn.
            if (x >= 0 && y >= 0 && x < MySurfaceView2.boardSize && y < MySurfaceView2.boardSize) {
                final int newi = x;
                final int newj = y;
                MainActivity.currentMove.squares.add(new Square(newi, newj));
                // This first check treats the tapped square as a continuation of the current move
                // (last argument true). A tap that does not extend it returns INVALID and falls
                // into the reset branch.
                MoveSearcher.MoveValidity _moveValidity = activity.moveSearcher.validateMove(MainActivity.currentMove, MainActivity.legalMoves, true);
                if (_moveValidity == MoveSearcher.MoveValidity.INVALID) {
                    // Under Turkish and Thai rules the board state may hold a preview board with
                    // part of a capture already applied (see the preview step further down).
                    // Rebuilding it from MainActivity.board discards that preview before selection
                    // restarts.
                    if (MainActivity.gameType == MainActivity.Language.TURKISH.ordinal() ||
                            MainActivity.gameType == MainActivity.Language.THAI.ordinal()) {
                        activity.boardState = new BoardState(MainActivity.board);
                    }
                    MainActivity.surfaceView.pieceSelected = false;

                    // Clears every selection overlay so that the rejected move leaves no start,
                    // path, chosen or capture marks behind.
                    activity.boardState.clearStart();
                    activity.boardState.clearPath();

                    for (int i1 = 0; i1 < activity.boardState.size; i1++)
                        for (int j1 = 0; j1 < activity.boardState.size; j1++)
                            activity.boardState.chosen[i1][j1] = false;

                    for (int i1 = 0; i1 < activity.boardState.size; i1++)
                        for (int j1 = 0; j1 < activity.boardState.size; j1++)
                            activity.boardState.captures[i1][j1] = false;


                    // Restarts the move from the tapped square alone and checks it as a fresh
                    // start (false). Tapping another piece of one's own therefore selects it at
                    // once, with no second tap.
                    MainActivity.selectedSquares.clear();
                    MainActivity.currentMove = new Move();
                    MainActivity.currentMove.squares.add(new Square(newi, newj));
                    _moveValidity = activity.moveSearcher.validateMove(MainActivity.currentMove, MainActivity.legalMoves, false);
                    // With move display and hints on, recomputes which pieces can move and marks
                    // only those whose one-square move passes the check. This drops, for example,
                    // pieces the searcher rejects while a capture is required elsewhere.
                    if (MainActivity.showMoves) {
                        activity.boardState.clearTargets();
                        if (MainActivity.hintsEnabled) {
                            activity.findMovablePieces(false, true);
                            ArrayList<Piece> pieces = MainActivity.movablePieces;
                            if (pieces != null) {
                                int _apcount = pieces.size();
                                // Removing while walking forward needs both the size refresh and
                                // index-- so that the element sliding into the freed slot is
                                // tested too. For example, removing index 2 of 5 re-tests the old
                                // index 3 at index 2 with a count of 4.
                                for (int index = 0; index < _apcount; index++) {
                                    byte pieceX = pieces.get(index).x;
                                    byte pieceY = pieces.get(index).y;
                                    Move firstMove = new Move();
                                    firstMove.add(pieceX, pieceY);
                                    if (activity.moveSearcher.validateMove(firstMove, MainActivity.legalMoves, false) == MoveSearcher.MoveValidity.INVALID) {
                                        pieces.remove(index);
                                        _apcount = pieces.size();
                                        index--;
                                    }
                                }
                                _apcount = pieces.size();
                                MainActivity.surfaceView.clearHighlights();
                                // showMovable is set inside this loop, so it turns on only when at
                                // least one piece survived the filter.
                                for (int index = 0; index < _apcount; index++) {
                                    Piece aP = pieces.get(index);
                                    activity.boardState.movable[aP.x][aP.y] = true;
                                    MySurfaceView2.showMovable = true;
                                }
                            }
                        }
                    }
                }
                //Если выбрана шашка:
                if (_moveValidity == MoveSearcher.MoveValidity.INVALID) {
                    // The move is still invalid after the restart, so the tap is on an empty
                    // square or on a piece whose single square the searcher does not accept as a
                    // start.
                    MainActivity.Occupant a = activity.boardState.pieces[newi][newj];
                    // Marks the square as chosen only for a piece of the player's own side. That
                    // means white men or queens normally, and on level "50" whichever colour is to
                    // move, so both colours can be picked there. An empty (null) square never
                    // matches.
                    if (a != null && (!(MainActivity.levelString.equals("50")) && ((a == MainActivity.Occupant.WHITE_MAN) || (a == MainActivity.Occupant.WHITE_QUEEN)) || (MainActivity.levelString.equals("50") && (MainActivity.board.whiteToMove ? ((a == MainActivity.Occupant.WHITE_MAN) || (a == MainActivity.Occupant.WHITE_QUEEN)) : ((a == MainActivity.Occupant.BLACK_MAN) || (a == MainActivity.Occupant.BLACK_QUEEN)))))) {
                        activity.boardState.chosen[newi][newj] = true;
                        MySurfaceView2.selectionChanged = true;
                        // A chosen piece that still cannot start while captures are forced counts
                        // towards the mandatory-capture hint. The counter climbs to a limit of 2
                        // before the first hint and 5 afterwards, and the tap after that shows the
                        // dialog and resets the counter. Starting from 0, the first hint appears
                        // on the third such tap and later hints on every sixth.
                        if (MainActivity.hintsEnabled && MainActivity.forcedCaptures) {
                            if (MainActivity.mandatoryHintCounter < (MainActivity.firstMandatoryHint ? 2 : 5))
                                ++MainActivity.mandatoryHintCounter;
                            else {
                                MainActivity.mandatoryHintCounter = 0;
                                // The dialogShowing flag keeps a second hint from stacking on a
                                // dialog already on screen. The counter has been reset either way.
                                if (!MainActivity.dialogShowing) {
                                    MainActivity.dialogShowing = true;
                                    MainActivity.dialogType = 8;
                                    DialogBase errorAlert = new DialogBase(activity);
                                    errorAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    errorAlert.setContentView(R.layout.alert);
                                    Window window = errorAlert.getWindow();
                                    if (window != null) {
                                        window.setBackgroundDrawableResource(android.R.color.transparent);
                                    }
                                    errorAlert.setCancelable(true);
                                    MainActivity.activeDialog = errorAlert;
                                    // FLAG_NOT_TOUCH_MODAL lets touches outside the hint window
                                    // reach the views behind it. The system dim is cleared further
                                    // down and the app's own dimOverlay is shown in its place.
                                    errorAlert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                                    errorAlert.setOnCancelListener(new CloseOnCancelListener());
                                    RelativeLayout relativeLayout1 = errorAlert.findViewById(R.id.title_line);
                                    if (relativeLayout1 != null) {
                                        relativeLayout1.setVisibility(View.VISIBLE);
                                    }
                                    TextView title = errorAlert.findViewById(R.id.title);
                                    title.setText(R.string.mandatory);
                                    title.setGravity(Gravity.CENTER_HORIZONTAL);
                                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                                    title.setTextColor(Color.argb(255, 255, 255, 255));
                                    title.setVisibility(View.VISIBLE);
                                    TextView text = errorAlert.findViewById(R.id.text);
                                    text.setGravity(Gravity.CENTER);
                                    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                    text.setText(R.string.mandatory_msg);
                                    text.setTextColor(Color.argb(150, 255, 255, 255));
                                    errorAlert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                    if (MainActivity.dimOverlay != null) {
                                        MainActivity.dimOverlay.setVisibility(View.VISIBLE);
                                    }
                                    ImageView image = errorAlert.findViewById(R.id.image);
                                    image.setVisibility(View.VISIBLE);
                                    image.setImageResource(R.drawable.warning);
                                    LinearLayout li_1 = new LinearLayout(activity);
                                    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    li_1.setLayoutParams(buttonLayoutParams);
                                    li_1.setGravity(Gravity.CENTER);
                                    // Converts 50 dp to pixels with the current display density
                                    // for the warning icon's width and height. For example,
                                    // density 2.0 gives 100 px.
                                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
                                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
                                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(width, height);
                                    image.setLayoutParams(imageLayoutParams);
                                    final Button positiveButton = errorAlert.findViewById(R.id.positiveButton);
                                    positiveButton.setText(R.string.confirm_ok);
                                    positiveButton.setVisibility(View.VISIBLE);
                                    positiveButton.setOnClickListener(new HolderCancelClickListener(errorAlert));
                                    positiveButton.setBackgroundResource(R.drawable.xml_button_green);
                                    final Button negativeButton = errorAlert.findViewById(R.id.negativeButton);
                                    negativeButton.setText(R.string.confirm_settings);
                                    negativeButton.setVisibility(View.VISIBLE);
                                    // The settings button uses the shared settingsListener, so the
                                    // static activity and dialog are pointed at this hint first.
                                    // dismissDialog then closes the hint before SetActivity opens.
                                    GameDialogListeners.activity = activity;
                                    dialog = errorAlert;
                                    negativeButton.setOnClickListener(settingsListener);
                                    negativeButton.setBackgroundResource(R.drawable.xml_button_blue);
                                    errorAlert.show();
                                    // Clearing firstMandatoryHint raises the threshold from 2 to 5
                                    // for the hints that follow. The value 0 is then written to
                                    // Mandatory.xml.
                                    MainActivity.firstMandatoryHint = false;
                                    GameStorage.writeFile("Mandatory.xml", String.valueOf(0));
                                }
                            }
                        }
                    }
                }
                // VALID_START means the move so far is a legal start or a legal prefix. The
                // movable-piece hints and targets are hidden, and the path overlay is reduced to
                // the tapped square.
                if (_moveValidity == MoveSearcher.MoveValidity.VALID_START) {
                    activity.boardState.start[newi][newj] = true;
                    activity.boardState.clearMovable();
                    MySurfaceView2.showMovable = false;
                    activity.boardState.clearTargets();
                    activity.boardState.captures[newi][newj] = false;

                    activity.boardState.clearPath();
                    activity.boardState.path[newi][newj] = true;

                    Square sq = new Square(newi, newj);
                    MainActivity.selectedSquares.add(sq);
                    // The first square of currentMove is the piece being moved, and its board
                    // piece is the one whose moves are generated.
                    int startX = MainActivity.currentMove.get(0).x;
                    int startY = MainActivity.currentMove.get(0).y;
                    Piece p = MainActivity.board.pieceAt(startX, startY);
                    // Candidate moves are generated only when the first square is selected. Later
                    // taps reuse and narrow the same MainActivity.possibleMoves list.
                    if (MainActivity.selectedSquares.size() == 1) {
                        ArrayList<Move> additionalMoves = null;
                        try {
                            // The third argument passes whether any capture exists anywhere on the
                            // board.
                            additionalMoves = activity.moveSearcher.generateMoves(p, MainActivity.board, activity.moveSearcher.hasCapture(MainActivity.board));
                            // With forced captures, only the longest capture sequences are kept.
                            // The list is scanned from the end: a longer move raises bestlength
                            // and deletes every later entry, since all of those are shorter, while
                            // a shorter move is deleted. For lengths [3,5,5,4], index 3 sets best
                            // to 4, index 2 sets it to 5 and drops index 3, index 1 ties and
                            // stays, and index 0 is dropped, leaving [5,5].
                            if (activity.moveSearcher.hasCapture(MainActivity.board) && MainActivity.forcedCaptures)
                                if (additionalMoves != null) {
                                    int bestlength = 0;
                                    for (int index = additionalMoves.size() - 1; index >= 0 ; index--) {
                                        if (additionalMoves.get(index).size() < bestlength)
                                            additionalMoves.remove(index);
                                        else if (additionalMoves.get(index).size() > bestlength) {
                                            bestlength = additionalMoves.get(index).size();
                                            for (int rest = additionalMoves.size() - 1; rest > index; rest--)
                                                additionalMoves.remove(rest);
                                        }
                                    }
                                    // Extra tie-breaks that apply only to this rule set, in this
                                    // order: a queen's capture beats a man's, more queens taken
                                    // wins, and taking a queen earlier wins.
                                    if (activity.moveSearcher instanceof EightByEightVelreza) {
                                        // If any remaining capture starts from a queen, the
                                        // captures that start from a man are removed. The first
                                        // square of each move is looked up on the real board, so a
                                        // piece is expected there.
                                        boolean kingCapture = false;
                                        for (int b = additionalMoves.size() - 1; b >= 0 && !kingCapture; b--) {
                                            Move move = additionalMoves.get(b);
                                            if (move.size() > 0) {
                                                Square square = move.get(0);
                                                if (MainActivity.board.pieceAt(square.x, square.y).type == Piece.PieceType.QUEEN)
                                                    kingCapture = true;
                                            }
                                        }
                                        if (kingCapture) {
                                            for (int b = additionalMoves.size() - 1; b >= 0; b--) {
                                                Move move = additionalMoves.get(b);
                                                if (move.size() > 0) {
                                                    Square square = move.get(0);
                                                    if (MainActivity.board.pieceAt(square.x, square.y).type == Piece.PieceType.MAN)
                                                        additionalMoves.remove(b);
                                                }
                                            }
                                        }
                                        // keep the captures that take the most queens
                                        ArrayList<Move> additionalMovesA = new ArrayList<>();
                                        // For each move, counts the hops whose midpoint square
                                        // holds a queen. The midpoint is the integer average of
                                        // the hop's two ends, so a hop from (2,3) to (4,5) looks
                                        // at (3,4). Moves tied at the highest count are collected,
                                        // and a higher count restarts the list.
                                        int bestQueenCount = 0;
                                        for (int m = additionalMoves.size() - 1; m >= 0; m--) {
                                            Move move = additionalMoves.get(m);
                                            int kingCnt = 0;
                                            for (int n = 0; n < move.size() - 1; n++) {
                                                Square sq1_ = move.get(n);
                                                Square sq2_ = move.get(n + 1);
                                                if (MainActivity.board.pieceAt((sq1_.x + sq2_.x) / 2, (sq1_.y + sq2_.y) / 2).type == Piece.PieceType.QUEEN)
                                                    kingCnt++;
                                            }
                                            if (kingCnt == bestQueenCount)
                                                additionalMovesA.add(move);
                                            if (kingCnt > bestQueenCount) {
                                                additionalMovesA.clear();
                                                additionalMovesA.add(move);
                                                bestQueenCount = kingCnt;
                                            }
                                        }

                                        // of those, keep the ones that take a queen earliest
                                        ArrayList<Move> additionalMovesB = new ArrayList<>();
                                        // Among the moves taking the most queens, keeps those
                                        // whose first queen hop has the lowest index. A move with
                                        // no queen hop counts as index 0. The starting best comes
                                        // from the last move, which is scanned first. For
                                        // first-hop indexes [2,0,0], the result is the last two
                                        // moves in reverse order. Both filters scan from the end
                                        // and append, so the final list is reversed.
                                        int bestFirstQueenHop = 0;
                                        for (int m = additionalMovesA.size() - 1; m >= 0; m--) {
                                            Move move = additionalMovesA.get(m);
                                            int firstQueenHop = 0;
                                            for (int n = 0; n < move.size() - 1; n++) {
                                                Square sq1_ = move.get(n);
                                                Square sq2_ = move.get(n + 1);
                                                if (MainActivity.board.pieceAt((sq1_.x + sq2_.x) / 2, (sq1_.y + sq2_.y) / 2).type == Piece.PieceType.QUEEN) {
                                                    firstQueenHop = n;
                                                    break;
                                                }
                                            }
                                            if (m == additionalMovesA.size() - 1)
                                                bestFirstQueenHop = firstQueenHop;
                                            if (firstQueenHop == bestFirstQueenHop)
                                                additionalMovesB.add(move);
                                            if (firstQueenHop < bestFirstQueenHop) {
                                                additionalMovesB.clear();
                                                additionalMovesB.add(move);
                                                bestFirstQueenHop = firstQueenHop;
                                            }
                                        }
                                        additionalMoves = additionalMovesB;
                                    } // if (activity.moveSearcher instanceof EightByEightVelreza)
                                }
                        }
                        catch (BoardException e) {
                            e.printStackTrace();
                        }
                        MainActivity.possibleMoves = additionalMoves;
                    }
                    // Target squares are drawn only when no square carries a capture mark.
                    if (MainActivity.showMoves) {
                        boolean mustEat = false;
                        // The outer loop stops through its own !mustEat test, because break leaves
                        // only the inner loop.
                        for (int i = 0; i < activity.boardState.size && !mustEat; i++) {
                            for (int j = 0; j < activity.boardState.size; j++)
                                if (activity.boardState.captures[i][j]) {
                                    mustEat = true;
                                    break;
                                }
                        }
                        if (!mustEat) {
                            // Drops every candidate whose squares differ from the selected squares
                            // at any of the first nZ positions. Removals adjust j and nAP in
                            // place, as in the hint filter above.
                            if (MainActivity.possibleMoves != null) {
                                int nZ = MainActivity.selectedSquares.size();
                                for (int i = 0; i < nZ; i++) {
                                    int nAP = MainActivity.possibleMoves.size();
                                    for (int j = 0; j < nAP; j++) {
                                        Square sq1 = MainActivity.possibleMoves.get(j).get(i);
                                        if (!(MainActivity.selectedSquares.get(i).x == sq1.x && MainActivity.selectedSquares.get(i).y == sq1.y)) {
                                            MainActivity.possibleMoves.remove(j);
                                            j--;
                                            nAP--;
                                        }
                                    }
                                }
                                // Every square of a surviving candidate that is not already
                                // selected becomes a target. The player thus sees all further
                                // landing squares of the moves still possible.
                                int nAP = MainActivity.possibleMoves.size();
                                for (int j = 0; j < nAP; j++) {
                                    Move move = MainActivity.possibleMoves.get(j);
                                    int sLen = move.size();
                                    for (int i = 0; i < sLen; i++) {
                                        Square sq1 = move.get(i);
                                        boolean unselected = true;
                                        for (int m = 0; m < nZ; m++) {
                                            if (MainActivity.selectedSquares.get(m).x == sq1.x && MainActivity.selectedSquares.get(m).y == sq1.y) {
                                                unselected = false;
                                                break;
                                            }
                                        }
                                        if (unselected)
                                            activity.boardState.targets[sq1.x][sq1.y] = true;
                                    }
                                }
                            }
                        }
                    }
                    // Turkish and Thai rules: after each further step of a move, the board shown
                    // is a preview with that step applied.
                    if (MainActivity.gameType == MainActivity.Language.TURKISH.ordinal() ||
                            MainActivity.gameType == MainActivity.Language.THAI.ordinal()) {
                        int size = MainActivity.selectedSquares.size();
                        if (size > 1) {
                            if (MainActivity.currentMove.size() >= size) {
                                // The square at index size-2 of currentMove is the one the piece
                                // just left. With three selected squares, for example, the step
                                // runs from currentMove[1] to the tapped square.
                                Square oldSq = MainActivity.currentMove.get(size - 2);
                                BoardScore previewBoard = activity.boardState.board;
                                // On the first step the preview starts from a fresh copy of
                                // MainActivity.board. Later steps keep applying to the preview
                                // already held in boardState, so the steps build up while the real
                                // board stays untouched until the move is committed.
                                if (size == 2) {
                                    previewBoard = new BoardScore(MainActivity.board);
                                }
                                previewBoard.applyStep(oldSq.x, oldSq.y, newi, newj, !MainActivity.board.whiteToMove, true, true);
                                // The new BoardState wraps the preview board but reuses the same
                                // overlay arrays, so the highlights set above survive the rebuild.
                                boolean[][] _start = activity.boardState.start;
                                boolean[][] _movable = activity.boardState.movable;
                                boolean[][] _targets = activity.boardState.targets;
                                boolean[][] _path = activity.boardState.path;
                                boolean[][] _chosen = activity.boardState.chosen;
                                boolean[][] _marks = activity.boardState.marks;
                                boolean[][] _captures = activity.boardState.captures;
                                activity.boardState = new BoardState(previewBoard, _start, _movable, _targets, _path, _chosen, _marks, _captures);
                            }
                        }
                    }
                    // Hands the updated state, preview or not, to the surface view for drawing.
                    MainActivity.surfaceView.setBoardTable(activity.boardState);
                }
                else if (_moveValidity == MoveSearcher.MoveValidity.VALID_FULL) {
                    // VALID_FULL means the move is complete and legal. In this order, undo is
                    // disabled, the move is committed, the selection and click count are reset,
                    // the move is finished, and message 1 is posted to the main handler.
                    MainActivity.undoAllowed = false;
                    activity.commitMove();
                    MainActivity.selectedSquares.clear();
                    activity.clickCount = 0;
                    activity.moveMade = true;
                    activity.finishMove(true);
                    MainActivity.handler.sendEmptyMessage(1);
                }
                // Redraws after every in-range tap, whatever branch ran.
                activity.redraw();
            }
        }
    };

    /**
     * Listener to play new game with the same settings.
     */
    public static View.OnClickListener newGameListener = new View.OnClickListener() {

        // Starts a fresh game with the current settings, once any background worker has been told
        // to stop.
        @Override
        public void onClick(View view) {
            // Clears the worker's running flag before the game is rebuilt.
            if (activity.worker != null) {
                activity.worker.running = false;
            }
            // If the undo button is blinking, its animation is stopped and its normal background
            // restored.
            if (MainActivity.undoBlinking) {
                Button button_backgr = activity.findViewById(R.id.button_back);
                if (button_backgr != null) {
                    button_backgr.clearAnimation();
                    button_backgr.setBackgroundResource(R.drawable.xml_btn_undo2);
                }
            }
            // The game flags and the move count are reset before the dialog closes and the game is
            // rebuilt.
            MainActivity.newGame = true;
            MainActivity.gameRestarted = true;
            MainActivity.dialogShowing = false;
            MainActivity.board.moveCount = 0;
            GameDialogListeners.dismissDialog();
            // The overlay goes back to black at alpha 200, about 78% opacity, and the banner is
            // hidden while ads are enabled.
            if ((MainActivity.dimOverlay != null)) {
                MainActivity.dimOverlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
                if (MainActivity.bannerView != null && !MainActivity.adsDisabled)
                    MainActivity.bannerView.setVisibility(View.GONE);
            }
            // Calls startGame then initGame, the same order the retry and next level listeners
            // use.
            activity.startGame();
            activity.initGame();
            MainActivity.gameRunning = true;
            // Shows the interstitial ad if one is loaded. Otherwise it starts a load when none is
            // in progress and asks for a resume. A missing ad object or disabled ads also ask for
            // a resume. NoClassDefFoundError is caught together with exceptions, so a missing ad
            // library also ends on the resume path. When an ad is actually shown, no resume is
            // forced here.
            try {
                if (activity.interstitialAd != null && !MainActivity.adsDisabled) {
                    if (activity.interstitialAd.isLoaded()) {
                        activity.interstitialAd.show();
                    } else {
                        if (!activity.interstitialAd.isLoading()) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            activity.interstitialAd.loadAd(adRequest);
                        }
                        activity.resumeNeeded = true;
                    }
                } else {
                    activity.resumeNeeded = true;
                }
            } catch (NoClassDefFoundError | Exception ignored) {
                activity.resumeNeeded = true;
            }
            // Clears resumeNeeded first, then cycles onPause and onResume directly on the
            // activity.
            if (activity.resumeNeeded) {
                activity.resumeNeeded = false;
                activity.onPause();
                activity.onResume();
            }
            // Resets the surface view last, after the new game is in place.
            MainActivity.surfaceView.resetView();
        };
    };

    /**
     * Listener to return back to menu.
     */
    public static View.OnClickListener menuListener = new View.OnClickListener() {

        // Closes the dialog. It then opens MenuActivity when openMenuOnExit is set, clearing that
        // flag, or otherwise tries to show an interstitial ad. Either way the activity finishes
        // with leaving set. Unlike the restart listeners, a missing or failed ad changes nothing
        // here.
        @Override
        public void onClick(View view) {
            MainActivity.dialogShowing = false;
            if ((MainActivity.dimOverlay != null)) {
                MainActivity.dimOverlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
                if (MainActivity.bannerView != null && !MainActivity.adsDisabled)
                    MainActivity.bannerView.setVisibility(View.GONE);
            }
            GameDialogListeners.dismissDialog();
            // openMenuOnExit is a one-shot request: it is cleared right after MenuActivity is
            // started.
            if (MainActivity.openMenuOnExit) {
                Context context = activity;
                context.startActivity(new Intent(context, MenuActivity.class));
                MainActivity.openMenuOnExit = false;
            } else {
                try {
                    if (activity.interstitialAd != null && !MainActivity.adsDisabled) {
                        if (activity.interstitialAd.isLoaded()) {
                            activity.interstitialAd.show();
                        } else {
                            if (!activity.interstitialAd.isLoading()) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                activity.interstitialAd.loadAd(adRequest);
                            }
                        }
                    }
                } catch (NoClassDefFoundError | Exception ignored) {
                }
            }
            MainActivity.leaving = true;
            activity.finish();
        };
    };

    /**
     * Listener to leave the game and return back to menu.
     */
    public static View.OnClickListener homeListener = new View.OnClickListener() {

        // Works like menuListener except that GameUtils.togglePlayAs runs first, before the dialog
        // closes and the activity finishes.
        @Override
        public void onClick(View view) {
            GameUtils.togglePlayAs();
            MainActivity.dialogShowing = false;
            if ((MainActivity.dimOverlay != null)) {
                MainActivity.dimOverlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
                if (MainActivity.bannerView != null && !MainActivity.adsDisabled)
                    MainActivity.bannerView.setVisibility(View.GONE);
            }
            GameDialogListeners.dismissDialog();
            if (MainActivity.openMenuOnExit) {
                Context context = activity;
                context.startActivity(new Intent(context, MenuActivity.class));
                MainActivity.openMenuOnExit = false;
            } else {
                try {
                    if (activity.interstitialAd != null && !MainActivity.adsDisabled) {
                        if (activity.interstitialAd.isLoaded()) {
                            activity.interstitialAd.show();
                        } else {
                            if (!activity.interstitialAd.isLoading()) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                activity.interstitialAd.loadAd(adRequest);
                            }
                        }
                    }
                } catch (NoClassDefFoundError | Exception ignored) {
                }
            }
            MainActivity.leaving = true;
            activity.finish();
        };
    };

    /**
     * Listener to play next level with the same settings.
     */
    public static View.OnClickListener nextLevelListener = new View.OnClickListener() {

        // Moves to the next level and restarts the game. Every few advances it may ask the player
        // to rate the game instead of showing an ad.
        @Override
        public void onClick(View view) {
            GameUtils.togglePlayAs();
            MainActivity.dialogShowing = false;
            MainActivity.leaving = false;
            MainActivity.board.moveCount = 0;
            if ((MainActivity.dimOverlay != null)) {
                MainActivity.dimOverlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
                if (MainActivity.bannerView != null && !MainActivity.adsDisabled)
                    MainActivity.bannerView.setVisibility(View.GONE);
            }
            // The level is kept as a numeric string, so "7" becomes "8". A non-numeric string
            // makes Integer.valueOf throw NumberFormatException, which is not caught here. The new
            // level is saved to Level.xml before the game restarts.
            MainActivity.levelString = String.valueOf(Integer.valueOf(MainActivity.levelString)+1);
            MainActivity.levelNumber = Integer.valueOf(MainActivity.levelString);
            GameStorage.writeFile("Level.xml", MainActivity.levelString);
            activity.startGame();
            activity.initGame();
            MainActivity.gameRunning = true;
            boolean show = false;
            // Rate.xml counts level advances. Each advance writes the old value plus one, and the
            // check uses the value read before that write. The first advance creates the file with
            // "1", so the fourth advance reads "3" and shows the prompt. At "10" the prompt shows
            // only if Later.xml holds "0". A null read is written back as 1 and never shows the
            // prompt.
            if (GameStorage.fileExists("Rate.xml")) {
                String value = GameStorage.readFile("Rate.xml");
                GameStorage.writeFile("Rate.xml",
                        String.valueOf((value != null ? Integer.valueOf(value) : 0) + 1));
                if (value != null) {
                    switch (value) {
                        case "3":
                            show = true;
                            break;
                        case "10":
                            boolean later = false;
                            if (GameStorage.fileExists("Later.xml")) {
                                String valueLater = GameStorage.readFile("Later.xml");
                                if (valueLater != null && valueLater.equals("0")) {
                                    later = true;
                                }
                            }
                            if (later) {
                                show = true;
                            }
                            break;
                    }
                }
            } else {
                GameStorage.writeFile("Rate.xml", "1");
            }
            // The rating dialog takes the ad's place. resumeNeeded is not set in this branch, so
            // the pause/resume cycle below runs only if the flag was already set.
            if (show) {
                MainActivity.dialogShowing = true;
                MainActivity.dialogType = 7;
                int currentApiVersion = android.os.Build.VERSION.SDK_INT;
                AlertDialog.Builder builder;
                // Uses the Material light alert theme from Lollipop onward and the Holo light
                // dialog theme before it.
                if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP)
                    builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light_Dialog_Alert));
                else
                    builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));
                // The dialog cannot be cancelled, so only one of its three buttons closes it:
                // later, no or rate. Each button's listener receives the activity.
                builder.setCancelable(false).setNeutralButton(R.string.rate_btn_later, new RateLaterClickListener(activity))
                        .setNegativeButton(R.string.rate_btn_no,
                new RateNoClickListener(activity)).
                setPositiveButton(R.string.rate_btn_rate, new RateYesClickListener(activity));
                AlertDialog alert = builder.create();
                alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                alert.setTitle(R.string.rate_title);
                alert.setMessage(activity.getString(R.string.rate_message));
                // The window stays non-focusable while it is shown, so the immersive full-screen
                // flags can be copied onto its decor view before it takes focus. Focus is restored
                // afterwards, and the system bars stay hidden.
                if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                    alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                alert.show();
                if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                    alert.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    );
                    alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            } else {
                try {
                    if (activity.interstitialAd != null && !MainActivity.adsDisabled) {
                        if (activity.interstitialAd.isLoaded()) {
                            activity.interstitialAd.show();
                        } else {
                            if (!activity.interstitialAd.isLoading()) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                activity.interstitialAd.loadAd(adRequest);
                            }
                            activity.resumeNeeded = true;
                        }
                    } else {
                        activity.resumeNeeded = true;
                    };
                } catch (NoClassDefFoundError | Exception ignored) {
                    activity.resumeNeeded = true;
                }
            }
            if (activity.resumeNeeded) {
                // In single-player games where the AI moves first, the AI move starts and
                // gameRunning is set to false before the pause/resume cycle.
                if (!MainActivity.twoPlayerMode && MainActivity.aiMovesFirst) {
                    activity.startAiMove();
                    MainActivity.gameRunning = false;
                }
                activity.resumeNeeded = false;
                activity.onPause();
                activity.onResume();
            }
            // Closes the stored dialog, not the rating alert, which is never placed in the static
            // field.
            GameDialogListeners.dismissDialog();
            MainActivity.surfaceView.resetView();
        };
    };

    /**
     * Listener to repeat the game with same settings.
     */
    public static View.OnClickListener retryListener = new View.OnClickListener() {

        // Restarts the same level: no level change and no rating prompt. togglePlayAs, the ad, the
        // AI's first move, the dialog dismissal and resetView follow the same order as in
        // nextLevelListener. Unlike newGameListener, the dialog closes only after the restart.
        @Override
        public void onClick(View view) {
            GameUtils.togglePlayAs();
            MainActivity.dialogShowing = false;
            MainActivity.leaving = false;
            MainActivity.board.moveCount = 0;
            if ((MainActivity.dimOverlay != null)) {
                MainActivity.dimOverlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
                if (MainActivity.bannerView != null && !MainActivity.adsDisabled)
                    MainActivity.bannerView.setVisibility(View.GONE);
            }
            activity.startGame();
            activity.initGame();
            MainActivity.gameRunning = true;
            try {
                if (activity.interstitialAd != null && !MainActivity.adsDisabled) {
                    if (activity.interstitialAd.isLoaded()) {
                        activity.interstitialAd.show();
                    } else {
                        if (!activity.interstitialAd.isLoading()) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            activity.interstitialAd.loadAd(adRequest);
                        }
                        activity.resumeNeeded = true;
                    }
                } else {
                    activity.resumeNeeded = true;
                }
            } catch (NoClassDefFoundError | Exception ignored) {
                activity.resumeNeeded = true;
            }
            if (activity.resumeNeeded) {
                // The AI's opening move starts only on the resume path, that is, when no ad was
                // shown.
                if (!MainActivity.twoPlayerMode && MainActivity.aiMovesFirst) {
                    activity.startAiMove();
                    MainActivity.gameRunning = false;
                }
                activity.resumeNeeded = false;
                activity.onPause();
                activity.onResume();
            }
            GameDialogListeners.dismissDialog();
            MainActivity.surfaceView.resetView();
        };
    };

    /**
     * Listener to call settings activity.
     */
    public static View.OnClickListener settingsListener = new View.OnClickListener() {

        // Closes the dialog and opens SetActivity, passing MainActivity.settingsType as the "type"
        // extra. The game activity then finishes with leaving set.
        @Override
        public void onClick(View view) {
            MainActivity.dialogShowing = false;
            if ((MainActivity.dimOverlay != null)) {
                MainActivity.dimOverlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
                if (MainActivity.bannerView != null && !MainActivity.adsDisabled)
                    MainActivity.bannerView.setVisibility(View.GONE);
            }
            GameDialogListeners.dismissDialog();
            final Intent intent = new Intent(activity, SetActivity.class);
            intent.putExtra("type", MainActivity.settingsType);
            activity.startActivity(intent);
            MainActivity.leaving = true;
            activity.finish();
        };

    };

    /**
     * Does nothing when no dialog is stored or the stored one is already hidden, so calling it
     * again after a dismissal has no effect.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
