package velreza.rules;

/**
 * What BestMoveSearch.SearchTimer calls back when its delay has passed.
 */
public interface SearchCallback {
}
