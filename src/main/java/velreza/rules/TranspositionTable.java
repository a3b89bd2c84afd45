package velreza.rules;

import java.util.Hashtable;

/**
 * Hashtable implementation of the transposition table
 *
 */
public class TranspositionTable {

    /**
     * Hashtable rejects null keys and values, and its methods are synchronized.
     */
    public Hashtable<Long, BestMove> map; // BestMove per Long key

    public TranspositionTable() {
        this.map = new Hashtable<Long, BestMove>();
    }

}
