/*
 * Pairs a move list with its length; SearchContext.orderMoves gives a count of 0 when it has
 * nothing to order.
 */
package velreza.rules;

import java.util.ArrayList;

/**
 * Moves in the order a search should try them, and how many there are.
 */
public class OrderedMoves {
    public ArrayList<Move> moves;
    public int count;

    public OrderedMoves(ArrayList<Move> moves, int count) {
        this.moves = moves;
        this.count = count;
    }
}
