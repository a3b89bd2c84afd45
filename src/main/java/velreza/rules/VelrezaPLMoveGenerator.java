/*
 * Generates legal moves for Polish-style draughts on a square grid of boardSize squares, 8 by
 * default. generateMoves is the entry point: with checkCapture set it returns complete capture
 * sequences, built recursively by collectCaptures for men and collectQueenCaptures for queens;
 * otherwise it returns single steps for men and sliding moves for queens. Each capture branch
 * works on its own BoardScore copy and its own Move copy, so sibling branches never see each
 * other's jumps, and a path is returned once no further jump exists from its last square. All
 * direction switches share the case numbers from getDirectionMap, and canJump answers the same
 * "can this piece capture" question on a plain Boolean grid.
 */
package velreza.rules;

import com.dimcoms.checkers.MainActivity;
import lombok.SneakyThrows;

import java.util.ArrayList;

/**
 * Polish velreza rules provider.
 *
 * <p>
 * When {@link MainActivity#maxCaptureRule} is set, queen captures only keep the paths
 * with the most steps.
 * </p>
 */
public class VelrezaPLMoveGenerator extends MoveSearcher {

    public VelrezaPLMoveGenerator() {
        super(8);
    }

    public VelrezaPLMoveGenerator(int boardSize) {
        super(boardSize);
    }

    /**
     * Builds the opening position with 12 men per side on an 8x8 grid. White fills rows 0-2 and
     * black rows 5-7, with x parity alternating by row: even x on rows 0, 2 and 6, odd x on rows
     * 1, 5 and 7. The loops use 8 directly, not boardSize.
     */
    @Override
    public BoardScore getBoard() {
        ArrayList<Piece> blackPieces = new ArrayList<Piece>();
        ArrayList<Piece> whitePieces = new ArrayList<Piece>();
        for (byte y = 0; y < 3; y += 2) {
            for (byte x = 0; x < 8; x += 2) {
                whitePieces.add(new Piece(x, y, Piece.PieceType.MAN));
            }
        }
        for (byte x = 1; x < 8; x += 2) {
            whitePieces.add(new Piece(x, (byte) 1, Piece.PieceType.MAN));
        }

        for (byte y = 5; y < 8; y += 2) {
            for (byte x = 1; x < 8; x += 2) {
                blackPieces.add(new Piece(x, y, Piece.PieceType.MAN));
            }
        }
        for (byte x = 0; x < 8; x += 2) {
            blackPieces.add(new Piece(x, (byte) 6, Piece.PieceType.MAN));
        }
        // A BoardException while building the position is printed and turned into a null board, so
        // callers must handle null.
        try {
            return new BoardScore(this, shuffle(whitePieces), shuffle(blackPieces));
        } catch (BoardException e) {
            System.out.println("VelrezaPL " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns every full capture path for a man starting at comp, or hands a queen to the queen
     * search. prevMoves is null at the top level, and there the result is null when no jump
     * exists. In a recursive call prevMoves is non-null and a dead end returns a list holding just
     * prevMoves, so a recursive call never returns null and addAll can take its result directly.
     * Example: a man at (2,2) jumping to (4,4) and then to (6,6) yields the single path
     * [(2,2),(4,4),(6,6)].
     */
    public ArrayList<Move> collectCaptures(Piece comp, BoardScore board, Move prevMoves) {
        if (comp.type == Piece.PieceType.QUEEN) {
            return collectQueenCaptures(comp, board, prevMoves, null);
        }
        ArrayList<Move> res = new ArrayList<Move>();
        boolean anyFound = false;
        byte x1 = 0;
        byte y1 = 0;
        // The landing square is set before the capture test; canCaptureInDirection recomputes the
        // same square together with the jumped one.
        for (Direction dir : Direction.values()) {
            switch (getDirectionMap()[dir.ordinal()]) {
                case 1:
                    x1 = (byte) (comp.x - 2);
                    y1 = (byte) (comp.y + 2);
                    break;
                case 2:
                    x1 = (byte) (comp.x + 2);
                    y1 = (byte) (comp.y + 2);
                    break;
                case 3:
                    x1 = (byte) (comp.x - 2);
                    y1 = (byte) (comp.y - 2);
                    break;
                case 4:
                    x1 = (byte) (comp.x + 2);
                    y1 = (byte) (comp.y - 2);
                    break;
            }
            if (canCaptureInDirection(comp, board, dir)) {
                // Fresh copies per branch keep jumps in one direction out of the paths built for
                // the others.
                BoardScore brd = new BoardScore(board);
                Move pr = new Move(prevMoves);
                // Only the first jump records the start square and updates the starting piece on
                // the copy; deeper calls already carry it in the path.
                if (pr.size() == 0) {
                    pr.add(comp.x, comp.y);
                    brd.updatePiece(comp.x, comp.y, board.whiteToMove, true, true);
                }
                pr.add(x1, y1);
                Piece p1 = new Piece(x1, y1, comp.type);

                // The step is applied to the copy before recursing, so the next search starts from
                // the board after this jump.
                brd.applyStep(comp.x, comp.y, p1.x, p1.y, !board.whiteToMove, true, true);
                res.addAll(collectCaptures(p1, brd, pr));
                anyFound = true;
            }
        }
        // A path ends here only when no direction offered a jump; the top-level call, with
        // prevMoves null, adds nothing and so returns null.
        if(!anyFound && prevMoves != null) {
            prevMoves.capture = true;
            res.add(prevMoves);
        }
        return res.size() == 0 ? null : res;
    }

    /**
     * True when the diagonal neighbour in dir holds an opposing piece (black when whiteToMove is
     * set, white otherwise) and the square two steps away passes canMoveTo. Example: from (2,2) in
     * case 2 the jumped square is (3,3) and the landing square is (4,4).
     */
    public boolean canCaptureInDirection(Piece comp, BoardScore board, Direction dir) {
        byte x1 = 0;
        byte y1 = 0;
        byte x0 = 0;
        byte y0 = 0;
        switch (getDirectionMap()[dir.ordinal()]) {
            case 1:
                x0 = (byte) (comp.x - 1);
                y0 = (byte) (comp.y + 1);
                x1 = (byte) (comp.x - 2);
                y1 = (byte) (comp.y + 2);
                break;
            case 2:
                x0 = (byte) (comp.x + 1);
                y0 = (byte) (comp.y + 1);
                x1 = (byte) (comp.x + 2);
                y1 = (byte) (comp.y + 2);
                break;
            case 3:
                x0 = (byte) (comp.x - 1);
                y0 = (byte) (comp.y - 1);
                x1 = (byte) (comp.x - 2);
                y1 = (byte) (comp.y - 2);
                break;
            case 4:
                x0 = (byte) (comp.x + 1);
                y0 = (byte) (comp.y - 1);
                x1 = (byte) (comp.x + 2);
                y1 = (byte) (comp.y - 2);
                break;
        }
        // Any colour other than the opponent's, including an own piece or whatever colorAt reports
        // for a free square, rejects the direction before the landing square is checked.
        BoardScore.Color2 cl = board.colorAt(x0, y0);
        if (board.whiteToMove && cl != BoardScore.Color2.BLACK) {
            return false;
        } else if (!board.whiteToMove && cl != BoardScore.Color2.WHITE) {
            return false;
        } else {
            return canMoveTo(x1, y1, board);
        }
    }

    /**
     * Returns full capture paths for a queen, or null for a man or when nothing can be taken at
     * the top level. exDir is the direction of the jump that reached comp; its reverse is skipped,
     * so the queen never turns straight back along the diagonal it came on. With
     * MainActivity.maxCaptureRule set, the whole search is handed to
     * collectAllMaximumCapturesForQueen.
     */
    public ArrayList<Move> collectQueenCaptures(Piece comp, BoardScore board, Move prevMoves,
            Direction exDir) {
        if (comp.type == Piece.PieceType.QUEEN) {
            if (MainActivity.maxCaptureRule) {
                return collectAllMaximumCapturesForQueen(comp, board, prevMoves, exDir);
            }

            ArrayList<Move> res = new ArrayList<Move>();
            boolean anyFound = false;
            // The skip test below requires exDir to be non-null, so at the top level every
            // direction is tried whatever this returns.
            Direction dexDir = oppositeDirection(exDir);
            for (Direction dir : Direction.values()) {
                if (exDir != null && dexDir == dir) {
                    continue;
                }
                ArrayList<Square> enemies = scanQueenRay(comp.x, comp.y, board, dir);
                if (enemies != null) {
                    ArrayList<Move> resRay = new ArrayList<Move>();
                    // Each free landing square behind the enemy is a separate branch, and the
                    // queen continues from it with dir as its arrival direction.
                    for (int k = 0; k < enemies.size(); k++) {
                        Square e = enemies.get(k);
                        anyFound = true;
                        BoardScore brd = new BoardScore(board);
                        Move pr = new Move(prevMoves);
                        if (pr.size() == 0) {
                            pr.add(comp.x, comp.y);
                            brd.updatePiece(comp.x, comp.y, board.whiteToMove, true, true);
                        }
                        pr.add((byte) e.x, (byte) e.y);
                        Piece p1 = new Piece((byte) e.x, (byte) e.y, comp.type);
                        brd.applyStep(comp.x, comp.y, p1.x, p1.y, !board.whiteToMove, false, true);
                        ArrayList<Move> qmvs = collectQueenCaptures(p1, brd, pr, dir);
                        resRay.addAll(qmvs);
                    }
                    // minSteps is the length of a path that ends with this jump: start plus
                    // landing at the top level, or the previous path plus one square. Example:
                    // prevMoves of 3 squares gives minSteps 4, and a branch that jumps again from
                    // its landing has at least 5.
                    int minSteps = 2;
                    if (prevMoves != null) {
                        minSteps = prevMoves.size() + 1;
                    }
                    int maxSteps = minSteps;
                    // Only the presence of a longer path matters, so the scan stops at the first
                    // one found.
                    for (int k = 0; k < resRay.size(); k++) {
                        int lstSize = resRay.get(k).size();
                        if (lstSize > minSteps) {
                            maxSteps = lstSize;
                            break;
                        }
                    }
                    // A longer continuation exists on this ray, so drop the ones that stopped here
                    if (maxSteps > minSteps) {
                        // k is stepped back after a removal so the element shifted into slot k is
                        // checked too.
                        for (int k = 0; k < resRay.size(); k++) {
                            Move m1 = resRay.get(k);
                            if (m1.size() == minSteps) {
                                resRay.remove(k);
                                k--;
                            }
                        }
                    }
                    res.addAll(resRay);
                }
            }
            // As with men, a queen with no further jump closes its path here.
            if(!anyFound && prevMoves != null) {
                prevMoves.capture = true;
                res.add(prevMoves);
            }
            return res.size() == 0 ? null : res;
        }
        return null;

    }

    /**
     * Queen search that keeps only the longest paths over all directions and landing squares.
     * Every list it returns holds paths of a single length: a dead end returns only the path
     * moves, and otherwise only branches whose length matches the running maximum are kept, so the
     * first path of a branch stands for all of it. Example: if one landing leads to paths of 3
     * squares and a later one to paths of 4, res is cleared at the second and only the 4-square
     * paths remain.
     */
    protected ArrayList<Move> collectAllMaximumCapturesForQueen(Piece comp, BoardScore board,
            Move moves, Direction exDir) {
        ArrayList<Move> res = new ArrayList<Move>();
        boolean anyFound = false;
        int maxCap = 0;
        Direction dexDir = oppositeDirection(exDir);
        for (Direction dir : Direction.values()) {
            if (exDir != null && dexDir == dir) {
                continue;
            }
            ArrayList<Square> enemies = scanQueenRay(comp.x, comp.y, board, dir);
            if (enemies != null) {
                ArrayList<Move> qmvs;
                for (int k = 0; k < enemies.size(); k++) {
                    Square e = enemies.get(k);
                    anyFound = true;
                    BoardScore brd = new BoardScore(board);
                    Move pr = new Move(moves);
                    if (pr.size() == 0) {
                        pr.add(comp.x, comp.y);
                        brd.updatePiece(comp.x, comp.y, board.whiteToMove, true, true);
                    }
                    pr.add((byte) e.x, (byte) e.y);
                    Piece p1 = new Piece((byte) e.x, (byte) e.y, comp.type);
                    brd.applyStep(comp.x, comp.y, p1.x, p1.y, !board.whiteToMove, false, true);
                    // Recursion goes through collectQueenCaptures, which routes back here while
                    // maxCaptureRule is set; with a non-null pr the result is never null, so
                    // get(0) always has an element.
                    qmvs = collectQueenCaptures(p1, brd, pr, dir);
                    int lstSize = qmvs.get(0).size();
                    // A longer branch discards everything collected so far, while an equal one is
                    // added alongside.
                    if (maxCap < lstSize) {
                        maxCap = lstSize;
                        res.clear();
                    }
                    if (maxCap <= lstSize) {
                        res.addAll(qmvs);
                    }
                }
            }
        }
        if(!anyFound && moves != null) {
            moves.capture = true;
            res.add(moves);
        }
        return res.size() == 0 ? null : res;
    }

    /**
     * Returns the moves of one piece, or null when it has none. With checkCapture set only capture
     * paths are returned, whatever the piece type; otherwise only non-capturing moves.
     * SneakyThrows lets the checked BoardException for a null piece or board leave this method
     * without a throws clause.
     */
    @Override
    @SneakyThrows
    public ArrayList<Move> generateMoves(Piece man, BoardScore board, boolean checkCapture) {
        if (man == null) {
            throw new BoardException("VelrezaPL generateAllMovesForOneMan. Man is null");
        }
        if (board == null) {
            throw new BoardException("VelrezaPL generateAllMovesForOneMan. board is null");
        }
        byte posX = man.x;
        byte posY = man.y;
        ArrayList<Move> res = null;
        if (checkCapture) {
            res = collectCaptures(man, board, null);
        } else if (man.type == Piece.PieceType.QUEEN) {
            if (man.type != Piece.PieceType.QUEEN) {
                throw new BoardException(
                        "ManType is not QUEEN in " + "genarateAllMovesForOneQueen," + "type is " +
                                man.type);
            }
            res = new ArrayList<Move>();
            // A queen slides along each diagonal until canMoveTo fails, and every reachable square
            // becomes its own two-square move. Example: a queen at (3,3) with (4,4) and (5,5) free
            // in case 2 yields (3,3)->(4,4) and (3,3)->(5,5).
            for (Direction dir : Direction.values()) {
                byte x2 = posX;
                byte y2 = posY;
                int xStep = 0;
                int yStep = 0;
                switch (getDirectionMap()[dir.ordinal()]) {
                    case 1:
                        xStep = -1;
                        yStep = 1;
                        break;
                    case 2:
                        xStep = 1;
                        yStep = 1;
                        break;
                    case 3:
                        xStep = -1;
                        yStep = -1;
                        break;
                    case 4:
                        xStep = 1;
                        yStep = -1;
                        break;
                }
                x2 = (byte) (x2 + xStep);
                y2 = (byte) (y2 + yStep);
                while (canMoveTo(x2, y2, board)) {
                    Move mv = new Move();
                    mv.add(posX, posY);
                    mv.add(x2, y2);
                    res.add(mv);
                    x2 = (byte) (x2 + xStep);
                    y2 = (byte) (y2 + yStep);
                }
            }
            if(res.size() <= 0) {
                res = null;
            }
        } else {
            // Men step one square: along the FORWARD pair when whiteToMove is set and the BACK pair
            // otherwise, never the other way without a capture.
            res = new ArrayList<Move>();
            Direction forwardLeft = Direction.LEFT_FORWARD;
            Direction forwardRight = Direction.RIGHT_FORWARD;
            if(!board.whiteToMove) {
                forwardLeft = Direction.LEFT_BACK;
                forwardRight = Direction.RIGHT_BACK;
            }
            // Null results from stepMove are left out, and a man with no step at all gets null.
            Move step = stepMove(man, board, forwardLeft);
            if(step != null) {
                res.add(step);
            }
            step = stepMove(man, board, forwardRight);
            if(step != null) {
                res.add(step);
            }
            if(res.size() <= 0) {
                res = null;
            }
        }
        return res;
    }

    /**
     * Cache for getDirectionMap, filled on first use.
     */
    public static int[] directionIndices;

    /**
     * Maps each {@link Direction} to the case number used by the direction switches.
     */
    public static int[] getDirectionMap() {
        // Case 1 is x-1,y+1 (LEFT_FORWARD), 2 is x+1,y+1 (RIGHT_FORWARD), 3 is x-1,y-1 (LEFT_BACK)
        // and 4 is x+1,y-1 (RIGHT_BACK), so forward means increasing y and left means decreasing
        // x. A Direction without an entry keeps 0, which no switch case handles, leaving its
        // offsets at 0.
        int[] indices = directionIndices;
        if (indices == null) {
            indices = new int[Direction.values().length];
            try {
                indices[Direction.LEFT_BACK.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }

            try {
                indices[Direction.LEFT_FORWARD.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }

            try {
                indices[Direction.RIGHT_BACK.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }

            try {
                indices[Direction.RIGHT_FORWARD.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            directionIndices = indices;
        }
        return indices;
    }

    /**
     * Returns the free squares behind the first opposing piece on the ray, or null when
     * that piece cannot be captured.
     */
    public final ArrayList<Square> scanQueenRay(int x, int y, BoardScore board, Direction dir) {
        ArrayList<Square> result = new ArrayList<Square>();
        int xOffset = 0;
        int yOffset = 0;
        switch (getDirectionMap()[dir.ordinal()]) {
            case 1:
                xOffset = -1;
                yOffset = 1;
                break;
            case 2:
                xOffset = 1;
                yOffset = 1;
                break;
            case 3:
                xOffset = -1;
                yOffset = -1;
                break;
            case 4:
                xOffset = 1;
                yOffset = -1;
                break;
        }
        x += xOffset;
        y += yOffset;
        // The first square that canMoveTo rejects is either off the board or occupied; its colour
        // decides whether there is something to take.
        while (canMoveTo(x, y, board)) {
            x += xOffset;
            y += yOffset;
        }
        BoardScore.Color2 color = board.colorAt(x, y);
        // A null colour or a piece of the moving side ends the ray without a capture.
        if (color == null || color == BoardScore.Color2.WHITE && board.whiteToMove
                || color == BoardScore.Color2.BLACK && !board.whiteToMove) {
            return null;
        } else if (board.pieceAt(x, y).used) {
            return null;
        } else {
            x += xOffset;
            y += yOffset;
            // Every free square after the enemy, up to the next blocked one, is a possible
            // landing. Example: queen at (0,0), enemy at (2,2), (3,3) and (4,4) free and (5,5)
            // occupied gives [(3,3),(4,4)].
            while (canMoveTo(x, y, board)) {
                result.add(new Square(x, y));
                x += xOffset;
                y += yOffset;
            }
            return result.size() > 0 ? result : null;
        }
    }

    /**
     * Tests, on a Boolean grid instead of a BoardScore, whether man has at least one capture. Grid
     * cells are compared against wasWhite to tell the sides apart, and null marks a free square. A
     * queen slides over free squares to the first piece and needs an opposing piece with a free
     * square right behind it; a man needs an opposing neighbour and a free square two steps away.
     * The first direction that qualifies returns true.
     */
    @Override
    public boolean canJump(Piece man, boolean wasWhite, Boolean[][] canMoveFrom, Boolean[][] jumpableFrom) {
        for (Direction dir : Direction.values()) {
            byte x1 = 0;
            byte y1 = 0;
            byte x2 = 0;
            byte y2 = 0;
            if (man.type == Piece.PieceType.QUEEN) {
                int xOffset = 0;
                int yOffset = 0;
                switch (getDirectionMap()[dir.ordinal()]) {
                    case 1:
                        xOffset = -1;
                        yOffset = 1;
                        break;
                    case 2:
                        xOffset = 1;
                        yOffset = 1;
                        break;
                    case 3:
                        xOffset = -1;
                        yOffset = -1;
                        break;
                    case 4:
                        xOffset = 1;
                        yOffset = -1;
                        break;
                }
                boolean canJump = false;
                x2 = (byte) (man.x + xOffset);
                y2 = man.y;
                y2 = (byte) (y2 + yOffset);
                while (isEmptySquare(x2, y2, canMoveFrom)) {
                    x2 = (byte) (x2 + xOffset);
                    y2 = (byte) (y2 + yOffset);
                }
                // The slide may stop off the board, so the grid is only read at in-bounds
                // coordinates.
                if (x2 >= 0 && y2 >= 0 && x2 < boardSize && y2 < boardSize) {
                    Boolean pieceIsWhite = canMoveFrom[x2][y2];
                    // The condition reduces to pieceIsWhite != wasWhite, i.e. the piece belongs to the
                    // other side.
                    if (pieceIsWhite != null && (!pieceIsWhite || !wasWhite) && (pieceIsWhite || wasWhite)) {
                        x2 = (byte) (x2 + xOffset);
                        y2 = (byte) (y2 + yOffset);
                        if (isEmptySquare(x2, y2, canMoveFrom)) {
                            canJump = true;
                        }
                    }
                }
                if (canJump) {
                    return true;
                }
            } else {
                switch (getDirectionMap()[dir.ordinal()]) {
                    case 1:
                        x1 = (byte) (man.x - 1);
                        y1 = (byte) (man.y + 1);
                        x2 = (byte) (man.x - 2);
                        y2 = (byte) (man.y + 2);
                        break;
                    case 2:
                        x1 = (byte) (man.x + 1);
                        y1 = (byte) (man.y + 1);
                        x2 = (byte) (man.x + 2);
                        y2 = (byte) (man.y + 2);
                        break;
                    case 3:
                        x1 = (byte) (man.x - 1);
                        y1 = (byte) (man.y - 1);
                        x2 = (byte) (man.x - 2);
                        y2 = (byte) (man.y - 2);
                        break;
                    case 4:
                        x1 = (byte) (man.x + 1);
                        y1 = (byte) (man.y - 1);
                        x2 = (byte) (man.x + 2);
                        y2 = (byte) (man.y - 2);
                        break;
                }
                // Jumps whose jumped or landing square lies outside boardSize are skipped.
                if (x1 < 0 || y1 < 0 || x2 < 0 || y2 < 0 || x1 >= boardSize || y1 >= boardSize ||
                        x2 >= boardSize || y2 >= boardSize) {
                    continue;
                }
                if (x1 < canMoveFrom.length && y1 < canMoveFrom.length && x2 < canMoveFrom.length &&
                        y2 < canMoveFrom.length) {
                    Boolean pieceIsWhite = canMoveFrom[x1][y1];
                    // As in the queen test, this reduces to pieceIsWhite != wasWhite plus a null,
                    // that is free, landing square.
                    if (pieceIsWhite != null &&
                            (!wasWhite || !pieceIsWhite) &&
                            (wasWhite || pieceIsWhite) &&
                            canMoveFrom[x2][y2] == null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
