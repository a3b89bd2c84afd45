/*
 * A callback through which a finished search hands back its move, its depth, the context it used
 * and its mode.
 */
package velreza.rules;

/**
 * Receives the move BestMoveSearch found; result is null when no move could be searched.
 */
public interface ResultListener {
    void onSearchFinished(BestMove result, int depth, SearchContext context, boolean deepMode);
}
