/*
 * Builds the 10 by 10 starting position for a variant that takes all of its move and capture rules
 * from TenByTenAltVelreza. getBoard places the men in four pairs of rows. It shuffles each side's
 * list through shuffle and wraps both lists in a new BoardScore; if that constructor throws
 * BoardException, the message is printed and null is returned.
 */
package velreza.rules;

import app.support.AppHelpers;
import java.util.ArrayList;

/**
 *
 * 10 by 10 (non international velreza)
 */
public class AlternateTenByTenVelreza extends TenByTenAltVelreza {

	public AlternateTenByTenVelreza() {
		super(10);
		allowBackwardCapture = false;
	}

	@Override
	public BoardScore getBoard() {
		// Same layout as TenByTenAltVelreza: odd columns on even rows and even columns on odd
		// rows, on rows 0 to 3 and 6 to 9.
		ArrayList<Piece> topPieces = new ArrayList<Piece>();
		ArrayList<Piece> bottomPieces = new ArrayList<Piece>();
		// Each of the four loops covers two rows of five squares, so each side gets 20 men.
		for (int y = 0; y < 4; y += 2) {
			for (int x = 1; x < 11; x += 2) {
				topPieces.add(new Piece(x, y, Piece.PieceType.MAN));
			}
		}
		for (int y = 1; y < 4; y += 2) {
			for (int x = 0; x < 9; x += 2) {
				topPieces.add(new Piece(x, y, Piece.PieceType.MAN));
			}
		}
		for (int y = 7; y < 10; y += 2) {
			for (int x = 0; x < 9; x += 2) {
				bottomPieces.add(new Piece(x, y, Piece.PieceType.MAN));
			}
		}
		for (int y = 6; y < 10; y += 2) {
			for (int x = 1; x < 11; x += 2) {
				bottomPieces.add(new Piece(x, y, Piece.PieceType.MAN));
			}
		}
		try {
			return new BoardScore(this,
					shuffle(topPieces), shuffle(bottomPieces));
		} catch (BoardException ex) {
			System.out.println(AppHelpers.newBuilder("VelrezaPL ").append(ex.getMessage()).toString());
		}

		return null;
	}
}
