/*
 * A board piece with byte coordinates, a type and a used flag. The copy constructor keeps the used
 * flag, but equals and hashCode ignore it. So a jumped piece still matches an unjumped copy of
 * itself in lists and hash sets.
 */
package velreza.rules;

import java.io.Serializable;

/**
 * A man or queen on the square (x, y). Men move towards +y for white and -y for black.
 */
public class Piece implements Serializable {
    public enum PieceType {
        MAN, QUEEN
    }

    public byte x, y;
    public PieceType type;
    /**
     * Set by BoardScore.updatePiece on a piece that a capture chain has jumped.
     */
    public boolean used;

    public Piece(int x, int y, PieceType type) {
        // The coordinates are narrowed to byte, so a value outside -128..127 wraps around.
        this.x = (byte) x;
        this.y = (byte) y;
        this.type = type;
    }

    public Piece(Piece piece) {
        x = piece.x;
        y = piece.y;
        type = piece.type;
        used = piece.used;
    }

    /**
     * Two pieces are equal on the same square with the same type, as MainActivity.capturedPieces
     * compares them.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Piece)) return false;
        Piece piece = (Piece) o;
        return x == piece.x && y == piece.y && type == piece.type;
    }

    @Override
    public int hashCode() {
        // Mixes x, y and the type's ordinal with 31, using the same three fields as equals so the
        // two agree.
        return (x * 31 + y) * 31 + type.ordinal();
    }
}
