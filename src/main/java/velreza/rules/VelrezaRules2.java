/*
 * Generates the starting position, quiet moves and capture sequences for men and queens on an 8x8
 * board. getBoard places twelve men per side and hands them to BoardScore. generateMoves returns
 * single steps or, when captures are requested, the sequences from generateManMoves, which passes
 * queens on to generateQueenMoves. Both capture generators recurse on a new BoardScore, extend a
 * Move path one landing square at a time and return that path once no further capture exists.
 * scanRay finds a queen's landing squares, and canJump answers from Boolean grids whether a piece
 * has any capture. Every direction goes through the cached getDirectionMap table, whose codes 1 to
 * 4 mean steps (-1,+1), (+1,+1), (-1,-1) and (+1,-1); white's FORWARD pair raises y and black uses
 * the BACK pair.
 */
package velreza.rules;

import com.dimcoms.checkers.MainActivity;

import java.util.ArrayList;

public class VelrezaRules2 extends MoveSearcher {
	
	public VelrezaRules2() {
		// The 8 passed to MoveSearcher matches the eight rows and columns that getBoard fills.
		super(8);
	}
	
	@Override
	public BoardScore getBoard() {
		ArrayList<Piece> black = new ArrayList<Piece>();
		ArrayList<Piece> white = new ArrayList<Piece>();		
		
		// White fills rows 0 and 2 on odd columns and row 1 on even ones, 12 men.
		for(byte py = 0; py < 3; py += 2)
			for(byte px = 1; px < 8; px+= 2) {
				Piece man = new Piece(px, py, Piece.PieceType.MAN);
				white.add(man);
			}

		// Row 1 takes columns 0, 2, 4 and 6, so every white man sits where x+y is odd, e.g. (1,0)
		// and (0,1).
		for(byte px = 0; px < 8; px+= 2) {
			Piece man = new Piece(px, (byte)1, Piece.PieceType.MAN);
			white.add(man);
		}
		
		// Black fills rows 5 and 7 on even columns and row 6 on odd ones, 12 men.
		for(byte py = 5; py < 8; py += 2) 
			for(byte px = 0; px < 8; px+= 2) {
				Piece man = new Piece(px, py, Piece.PieceType.MAN);
				black.add(man);
			}
		
		// Row 6 takes columns 1, 3, 5 and 7, which keeps black on the same x+y-odd squares, e.g.
		// (0,5) and (1,6).
		for(byte px = 1; px < 8; px+= 2) {
			Piece man = new Piece(px, (byte)6, Piece.PieceType.MAN);
			black.add(man);
		}		
					
		try {
			// Both lists pass through shuffle before the board is built; a BoardException is only
			// printed, and getBoard then returns null, so callers must handle a null board.
			BoardScore boardPL = new BoardScore(this, shuffle(white), shuffle(black));
			return boardPL;
		} 
		catch (BoardException f1) {
			System.out.println("VelrezaPL " + f1.getMessage());
			return null;
		}
	}
	
	@Override
	public ArrayList<Move> generateMoves(Piece man, BoardScore board, boolean generateCaptures) throws BoardException {
		try {			
			// Null arguments become a BoardException, which the catch below rethrows unchanged.
			if(man == null) throw new BoardException("VelrezaPL generateAllMovesForOneMan. Man is null");
  		
			if(board == null) throw new BoardException("VelrezaPL generateAllMovesForOneMan. board is null");
  		
			// Capture generation starts with a null path; generateManMoves itself sends queens on
			// to generateQueenMoves.
			if(generateCaptures) return generateManMoves(man, board, null);
			
			if(man.type == Piece.PieceType.QUEEN) {
				if(man.type != Piece.PieceType.QUEEN)
					throw new BoardException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + man.type);
				byte qx = man.x, qy = man.y;
				ArrayList<Move> queenMoves = new ArrayList<Move>();
				// slide along every diagonal while the squares are free
				for(Direction dir : Direction.values()) {
					int dirX, dirY;
					switch(getDirectionMap()[dir.ordinal()]) {
						case 1: dirX = -1; dirY = 1; break;
						case 2: dirX = 1; dirY = 1; break;
						case 3: dirX = -1; dirY = -1; break;
						case 4: dirX = 1; dirY = -1; break;
						default: dirX = 0; dirY = 0;
					}
					// Each free square along the ray becomes its own two-square Move, and the loop
					// stops at the first square canMoveTo rejects. A queen at (3,2) with (2,3)
					// free and (1,4) taken gets one LEFT_FORWARD move.
					for(int nx = qx + dirX, ny = qy + dirY; canMoveTo(nx, ny, board); nx += dirX, ny += dirY) {
						Move step = new Move();
						step.add(qx, qy);
						step.add(nx, ny);
						queenMoves.add(step);
					}
				}
				// An empty result is returned as null, not as an empty list.
				if(queenMoves.size() > 0)
					return queenMoves;
				else
					return null;
			}
			
			// A man only steps forward: white along the FORWARD pair, where y grows, and black
			// along the BACK pair, where y shrinks.
			Direction dir0 = Direction.LEFT_FORWARD, dir1 = Direction.RIGHT_FORWARD;
			
			if(!board.whiteToMove) { dir0 = Direction.LEFT_BACK; dir1  = Direction.RIGHT_BACK; }
			
			ArrayList<Move> movesForOnePiece = new ArrayList<Move>();
				
			Move step0 = stepMove(man, board, dir0);
			if(step0 != null) {
				movesForOnePiece.add(step0);
			}
			
			Move step1 = stepMove(man, board, dir1);
			if(step1 != null) {
				movesForOnePiece.add(step1);
			}
  		
			if(movesForOnePiece.size() > 0) 
				return movesForOnePiece;
			else
				return null;
  	
		} catch (BoardException e) { 
			throw e; 
		} 
	}
	
	/**
	 * Cache for getDirectionMap; it stays null until the first call fills it.
	 */
	public static int[] directionIndices;
	
  // Gets the direction to index conversion table
	public static int[] getDirectionMap() {
		if (directionIndices != null) {
			return directionIndices;
		}
		// Slots default to 0. Each assignment has its own try, so a NoSuchFieldError from one
		// constant leaves only that slot at 0.
		int[] map = new int[Direction.values().length];
		try {
			map[Direction.LEFT_BACK.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[Direction.LEFT_FORWARD.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[Direction.RIGHT_BACK.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[Direction.RIGHT_FORWARD.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		directionIndices = map;
		return map;
	}
	
	// Generates the capture sequences of a queen, never turning back along fromDir
	public ArrayList<Move> generateQueenMoves(Piece man, BoardScore board, Move prefix,
			Direction fromDir) {
		if(man.type != Piece.PieceType.QUEEN) return null;				

		ArrayList<Move> resultMoves = null; 
		int maxLenOfPath = 0;
		// reverseDir would retrace the previous jump. It is skipped only when fromDir is set, that
		// is, below the first capture.
		Direction reverseDir = oppositeDirection(fromDir); 			

		// With maxCaptureRule on, only the longest sequences across all directions survive;
		// otherwise pruning is done per direction.
		if(MainActivity.maxCaptureRule) {
			resultMoves = new ArrayList<Move>();
			// generate all possible queen moves
			maxLenOfPath = 0;
			boolean done = false;
			for(Direction dir: Direction.values()) {			

				if(fromDir != null && reverseDir == dir) continue;
				
				ArrayList<Square> sqfl = scanRay(man.x, man.y, board, dir);
				if(sqfl != null) {
					done = true; 
					for(Square enemysq : sqfl) {

						// execute a queen lift
						BoardScore bs = new BoardScore(board);
						Move newPrefix = new Move(prefix);
						// The path is empty only on the first capture, so the starting square is
						// added and passed to updatePiece once per sequence.
						if(newPrefix.size() == 0) {
							newPrefix.add(man.x, man.y);
							bs.updatePiece(man.x, man.y, board.whiteToMove, true, true);	
						}
						newPrefix.add(enemysq.x, enemysq.y);	
						Piece queen = new Piece(enemysq.x, enemysq.y, man.type);					
						// The queen moves on its own BoardScore built from board, so other landing
						// squares are still tried against the unchanged position.
						bs.applyStep(man.x, man.y, queen.x, queen.y, 
								!board.whiteToMove, false, true);

						// recursive call
						ArrayList<Move> newMoves = generateQueenMoves(queen, bs, newPrefix, dir);
						// The recursive result is never null, because its prefix is non-null and
						// is returned when no capture follows. Each returned list holds sequences
						// of a single length, so the first one's size stands for all of them.
						int len = newMoves.get(0).size();
						
						// Example: if one landing gives 3-square sequences and a later one gives
						// 4, the 3-square ones are cleared and maxLenOfPath becomes 4. Sequences
						// of equal length are appended.
						if( maxLenOfPath < len ) resultMoves.clear();
						if( maxLenOfPath <= len ) {	// keep only the longest capture sequences
							maxLenOfPath = len;
							resultMoves.addAll(newMoves);
						} 
					}
				}
			}
			// When no direction captures, the path so far is a finished sequence and is marked as
			// a capture. At the top call prefix is null, so a queen with no capture gets null.
			if(!done && prefix != null) {
				prefix.capture = true;
				resultMoves.add(prefix);
			}
			if(resultMoves.size() == 0) resultMoves = null;
		}
		else {
			resultMoves = new ArrayList<Move>();
			// generate all possible queen moves
			boolean done = false;
			for(Direction dir: Direction.values()) {			

				if(fromDir != null && reverseDir == dir) continue;
				
				ArrayList<Square> sqfl = scanRay(man.x, man.y, board, dir);
				if(sqfl != null) {
					ArrayList<Move> newMoves = new ArrayList<Move>();
					done = true; 
					for(Square enemysq : sqfl) {

						// execute a queen lift
						BoardScore bs = new BoardScore(board);
						Move newPrefix = new Move(prefix);
						if(newPrefix.size() == 0) {
							newPrefix.add(man.x, man.y);
							bs.updatePiece(man.x, man.y, board.whiteToMove, true, true);	
						}
						newPrefix.add(enemysq.x, enemysq.y);	
						Piece queen = new Piece(enemysq.x, enemysq.y, man.type);					
						bs.applyStep(man.x, man.y, queen.x, queen.y, 
								!board.whiteToMove, false, true);

						// recursive call
						newMoves.addAll(generateQueenMoves(queen, bs, newPrefix, dir));						
					}
					// minLocalLen is the size of a path that ends right after this direction's
					// jump: 2 squares at the top call, otherwise the prefix plus one.
					int minLocalLen = 0;
					if(prefix == null) minLocalLen = 2;
					else minLocalLen = prefix.size() + 1; 
					int lenOfPath = 0;
					for(int i = 0; i < newMoves.size(); i++) {
						lenOfPath = newMoves.get(i).size(); 
						// The scan stops at the first longer path. If there is none, lenOfPath
						// keeps the last size, which is not longer either.
						if( lenOfPath > minLocalLen) {
							break;
						}
					}
					if( lenOfPath > minLocalLen ) {
						// Example: landings A and B lie on one ray, A leads to a 3-square sequence
						// and B stops at 2; since 3 > 2, B's path is removed, and i-- keeps the
						// index in step after each removal. Paths in other directions are not
						// compared.
						for(int i = 0; i < newMoves.size(); i++) {
							if( newMoves.get(i).size() == minLocalLen ) {
								newMoves.remove(i); i--;
							}
						}
					}					
					resultMoves.addAll(newMoves);
				}
			}
			if(!done && prefix != null) {
				prefix.capture = true;
				resultMoves.add(prefix);
			}
			if(resultMoves.size() == 0) resultMoves = null;
		}
		
		return resultMoves;
	}
	
	public ArrayList<Move> generateManMoves(Piece man, BoardScore board, Move pathWithoutList) {
		// pathWithoutList is the capture path so far and is null on the first call.
		if(man.type == Piece.PieceType.QUEEN) return generateQueenMoves(man, board, pathWithoutList, null);				
		
		byte enx, eny, nvx, nvy; // enx, eny - enemy's place, nvx, nvy - where capturer will go
		Direction dir0 = Direction.LEFT_FORWARD, dir1 = Direction.RIGHT_FORWARD;
		if(!board.whiteToMove) { dir0 = Direction.LEFT_BACK; dir1  = Direction.RIGHT_BACK; }

		ArrayList<Move> resultMoves = new ArrayList<Move>(); 
		boolean done = false;			
		for(Direction dir : new Direction[]{dir0, dir1}) {				
			byte nx = man.x, ny = man.y; 
			switch(getDirectionMap()[dir.ordinal()]) {
				// Example: a white man at (2,3) going LEFT_FORWARD jumps (1,4) and lands on (0,5).
				case 1: enx = (byte)(nx-1); eny = (byte)(ny+1); nvx = (byte)(nx-2); nvy = (byte)(ny+2); break;
				case 2: enx = (byte)(nx+1); eny = (byte)(ny+1); nvx = (byte)(nx+2); nvy = (byte)(ny+2); break;
				case 3: enx = (byte)(nx-1); eny = (byte)(ny-1); nvx = (byte)(nx-2); nvy = (byte)(ny-2); break;
				case 4: enx = (byte)(nx+1); eny = (byte)(ny-1); nvx = (byte)(nx+2); nvy = (byte)(ny-2); break;
				default: enx = 0; eny = 0; nvx = 0; nvy = 0;
			}
			BoardScore.Color2 nxt = board.colorAt(enx, eny);
			// The adjacent square must hold the opponent's color and the square beyond it must be
			// free.
			if( ((board.whiteToMove && nxt == BoardScore.Color2.BLACK) || 
				 (!board.whiteToMove && nxt == BoardScore.Color2.WHITE)) &&
				canMoveTo(nvx, nvy, board) ) {
					BoardScore bs = new BoardScore(board);
					Move newPrefix = new Move(pathWithoutList);
					if(newPrefix.size() == 0) {
						newPrefix.add(man.x, man.y);
						bs.updatePiece(man.x, man.y, board.whiteToMove, true, true);	
					}
					newPrefix.add(nvx, nvy);					
					Piece aMan = new Piece(nvx, nvy, man.type);					
					bs.applyStep(man.x, man.y, aMan.x, aMan.y, !board.whiteToMove, true, true);
					// recursive call
					ArrayList<Move> newMoves = generateManMoves(aMan, bs, newPrefix);
					// Results from every branch are kept; man sequences are not trimmed by length
					// here.
					resultMoves.addAll(newMoves);
					done = true;
			}
		}
		// A man that cannot capture further ends the path. On the first call with no capture, null
		// is returned.
		if(!done && pathWithoutList != null) {
			pathWithoutList.capture = true;
			resultMoves.add(pathWithoutList);
		}
		if(resultMoves.size() == 0) resultMoves = null;	
		return resultMoves;
	}
	
	public final ArrayList<Square> scanRay(int curX, int curY, BoardScore board, Direction dir) {
		byte dirX = 0, dirY = 0;
		ArrayList<Square> sl = new ArrayList<Square>();
		switch(getDirectionMap()[dir.ordinal()]) { 
			case 1: dirX = -1; dirY = 1; break;
			case 2: dirX = 1; dirY = 1; break;
			case 3: dirX = -1; dirY = -1; break;
			case 4: dirX = 1; dirY = -1; break;
		}
		// fly to the first occupied square
		while(true) { 
			curX += dirX; curY += dirY;
			// Free squares are skipped to reach the first square that canMoveTo rejects.
			if( canMoveTo(curX, curY, board) ) continue;
			
			// it must hold an enemy piece
			BoardScore.Color2 nxt = board.colorAt(curX, curY);
			// A null color or the mover's own color ends the ray with no capture.
			if(nxt == null || (nxt == BoardScore.Color2.WHITE && board.whiteToMove) ||
						   (nxt == BoardScore.Color2.BLACK && !board.whiteToMove)) return null;
			
			Piece pce = board.pieceAt(curX, curY);					
			// A piece with used set cannot be jumped, so the ray yields no landing squares.
			if( pce.used) {
				return null;
			}
			// now store all free cells after enemy
			while(true) { 
				curX += dirX; curY += dirY;
				if( canMoveTo(curX, curY, board) )
					sl.add(new Square(curX, curY));
				else
					break;
			}			
			if(sl.size() > 0)
				return sl;
			else
				return null;
		}
	}	

	@Override
	public boolean canJump(Piece man, boolean white, Boolean[][] bpla, Boolean[][] bpwa) {
		Direction dir0 = Direction.LEFT_FORWARD, dir1 = Direction.RIGHT_FORWARD;
		if(!white) { dir0 = Direction.LEFT_BACK; dir1  = Direction.RIGHT_BACK; } 

		Direction[] dirarr = new Direction[]{dir0, dir1};
		// Queens test all four directions; men test only their forward pair.
		if(man.type == Piece.PieceType.QUEEN) {
			dirarr = Direction.values();
		}
		
		for(Direction dir : dirarr) {
			byte enx, eny, vx, vy, nx, ny;
			if(man.type == Piece.PieceType.QUEEN) {					
				int dirX = 0, dirY = 0;
				switch(getDirectionMap()[dir.ordinal()]) {
					case 1:	dirX = -1; dirY = 1; break;
					case 2:	dirX = 1; dirY = 1; break;
					case 3:	dirX = -1; dirY = -1; break;
					case 4:	dirX = 1; dirY = -1; break;
				}
				nx = (byte) (man.x + dirX);
				ny = man.y;
		
				// fly to the first occupied square
				while(true) {					
					ny += dirY;
					if( !isEmptySquare(nx, ny, bpla)) break;
					nx += dirX;	
				}

				// If that square lies off the board, this direction is skipped.
				if(nx < 0 || ny < 0 || nx >= boardSize || ny >= boardSize) continue;
				
				Boolean nxt = bpla[nx][ny];
   			    if( nxt != null && 
					((white && !nxt) || (!white && nxt)) ) {
					// check there is an empty cell after enemy
					if( isEmptySquare(nx+dirX, ny+dirY, bpla)) return true; 
			    } 
			}
			else { // is a man
				switch(getDirectionMap()[dir.ordinal()]) {
					case 1:	enx = (byte)(man.x-1); eny = (byte)(man.y+1); vx = (byte)(man.x-2); vy = (byte)(man.y+2); break;
					case 2:	enx = (byte)(man.x+1); eny = (byte)(man.y+1); vx = (byte)(man.x+2); vy = (byte)(man.y+2); break;
					case 3:	enx = (byte)(man.x-1); eny = (byte)(man.y-1); vx = (byte)(man.x-2); vy = (byte)(man.y-2); break; 
					case 4:	enx = (byte)(man.x+1); eny = (byte)(man.y-1); vx = (byte)(man.x+2); vy = (byte)(man.y-2); break;
					default: enx = 0; eny = 0; vx = 0; vy = 0;			
				}						
				// The jumped and landing squares must both lie inside boardSize and the bpla
				// array, so a man at the edge skips that direction.
				if(enx < 0 || eny < 0 || vx < 0 || vy < 0 || 
								enx >= boardSize || eny >= boardSize || vx >= boardSize || vy >= boardSize ||
									enx >= bpla.length || eny >= bpla.length || vx >= bpla.length || vy >= bpla.length) continue;
								
				Boolean nxt = bpla[enx][eny];
   			    if( nxt != null && 
					((white && !nxt) || (!white && nxt)) ) {
					// check there is an empty cell after enemy
					if( bpla[vx][vy] == null ) return true; 
			    }
		    }
		}
		return false;	
	}
}
