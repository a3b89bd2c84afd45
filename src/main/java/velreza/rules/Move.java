/*
 * A move is stored as an ordered list of squares, which add() appends to and get() and size()
 * read, plus a capture flag. The copy constructor builds a new list, so the copy can grow without
 * changing the original, but both lists hold the same Square objects.
 */
package velreza.rules;

import java.util.ArrayList;

/**
 * The squares a piece passes through: its start, then each landing square.
 */
public class Move {
    public ArrayList<Square> squares = new ArrayList<>();
    /**
     * Set when a capture chain is finished; BoardScore.applyMove removes the taken pieces only
     * then. Plain steps leave it false.
     */
    public boolean capture;

    public Move() {
    }

    /**
     * A copy of move, or an empty move when move is null.
     */
    public Move(Move move) {
        if (move != null) {
            squares.addAll(move.squares);
            capture = move.capture;
        }
    }

    public void add(int x, int y) {
        squares.add(new Square(x, y));
    }

    public Square get(int i) {
        return squares.get(i);
    }

    public int size() {
        return squares.size();
    }

    /** Whether other passes through the same squares; null has none. */
    public boolean sameSquares(Move other) {
        // Comparing lengths first keeps the loop from reading past the shorter list. Squares are
        // compared by coordinates because Square has no equals.
        if (other == null || size() != other.size()) return false;
        for (int i = 0; i < size(); i++)
            if (get(i).x != other.get(i).x || get(i).y != other.get(i).y) return false;
        return true;
    }
}
