package velreza.rules;

import java.util.ArrayList;

public class QueenMoveGenerator extends VelrezaPLMoveGenerator {
	public boolean allowBackwardCapture;

	public QueenMoveGenerator() {
		super(8);
		allowBackwardCapture = false;
	}
	
	public QueenMoveGenerator(int boardSize) {
		super(boardSize);
		allowBackwardCapture = false;
	}

	/**
	 * Returns every multicapture sequence of a man, or null if there is none.
	 * A man standing on its promotion row is turned into a queen first, and its captures are then collected as a queen's.
	 */
	@Override
	public ArrayList<Move> collectCaptures(Piece piece, BoardScore posn, Move path) {
		// Promotion check
		if ((posn.whiteToMove ? (piece.y == posn.boardSize - 1) : (piece.y == 0))) {
			// This changes the type of the caller's Piece object, so the caller sees the promotion
			// too.
			piece.type = Piece.PieceType.QUEEN;
		}
		
		if (piece.type == Piece.PieceType.QUEEN)
			return collectQueenCaptures(piece, posn, path, null);
		
		ArrayList<Move> moves = new ArrayList<Move>();
		boolean captureFound = false;
		
		final Direction[] values = Direction.values();
		int newCol, newRow;
		newCol = newRow = 0;
		for (Direction direction : values) {
			switch (getDirectionMap()[direction.ordinal()]) {
			case 1: // LEFT_FORWARD
				newCol = piece.x - 2;
				newRow = piece.y + 2;
				break;
			case 2: // RIGHT_FORWARD
				newCol = piece.x + 2;
				newRow = piece.y + 2;
				break;
			case 3: // LEFT_BACK
				newCol = piece.x - 2;
				newRow = piece.y - 2;
				break;
			case 4: // RIGHT_BACK
				newCol = piece.x + 2;
				newRow = piece.y - 2;
				break;
			}
			if (canCaptureInDirection(piece, posn, direction)) {
				BoardScore newPosn = new BoardScore(posn);
				// `path' is cloned again here because we later use captureFound to determine whether or not the path should be added on
				Move move = new Move(path);
				if (move.size() == 0) {
					move.add(piece.x, piece.y);
					newPosn.updatePiece(piece.x, piece.y, posn.whiteToMove, true, true);
				}
				move.add(newCol, newRow);
				Piece newPiece = new Piece(newCol, newRow, piece.type);
				newPosn.applyStep(piece.x, piece.y, newPiece.x, newPiece.y, !posn.whiteToMove, false, true);
				// This never returns null here, because `move` is non-null and a call that finds
				// no capture returns that move as its only entry.
				ArrayList<Move> newMoves = collectCaptures(newPiece, newPosn, move);
				moves.addAll(newMoves);
				captureFound = true;
			}
		}
		if (!captureFound && path != null) {
			// We found a maximum path (i.e) the longest one from here
			path.capture = true;
			moves.add(path);
		}
		if (moves.size() == 0)
			return null;
		return moves;
	}

	@Override
	public boolean canCaptureInDirection(Piece piece, BoardScore posn, Direction direction) {
		int adjCol = 0; // col and row of piece being captured
		int adjRow = 0;
		int destCol = 0; // col and row of destination square
		int destRow = 0;

		switch (getDirectionMap()[direction.ordinal()]) {
		case 1: // LEFT_FORWARD
			adjCol = piece.x - 1;
			adjRow = piece.y + 1;
			destCol = piece.x - 2;
			destRow = piece.y + 2;
			break;
		case 2: // RIGHT_FORWARD
			adjCol = piece.x + 1;
			adjRow = piece.y + 1;
			destCol = piece.x + 2;
			destRow = piece.y + 2;
			break;
		case 3: // LEFT_BACK
			adjCol = piece.x - 1;
			adjRow = piece.y - 1;
			destCol = piece.x - 2;
			destRow = piece.y - 2;
			break;
		case 4: // RIGHT_BACK
			adjCol = piece.x + 1;
			adjRow = piece.y - 1;
			destCol = piece.x + 2;
			destRow = piece.y - 2;
			break;
		}

		// The jumped square must hold a movable piece of the opponent
		BoardScore.Color2 thecolor = posn.colorAt(adjCol, adjRow);
		boolean flag = posn.isMoveable(adjCol, adjRow);
		if (posn.whiteToMove && (thecolor != BoardScore.Color2.BLACK || !flag))
			return false;
		else if (!posn.whiteToMove
				&& (thecolor != BoardScore.Color2.WHITE || !flag))
			return false;
		if (!canMoveTo(destCol, destRow, posn))
			return false;

		return true;
	}
	
	/**
	 * Collects capture moves by `piece' using BoardScore `posn' and Move `path'; done recursively.
	 * The direction opposite to `fromDirection' is not searched; 'null' should be used if no direction should be left out.
	 * @param piece The queen whose captures are collected.
	 * @param posn The BoardScore for the current game.
	 * @param path The Move that led to the moves for `piece' being collected, or `null' if none has been carried out yet.
	 * @param fromDirection The direction by which the piece is coming in
	 * @return A list of moves that have been collected, or null if there is none.
	 */
	@Override
	public ArrayList<Move> collectQueenCaptures(Piece piece, BoardScore posn, Move path, Direction fromDirection) {
		if (piece.type != Piece.PieceType.QUEEN)
			return null;
		ArrayList<Move> moves = new ArrayList<Move>();
		boolean captureFound = false;
		Direction preventDirection = oppositeDirection(fromDirection);
		for (Direction direction : Direction.values()) {
			// The queen does not turn back along the line it came in on, so it cannot go back over
			// the square it just jumped.
			if (fromDirection != null && preventDirection == direction)
				continue;
			int col = piece.x;
			int row = piece.y;
			ArrayList<Square> freeSquares = new ArrayList<Square>();
			
			// The convenience variables that determine correctly how the col and row change when moving in direction `direction'
			int diCol, diRow;
			diCol = diRow = 0;
			switch (getDirectionMap()[direction.ordinal()]) {
			case 1: // LEFT_FORWARD
				col--;
				diCol = -1;
				row++;
				diRow = 1;
				break;
			case 2: // RIGHT_FORWARD
				col++;
				diCol = 1;
				row++;
				diRow = 1;
				break;
			case 3: // LEFT_BACK
				col--;
				diCol = -1;
				row--;
				diRow = -1;
				break;
			case 4: // RIGHT_BACK
				col++;
				diCol = 1;
				row--;
				diRow = -1;
				break;
			}
			
			// Skip the empty squares up to the first occupied one
			while (canMoveTo(col, row, posn)) {
				col += diCol;
				row += diRow;
			}
			BoardScore.Color2 thecolor = posn.colorAt(col, row);
			// A piece marked `used` has already been jumped in this sequence. It can be neither
			// captured again nor passed over, so the direction is dropped.
			if (thecolor == null || (thecolor == BoardScore.Color2.WHITE && posn.whiteToMove)
					|| (thecolor == BoardScore.Color2.BLACK && !posn.whiteToMove) || posn.pieceAt(col, row).used)
				freeSquares = null;
			else {
				// Landing squares behind the captured piece
				while (true) {
					col += diCol;
					row += diRow;
					if (!canMoveTo(col, row, posn))
						break;
					freeSquares.add(new Square(col, row));
				}
				if (freeSquares.size() <= 0) {
					freeSquares = null;
				}
			}
			if (freeSquares == null)
				continue;
			captureFound = true;
			ArrayList<Move> newMoves = new ArrayList<Move>();
			for (int i = 0; i < freeSquares.size(); i++) {
				Square landing = freeSquares.get(i);
				BoardScore newPosn = new BoardScore(posn);
				// `path' is cloned again here because we later
				// use captureFound to determine whether or not the path should be added on
				Move move2 = new Move(path);
				if (move2.size() == 0) {
					move2.add(piece.x, piece.y);
					newPosn.updatePiece(piece.x, piece.y, posn.whiteToMove, true, true);
				}
				move2.add(landing.x, landing.y);
				Piece newPiece = new Piece(landing.x, landing.y, piece.type);
				newPosn.applyStep(piece.x, piece.y, newPiece.x, newPiece.y, !posn.whiteToMove, false, true);
				// Passing `direction` as `fromDirection` blocks only the reverse of this jump in
				// the next call.
				ArrayList<Move> newMoves2 = collectQueenCaptures(newPiece, newPosn, move2, direction);
				// The recursive call never returns null, because `move2` is non-null.
				newMoves.addAll(newMoves2);
			}
			// When some landing square leads to further captures, drop the moves that end right after this capture
			int minLength;
			if (path != null) {
				// Moves that stop right after this capture have exactly this length. A first
				// capture has `path` null, giving 2 steps: start and landing. If `path` already
				// holds 3 steps, the limit is 4.
				minLength = path.size() + 1;
			} else {
				minLength = 2;
			}
			boolean longerFound = false;
			for (int i = 0; i < newMoves.size(); i++) {
				if (newMoves.get(i).size() > minLength) {
					longerFound = true;
					break;
				}
			}
			if (longerFound) {
				for (int i = 0; i < newMoves.size(); i++) {
					// `i--` undoes the index shift caused by `remove`, so the element after a
					// removed one is still checked.
					if (newMoves.get(i).size() == minLength)
						newMoves.remove(i--);
				}
			}
			moves.addAll(newMoves);
		}

		// The path is complete only when no capture can follow from this square.
		if (!captureFound && path != null) {
			// We found a maximum path (i.e) the longest one from here
			path.capture = true;
			moves.add(path);
		}
		// This is null only when there is no capture at all from the starting square (`path`
		// null).
		if (moves.size() == 0)
			return null;
		return moves;
	}

	// Maps each direction's ordinal to the case number used in the switches above

	public static int[] directionMap;
		
	
	/**
	 * The table is built on first use and then cached in a static field. Any direction without an
	 * assignment keeps 0, which matches no case in the switches, so its offsets stay at their
	 * previous values.
	 */
	public static int[] getDirectionMap() {
		int[] arr = directionMap;
		if (arr == null) {
			arr = new int[Direction.values().length];
			try {
				arr[Direction.LEFT_FORWARD.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				arr[Direction.RIGHT_FORWARD.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				arr[Direction.LEFT_BACK.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				arr[Direction.RIGHT_BACK.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			directionMap = arr;
		}
		return arr;
	}
}
