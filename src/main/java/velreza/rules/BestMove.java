/*
 * A result holder that the search fills in and reads back; value() turns the boxed score back into
 * an int.
 */
package velreza.rules;

/**
 * A search result: the move m and its score from white's side, with the depth it was searched to
 * and the deepest ply below it.
 */
public class BestMove {
    public Move m;
    public Integer score;
    public int depth;
    public int ply;

    public BestMove(Move m, int score) {
        this.m = m;
        this.score = score;
    }

    public int value() {
        return score;
    }
}
