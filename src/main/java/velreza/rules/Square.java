/*
 * A mutable pair of coordinates with no equals; compare x and y directly, as Move.sameSquares
 * does.
 */
package velreza.rules;

/**
 * A square of the board, x the column and y the row.
 */
public class Square {
    public int x, y;

    public Square(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
