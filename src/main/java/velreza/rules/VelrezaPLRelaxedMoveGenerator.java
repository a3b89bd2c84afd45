/*
 * Generates Polish-style moves like its parent, with these differences. A man may jump only a
 * piece for which board.isMoveable is true, and its jumps are applied with false as applyStep's
 * sixth argument instead of true. The queen search is written out here with the ray scan inline
 * and no maxCaptureRule branch, so it always uses per-ray pruning and never the global maximum.
 * Capture sequences otherwise follow the same recursion: a copied board and path per branch, a
 * path closing when no jump remains, and null from the top level when nothing can be taken.
 */
package velreza.rules;

import java.util.ArrayList;

/**
 * Polish velreza variant whose men only capture pieces that are still movable and whose
 * queens ignore the maximum-capture option.
 */
public class VelrezaPLRelaxedMoveGenerator extends VelrezaPLMoveGenerator {

    /**
     * Fixes the board at 8 squares and turns off the inherited longestCaptureOnly option.
     */
    public VelrezaPLRelaxedMoveGenerator() {
        super(8);
        longestCaptureOnly = false;
    }

    @Override
    public ArrayList<Move> collectCaptures(Piece comp, BoardScore board, Move prevMoves) {
        if (comp.type == Piece.PieceType.QUEEN) {
            return collectQueenCaptures(comp, board, prevMoves, null);
        }
        ArrayList<Move> res = new ArrayList<Move>();
        boolean anyFound = false;
        byte x1 = 0;
        byte y1 = 0;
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
                BoardScore brd = new BoardScore(board);
                Move pr = new Move(prevMoves);
                if (pr.size() == 0) {
                    pr.add(comp.x, comp.y);
                    brd.updatePiece(comp.x, comp.y, board.whiteToMove, true, true);
                }
                pr.add(x1, y1);
                Piece p1 = new Piece(x1, y1, comp.type);
                brd.applyStep(comp.x, comp.y, p1.x, p1.y, !board.whiteToMove, false, true);
                res.addAll(collectCaptures(p1, brd, pr));
                anyFound = true;
            }
        }
        if(!anyFound && prevMoves != null) {
            prevMoves.capture = true;
            res.add(prevMoves);
        }
        return res.size() == 0 ? null : res;
    }

    @Override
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
        BoardScore.Color2 cl = board.colorAt(x0, y0);
        boolean isMovable = board.isMoveable(x0, y0);
        if (board.whiteToMove && (cl != BoardScore.Color2.BLACK || !isMovable)) {
            return false;
        } else if (!board.whiteToMove && (cl != BoardScore.Color2.WHITE || !isMovable)) {
            return false;
        } else {
            return canMoveTo(x1, y1, board);
        }
    }

    @Override
    public ArrayList<Move> collectQueenCaptures(Piece comp, BoardScore board, Move prevMoves,
            Direction exDir) {
        if (comp.type != Piece.PieceType.QUEEN) {
            return null;
        }
        ArrayList<Move> res = new ArrayList<Move>();
        boolean anyFound = false;
        Direction dexDir = oppositeDirection(exDir);
        for (Direction dir : Direction.values()) {
            if (exDir != null && dexDir == dir) {
                continue;
            }
            byte x = comp.x;
            byte y = comp.y;
            ArrayList<Square> enemies = new ArrayList<Square>();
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
            // Inline copy of scanQueenRay: slide over free squares to the first blocker, then
            // collect the free squares behind it.
            x += xOffset;
            y += yOffset;
            while (canMoveTo(x, y, board)) {
                x += xOffset;
                y += yOffset;
            }
            BoardScore.Color2 color = board.colorAt(x, y);
            // color == null is tested first, so pieceAt is only called on a square that holds a
            // piece.
            if (color == null ||
                    color == BoardScore.Color2.WHITE && board.whiteToMove ||
                    color == BoardScore.Color2.BLACK && !board.whiteToMove ||
                    board.pieceAt(x, y).used) {
                enemies = null;
            } else {
                x += xOffset;
                y += yOffset;
                while (canMoveTo(x, y, board)) {
                    enemies.add(new Square(x, y));
                    x += xOffset;
                    y += yOffset;
                }
                if (enemies.size() <= 0) {
                    enemies = null;
                }
            }
            if (enemies != null) {
                ArrayList<Move> resRay = new ArrayList<Move>();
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
                // minSteps is the length of paths that end with this jump; any longer path on the
                // same ray drops them, as in the parent.
                int minSteps = 2;
                if (prevMoves != null) {
                    minSteps = prevMoves.size() + 1;
                }
                int maxSteps = minSteps;
                for (int k = 0; k < resRay.size(); k++) {
                    int lstSize = resRay.get(k).size();
                    if (lstSize > minSteps) {
                        maxSteps = lstSize;
                        break;
                    }
                }
                // A longer continuation exists on this ray, so drop the ones that stopped here
                if (maxSteps > minSteps) {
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
        // Dead ends return the path itself, so recursive calls never hand null to addAll above.
        if(!anyFound && prevMoves != null) {
            prevMoves.capture = true;
            res.add(prevMoves);
        }
        return res.size() == 0 ? null : res;
    }

}
