/*
 * Generates draughts moves on an 8 by 8 board: capture sequences for men and queens, plain moves,
 * a quick test for whether a piece can jump, and the starting layout. generateMoves is the entry
 * point; in capture mode it first asks canJump whether any queen of the side to move can capture,
 * then calls generateCapturesForMan, which hands queens on to generateCapturesForQueen. Both
 * capture searches recurse one jump at a time, copying the BoardScore and the Move for each branch
 * so sibling branches never share state. Results come back as lists of moves, with null rather
 * than an empty list meaning none.
 */
package velreza.rules;

import com.dimcoms.checkers.MainActivity;

import java.util.ArrayList;

/**
 * Klasa reprezentująca reguły warcabów na planszy 8x8.
 * Rozszerza klasę MoveSearcher.
 */
public class VelrezaRules extends MoveSearcher {

    /**
     * Konstruktor klasy VelrezaRules. Wywołuje konstruktor klasy bazowej z parametrem rozmiaru szachownicy równym 8.
     */
    public VelrezaRules() {
        // Fixes the board side at 8 for the base class.
        super(8);
        longestCaptureOnly = false;
    }

    /**
     * Returns every capture sequence for a man, or null when it has none. m is the sequence built
     * so far (null at the top level), and hasAQueenCapture is auto-unboxed, so a null value throws
     * NullPointerException. A sequence is added only at a dead end: once no further jump from the
     * current square succeeds, m is marked as a capture and returned.
     */
    public ArrayList<Move> generateCapturesForMan(Piece man, BoardScore board, Move m, Boolean hasAQueenCapture) {
        ArrayList<Move> moves = new ArrayList<Move>();
        int x, y, x2, y2;
        // Queens use the separate ray search, started with no previous direction.
        if (man.type == Piece.PieceType.QUEEN) {
            return generateCapturesForQueen(man, board, m, null);
        }
        // With forced captures on, a man yields nothing when the side to move has a queen that can
        // capture.
        if (hasAQueenCapture && MainActivity.forcedCaptures)
            return null;
        MoveSearcher.Direction[] dirs = new MoveSearcher.Direction[]{MoveSearcher.Direction.LEFT_FORWARD, MoveSearcher.Direction.RIGHT_FORWARD};
        MoveSearcher.Direction[] backDirs = new MoveSearcher.Direction[]{MoveSearcher.Direction.LEFT_BACK, MoveSearcher.Direction.RIGHT_BACK};
        x = y = x2 = y2 = 0;
        // White men jump toward higher y and black men toward lower y; men never capture backwards
        // here.
        if (!board.whiteToMove)
            dirs = backDirs;
        if (man.type == Piece.PieceType.QUEEN)
            dirs = Direction.values();
        boolean stop = false;
        for (Direction d : dirs) {
            switch (d) {
                case LEFT_FORWARD:
                    x = man.x - 2;
                    y = man.y + 2;
                    break;
                case RIGHT_FORWARD:
                    x = man.x + 2;
                    y = man.y + 2;
                    break;
                case LEFT_BACK:
                    x = man.x - 2;
                    y = man.y - 2;
                    break;
                case RIGHT_BACK:
                    x = man.x + 2;
                    y = man.y - 2;
                    break;
            }
            // x1,y1 is the jumped square and x2,y2 the landing, which equals x,y from the switch
            // above. Example: a white man at (2,2) going RIGHT_FORWARD checks (3,3) for a black
            // piece and lands on (4,4).
            int x1 = 0, y1 = 0;
            switch (d) {
                case LEFT_FORWARD:
                    x1 = man.x - 1;
                    y1 = man.y + 1;
                    x2 = man.x - 2;
                    y2 = man.y + 2;
                    break;
                case RIGHT_FORWARD:
                    x1 = man.x + 1;
                    y1 = man.y + 1;
                    x2 = man.x + 2;
                    y2 = man.y + 2;
                    break;
                case LEFT_BACK:
                    x1 = man.x - 1;
                    y1 = man.y - 1;
                    x2 = man.x - 2;
                    y2 = man.y - 2;
                    break;
                case RIGHT_BACK:
                    x1 = man.x + 1;
                    y1 = man.y - 1;
                    x2 = man.x + 2;
                    y2 = man.y - 2;
                    break;
            }

            BoardScore.Color2 opponent = board.colorAt(x1, y1);
            // The middle square must hold the other side's colour: black when white is to move,
            // white otherwise.
            if ((opponent == BoardScore.Color2.BLACK && board.whiteToMove) || (opponent == BoardScore.Color2.WHITE && !board.whiteToMove)) {
                if (canMoveTo(x2, y2, board)) {
                    BoardScore b = new BoardScore(board);
                    Move workingMove = new Move(m);
                    // Only the first jump records the starting square, so a finished move lists
                    // the start and then each landing, e.g. (2,2), (4,4), (6,6).
                    if (workingMove.size() == 0) {
                        //to set a move's first square
                        workingMove.add(man.x, man.y);
                        b.updatePiece(man.x, man.y, board.whiteToMove, true, true);
                    }
                    //to add a capture-move
                    workingMove.add(x, y);
                    Piece capturingPiece = new Piece(x, y, man.type);
                    b.applyStep(man.x, man.y, capturingPiece.x, capturingPiece.y, !board.whiteToMove, true, true);
                    // Recurses from the landing square on the copied board; a non-null result
                    // means the chain goes on, so this shorter prefix is not added by itself.
                    ArrayList<Move> newMoves = generateCapturesForMan(capturingPiece, b, workingMove, hasAQueenCapture);

                    if (newMoves != null) {
                        moves.addAll(newMoves);
                        stop = true;
                    }
                }
            }
        }
        // At the top level m is null and nothing is added, so a man with no jump gets null.
        if (!stop && m != null) {
            //capture move is finished
            m.capture = true;
            moves.add(m);
        }

        if (moves.size() == 0)
            return null;
        else
            return moves;

    }

    /**
     * Returns every capture sequence for a queen, or null for a non-queen or when none exists. dir
     * is the direction of the previous jump (null at the start); its opposite is skipped so the
     * queen does not go back along the line it just crossed.
     */
    public ArrayList<Move> generateCapturesForQueen(Piece start, BoardScore board, Move m, Direction dir) {
        if (start.type != Piece.PieceType.QUEEN)
            return null;
        ArrayList<Move> moves = new ArrayList<Move>();
        boolean finished = true;
        Direction opposite = oppositeDirection(dir);
        for (Direction d : Direction.values()) {
            if (dir != null && opposite == d) {
                continue;
            }
            ArrayList<Square> squares = null;
            int dx = 0, dy = 0;
            // Starts one step away and slides over squares canMoveTo accepts; the first square it
            // rejects is then tested as a piece to capture.
            int x = start.x;
            int y = start.y;
            switch (d) {
                case LEFT_FORWARD:
                    dx = -1;
                    dy = 1;
                    y += dy;
                    x += dx;
                    break;
                case RIGHT_FORWARD:
                    dx = 1;
                    dy = 1;
                    x += dx;
                    y += dy;
                    break;
                case LEFT_BACK:
                    dx = -1;
                    dy = -1;
                    x += dx;
                    y += dy;
                    break;
                case RIGHT_BACK:
                    dx = 1;
                    dy = -1;
                    x += dx;
                    y += dy;
                    break;
            }
            while (canMoveTo(x, y, board)) {
                x += dx;
                y += dy;
            }
            BoardScore.Color2 opponent = board.colorAt(x, y);
            // A capture needs a piece there that is neither white while white moves nor black
            // while black moves, and whose used flag is clear.
            if (opponent != null && ((opponent != BoardScore.Color2.WHITE || !board.whiteToMove) && (opponent != BoardScore.Color2.BLACK || board.whiteToMove)) && !board.pieceAt(x, y).used) {
                // Every square beyond the captured piece that canMoveTo accepts, up to the first
                // it rejects, is a separate landing choice. Example: queen at (0,0), black piece
                // at (2,2), (3,3) and (4,4) open, (5,5) rejected gives landings (3,3) and (4,4).
                while (true) {
                    x += dx;
                    y += dy;
                    if (!canMoveTo(x, y, board))
                        break;
                    if (squares == null)
                        squares = new ArrayList<Square>();
                    squares.add(new Square(x, y));
                }
                if (squares != null && squares.size() <= 0)
                    squares = null;
            } else
                squares = null;

            if (squares != null) {
                finished = false;
                ArrayList<Move> newMoves = new ArrayList<Move>();
                for (int i = 0; i < squares.size(); i++) {
                    Square sq = squares.get(i);
                    BoardScore b = new BoardScore(board);
                    Move workingMove = new Move(m);
                    if (workingMove.size() == 0) {
                        //to set a move's first square
                        workingMove.add(start.x, start.y);
                        b.updatePiece(start.x, start.y, board.whiteToMove, true, true);
                    }
                    //to add a capture-move
                    workingMove.add(sq.x, sq.y);
                    Piece capturingPiece = new Piece(sq.x, sq.y, start.type);
                    b.applyStep(start.x, start.y, capturingPiece.x, capturingPiece.y, !board.whiteToMove, false, true);

                    // Each recursive call here has a non-null move, and such a call returns at
                    // least that move when it ends there, or the longer sequences found beyond it,
                    // so addAll is given a list whenever the recursion returns.
                    newMoves.addAll(generateCapturesForQueen(capturingPiece, b, workingMove, d));
                    finished = false;
                }
                // newDepth is the length of a sequence that ends right after this jump: start plus
                // one landing (2) at the top level, otherwise one more than m.
                int newDepth = (m != null) ? m.size() + 1 : 2;
                boolean hasNew = false;
                for (int i = 0; i < newMoves.size(); i++) {
                    int moveSize = (newMoves.get(i)).size();
                    if ((moveSize) > newDepth) {
                        hasNew = true;
                        break;
                    }
                }
                //a longer capture exists, so drop the ones that stop here
                if (hasNew) {
                    for (int i = 0; i < newMoves.size(); i++) {
                        if ((newMoves.get(i)).size() == newDepth) {
                            newMoves.remove(i);
                            i--;
                        }
                    }
                }
                moves.addAll(newMoves);
            }

        }
        // finished stays true only when no direction offered a landing, so the sequence ends at
        // this square.
        if (finished && m != null) {
            //capture-move is finished
            m.capture = true;
            moves.add(m);
        }
        if (moves.size() == 0)
            return null;
        else
            return moves;
    }

    @Override
    public ArrayList<Move> generateMoves(Piece newMan, BoardScore board, boolean onlyCaptures) throws BoardException {
        // Both arguments are required; a null one throws BoardException.
        if (newMan == null)
            throw new BoardException("VelrezaPL generateAllMovesForOneMan. Man is null");
        if (board == null)
            throw new BoardException("VelrezaPL generateAllMovesForOneMan. board is null");
        // The queen scan only decides whether any queen of the side to move can jump; that flag is
        // passed on so men can be held back under forced captures. The result is the capture list
        // for newMan, or null.
        if (onlyCaptures) {
            Boolean[][] occ = board.occupancy();
            Boolean[][] queens = board.queenMap();
            ArrayList<Piece> queensWithCaptures = new ArrayList<Piece>();
            ArrayList<Piece> pieces = (board.whiteToMove) ? board.whitePieces : board.blackPieces;
            for (int i = 0; i < pieces.size(); i++) {
                Piece piece = pieces.get(i);
                if (piece.type == Piece.PieceType.QUEEN) {
                    if (canJump(piece, board.whiteToMove, occ, queens)) {
                        queensWithCaptures.add(piece);
                    }
                }
            }
            boolean hasQueenCapture = !(queensWithCaptures.size() == 0);
            return generateCapturesForMan(newMan, board, null, hasQueenCapture);
        } else {
            Piece.PieceType type = newMan.type;
            // Every square along each diagonal that canMoveTo accepts, up to the first it rejects,
            // becomes its own two-square move from the queen's square.
            if (type == Piece.PieceType.QUEEN) {
                if (type != Piece.PieceType.QUEEN)
                    throw new BoardException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is " + newMan.type);
                byte x = newMan.x;
                byte y = newMan.y;
                ArrayList<Move> moves = new ArrayList<Move>();
                int dx = 0, dy = 0;
                for (Direction d : Direction.values()) {
                    switch (d) {
                        case LEFT_FORWARD:
                            dx = -1;
                            dy = 1;
                            break;
                        case RIGHT_FORWARD:
                            dx = 1;
                            dy = 1;
                            break;
                        case LEFT_BACK:
                            dx = -1;
                            dy = -1;
                            break;
                        case RIGHT_BACK:
                            dx = 1;
                            dy = -1;
                            break;
                        default:
                            dx = 0;
                            dy = 0;
                            break;
                    }
                    int x2 = x + dx;
                    int y2 = y + dy;
                    while (canMoveTo(x2, y2, board)) {
                        Move m = new Move();
                        m.add(x, y);
                        m.add(x2, y2);
                        moves.add(m);
                        x2 += dx;
                        y2 += dy;
                    }
                }
                return (moves.size() > 0) ? moves : null;
            }
            // Men step one square forward only, toward higher y for white and lower y for black; a
            // null from stepMove drops that direction.
            ArrayList<Move> non = new ArrayList<Move>();
            MoveSearcher.Direction[] dirs = new MoveSearcher.Direction[]{MoveSearcher.Direction.LEFT_FORWARD, MoveSearcher.Direction.RIGHT_FORWARD};
            if (!board.whiteToMove)
                dirs = new MoveSearcher.Direction[]{MoveSearcher.Direction.LEFT_BACK, MoveSearcher.Direction.RIGHT_BACK};
            for (MoveSearcher.Direction d : dirs) {
                Move m = stepMove(newMan, board, d);
                if (m != null)
                    non.add(m);
            }
            return (non.size() > 0) ? non : null;

        }
    }

    @Override
    public boolean canJump(Piece newMan, boolean whiteToMove, Boolean[][] ocupancy, Boolean[][] queens) {
        MoveSearcher.Direction[] dirs;
        dirs = new MoveSearcher.Direction[]{MoveSearcher.Direction.LEFT_FORWARD, MoveSearcher.Direction.RIGHT_FORWARD};
        MoveSearcher.Direction[] dirs1 = new MoveSearcher.Direction[]{MoveSearcher.Direction.LEFT_BACK, MoveSearcher.Direction.RIGHT_BACK};
        if (newMan.type == Piece.PieceType.QUEEN) {
            dirs = Direction.values();
        } else if (!whiteToMove) {
            dirs = dirs1;
        }
        for (int k = 0; k < dirs.length; k++) {
            MoveSearcher.Direction d = dirs[k];
            int travel1 = 0;
            int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
            if (newMan.type == Piece.PieceType.QUEEN) {
                int x = newMan.x, y = newMan.y, i = 0, j = 0;
                switch (d) {
                    case LEFT_FORWARD:
                        i = -1;
                        j = 1;
                        break;
                    case RIGHT_FORWARD:
                        i = 1;
                        j = 1;
                        break;
                    case LEFT_BACK:
                        i = -1;
                        j = -1;
                        break;
                    case RIGHT_BACK:
                        i = 1;
                        j = -1;
                        break;
                    default:
                        break;
                }
                x += i;
                y += j;
                // Skips empty squares to the first occupied or off-board square on the ray.
                while (isEmptySquare(x, y, ocupancy)) {
                    x += i;
                    y += j;
                }
                // The ray may run off the board; only a square inside it can hold a piece to jump.
                if ((x >= 0 && x < this.boardSize) && (y >= 0 && y < this.boardSize)) {
                    Boolean b = ocupancy[x][y];
                    //an opponent's piece with an empty square behind it
                    if ((b != null) && ((b == true && whiteToMove == false) || (b == false && whiteToMove == true))) {
                        if (isEmptySquare(x + i, y + j, ocupancy)) {
                            return true;
                        }
                    }
                }
            } else {
                switch (d) {
                    case RIGHT_FORWARD:
                        x1 = newMan.x + 1;
                        y1 = newMan.y + 1;
                        x2 = newMan.x + 2;
                        y2 = newMan.y + 2;
                        break;
                    case LEFT_FORWARD:
                        x1 = newMan.x - 1;
                        y1 = newMan.y + 1;
                        x2 = newMan.x - 2;
                        y2 = newMan.y + 2;
                        break;
                    case RIGHT_BACK:
                        x1 = newMan.x + 1;
                        y1 = newMan.y - 1;
                        x2 = newMan.x + 2;
                        y2 = newMan.y - 2;
                        break;
                    case LEFT_BACK:
                        x1 = newMan.x - 1;
                        y1 = newMan.y - 1;
                        x2 = newMan.x - 2;
                        y2 = newMan.y - 2;
                        break;
                    default:
                        break;
                }
                // travel1 becomes 5 at the first failing check: a square off the board or beyond
                // the grid, a middle square that is empty or holds an own piece, or an occupied
                // landing; anything but 0 means no jump. Example: a white man at (1,1) going
                // LEFT_FORWARD has x2 = -1 and is rejected.
                if (x1 < 0 || y1 < 0 || x2 < 0 || y2 < 0)
                    travel1 = 5;
                else if ((x1 >= this.boardSize || y1 >= this.boardSize) || (x2 >= this.boardSize || y2 >= this.boardSize))
                    travel1 = 5;
                else if ((x1 >= ocupancy.length || y1 >= ocupancy.length) || (x2 >= ocupancy.length || y2 >= ocupancy.length)) {
                    travel1 = 5;
                } else if (ocupancy[x1][y1] == null)
                    travel1 = 5;
                else if ((ocupancy[x1][y1] == true && whiteToMove == true) || (ocupancy[x1][y1] == false && whiteToMove == false))
                    travel1 = 5;
                else if (ocupancy[x2][y2] != null)
                    travel1 = 5;

                if (travel1 == 0) {
                    return true;
                }

            }
        }

        return false;

    }

    /**
     * Metoda generująca planszę z początkowym rozstawieniem figur.
     * @return Planszę z początkowym rozstawieniem figur lub null w razie błędu.
     */
    @Override
    public BoardScore getBoard() {
        // 12 men per side, all on squares where col + row is even: white on rows 0 to 2, black on
        // rows 5 to 7. Examples: white (0,0), (1,1), (0,2); black (1,5), (0,6), (1,7).
        byte col, row;
        ArrayList<Piece> white = new ArrayList<Piece>();
        ArrayList<Piece> black = new ArrayList<Piece>();
        // row += 2 below 3 visits rows 0 and 2 only; row 1 is filled by the next loop with odd
        // columns, and black gets rows 5 and 7 and then row 6 the same way.
        for (row = 0; row < 3; row += 2) {
            for (col = 0; col < 8; col += 2) {
                white.add(new Piece(col, row, Piece.PieceType.MAN));
            }
        }
        for (col = 1; col < 8; col += 2) {
            white.add(new Piece(col, (byte) 1, Piece.PieceType.MAN));
        }
        for (row = 5; row < 8; row += 2) {
            for (col = 1; col < 8; col += 2) {
                black.add(new Piece(col, row, Piece.PieceType.MAN));
            }
        }
        for (col = 0; col < 8; col += 2) {
            black.add(new Piece(col, (byte) 6, Piece.PieceType.MAN));
        }

        // Both lists are shuffled before the board is built; a BoardException is printed and the
        // method returns null.
        try {
            return new BoardScore(this, shuffle(white), shuffle(black));
        } catch (BoardException e) {
            System.out.println("VelrezaPL " + e.getMessage());
        }
        return null;
    }
}
