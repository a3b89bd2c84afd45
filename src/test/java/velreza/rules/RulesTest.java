/*
 * Unit tests of the move rules of the twelve game types, with no Android runtime. The rules helper
 * maps a type's index in MainActivity.Language to its MoveSearcher, and position builds a
 * BoardScore from a short text. The text helpers turn moves into sorted strings such as
 * "2,2-4,4-6,6", so results can be compared whatever order collectMoves returns them in. The rules
 * read static switches on MainActivity, such as forcedCaptures and maxCaptureRule, and applyMove
 * writes capturedPieces, matchedMove and promotionPending there. For that reason every test resets
 * those fields afterwards.
 */
package velreza.rules;

import com.dimcoms.checkers.MainActivity;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import static org.junit.Assert.*;

public class RulesTest {

    /** The rules of each game type, as MainActivity picks them. */
    static MoveSearcher rules(int type) {
        // Indexes the enum by ordinal, so type 0 is INTERNATIONAL and type 11 falls to the default
        // branch, as long as the enum order stays the same.
        switch (MainActivity.Language.values()[type]) {
            case INTERNATIONAL: return new InternationalVelreza();
            case ENGLISH: return new PolishVelrezaRules();
            case RUSSIAN: return new QueenMoveGenerator();
            case SPANISH: return new VelrezaRules2();
            case ITALIAN: return new EightByEightVelreza();
            case THAI: return new MoveGenerator();
            case TURKISH: return new VelrezaRules3();
            case CZECH: return new VelrezaRules();
            case POOL: return new VelrezaPLRelaxedMoveGenerator();
            case GHANAIAN: return new TenByTenAltVelreza();
            case NIGERIAN: return new AlternateTenByTenVelreza();
            default: return new VelrezaPLMoveGenerator();
        }
    }

    /** A position from "w2,2 B5,5 ...": w/b a white/black man, W/B a queen. */
    static BoardScore position(MoveSearcher rules, boolean whiteToMove, String pieces) throws BoardException {
        // The letter sets the side by its lower case and the piece kind by its case, so "B5,5" is
        // a black queen on x 5, y 5 and "w2,2" a white man.
        ArrayList<Piece> white = new ArrayList<>(), black = new ArrayList<>();
        for (String p : pieces.split(" ")) {
            // Everything after the letter is split on the comma, so coordinates may have more than
            // one digit; a token without a comma throws.
            String[] xy = p.substring(1).split(",");
            Piece piece = new Piece(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]),
                    Character.isUpperCase(p.charAt(0)) ? Piece.PieceType.QUEEN : Piece.PieceType.MAN);
            (Character.toLowerCase(p.charAt(0)) == 'w' ? white : black).add(piece);
        }
        BoardScore board = new BoardScore(rules, white, black);
        // Set after construction, so the side to move does not depend on what the constructor
        // picks.
        board.whiteToMove = whiteToMove;
        return board;
    }

    static String text(Move move) {
        StringBuilder s = new StringBuilder();
        // Joins each square as x,y with a dash between squares, giving "2,2-4,4" for a one-jump
        // capture.
        for (int i = 0; i < move.size(); i++) s.append(i > 0 ? "-" : "").append(move.get(i).x).append(',').append(move.get(i).y);
        return s.toString();
    }

    /** The moves as a sorted, space separated text, since shuffle() makes their order random. */
    static String text(ArrayList<Move> moves) {
        // The TreeSet sorts the moves as strings and drops equal routes; a null list gives the
        // empty string, the same as an empty one.
        TreeSet<String> set = new TreeSet<>();
        if (moves != null) for (Move move : moves) set.add(text(move));
        return String.join(" ", set);
    }

    static Move move(int... xy) {
        Move move = new Move();
        // Reads the arguments in x, y pairs; an odd count throws on the last x.
        for (int i = 0; i < xy.length; i += 2) move.add(xy[i], xy[i + 1]);
        return move;
    }

    @After
    public void resetStatics() {
        MainActivity.forcedCaptures = true;
        MainActivity.maxCaptureRule = true;
        MainActivity.capturedPieces.clear();
        MainActivity.matchedMove = null;
        MainActivity.promotionNoticeEnabled = false;
    }

    @Test
    public void everyTypeStartsWithItsBoardAndSteps() throws BoardException {
        // White's opening steps on an 8-square board whose first row starts at x 0; odd is the
        // same with the row shifted by one, and ten is the same on a 10-square board.
        String std = "0,2-1,3 2,2-1,3 2,2-3,3 4,2-3,3 4,2-5,3 6,2-5,3 6,2-7,3";
        String odd = "1,2-0,3 1,2-2,3 3,2-2,3 3,2-4,3 5,2-4,3 5,2-6,3 7,2-6,3";
        String ten = "0,3-1,4 2,3-1,4 2,3-3,4 4,3-3,4 4,3-5,4 6,3-5,4 6,3-7,4 8,3-7,4 8,3-9,4";
        String[] steps = {std, "1,3-0,4 1,3-2,4 3,3-2,4 3,3-4,4 5,3-4,4 5,3-6,4 7,3-6,4 7,3-8,4 9,3-8,4",
                std, std, odd, odd, "1,1-0,2 1,1-2,2 3,1-2,2 3,1-4,2 5,1-4,2 5,1-6,2 7,1-6,2",
                "0,2-0,3 1,2-1,3 2,2-2,3 3,2-3,3 4,2-4,3 5,2-5,3 6,2-6,3 7,2-7,3", std, std, ten, ten};
        // Men per side for each type in order; 8 and 16 go with the two boards whose opening steps
        // differ from the rest.
        int[] men = {12, 20, 12, 12, 12, 12, 8, 16, 12, 12, 20, 20};
        for (int type = 0; type < 12; type++) {
            BoardScore board = rules(type).getBoard();
            assertEquals(MainActivity.Language.values()[type], board.variant);
            assertEquals(men[type], board.whitePieces.size());
            assertEquals(men[type], board.blackPieces.size());
            assertEquals("type " + type, steps[type], text(rules(type).collectMoves(board)));
            // BoardState turns the piece lists into a grid indexed [x][y], so each side's first
            // piece must show as its man there.
            BoardState state = new BoardState(board);
            Piece white = board.whitePieces.get(0), black = board.blackPieces.get(0);
            assertEquals(MainActivity.Occupant.WHITE_MAN, state.pieces[white.x][white.y]);
            assertEquals(MainActivity.Occupant.BLACK_MAN, state.pieces[black.x][black.y]);
        }
    }

    @Test
    public void eachTypeCapturesByItsOwnRules() throws BoardException {
        // White man on 2,2 with black men on both diagonals, so the capture routes differ only in
        // how far backwards and forwards men may take.
        String men = "w2,2 b3,3 b5,5 b1,1 b5,3";
        String[][] cases = {
                // type, position (white to move), its legal moves
                {"0", men, "2,2-4,4-6,2 2,2-4,4-6,6"}, // men take backwards too, the longest capture only
                {"9", men, "2,2-0,0 2,2-4,4-6,2 2,2-4,4-6,6"}, // no longest-capture rule
                {"4", men, "2,2-4,4-6,6"}, // men take forwards only
                {"8", men, "2,2-4,4-6,6"},
                {"1", "w2,2 b3,3 b5,5 b1,1", "2,2-4,4-6,6"},
                {"10", "w2,2 b1,1 b3,3", "2,2-0,0 2,2-4,4"},
                {"11", "w2,2 b1,1 b3,3", "2,2-0,0 2,2-4,4"},
                {"0", "W0,0 b2,2 b5,3", "0,0-4,4-6,2 0,0-4,4-7,1"}, // a queen flies, and keeps on capturing
                {"6", "W0,0 b2,2 b5,5 b5,3", "0,0-3,3-6,6"}, // Thai queens land right behind
                {"2", "W0,0 b2,2", "0,0-1,1"}, // English queens step one square
                {"5", "W4,4 w0,2 b1,3 b5,5 B3,5", "4,4-2,6"}, // Italian: queen first, most queens; men can't take queens
                {"5", "w4,4 B5,5 b3,5", "4,4-2,6"},
                {"8", "W0,0 w4,2 b1,1 w3,3 b5,3", "0,0-2,2"}, // Czech: a queen's capture comes before a man's
                {"3", "w7,5 b6,6 b2,4", "7,5-5,7-0,2 7,5-5,7-1,3"}, // Russian: promoted mid-capture, goes on as a queen
                {"7", "w3,3 b3,4 b4,3 b2,3 b3,6", "3,3-3,5-3,7"}, // Turkish: along ranks and files
                {"7", "W0,0 b0,3 b0,6 b2,5", "0,0-0,4-0,7 0,0-0,5-0,7 0,0-0,5-3,5 0,0-0,5-4,5 0,0-0,5-5,5 0,0-0,5-6,5 0,0-0,5-7,5"},
        };
        // Column 0 picks the rules, column 1 is parsed with white to move, and column 2 is the
        // sorted set of legal moves expected.
        for (String[] c : cases) {
            MoveSearcher rules = rules(Integer.parseInt(c[0]));
            BoardScore board = position(rules, true, c[1]);
            ArrayList<Move> moves = rules.collectMoves(board);
            assertEquals("type " + c[0] + " " + c[1], c[2], text(moves));
            // a finished capture chain is flagged, so that applyMove takes what it jumped
            for (Move move : moves) assertEquals(text(move), rules.hasCapture(board), move.capture);
        }
        // Black men move towards y 0; a Turkish man never backwards
        assertEquals("3,3-1,3 3,3-3,1 3,3-5,3", text(rules(7).collectMoves(position(rules(7), false, "b3,3 w3,2 w4,3 w2,3 w3,4"))));
        // Without forced captures the steps stay beside the capture
        MainActivity.forcedCaptures = false;
        // With forced captures off, the step 2,2-1,3 is listed beside the capture 2,2-4,4.
        assertEquals("2,2-1,3 2,2-4,4", text(rules(0).collectMoves(position(rules(0), true, "w2,2 b3,3"))));
        // The longest-capture rule keeps only a queen's longest chains
        BoardScore board = position(rules(0), true, "W2,0 b1,1 b4,2 b6,4");
        // The queen on 2,0 can take 1,1 in one jump, or 4,2 and then 6,4 in two; the
        // longest-capture rule keeps only the two-jump route.
        assertEquals("2,0-5,3-7,5", text(rules(0).generateMoves(board.pieceAt(2, 0), board, true)));
        MainActivity.maxCaptureRule = false;
        // With the rule off, the one-jump route 2,0-0,2 comes back.
        assertEquals("2,0-0,2 2,0-5,3-7,5", text(rules(0).generateMoves(board.pieceAt(2, 0), board, true)));
    }

    @Test
    public void applyMoveTakesCapturesAndPromotes() throws BoardException {
        MoveSearcher rules = rules(0);
        BoardScore board = position(rules, true, "w3,3 b4,4 b6,6 b0,6");
        ArrayList<Move> moves = rules.collectMoves(board);
        assertEquals("3,3-5,5-7,7", text(moves));
        // A copy, so one capture can be applied both as a search step and as a real move and the
        // two results compared.
        BoardScore searched = new BoardScore(board);
        // With the last argument true, nothing is added to capturedPieces.
        searched.applyMove(moves.get(0), true, false, true);
        assertEquals(0, MainActivity.capturedPieces.size()); // the search records nothing
        MainActivity.promotionNoticeEnabled = true;
        // A real move records its captures and, with the notice enabled, sets promotionPending.
        board.applyMove(moves.get(0), true, false, false);
        // Pieces are recorded in the order they were jumped, 4,4 before 6,6.
        assertEquals(Arrays.asList(new Piece(4, 4, Piece.PieceType.MAN), new Piece(6, 6, Piece.PieceType.MAN)), MainActivity.capturedPieces);
        for (BoardScore b : new BoardScore[]{board, searched}) {
            assertEquals(1, b.blackPieces.size());
            assertEquals(Piece.PieceType.QUEEN, b.pieceAt(7, 7).type);
            assertNull(b.pieceAt(3, 3));
            assertFalse(b.whiteToMove);
        }
        assertTrue(MainActivity.promotionPending);
        // a plain step moves the piece and takes nothing
        board.applyMove(move(0, 6, 1, 5), true, false, false);
        assertEquals(Piece.PieceType.MAN, board.pieceAt(1, 5).type);
        assertEquals(2, board.whitePieces.size() + board.blackPieces.size());
        assertFalse(MainActivity.promotionPending);
    }

    @Test
    public void validateMoveTellsStartsFromFullMoves() throws BoardException {
        MoveSearcher rules = rules(0);
        ArrayList<Move> moves = rules.collectMoves(position(rules, true, "w2,2 b3,3 b5,5 b5,3"));
        // A prefix of a legal route, even the start square alone, counts as VALID_START and not as
        // a full move.
        assertEquals(MoveSearcher.MoveValidity.VALID_START, rules.validateMove(move(2, 2), moves, true));
        assertEquals(MoveSearcher.MoveValidity.VALID_START, rules.validateMove(move(2, 2, 4, 4), moves, true));
        assertEquals(MoveSearcher.MoveValidity.VALID_FULL, rules.validateMove(move(2, 2, 4, 4, 6, 6), moves, false));
        assertEquals(MoveSearcher.MoveValidity.INVALID, rules.validateMove(move(2, 2, 1, 3), moves, true));
        // Going past the end of a legal route makes the input INVALID, not a longer match.
        assertEquals(MoveSearcher.MoveValidity.INVALID, rules.validateMove(move(2, 2, 4, 4, 6, 2, 7, 1), moves, true));
        assertEquals(MoveSearcher.MoveValidity.INVALID, rules.validateMove(move(2, 2), new ArrayList<>(), true));
        // a multi-jump entered by its two ends
        assertEquals(MoveSearcher.MoveValidity.INVALID, rules.validateMove(move(2, 2, 6, 6), moves, false));
        // With it true, the two ends match the only route between them, and that route is stored
        // in matchedMove.
        assertEquals(MoveSearcher.MoveValidity.VALID_FULL, rules.validateMove(move(2, 2, 6, 6), moves, true));
        assertEquals("2,2-4,4-6,6", text(MainActivity.matchedMove));
        // but not when two routes share those ends
        rules = rules(8);
        moves = rules.collectMoves(position(rules, true, "w2,2 b1,3 b1,5 b3,3 b3,5"));
        assertEquals("2,2-0,4-2,6 2,2-4,4-2,6", text(moves));
        // Two routes join 2,2 and 2,6, so the ends alone do not pick one and the input is
        // rejected.
        assertEquals(MoveSearcher.MoveValidity.INVALID, rules.validateMove(move(2, 2, 2, 6), moves, true));
    }
}
