/*
 * Implements move rules for a draughts-style game on an 8x8 board, built on MoveSearcher.
 * generateMoves is the entry point for each piece: with capturesOnly it hands off to
 * collectCaptures, which follows each jump chain recursively on copied boards and returns the
 * finished sequences; otherwise it asks stepMove for single steps. canJump answers the narrower
 * question of whether any jump exists, working from a plain occupancy grid. Men move and capture
 * only along the side to move's two directions, while queens use all four. getBoard builds the
 * 12-per-side start position, and the two depth fields feed the search limits.
 */
package velreza.rules;

import lombok.SneakyThrows;
import velreza.rules.Piece.PieceType;

import java.util.ArrayList;

/**
 * Velreza rules for an 8x8 board with 12 men per side.
 */
public class PolishVelrezaRules extends MoveSearcher {

    /**
     * Returned by getSearchLimit; it is public and non-final, so a caller may change it on an
     * instance before searching.
     */
    public int MAX_SEARCH_DEPTH = 60;// default search depth
    /**
     * Returned by getQuietLimit as the depth limit for the quiescence phase.
     */
    public int QUIESCENCE_DEPTH = 40;

    {
        // This instance initializer runs after the superclass constructor returns, so this false
        // replaces whatever MoveSearcher set for the inherited flag.
        longestCaptureOnly = false;
    }


    public PolishVelrezaRules() {
        // Passes 8 to MoveSearcher; the bounds checks in canJump compare against the inherited
        // boardSize.
        super(8);
    }

    /**
     * Try to add captures, following each capture sequence recursively.
     */
    public ArrayList<Move> collectCaptures(Piece man, BoardScore pos, Move move) {
        ArrayList<Move> moves = new ArrayList<Move>();
        // The direction set follows the side to move, not the piece itself: white men look at the
        // two FORWARD directions and black men at the two BACK ones.
        Direction[] dirs = new Direction[]{Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] otherDirections = new Direction[]{Direction.LEFT_BACK, Direction.RIGHT_BACK};
        if (!pos.whiteToMove) {
            dirs = otherDirections;
        }
        if (man.type == PieceType.QUEEN) {
            // Queens may jump in all four directions, overriding the side choice above, but they
            // still jump only over an adjacent square to the square two steps away.
            dirs = Direction.values();
        }
        boolean captureIsFound = false;
        int dest_Col = 0;
        int dest_Row = 0;
        for (Direction dir : dirs) {
            // Both switches give the same landing square. The first fills dest_Col/dest_Row, which
            // are used when the move is recorded; the second fills destCol/destRow, which are used
            // in the canMoveTo test. Example: a man at (2,2) going LEFT_FORWARD jumps over (1,3)
            // and lands on (0,4).
            switch (dir) {//destination square, it must be free
                case LEFT_FORWARD: {
                    dest_Col = man.x - 2;
                    dest_Row = man.y + 2;
                    break;
                }
                case RIGHT_FORWARD: {
                    dest_Col = man.x + 2;
                    dest_Row = man.y + 2;
                    break;
                }
                case LEFT_BACK: {
                    dest_Col = man.x - 2;
                    dest_Row = man.y - 2;
                    break;
                }
                case RIGHT_BACK: {
                    dest_Col = man.x + 2;
                    dest_Row = man.y - 2;
                    break;
                }//of case RIGHT_BACK
            }//of destination square
            boolean captureDirectionValid = false;
            int captureCol = 0;
            int captureRow = 0;
            int destCol = 0;
            int destRow = 0;
            switch (dir) {//capture square
                case LEFT_FORWARD: {
                    captureCol = man.x - 1;
                    captureRow = man.y + 1;
                    destCol = man.x - 2;
                    destRow = man.y + 2;
                    break;
                }
                case RIGHT_FORWARD: {
                    captureCol = man.x + 1;
                    captureRow = man.y + 1;
                    destCol = man.x + 2;
                    destRow = man.y + 2;
                    break;
                }
                case LEFT_BACK: {
                    captureCol = man.x - 1;
                    captureRow = man.y - 1;
                    destCol = man.x - 2;
                    destRow = man.y - 2;
                    break;
                }
                case RIGHT_BACK: {
                    captureCol = man.x + 1;
                    captureRow = man.y - 1;
                    destCol = man.x + 2;
                    destRow = man.y - 2;
                    break;
                }//of case RIGHT_BACK
            }//of capture square

            BoardScore.Color2 color2 = pos.colorAt(captureCol, captureRow);
            // The jumped square must hold a piece of the colour not to move, so an empty square or
            // one of the mover's own pieces fails here.
            captureDirectionValid =
                    (pos.whiteToMove && color2 == BoardScore.Color2.BLACK)
                            ||
                            (!pos.whiteToMove && color2 == BoardScore.Color2.WHITE);

            // canMoveTo decides whether the landing square is usable, and it is checked only after
            // the colour test passes.
            captureDirectionValid = captureDirectionValid && canMoveTo(destCol, destRow, pos);//destination must be reachable

            if (captureDirectionValid) {
                captureIsFound = true;
                // Each branch works on its own copies of the board and the move, so every
                // direction explores from the same unchanged position.
                BoardScore afterCapture = new BoardScore(pos);
                Move m2 = new Move(move);
                // An empty move means this is the first jump of the chain, so the start square is
                // recorded once and updatePiece is applied to it on the copy.
                if (m2.size() == 0) {
                    m2.add(man.x, man.y);//start square
                    afterCapture.updatePiece(man.x, man.y, pos.whiteToMove,true,true);
                }
                m2.add(dest_Col, dest_Row);//destination
                Piece man2 = new Piece(dest_Col, dest_Row, man.type);
                // applyStep moves the piece to the landing square on the copy. The recursive call
                // then looks for further jumps from there with the original piece type, so a man
                // stays a man through the whole chain.
                afterCapture.applyStep(man.x, man.y, man2.x, man2.y, !pos.whiteToMove,true,true);
                moves.addAll(collectCaptures(man2, afterCapture, m2));
            }//of capture is valid
        }//of for

        // When no further jump exists the chain is finished, and the accumulated move is flagged
        // as a capture and returned. At the top level move is null, so a piece with no jump
        // contributes nothing.
        if (!captureIsFound) {//it is the end of a sequence
            if (move != null) {
                move.capture = true;
                moves.add(move);
            }
        }

        // Returns null rather than an empty list, so callers must test for null.
        return moves.size() == 0 ? null : moves;
    }

    @Override
    @SneakyThrows
    public ArrayList<Move> generateMoves(Piece man, BoardScore pos, boolean capturesOnly) {
        // Null arguments raise BoardException, which SneakyThrows passes through without a throws
        // clause.
        if (man == null)
            throw new BoardException("VelrezaPL generateAllMovesForOneMan. Man is null");
        if (pos == null)
            throw new BoardException("VelrezaPL generateAllMovesForOneMan. board is null");
        ArrayList<Move> relevantMoves = null;
        if (capturesOnly) {
            // With capturesOnly set, only jump chains are returned, or null when the piece has
            // none.
            relevantMoves = collectCaptures(man, pos, null);
            return relevantMoves;
        }
        if (man.type == PieceType.QUEEN) {
            if (man.type != PieceType.QUEEN) {
                throw new BoardException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + man.type);
            }
            relevantMoves = new ArrayList<Move>();
            Move move;
            // Queens try a single step in each direction, and stepMove gives null where that step
            // is not possible.
            for (Direction d : Direction.values()) {
                move = stepMove(man, pos, d);
                if (move != null) {
                    relevantMoves.add(move);
                }
            }
            return relevantMoves.size() > 0 ? relevantMoves : null;
        }//of if queen

        //other types
        relevantMoves = new ArrayList<Move>();
        Direction firstDirection = Direction.LEFT_FORWARD;
        Direction secondDirection = Direction.RIGHT_FORWARD;
        // Black men step along the BACK directions, matching the capture directions used in
        // collectCaptures.
        if (!pos.whiteToMove) {
            firstDirection = Direction.LEFT_BACK;
            secondDirection = Direction.RIGHT_BACK;
        }
        Move leftForwardMove = stepMove(man, pos, firstDirection);
        if (leftForwardMove != null) {
            relevantMoves.add(leftForwardMove);
        }
        Move rightForwardMove = stepMove(man, pos, secondDirection);
        if (rightForwardMove != null) {
            relevantMoves.add(rightForwardMove);
        }
        // As with captures, having no legal step yields null instead of an empty list.
        return relevantMoves.size() > 0 ? relevantMoves : null;
    }


    /**
     * occupancy is read as a [col][row] grid. A null entry is an empty square, false is the
     * piece that white may capture and true is the piece black may capture.
     */
    @Override
    public boolean canJump(Piece man, boolean isWhite, Boolean[][] occupancy, Boolean[][] queenMap) {
        Direction[] dirs = new Direction[]{Direction.LEFT_FORWARD, Direction.RIGHT_FORWARD};
        Direction[] otherDirections = new Direction[]{Direction.LEFT_BACK, Direction.RIGHT_BACK};
        // Here the side comes from isWhite rather than from a board, but the choice of directions
        // is the same as in collectCaptures.
        if (man.type == PieceType.QUEEN) {
            dirs = Direction.values();
        } else {
            if (!isWhite) {
                dirs = otherDirections;
            }
        }
        boolean captureDirectionValid = false;
        int captureCol = 0;
        int captureRow = 0;
        int destCol = 0;
        int destRow = 0;
        for (Direction dir : dirs) {
            switch (dir) {//capture square
                case LEFT_FORWARD: {
                    captureCol = man.x - 1;
                    captureRow = man.y + 1;
                    destCol = man.x - 2;
                    destRow = man.y + 2;
                    break;
                }
                case RIGHT_FORWARD: {
                    captureCol = man.x + 1;
                    captureRow = man.y + 1;
                    destCol = man.x + 2;
                    destRow = man.y + 2;
                    break;
                }
                case LEFT_BACK: {
                    captureCol = man.x - 1;
                    captureRow = man.y - 1;
                    destCol = man.x - 2;
                    destRow = man.y - 2;
                    break;
                }
                case RIGHT_BACK: {
                    captureCol = man.x + 1;
                    captureRow = man.y - 1;
                    destCol = man.x + 2;
                    destRow = man.y - 2;
                    break;
                }//of case RIGHT_BACK
            }//of switch

            // The capture square and the landing square must both fall inside the board and inside
            // the grid. Every coordinate is compared with occupancy.length, so the grid is treated
            // as square. Example: a man at (1,1) looking LEFT_BACK gets (0,0) and (-1,-1) and is
            // rejected.
            captureDirectionValid =
                    captureCol >= 0 && captureRow >= 0 && destCol >= 0 && destRow >= 0 //1. inside board
                            && captureCol < boardSize && captureRow < boardSize && destCol < boardSize && destRow < boardSize //2. inside board
                            && captureCol < occupancy.length && captureRow < occupancy.length && destCol < occupancy.length && destRow < occupancy.length //3. inside array
                            ; //end of conditions
            if (captureDirectionValid) {
                Boolean capturedColor = occupancy[captureCol][captureRow];
                // White needs a false entry to jump over and black needs a true one, and in both
                // cases the landing square must be null.
                if (isWhite) {
                    captureDirectionValid =
                            capturedColor != null && !capturedColor//other man.color
                                    && occupancy[destCol][destRow] == null;// free
                } else {
                    captureDirectionValid =
                            capturedColor != null && capturedColor//other man.color
                                    && occupancy[destCol][destRow] == null;// free
                }
            }//of if
            if (captureDirectionValid) {
                return true;
            }//first value found is enough

        }//of for

        // No direction qualified, so this piece has no jump.
        return false;
    }


    @Override
    public int getSearchLimit() {
        return MAX_SEARCH_DEPTH;
    }

    @Override
    public int getQuietLimit() {
        return QUIESCENCE_DEPTH;
    }


    /**
     * Get position to start
     */
    @Override
    public BoardScore getBoard() {
        // Coordinates are (column,row). White fills rows 0-2 and black fills rows 5-7, each side
        // on alternate squares.
        ArrayList<Piece> blackPieces = new ArrayList<Piece>();
        ArrayList<Piece> whitePieces = new ArrayList<Piece>();
        //one number for row,one for col
        for (int i = 0; i < 3; i += 2) {//rows 0 and 2
            for (int j = 0; j < 8; j += 2) {
                whitePieces.add(new Piece(j, i, PieceType.MAN));
            }
        }
        for (int j = 1; j < 8; j += 2) {//row 1
            whitePieces.add(new Piece(j, 1, PieceType.MAN));
        }
        // Black mirrors this with odd columns on rows 5 and 7 and even columns on row 6, again
        // giving 12 men.
        for (int i = 5; i < 8; i += 2) {//rows 5 and 7
            for (int j = 1; j < 8; j += 2) {
                blackPieces.add(new Piece(j, i, PieceType.MAN));
            }
        }
        for (int j = 0; j < 8; j += 2) {//row 6
            blackPieces.add(new Piece(j, 6, PieceType.MAN));
        }
        try {
            // Both piece lists pass through shuffle before the board is built. If BoardScore
            // rejects them, the message is printed and null is returned.
            return new BoardScore(this, shuffle(whitePieces), shuffle(blackPieces));
        } catch (BoardException e) {
            System.out.println("VelrezaPL " + e.getMessage());
            return null;
        }
    }

}
