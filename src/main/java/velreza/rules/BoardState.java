package velreza.rules;

import com.dimcoms.checkers.MainActivity;

import java.util.ArrayList;

/**
 * Per-square view of a BoardScore. Every grid is size by size and indexed [col][row], that is
 * [x][y].
 */
public class BoardState {
    public int size;
    public MainActivity.Occupant[][] pieces;
    public boolean[][] marked;
    public boolean[][] checked;
    public boolean[][] visited;
    public boolean[][] highlighted;
    public boolean[][] threatened;
    public boolean[][] guarded;
    public boolean[][] kingZone;
    public BoardScore board;


    /**
     * There is no bounds check here. Coordinates outside 0..size-1 throw
     * ArrayIndexOutOfBoundsException, while setPiece throws a BoardException instead.
     */
    public MainActivity.Occupant getPiece(int x, int y) {
        return pieces[x][y];
    }

    /**
     * Only the first size by size entries are reset. That is the whole grid when the grid was
     * built with this board's size.
     */
    public void clearMarked() {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < this.size; y++) {
                this.marked[x][y] = false;
            }
        }
    }

    /**
     * Either coordinate outside 0..size-1 is rejected before anything is written, so a failed call
     * leaves the grid unchanged.
     */
    public void setPiece(int x,int y,MainActivity.Occupant figur) throws BoardException {
        if ((x < 0) || (x >= this.size))
            throw new BoardException("x out of bounds x=" + x);

        if ((y < 0) || (y >= this.size))
            throw new BoardException("y out of bounds y=" + y);

        pieces[x][y] = figur;

    }

    public void clearVisited() {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < this.size; y++) {
                this.visited[x][y] = false;
            }
        }
    }

    public void markSquare(int x, int y) {
        this.marked[x][y] = true;
    }

    public void clearChecked() {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < this.size; y++) {
                this.checked[x][y] = false;
            }
        }
    }

    public void clearHighlighted() {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < this.size; y++) {
                highlighted[x][y] = false;
            }
        }
    }

    /**
     * Builds the grid from the board's piece lists. Squares not named in either list stay EMPTY.
     */
    public BoardState(BoardScore board) {
        this.board = board;
        this.size = board.size;
        this.pieces = new MainActivity.Occupant[this.size][this.size];
        this.marked = new boolean[this.size][this.size];
        this.visited = new boolean[this.size][this.size];
        this.checked = new boolean[this.size][this.size];
        this.highlighted = new boolean[this.size][this.size];
        this.threatened = new boolean[this.size][this.size];
        this.guarded = new boolean[this.size][this.size];
        this.kingZone = new boolean[this.size][this.size];

        //setting all the squares empty
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < this.size; y++) {
                this.pieces[x][y] = MainActivity.Occupant.EMPTY;
            }
        }


        //place the white pieces and clear their flags
        Piece piece = null;
        ArrayList<Piece> whiteFigurs = board.whitePieces;
        for (int i = 0; i < whiteFigurs.size(); i++) {
            piece = whiteFigurs.get(i);
            MainActivity.Occupant figur = MainActivity.Occupant.WHITE_MAN;
            // Only QUEEN is shown as a queen; every other type is shown as a man.
            if (piece.type == Piece.PieceType.QUEEN) figur = MainActivity.Occupant.WHITE_QUEEN;
            this.pieces[piece.col][piece.row] = figur;
            this.marked[piece.col][piece.row] = false;
            this.visited[piece.col][piece.row] = false;
            this.checked[piece.col][piece.row] = false;
            this.highlighted[piece.col][piece.row] = false;
            this.threatened[piece.col][piece.row] = false;
            this.guarded[piece.col][piece.row] = false;
            this.kingZone[piece.col][piece.row] = false;
        }
        //place the black pieces
        ArrayList<Piece> blackFigurs = board.blackPieces;
        // Black is written after white. If both lists name the same square, the grid shows the
        // black piece.
        for (int i = 0; i < blackFigurs.size(); i++) {
            piece = blackFigurs.get(i);
            MainActivity.Occupant figur = MainActivity.Occupant.BLACK_MAN;
            if (piece.type == Piece.PieceType.QUEEN) figur = MainActivity.Occupant.BLACK_QUEEN;
            this.pieces[piece.col][piece.row] = figur;
        }
    }

    /**
     * Same layout as the first constructor, but the seven flag grids end up being the arrays
     * passed in.
     */
    public BoardState(BoardScore board,boolean [][] marked, boolean [][] visited,boolean [][] checked,boolean [][] highlighted
                                                                   ,boolean [][] threatened, boolean [][] guarded,boolean [][] kingZone) {
        this.board = board;
        this.size = board.size;
        this.pieces = new MainActivity.Occupant[this.size][this.size];
        this.marked = new boolean[this.size][this.size];
        this.visited = new boolean[this.size][this.size];
        this.checked = new boolean[this.size][this.size];
        this.highlighted = new boolean[this.size][this.size];
        this.threatened = new boolean[this.size][this.size];
        this.guarded = new boolean[this.size][this.size];
        this.kingZone = new boolean[this.size][this.size];

        //setting all the squares empty
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < this.size; y++) {
                this.pieces[x][y] = MainActivity.Occupant.EMPTY;
            }
        }


        //place the white pieces and clear their flags
        Piece piece = null;
        ArrayList<Piece> whiteFigurs = board.whitePieces;
        for (int i = 0; i < whiteFigurs.size(); i++) {
            piece = whiteFigurs.get(i);
            MainActivity.Occupant figur = MainActivity.Occupant.WHITE_MAN;
            if (piece.type == Piece.PieceType.QUEEN) figur = MainActivity.Occupant.WHITE_QUEEN;
            this.pieces[piece.col][piece.row] = figur;
            this.marked[piece.col][piece.row] = false;
            this.visited[piece.col][piece.row] = false;
            this.checked[piece.col][piece.row] = false;
            this.highlighted[piece.col][piece.row] = false;
            this.threatened[piece.col][piece.row] = false;
            this.guarded[piece.col][piece.row] = false;
            this.kingZone[piece.col][piece.row] = false;
        }
        //place the black pieces
        ArrayList<Piece> blackFigurs = board.blackPieces;
        for (int i = 0; i < blackFigurs.size(); i++) {
            piece = blackFigurs.get(i);
            MainActivity.Occupant figur = MainActivity.Occupant.BLACK_MAN;
            if (piece.type == Piece.PieceType.QUEEN) figur = MainActivity.Occupant.BLACK_QUEEN;
            this.pieces[piece.col][piece.row] = figur;
        }
        // From here the flag fields refer to the caller's arrays, not copies. The clear methods
        // and markSquare change them for the caller too, and their dimensions are never checked
        // against size.
        this.marked = marked;
        this.visited  = visited;
        this.checked =  checked;
        this.highlighted  = highlighted;
        this.threatened = threatened;
        this.guarded = guarded;
        this.kingZone = kingZone;

    }
}
