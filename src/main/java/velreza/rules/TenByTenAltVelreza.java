/*
 * Gives a 10 by 10 variant its starting position and capture search, and both constructors turn
 * backward capture off. collectCaptures passes queens to collectQueenCaptures. For men it tries
 * each Direction and lets canCaptureInDirection decide; for each hit it builds a new board and
 * move, applies the jump and recurses from the landing square until no jump remains. getBoard
 * places 20 men per side on odd columns of even rows and even columns of odd rows.
 */
package velreza.rules;

import app.support.AppHelpers;
import velreza.rules.MoveSearcher.Direction;
import velreza.rules.Piece.PieceType;
import java.util.ArrayList;

/**
 *
 * 10 by 10 (non international velreza)
 */
public class TenByTenAltVelreza extends QueenMoveGenerator {
	public TenByTenAltVelreza() {
		super(10);
		allowBackwardCapture = false;
	}
	

	// Queens use the long-range capture search; men jump two squares in every diagonal direction.
	@Override
	public ArrayList<Move> collectCaptures(Piece man, BoardScore board, Move move) {
		if( man.type == PieceType.QUEEN ) {
			return collectQueenCaptures(man, board, move, null);
		}
		ArrayList<Move> moves = new ArrayList<Move>();
		int colDest = 0, rowDest = 0;
		boolean haveJumped = false;
		// No forward or back filter is applied here; canCaptureInDirection makes the whole
		// decision for each direction.
		for (Direction direction : Direction.values()) {
			switch (getDirectionMap()[direction.ordinal()]) {
			case 1:
				colDest = man.x - 2;
				rowDest = man.y + 2;
				break;
			case 2:
				colDest = man.x + 2;
				rowDest = man.y + 2;
				break;
			case 3:
				colDest = man.x - 2;
				rowDest = man.y - 2;
				break;
			case 4:
				colDest = man.x + 2;
				rowDest = man.y - 2;
			}
			
			if (canCaptureInDirection(man, board, direction)) {
				BoardScore boardAfterJump = new BoardScore(board);
				Move jumpMove = new Move(move);
				
				// The first jump of a sequence records the start square and applies updatePiece
				// there on the new board.
				if ( jumpMove.size() == 0) {
					jumpMove.add(man.x, man.y);
					boardAfterJump.updatePiece(man.x, man.y, board.whiteToMove, true, true);
				}
				jumpMove.add(colDest, rowDest);
				boolean oldColor = !board.whiteToMove;
				Piece jumpMan = new Piece(colDest, rowDest, man.type);
				boardAfterJump.applyStep(man.x, man.y, jumpMan.x, jumpMan.y, oldColor, true, true);
				// jumpMove is never null here, so the recursion returns at least that sequence,
				// and addAll never receives null.
				moves.addAll(collectCaptures(jumpMan, boardAfterJump, jumpMove));
				haveJumped = true;
			}
		}
		// A sequence ends when no further jump exists. At the top level move is null, so a man
		// with no jump gives null.
		if (!haveJumped && move != null) {
			move.capture = true;
			moves.add(move);
		}
		if (moves.size() == 0)
			return null;
		return moves;
	}

	/**
	 * AlternateTenByTenVelreza calls this constructor with 10.
	 */
	public TenByTenAltVelreza(int boardSize) {
		super(boardSize);
		allowBackwardCapture = false;
	}

	@Override
	public BoardScore getBoard() {
		ArrayList<Piece> topPieces = new ArrayList<Piece>();
		ArrayList<Piece> bottomPieces = new ArrayList<Piece>();
		// Each of the four loops covers two rows of five squares, for 20 men per side.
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
