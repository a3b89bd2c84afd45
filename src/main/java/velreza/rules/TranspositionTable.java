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
    public Hashtable<Long, SearchNode> entries; // SearchNode per Long key

    public TranspositionTable() {
        this.entries = new Hashtable<Long, SearchNode>();
    }

}
