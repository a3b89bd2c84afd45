/*
 * Holds the state of one search. hash() XORs one random key per piece into a side-to-move seed.
 * orderMoves() puts the move from recordCutoff() first at its ply. The counters track nodes,
 * leaves, hits and the deepest ply visited. The keys are drawn fresh for each instance, so hashes
 * from different contexts cannot be compared.
 */
package velreza.rules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

/**
 * The search context that one BestMoveSearch shares with MoveSearcher.minimax: Zobrist hashing of
 * positions, the table of searched positions, the cutoff move of each ply, the path of moves being
 * searched and the node, leaf and hit counts. Use a new one for every search: once setFinished(true)
 * is called, isTimeUp() stays true.
 */
public class SearchContext extends KingDetector {
    public TranspositionTable table = new TranspositionTable();
    public Hashtable<Long, BestMove>[] depthTables;
    public ArrayList<Move> path = new ArrayList<>();
    /**
     * Indexed by ply, so plies run from 0 to 99. An unset entry is null, which sameSquares treats
     * as no match.
     */
    public Move[] cutoffs = new Move[100];
    public int nodes, leaves, hits;
    public int maxPly, plyLimit;
    /**
     * Volatile, so a value set from another thread is seen by the thread that is searching.
     */
    public volatile boolean finished;

    /**
     * One random key per colour, piece type and square of a board of up to 10x10, and hashSeed for
     * white to move.
     */
    public SearchContext() {
        Random random = new Random();
        hashSeed = random.nextLong();
        // Indexed [colour][type][x][y], with white 0 and black 1 as hash() reads it. Coordinates
        // must stay below 10.
        zobristTable = new long[2][2][10][10];
        for (long[][][] colour : zobristTable)
            for (long[][] type : colour)
                for (long[] column : type)
                    for (int y = 0; y < column.length; y++)
                        column[y] = random.nextLong();
    }

    public long hash(BoardScore board) {
        // XOR makes the result independent of the order of the pieces. The same pieces with white
        // to move and with black to move differ by exactly hashSeed.
        long hash = board.whiteToMove ? hashSeed : 0;
        for (Piece piece : board.whitePieces)
            hash ^= zobristTable[0][kingIndex(piece.type)][piece.x][piece.y];
        for (Piece piece : board.blackPieces)
            hash ^= zobristTable[1][kingIndex(piece.type)][piece.x][piece.y];
        return hash;
    }

    /**
     * The move that caused the last cutoff at this ply comes first, the others follow by the score
     * of the board each one leads to, best first for the side to move. boards lines up with moves
     * (MoveSearcher.applyMoves); with no moves the list is handed back as it is.
     */
    public OrderedMoves orderMoves(ArrayList<Move> moves, boolean whiteToMove, int ply, ArrayList<BoardScore> boards) {
        // Null moves or null boards give a count of 0, and the list comes back unchanged, possibly
        // null. An empty list goes through the sort and also gives a count of 0.
        if (moves == null || boards == null) return new OrderedMoves(moves, 0);
        int[] scores = new int[moves.size()];
        Integer[] order = new Integer[moves.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
            // Each resulting board is evaluated once before sorting, so the comparator only reads
            // the array.
            scores[i] = boards.get(i).evaluate(false, whiteToMove);
        }
        // Sorting indices keeps moves and scores aligned. White wants high scores first and black
        // low. For example, scores 5, -2, 9 give the order 2, 0, 1 for white and 1, 0, 2 for
        // black. Arrays.sort on objects is stable, so equal scores keep their list order.
        Arrays.sort(order, (a, b) -> whiteToMove ? Integer.compare(scores[b], scores[a]) : Integer.compare(scores[a], scores[b]));
        ArrayList<Move> sorted = new ArrayList<>();
        for (int i : order) {
            Move move = moves.get(i);
            // Each match is moved to the front. If several moves share the cutoff's squares, the
            // last one found ends up first.
            if (move.sameSquares(cutoffs[ply])) sorted.add(0, move);
            else sorted.add(move);
        }
        return new OrderedMoves(sorted, sorted.size());
    }

    public void recordCutoff(Move move, int ply) {
        cutoffs[ply] = move;
    }

    public void pop() {
        // Throws on an empty path, so each call must pair with an earlier addition to path.
        path.remove(path.size() - 1);
    }

    public void countNode() {
        nodes++;
    }

    public void countLeaf() {
        leaves++;
    }

    public void visitPly(int ply) {
        if (ply > maxPly) maxPly = ply;
    }

    public void setPlyLimit(int limit) {
        plyLimit = limit;
    }

    public boolean isTimeUp() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
