package velreza.rules;

/**
 * Holds hashing tables and maps piece types to a king index.
 */
public class KingDetector {
    public long hashSeed;
    public long[][][][] zobristTable;

	/**
	 * Returns 1 for QUEEN and 0 for everything else, usable as an index.
	 */
	public final int kingIndex(Piece.PieceType type) {
		switch(type) {
			case QUEEN: return 1;
			case MAN: return 0;
		}
		return 0;
		
	}

}
