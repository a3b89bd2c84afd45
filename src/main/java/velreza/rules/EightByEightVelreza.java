/*
 * Implements 8 by 8 rules on top of MoveSearcher. Men step and capture toward rising rows for
 * white and toward falling rows for black, men cannot take queens, and queens step one square
 * along any diagonal. generateMoves is the entry point: it returns plain steps or, when asked,
 * whole capture sequences from collectCaptures, which builds a new board for each jump and
 * recurses from the landing square. canJump gives a quick yes or no from raw square and queen
 * grids, and every direction switch reads the cached table from getDirectionOrdinals.
 */
package velreza.rules;

import app.support.AppHelpers;
import velreza.rules.Piece.PieceType;
import java.util.ArrayList;
import lombok.SneakyThrows;

/**
 * <h1>the classic 8 x 8 game, men may not capture backwards.</h1>
 */
public class EightByEightVelreza extends MoveSearcher {

	/**
	 * Maps a Direction ordinal to the case number 1 to 4 used by every switch below; it stays null
	 * until getDirectionOrdinals first runs.
	 */
	public static int[] directionOrdinals;
	
	/**
	 * Both fields are public and are returned as they are by getSearchLimit and getQuietLimit, so
	 * changing them after construction changes those limits.
	 */
	public int searchDepth;
	public int quietDepth;

	/**
	 * searchDepth and quietDepth hold the search limit (60) and quiet limit (40). The board size is the 8
	 * passed up.
	 */
	public EightByEightVelreza() {
		super(8);
		searchDepth = 60;
		quietDepth = 40;
	}

	@Override
	public int getSearchLimit() {
		return searchDepth;
	}

	@Override
	public int getQuietLimit() {
		return quietDepth;
	}

	
	@Override
	public boolean canJump(Piece man, boolean isWhite, Boolean[][] handSquares, Boolean[][] queenMap) {
		// White men use the forward pair and black men the back pair, so through the table a white
		// man only jumps toward higher y and a black man toward lower y; queens try every
		// direction.
		Direction[] dirs = { Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD };
		Direction[] dirsOnErr = { Direction.LEFT_BACK, Direction.RIGHT_BACK };
		if( man.type == PieceType.QUEEN ) {
			dirs = Direction.values();
		}
		else {
			if( !isWhite ) {
				dirs = dirsOnErr;
			}
		}
		byte jumpedColX = 0, jumpedRowY = 0;
		byte landingColX = 0, landingRowY = 0;
		// Case 1 is x-1,y+1, case 2 is x+1,y+1, case 3 is x-1,y-1 and case 4 is x+1,y-1; the
		// jumped square is one step away and the landing square two, e.g. a man at (2,2) in case 2
		// checks (3,3) and lands on (4,4).
		for (Direction direction : dirs) {
			switch (getDirectionOrdinals()[direction.ordinal()]) {
			case 1:
				jumpedColX = (byte) (man.x - 1);
				jumpedRowY = (byte) (man.y + 1);
				landingColX = (byte) (man.x - 2);
				landingRowY = (byte) (man.y + 2);
				break;
			case 2:
				jumpedColX = (byte) (man.x + 1);
				jumpedRowY = (byte) (man.y + 1);
				landingColX = (byte) (man.x + 2);
				landingRowY = (byte) (man.y + 2);
				break;
			case 3:
				jumpedColX = (byte) (man.x - 1);
				jumpedRowY = (byte) (man.y - 1);
				landingColX = (byte) (man.x - 2);
				landingRowY = (byte) (man.y - 2);
				break;
			case 4:
				jumpedColX = (byte) (man.x + 1);
				jumpedRowY = (byte) (man.y - 1);
				landingColX = (byte) (man.x + 2);
				landingRowY = (byte) (man.y - 2);
			}
			
			boolean canJumpInDirection = false;
			if (jumpedColX >= 0 &&
				jumpedRowY >= 0 &&
				landingColX >= 0 &&
				landingRowY >= 0 &&
				jumpedColX < boardSize &&
				jumpedRowY < boardSize &&
				landingColX < boardSize &&
				landingRowY < boardSize) {
				// handSquares may be smaller than boardSize, so the indexes are also checked
				// against its length before it is read.
				if( jumpedColX < handSquares.length &&
					jumpedRowY < handSquares.length &&
					landingColX < handSquares.length &&
					landingRowY < handSquares.length) {
					Boolean square = handSquares[jumpedColX][jumpedRowY];
					if (square != null) {
						// the jumped square must hold a piece of the other side
						if (isWhite && square)
							continue;
						// protoLand becomes 1 unless a man tries to jump a queen; for black the
						// jumped square must hold true, and for white only false gets here,
						// because true was skipped above.
						int protoLand = 0;
						if( man.type == PieceType.QUEEN || !queenMap[jumpedColX][jumpedRowY] ) {
							if( isWhite || square ) {
								protoLand = 1;
							}
						}
						// The landing square must also be empty (null).
						canJumpInDirection = ( protoLand == 1 && handSquares[landingColX][landingRowY] == null );
					}
				}
			}
			if(canJumpInDirection)
				return true;
		}
		return false;
	}
	
	
	public ArrayList<Move> collectCaptures(Piece man, BoardScore board, Move move) {
		Direction[] dirs = { Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD };
		Direction[] dirsOnErr = { Direction.LEFT_BACK, Direction.RIGHT_BACK };
		if( man.type == PieceType.QUEEN ) {
			dirs = Direction.values();
		}
		else {
			if( !board.whiteToMove ) {
				dirs = dirsOnErr;
			}
		}
		
		ArrayList<Move> moves = new ArrayList<Move>();
		int colDest = 0, rowDest = 0;
		boolean haveJumped = false;
		for (Direction direction : dirs) {
			switch (getDirectionOrdinals()[direction.ordinal()]) {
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
			boolean canJumpInDirection = false;
			int jumpedColX = 0, jumpedRowY = 0;
			int startColX = man.x;
			int startRowY = man.y;
			int landingColX = 0, landingRowY = 0;
			switch (getDirectionOrdinals()[direction.ordinal()]) {
			case 1:
				jumpedColX = startColX - 1;
				jumpedRowY = startRowY + 1;
				landingColX = startColX - 2;
				landingRowY = startRowY + 2;
				break;
			case 2:
				jumpedColX = startColX + 1;
				jumpedRowY = startRowY + 1;
				landingColX = startColX + 2;
				landingRowY = startRowY + 2;
				break;
			case 3:
				jumpedColX = startColX - 1;
				jumpedRowY = startRowY - 1;
				landingColX = startColX - 2;
				landingRowY = startRowY - 2;
				break;
			case 4:
				jumpedColX = startColX + 1;
				jumpedRowY = startRowY - 1;
				landingColX = startColX + 2;
				landingRowY = startRowY - 2;
			}
			BoardScore.Color2 handColor = board.colorAt(jumpedColX, jumpedRowY);
			// White may only jump a square whose colour is BLACK; an empty or white square skips
			// this direction.
			if (board.whiteToMove && handColor != BoardScore.Color2.BLACK)
				continue;
			
			if( man.type != PieceType.QUEEN ) {// a man may not capture a queen
				Piece jumpedMan = board.pieceAt(jumpedColX, jumpedRowY);
				if( jumpedMan != null && jumpedMan.type == PieceType.QUEEN ) {
					continue;
				}
			}

			// With black to move, the jumped square must be WHITE; for either side, canMoveTo must
			// then accept the landing square.
			if( board.whiteToMove || handColor == BoardScore.Color2.WHITE ) {
				if (canMoveTo(landingColX, landingRowY, board)) {
					canJumpInDirection = true;
				}
			}
			if (canJumpInDirection) {
				BoardScore boardAfterJump = new BoardScore(board);
				Move jumpMove = new Move(move);
				
				// An empty move marks the first jump of a sequence, so the start square is
				// recorded and updatePiece is applied there on the new board.
				if ( jumpMove.size() == 0) {
					jumpMove.add(man.x, man.y);
					boardAfterJump.updatePiece(man.x, man.y, board.whiteToMove, true, true);
				}
				jumpMove.add(colDest, rowDest);
				boolean oldColor = !board.whiteToMove;
				Piece jumpMan = new Piece(colDest, rowDest, man.type);
				boardAfterJump.applyStep(man.x, man.y, jumpMan.x, jumpMan.y, oldColor, true, true);
				
				// jumpMove is never null here, so the recursion returns at least that sequence
				// when no further jump exists, and addAll never receives null.
				moves.addAll(collectCaptures(jumpMan, boardAfterJump, jumpMove));
				
				haveJumped = true;
			}
		}
		// When no further jump is possible the sequence ends: the move so far is marked as a
		// capture and kept. At the top level move is null, so a man with no jump yields an empty
		// list and then null.
		if (!haveJumped && move != null) {
			move.capture = true;
			moves.add(move);
		}
		if (moves.size() == 0)
			return null;
		return moves;
	}

	@Override
	public BoardScore getBoard() {
		ArrayList<Piece> topPieces = new ArrayList<Piece>();
		ArrayList<Piece> bottomPieces = new ArrayList<Piece>();
		// Top side: odd columns 1 to 7 on rows 0 and 2 plus even columns on row 1, 12 men; the
		// bottom side mirrors this on rows 5 to 7.
		for (byte y = 0; y < 3; y += 2) {
			for (byte x = 1; x < 8; x += 2) {
				topPieces.add(new Piece(x, y, Piece.PieceType.MAN));
			}
		}
		for (byte x = 0; x < 8; x += 2) {
			topPieces.add(new Piece(x, (byte) 1, Piece.PieceType.MAN));
		}

		for (byte y = 5; y < 8; y += 2) {
			for (byte x = 0; x < 8; x += 2) {
				bottomPieces.add(new Piece(x, y, Piece.PieceType.MAN));
			}
		}
		for (byte x = 1; x < 8; x += 2) {
			bottomPieces.add(new Piece(x, (byte) 6, Piece.PieceType.MAN));
		}
		try {
			return new BoardScore(this,
					shuffle(topPieces), shuffle(bottomPieces));
		} catch (BoardException ex) {
			System.out.println(AppHelpers.newBuilder("VelrezaPL ").append(ex.getMessage()).toString());
		}
		return null;
	}
	

	@Override
	@SneakyThrows
	public ArrayList<Move> generateMoves(Piece man, BoardScore board, boolean checkForJump) {
		if (man == null) {
			throw new BoardException(
					"VelrezaPL generateAllMovesForOneMan. Man is null");
		}
		if (board == null) {
			throw new BoardException(
					"VelrezaPL generateAllMovesForOneMan. board is null");
		}

		// The capture search starts from a null move and returns null when this piece has no
		// capture.
		if (checkForJump) {
			return collectCaptures(man, board, null);
		}

		if (man.type != PieceType.QUEEN) {// men step forward for the side to move
			ArrayList<Move> retList = new ArrayList<Move>();
			Direction dir1 = Direction.LEFT_FORWARD;
			Direction dir2 = Direction.RIGHT_FORWARD;
			if( !board.whiteToMove ) {
				dir1 = Direction.LEFT_BACK;
				dir2 = Direction.RIGHT_BACK;
			}
			Move m1 = stepMove(man, board, dir1);
			if (m1 != null)
				retList.add(m1);
			Move m2 = stepMove(man, board, dir2);

			if (m2 != null)
				retList.add(m2);

			// Null, not an empty list, means neither diagonal step is possible.
			if (retList.size() <= 0) {
				return null;
			}
			return retList;
		} else if (man.type != PieceType.QUEEN) {
			throw new BoardException(
					"ManType is not QUEEN in genarateAllMovesForOneQueen,type is "
							+ man.type);
		}

		// this next bit is for queen moves really.
		byte col = man.x;
		// Queens only step one square here; each move lists the start square and then the
		// neighbour that canMoveTo accepted.
		byte row = man.y;
		ArrayList<Move> retList = new ArrayList<Move>();
		byte colAdd, rowAdd;
		Direction[] directions = Direction.values();
		for (Direction direction2Test : directions) {
			switch (getDirectionOrdinals()[direction2Test
					.ordinal()]) {
			case 1:
				colAdd = -1;
				rowAdd = 1;
				break;
			case 2:
				colAdd = +1;
				rowAdd = 1;
				break;
			case 3:
				colAdd = -1;
				rowAdd = -1;
				break;
			case 4:
				colAdd = 1;
				rowAdd = -1;
				break;
			// A Direction with no entry in the table maps to 0 and gets a zero offset, so it
			// targets the queen's own square.
			default:
				colAdd = 0;
				rowAdd = 0;
			}
			byte dest_col = (byte) (col + colAdd);
			byte dest_row = (byte) (row + rowAdd);
			if (canMoveTo(dest_col, dest_row, board)) {
				Move m = new Move();
				m.add(col, row);
				m.add(dest_col, dest_row);
				retList.add(m);
			}// end if.
		}// end for.

		if (retList.size() > 0)
			return retList;
		return null;
	}
	
	/**
	 * Builds the table on the first call and caches it, so later calls return the same array; each
	 * assignment ignores NoSuchFieldError and leaves that entry at 0.
	 */
	public static int[] getDirectionOrdinals() {
		int[] iArr = directionOrdinals;
		if (iArr != null) {
			return iArr;
		}
		int[] iArr2 = new int[Direction.values().length];
		try {
			iArr2[Direction.LEFT_BACK.ordinal()] = 3;
		} catch (NoSuchFieldError unused) {
		}
		try {
			iArr2[Direction.LEFT_FORWARD.ordinal()] = 1;
		} catch (NoSuchFieldError unused2) {
		}
		try {
			iArr2[Direction.RIGHT_BACK.ordinal()] = 4;
		} catch (NoSuchFieldError unused3) {
		}
		try {
			iArr2[Direction.RIGHT_FORWARD.ordinal()] = 2;
		} catch (NoSuchFieldError unused4) {
		}
		directionOrdinals = iArr2;
		return iArr2;
	}// getDirectionOrdinals()
}
