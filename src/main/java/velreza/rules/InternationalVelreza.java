/*
 * Sets up the 10 by 10 starting position, with all move rules taken from VelrezaPLMoveGenerator.
 * Men stand on even columns of even rows and odd columns of odd rows, on rows 0 to 3 for the top
 * side and 6 to 9 for the bottom, 20 men each. This parity is the opposite of TenByTenAltVelreza's
 * layout.
 */
package velreza.rules;

import app.support.AppHelpers;
import java.util.ArrayList;

// 10x10 board.
public class InternationalVelreza extends VelrezaPLMoveGenerator {
	public InternationalVelreza() {
		super(10);
	}

	@Override
	public BoardScore getBoard() {
		ArrayList<Piece> topPieces = new ArrayList<Piece>();
		ArrayList<Piece> bottomPieces = new ArrayList<Piece>();
		for (int y = 0; y < 4; y += 2) {
			for (int x = 0; x < 10; x += 2) {
				topPieces.add(new Piece(x, y, Piece.PieceType.MAN));
			}
		}
		for (int y = 1; y < 4; y += 2) {
			for (int x = 1; x < 10; x += 2) {
				topPieces.add(new Piece(x, y, Piece.PieceType.MAN));
			}
		}
		for (int y = 7; y < 10; y += 2) {
			for (int x = 1; x < 10; x += 2) {
				bottomPieces.add(new Piece(x, y, Piece.PieceType.MAN));
			}
		}
		for (int y = 6; y < 10; y += 2) {
			for (int x = 0; x < 10; x += 2) {
				bottomPieces.add(new Piece(x, y, Piece.PieceType.MAN));
			}
		}
		try {
			return new BoardScore(this,
					shuffle(topPieces), shuffle(bottomPieces));
		} catch (BoardException ex) {
			System.out.println(AppHelpers.newBuilder("VelrezaPL ").append(ex.getMessage()).toString());
		}

		// Reached only when BoardScore throws; the message has already been printed.
		return null;
	}
}
