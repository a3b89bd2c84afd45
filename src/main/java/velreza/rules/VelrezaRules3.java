/*
 * Sets up and searches moves for an 8x8 variant where pieces move along rows and columns. Men
 * start in two full rows per side, step sideways or one square forward, and capture by jumping an
 * adjacent enemy. Queens slide any distance. generateMoves is the entry point: for captures it
 * calls collectJumpChains, which recurses over new BoardScore objects built from the current one,
 * recording each Move as the list of squares visited. Queens are handed to collectQueenJumpChains,
 * which gets its landing squares from slideToCapture. canJump answers the same capture question
 * from plain occupancy arrays, and MainActivity.maxCaptureRule chooses between per-direction and
 * global longest-chain filtering of queen captures.
 */
package velreza.rules;

import com.dimcoms.checkers.MainActivity;
import velreza.rules.Piece.PieceType;
import lombok.SneakyThrows;

import java.util.ArrayList;

public class VelrezaRules3 extends MoveSearcher {

    public VelrezaRules3() {
        super(8);
    }

    @Override
    public BoardScore getBoard() {
        ArrayList<Piece> blackMen = new ArrayList<Piece>();
        ArrayList<Piece> whiteMen = new ArrayList<Piece>();

        // White men fill rows 1-2 and black men rows 5-6, 8 per row, so 16 each. Rows 0, 3, 4 and
        // 7 start empty.
        for (byte j = 1; j < 3; j++) {
            for (byte i = 0; i < 8; i++) {
                whiteMen.add(new Piece(i, j, PieceType.MAN));
            }
        }
        for (byte j = 5; j < 7; j++) {
            for (byte i = 0; i < 8; i++) {
                blackMen.add(new Piece(i, j, PieceType.MAN));
            }
        }

        // If BoardScore rejects the position, the message is printed and null is returned, so
        // callers must handle a null board.
        try {
            BoardScore b = new BoardScore(this, shuffle(whiteMen), shuffle(blackMen));
            return b;
        } catch (BoardException e) {
            System.out.println("VelrezaPL "+e.getMessage());
            return null;
        }
    }

    /**
     * Maps each direction to a one-square orthogonal step: LEFT_FORWARD (0,+1), RIGHT_FORWARD
     * (+1,0), LEFT_BACK (-1,0), RIGHT_BACK (0,-1). For example, a man at (3,2) moving
     * RIGHT_FORWARD targets (4,2). Returns null when canMoveTo rejects the target; otherwise
     * returns a two-square Move from start to target.
     */
    @Override
    public Move stepMove(Piece man, BoardScore board, Direction direction) {
        byte i = man.x;
        byte j = man.y;

        final byte begX = 1, endX = -1, begY = -1, endY = 1;
        byte dx = begX, dy = endY;
        if (direction == Direction.LEFT_FORWARD) {
            dx = (byte)0;
            dy = endY;
        } else if (direction == Direction.LEFT_BACK) {
            dx = endX;
            dy = (byte)0;
        } else if (direction == Direction.RIGHT_FORWARD) {
            dx =  begX;
            dy = (byte)0;
        } else if (direction == Direction.RIGHT_BACK) {
            dx = (byte)0;
            dy = begY;
        }
        byte newx = (byte)(i+dx), newy = (byte)(j+dy);
        if (!canMoveTo(newx, newy, board)) return null;

        Move moveDown = new Move();
        moveDown.add(i, j);
        moveDown.add(newx, newy);
        return moveDown;
    }

    @Override
    @SneakyThrows
    public ArrayList<Move> generateMoves(Piece man, BoardScore board, boolean onlyJumps) {
        if (man==null) {
            throw new BoardException("VelrezaPL generateAllMovesForOneMan. Man is null");
        }
        if (board==null) {
            throw new BoardException("VelrezaPL generateAllMovesForOneMan. board is null");
        }
        if (onlyJumps) {
            return collectJumpChains(man, board, null);
        }
        if (man.type == PieceType.QUEEN) {
            return generateQueenMoves(man, board);
        }
        ArrayList<Move> moves = new ArrayList<Move>();
        Move rf, lf, lb;
        Direction leftforward = Direction.LEFT_FORWARD, rightforward = Direction.RIGHT_FORWARD, leftback = Direction.LEFT_BACK;
        // White men step left, right or up (+y). For black, the forward step becomes RIGHT_BACK,
        // which is down (-y), while both sideways steps stay. Moves are added in the order left,
        // right, forward.
        if (!board.whiteToMove) {leftforward = Direction.RIGHT_BACK; rightforward = Direction.RIGHT_FORWARD; leftback = Direction.LEFT_BACK;}
        lb = stepMove(man, board, leftback);
        if (lb != null) moves.add(lb);
        rf = stepMove(man, board, rightforward);
        if (rf != null) moves.add(rf);
        lf = stepMove(man, board, leftforward);
        if (lf != null) moves.add(lf);
        return (moves.size() > 0? moves: null);
    }

    /**
     * Each reachable square becomes its own two-square Move. For example, a queen at (0,0) with
     * (1,0) and (2,0) free and (3,0) blocked yields (0,0)->(1,0) and (0,0)->(2,0) in that
     * direction. Throws if the piece is not a queen and returns null when no square is free.
     */
    private ArrayList<Move> generateQueenMoves(Piece queen, BoardScore board) throws BoardException {
        byte x0 = queen.x, y0 = queen.y;
        byte x1, y1;

        if (queen.type != PieceType.QUEEN) throw new BoardException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is "+queen.type);

        ArrayList<Move> allMoves = new ArrayList<Move>();
        Move move;

        for (Direction dir : Direction.values()) {
            int dx = 0;
            int dy = 0;
            switch (dir) {
                case RIGHT_FORWARD -> {
                    dx = 1;
                }
                case LEFT_BACK -> {
                    dx = -1;
                }
                case LEFT_FORWARD -> {
                    dy = 1;
                }
                case RIGHT_BACK -> {
                    dy = -1;
                }
            }
            x1 = (byte)(x0 + dx);
            y1 = (byte)(y0 + dy);
            // the queen slides over all free squares in this direction
            while (canMoveTo(x1, y1, board)) {
                move = new Move();
                move.add(x0, y0);
                move.add(x1, y1);
                allMoves.add(move);
                x1 = (byte)(x1+dx);
                y1 = (byte)(y1+dy);
            }
        }

        return (allMoves.size() > 0? allMoves : null);
    }

    /**
     * Works from occupancy arrays instead of a BoardScore: null marks an empty square, true a
     * white piece and false a black one, as the colour tests below show. Men look one square away
     * for an enemy with an empty square right behind it. Queens first pass over any run of empty
     * squares. The method returns true as soon as one direction allows a capture.
     */
    @Override
    public boolean canJump(Piece man, boolean isWhite, Boolean[][] occupancy, Boolean[][] queenMap) {
        Direction[] directions = new Direction[]{Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD, Direction.LEFT_BACK};
        // These are the same direction sets generateMoves uses for men, so men capture only
        // sideways or forward, while queens try every direction.
        if (!isWhite) directions = new Direction[]{Direction.LEFT_BACK, Direction.RIGHT_BACK, Direction.RIGHT_FORWARD};
        if (man.type == PieceType.QUEEN) directions = Direction.values();
        for (Direction dir : directions) {
            byte bigX = man.x, bigY = man.y;
            byte x0 = man.x, y0 = man.y;
            byte dx = 0, dy = 0;
            if (man.type == PieceType.QUEEN) {
                switch (dir) {
                    case RIGHT_FORWARD -> {
                        dx = 1;
                    }
                    case LEFT_BACK -> {
                        dx = -1;
                    }
                    case LEFT_FORWARD -> {
                        dy = 1;
                    }
                    case RIGHT_BACK -> {
                        dy = -1;
                    }
                }
                bigX = (byte) (x0 + dx);
                bigY = (byte) (y0 + dy);
                while (isEmptySquare(bigX, bigY, occupancy)) {
                    bigX = (byte)(bigX + dx);
                    bigY = (byte)(bigY + dy);
                }
                // Drops the direction when the slide ran off the board; the null test also guards
                // the boolean unboxing below.
                if (bigX<0 || bigY<0 || bigX>=boardSize || bigY>=boardSize || occupancy[bigX][bigY] == null) continue;
                // only a piece of the other colour can be jumped
                if ( (isWhite && !occupancy[bigX][bigY]) || (!isWhite && occupancy[bigX][bigY]) ) {
                    if (isEmptySquare((byte)(bigX + dx), (byte)(bigY + dy), occupancy)) {
                        return true;
                    }
                }
            } else {
                int _x1 = 0, _y1 = 0, _x2 = 0, _y2 = 0;
                switch (dir) {
                    case RIGHT_FORWARD -> {
                        _x1 = x0+1;
                        _y1 = y0;
                        _x2 = x0+2;
                        _y2 = y0;
                    }
                    case LEFT_BACK -> {
                        _x1 = x0-1;
                        _y1 = y0;
                        _x2 = x0-2;
                        _y2 = y0;
                    }
                    case LEFT_FORWARD -> {
                        _x1 = x0;
                        _y1 = y0+1;
                        _x2 = x0;
                        _y2 = y0+2;
                    }
                    case RIGHT_BACK -> {
                        _x1 = x0;
                        _y1 = y0-1;
                        _x2 = x0;
                        _y2 = y0-2;
                    }
                }
                if (_x1<0 || _x2<0 || _y1<0 || _y2<0 || _x1>=boardSize || _y1>=boardSize || _x2>=boardSize || _y2>=boardSize) continue;

                // A second bound, against occupancy.length, so an array smaller than boardSize is
                // never indexed out of range.
                if (_x1>=occupancy.length || _y1 >= occupancy.length || _x2 >= occupancy.length || _y2 >= occupancy.length) continue;
                // For example, a white man at (3,2) going LEFT_FORWARD returns true when (3,3)
                // holds a black piece (false) and (3,4) is null.
                if (occupancy[_x1][_y1] != null && ((isWhite && !occupancy[_x1][_y1]) || (!isWhite && occupancy[_x1][_y1])) && occupancy[_x2][_y2] == null) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Returns the squares a queen may land on after taking the first piece it meets in dir, or
     * null. For example, moving from (0,3) RIGHT_FORWARD while white moves: (1,3) and (2,3) are
     * free, a black piece sits at (3,3), (4,3) and (5,3) are free and (6,3) is occupied, so the
     * result is [(4,3),(5,3)].
     */
    public final ArrayList<Square> slideToCapture(int x, int y, BoardScore board, Direction dir) {
        ArrayList<Square> capturedSquares = new ArrayList<Square>();

        int dx = 0;
        int dy = 0;
        switch (dir) {
            case RIGHT_FORWARD -> {
                dx = 1;
            }
            case RIGHT_BACK -> {
                dy = -1;
            }
            case LEFT_FORWARD -> {
                dy = 1;
            }
            case LEFT_BACK -> {
                dx = -1;
            }
        }

        x = x + dx;
        y = y + dy;
        while (canMoveTo(x, y, board)) {
            x = x + dx; y = y + dy;
        }

        BoardScore.Color2 c = board.colorAt(x, y);
        // A null colour, or a piece of the side to move, means nothing can be captured in this
        // direction.
        if (c == null || (c == BoardScore.Color2.WHITE && board.whiteToMove)) return null;
        if (c == BoardScore.Color2.BLACK && !board.whiteToMove) return null;
        Piece captured = board.pieceAt(x, y);
        // A piece flagged used is not captured.
        if (captured.used) return null;

        // free squares behind the captured piece
        x += dx; y += dy;
        // Every square past the captured piece that canMoveTo accepts is a landing option, up to
        // the first one it rejects.
        while (canMoveTo(x, y, board)) {
            capturedSquares.add(new Square(x, y));
            x += dx; y += dy;
        }

        if (capturedSquares.size() > 0) {
            return capturedSquares;
        }
        return null;
    }

    /**
     * Depth-first search. Each landing square from slideToCapture is tried on a new BoardScore and
     * Move built from board and chain, then the search recurses from there with dir as
     * previousDir. When no further capture exists, the chain so far is flagged capture and
     * returned as the only result. A recursive call, whose chain is non-null, therefore always
     * returns a non-empty list. Returns null for a non-queen or when the queen has no capture at
     * all.
     */
    public ArrayList<Move> collectQueenJumpChains(Piece queen, BoardScore board, Move chain, Direction previousDir) {
        if (queen.type != PieceType.QUEEN) return null;

        ArrayList<Move> allMoves;
        if (!MainActivity.maxCaptureRule) {
            allMoves = new ArrayList<Move>();
            Direction oppositeDir = oppositeDirection(previousDir);
            ArrayList<Move> movesAfterJump;
            boolean anyJumps = false;
            // пробуем каждое направление
            for (Direction dir : Direction.values()) {
                // пропускаем направление, противоположное предыдущему
                if (previousDir != null && oppositeDir == dir) continue;
                ArrayList<Square> capturedSquares = slideToCapture(queen.x, queen.y, board, dir);
                if (capturedSquares == null) continue;
                anyJumps = true;
                movesAfterJump = new ArrayList<Move>();
                for (Square square : capturedSquares) {
                    BoardScore workingBoard = new BoardScore(board);
                    // создаем цепочку,если ее еще нет (это первый шаг)
                    Move workingChain = new Move(chain);
                    // An empty chain means this is the first capture, so the start square is
                    // recorded before the landing square; every Move lists the start, then each
                    // landing in turn.
                    if (workingChain.size() == 0) {
                        workingChain.add(queen.x, queen.y);
                        workingBoard.updatePiece(queen.x, queen.y, board.whiteToMove, true, true);
                    }
                    workingChain.add(square.x, square.y);
                    Piece newQueen = new Piece(square.x, square.y, queen.type);
                    workingBoard.applyStep(queen.x, queen.y, newQueen.x, newQueen.y, !board.whiteToMove, false, true);
                    ArrayList<Move> ret = collectQueenJumpChains(newQueen, workingBoard, workingChain, dir);
                    movesAfterJump.addAll(ret);
                }
                int newChainsLength;
                // Within this direction, if any chain runs longer than one square past the current
                // chain, chains that stop right after this capture are dropped. minLength is 2 at
                // the top level, otherwise chain.size()+1. For example, at the top, [(0,3),(4,3)]
                // of size 2 and [(0,3),(5,3),(5,6)] of size 3 leave only the second.
                int minLength = 2;
                if (chain != null) minLength = chain.size()+1;
                //leave only longest chains
                boolean found = false;
                for (int i = 0; i< movesAfterJump.size(); i++) {
                    Move move1 = movesAfterJump.get(i);
                    newChainsLength = move1.size();
                    if (newChainsLength > minLength) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    for (int i = 0; i<movesAfterJump.size(); i++) {
                        Move move1 = movesAfterJump.get(i);
                        int length = move1.size();
                        if (length == minLength) {
                            // i is decremented after the removal so the element shifted into slot
                            // i is still checked.
                            movesAfterJump.remove(i);
                            i--;
                        }
                    }
                }
                allMoves.addAll(movesAfterJump);
            } // end of foreach dir in directions
            // With no capture from here, the chain is finished, flagged capture and returned. At
            // the top level chain is null, so nothing is added and the method returns null.
            if (!anyJumps && chain != null) {
                chain.capture = true;
                allMoves.add(chain);
            }
        } else {
            // This branch keeps only the longest chains across every direction and landing square,
            // not per direction.
            int maxLength = 0;

            allMoves = new ArrayList<Move>();
            Direction oppositeDir = oppositeDirection(previousDir);
            boolean anyJumps = false;
            // пробуем каждое направление
            for (Direction dir : Direction.values()) {
                // пропускаем направление, противоположное предыдущему
                if (previousDir != null && oppositeDir == dir) continue;
                ArrayList<Square> capturedSquares = slideToCapture(queen.x, queen.y, board, dir);
                if (capturedSquares == null) continue;
                anyJumps = true;
                for (Square square : capturedSquares) {
                    BoardScore workingBoard = new BoardScore(board);
                    // создаем цепочку,если ее еще нет (это первый шаг)
                    Move workingChain = new Move(chain);
                    if (workingChain.size() == 0) {
                        workingChain.add(queen.x, queen.y);
                        workingBoard.updatePiece(queen.x, queen.y, board.whiteToMove, true, true);
                    }
                    workingChain.add(square.x, square.y);
                    Piece newQueen = new Piece(square.x, square.y, queen.type);
                    workingBoard.applyStep(queen.x, queen.y, newQueen.x, newQueen.y, !board.whiteToMove, false, true);
                    ArrayList<Move> ret = collectQueenJumpChains(newQueen, workingBoard, workingChain, dir);
                    // ret's first element stands for all of ret, because in this mode a call
                    // returns either chains that all share one length or just its own chain. For
                    // example, branches returning lengths 3, 5 and 4 in turn: the 3 is kept, then
                    // cleared by the 5, and the 4 is ignored.
                    int longestChain = ret.get(0).size();
                    // keep only the longest chains over all directions
                    if (maxLength < longestChain) {
                        allMoves.clear();
                    }
                    if (maxLength <= longestChain) {
                        allMoves.addAll(ret);
                        maxLength = longestChain;
                    }
                } // end of foreach square in captured squares
            } // end of foreach dir in directions
            if (!anyJumps && chain != null) {
                chain.capture = true;
                allMoves.add(chain);
            }
        }

        return (allMoves.size() == 0? null : allMoves);
    }

    /**
     * Capture search for men. A man jumps an adjacent enemy to the square two away, using the same
     * three directions as its steps, and recurses from the landing square. Every finished chain is
     * returned with no length filtering. Null means no capture is possible from the start.
     */
    public ArrayList<Move> collectJumpChains(Piece man, BoardScore board, Move chain) {
        if (man.type == PieceType.QUEEN) {
            return collectQueenJumpChains(man, board, chain, null);
        }
        byte newx = 0, newy = 0, bigx = 0, bigy = 0;
        Direction[] directions = new Direction[]{Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD, Direction.LEFT_BACK};
        if (!board.whiteToMove)
            directions = new Direction[]{Direction.LEFT_BACK, Direction.RIGHT_BACK, Direction.RIGHT_FORWARD};
        if (man.type == PieceType.QUEEN) directions = Direction.values();
        ArrayList<Move> allMoves = new ArrayList<Move>();
        boolean anyJumps = false;
        for (Direction dir : directions) {
            int dx = 0, dy = 0;
            // пробуем прыгнуть
            switch (dir) {
                case RIGHT_FORWARD -> {
                    dx = 1;
                }
                case RIGHT_BACK -> {
                    dy = -1;
                }
                case LEFT_FORWARD -> {
                    dy = 1;
                }
                case LEFT_BACK -> {
                    dx = -1;
                }
            }
            // For example, a white man at (2,2) going LEFT_FORWARD checks (2,3) for a black piece
            // and needs canMoveTo to accept (2,4).
            newx = (byte)(man.x + 2*dx);
            newy = (byte)(man.y + 2*dy);
            bigx = (byte)(man.x + dx);
            bigy = (byte)(man.y + dy);
            BoardScore.Color2 c = board.colorAt(bigx, bigy);
            // True only when the middle square holds a piece of the side not to move and the
            // landing square passes canMoveTo.
            boolean canJumpToHere = !(board.whiteToMove && c!=BoardScore.Color2.BLACK || !board.whiteToMove && c!=BoardScore.Color2.WHITE || !canMoveTo(newx, newy, board));
            if (canJumpToHere) {
                anyJumps = true;
                BoardScore workingBoard = new BoardScore(board);
                // создаем цепочку,если ее еще нет (это первый шаг)
                Move workingChain = new Move(chain);
                if (workingChain.size() == 0) {
                    workingChain.add(man.x, man.y);
                    workingBoard.updatePiece(man.x, man.y, board.whiteToMove, true, true);
                }
                workingChain.add(newx, newy);
                Piece newman = new Piece(newx, newy, man.type);
                workingBoard.applyStep(man.x, man.y, newman.x, newman.y, !board.whiteToMove, true, true);
                // The grown chain is passed down, so ret holds at least that chain and is never
                // null when added.
                ArrayList<Move> ret = collectJumpChains(newman, workingBoard, workingChain);
                allMoves.addAll(ret);
            }
        }
        if (!anyJumps && chain != null) {
            chain.capture = true;
            allMoves.add(chain);
        }
        return (allMoves.size()==0? null : allMoves);
    }
}
