/*
 * Tests of the game-tree search shared by all game types. The search helper runs a BestMoveSearch
 * on a new thread and waits on a latch for its callback to report a BestMove. Other tests call
 * findBestMove, minimax and SearchContext directly with fixed alpha-beta windows. SearchContext
 * supplies position hashes, move ordering and the finished flag that stops a search. The last test
 * plays 200 plies for each type, checking every move the search finds against collectMoves.
 */
package velreza.rules;

import com.dimcoms.checkers.MainActivity;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static velreza.rules.RulesTest.position;
import static velreza.rules.RulesTest.rules;
import static velreza.rules.RulesTest.text;

public class SearchTest {

    @After
    public void resetStatics() {
        MainActivity.forcedCaptures = true;
        MainActivity.capturedPieces.clear();
    }

    /** Runs a BestMoveSearch on its own thread, as MainActivity does, and waits for its report. */
    static BestMove search(MoveSearcher rules, BoardScore board, int delay, int maxDepth) throws InterruptedException {
        // A one-slot array, because the callback lambda can only capture effectively final
        // variables.
        BestMove[] found = new BestMove[1];
        CountDownLatch reported = new CountDownLatch(1);
        // The search gets its own copy of the board, so the caller's board stays unchanged while
        // the thread runs.
        new Thread(new BestMoveSearch(rules, new BoardScore(board), new SearchContext(), delay, maxDepth,
                (result, depth, context, deepMode) -> {
                    found[0] = result;
                    reported.countDown();
                }, false)).start();
        // Allows 500 ms on top of the delay; without a report in that time, the test fails instead
        // of waiting forever.
        assertTrue("reported within its delay", reported.await(delay + 500, TimeUnit.MILLISECONDS));
        assertNotNull(found[0]);
        return found[0];
    }

    @Test
    public void searchTakesAFreePieceWithinItsDelay() throws Exception {
        MainActivity.forcedCaptures = false;
        MoveSearcher rules = rules(0);
        BoardScore board = position(rules, true, "w2,2 w6,0 b3,3 b7,7");
        assertEquals("2,2-1,3 2,2-4,4 6,0-5,1 6,0-7,1", text(rules.collectMoves(board)));
        // The search takes the free piece on 3,3 within 300 ms at depth 4 or less.
        assertEquals("2,2-4,4", text(search(rules, board, 300, 4).m));
        // with no time for a single depth, findBestMove still gives a move
        assertEquals("2,2-4,4", text(search(rules, board, 0, 100).m));
    }

    @Test
    public void searchStillMovesWhenEveryMoveLoses() throws Exception {
        MoveSearcher rules = rules(0);
        // The man on 1,1 has two steps, and the test expects both to score -9999999, the value
        // used as a lost game.
        BoardScore board = position(rules, true, "w1,1 b3,3 b0,4 B7,7");
        BestMove best = search(rules, board, 500, 4);
        assertTrue(Arrays.asList("1,1-0,2", "1,1-2,2").contains(text(best.m)));
        assertEquals(-9999999, best.value());
        // a depth-1 score is the position's, not a lost game's, for either side to move
        SearchContext context = new SearchContext();
        // Depth 1 with the widest window of ±9999999 gives a static score, which stays under
        // 999999 whichever side moves.
        best = rules.findBestMove(position(rules, true, "w1,1 b5,5"), 1, -9999999, 9999999, context, 0, 1);
        assertTrue(Arrays.asList("1,1-0,2", "1,1-2,2").contains(text(best.m)));
        assertTrue(Math.abs(best.value()) < 999999);
        best = rules.findBestMove(position(rules, false, "w1,1 b5,5"), 1, -9999999, 9999999, context, 0, 1);
        assertTrue(Arrays.asList("5,5-4,4", "5,5-6,4").contains(text(best.m)));
        assertTrue(Math.abs(best.value()) < 999999);
        // Once the context is finished, minimax gives null instead of a score, so callers can tell
        // an aborted search.
        context.setFinished(true);
        assertNull(rules.minimax(board, 3, -9999999, 9999999, context, 0, 3, true));
    }

    @Test
    public void contextHashesAndOrdersMoves() throws Exception {
        MoveSearcher rules = rules(0);
        SearchContext context = new SearchContext();
        BoardScore board = position(rules, true, "w2,2 w6,0 b3,5 b7,7");
        BoardScore same = position(rules, true, "w6,0 w2,2 b7,7 b3,5");
        // The hash does not depend on the order the pieces are listed in, but it changes with the
        // side to move and with a man becoming a queen.
        assertEquals(context.hash(board), context.hash(same));
        same.whiteToMove = false;
        assertNotEquals(context.hash(board), context.hash(same));
        assertNotEquals(context.hash(board), context.hash(position(rules, true, "W2,2 w6,0 b3,5 b7,7")));

        MainActivity.forcedCaptures = false;
        board = position(rules, true, "w2,2 w6,0 b3,3 b7,7");
        ArrayList<Move> moves = rules.collectMoves(board);
        // applyMoves gives each move's resulting board, and orderMoves ranks the moves by those
        // boards for depth 2.
        OrderedMoves ordered = context.orderMoves(moves, true, 2, rules.applyMoves(board, moves));
        assertEquals(4, ordered.count);
        assertEquals("2,2-4,4", text(ordered.moves.get(0))); // the board a piece up comes first
        Move cutoff = ordered.moves.get(3);
        // A cutoff recorded at depth 2 moves that move to the front at depth 2 only; at depth 1
        // the board order still wins.
        context.recordCutoff(cutoff, 2);
        assertSame(cutoff, context.orderMoves(moves, true, 2, rules.applyMoves(board, moves)).moves.get(0));
        assertEquals("2,2-4,4", text(context.orderMoves(moves, true, 1, rules.applyMoves(board, moves)).moves.get(0)));
    }

    @Test
    public void everyTypePlaysLegalGamesAgainstItself() throws Exception {
        for (int type = 0; type < 12; type++) {
            MoveSearcher rules = rules(type);
            BoardScore board = rules.getBoard();
            // Stops at 200 plies, or sooner when the side to move has no move left.
            for (int ply = 0; ply < 200; ply++) {
                ArrayList<Move> moves = rules.collectMoves(board);
                if (moves == null || moves.isEmpty()) break;
                String found = text(search(rules, board, 100, 3).m);
                Move legal = null;
                for (Move move : moves) if (text(move).equals(found)) legal = move;
                assertNotNull("type " + type + " ply " + ply + ": " + found, legal);
                // Passes true as the third argument only for the QueenMoveGenerator rules; the
                // last argument false makes it a real move.
                board.applyMove(legal, true, rules instanceof QueenMoveGenerator, false);
            }
        }
    }
}
