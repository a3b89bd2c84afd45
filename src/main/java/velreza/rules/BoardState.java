/*
 * Holds a size-by-size grid of occupants built from a BoardScore's white and black piece lists,
 * together with seven boolean grids of per-square flags, all indexed as [x][y]. Both constructors
 * fill the occupant grid the same way; the second then adopts flag grids handed in by the caller.
 * Every field is public, so callers read and write the grids directly, and only setPiece checks
 * its coordinates.
 */
package velreza.rules;

import com.dimcoms.checkers.MainActivity;

import java.util.ArrayList;

public class BoardState {
    /**
     * Copied from board.boardSize in both constructors; every clear method loops over size by
     * size, so it must match the dimensions of the flag grids.
     */
    public int size;
    /**
     * After construction no cell is null, because every cell is first set to EMPTY and then
     * overwritten only where a piece stands.
     */
    public MainActivity.Occupant[][] pieces;
    public boolean[][] start;
    public boolean[][] targets;
    public boolean[][] movable;
    public boolean[][] path;
    public boolean[][] chosen;
    public boolean[][] marks;
    public boolean[][] captures;
    public BoardScore board;


    /**
     * No bounds check here: a coordinate outside 0..size-1 raises ArrayIndexOutOfBoundsException
     * rather than BoardException.
     */
    public MainActivity.Occupant getPiece(int x, int y) {
        return pieces[x][y];
    }

    /**
     * Resets every cell of start to false; markSquare is the only method here that sets a cell
     * true.
     */
    public void clearStart() {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < this.size; y++) {
                this.start[x][y] = false;
            }
        }
    }

    /**
     * Rejects x or y outside 0..size-1 with a BoardException naming the bad value, x before y; for
     * example x = 8 on a size-8 board gives "x out of bounds x=8".
     */
    public void setPiece(int x,int y,MainActivity.Occupant figur) throws BoardException {
        if ((x < 0) || (x >= this.size))
            throw new BoardException("x out of bounds x=" + x);

        if ((y < 0) || (y >= this.size))
            throw new BoardException("y out of bounds y=" + y);

        pieces[x][y] = figur;

    }

    public void clearMovable() {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < this.size; y++) {
                this.movable[x][y] = false;
            }
        }
    }

    /**
     * Indices are not checked, as in getPiece.
     */
    public void markSquare(int x, int y) {
        this.start[x][y] = true;
    }

    public void clearTargets() {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < this.size; y++) {
                this.targets[x][y] = false;
            }
        }
    }

    public void clearPath() {
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < this.size; y++) {
                path[x][y] = false;
            }
        }
    }

    /**
     * Black pieces are written after white ones, so if both lists hold the same square the black
     * occupant is the one left there.
     */
    public BoardState(BoardScore board) {
        this.board = board;
        this.size = board.boardSize;
        this.pieces = new MainActivity.Occupant[this.size][this.size];
        this.start = new boolean[this.size][this.size];
        this.movable = new boolean[this.size][this.size];
        this.targets = new boolean[this.size][this.size];
        this.path = new boolean[this.size][this.size];
        this.chosen = new boolean[this.size][this.size];
        this.marks = new boolean[this.size][this.size];
        this.captures = new boolean[this.size][this.size];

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
            // A QUEEN becomes WHITE_QUEEN; any other piece type becomes WHITE_MAN.
            if (piece.type == Piece.PieceType.QUEEN) figur = MainActivity.Occupant.WHITE_QUEEN;
            this.pieces[piece.x][piece.y] = figur;
            this.start[piece.x][piece.y] = false;
            this.movable[piece.x][piece.y] = false;
            this.targets[piece.x][piece.y] = false;
            this.path[piece.x][piece.y] = false;
            this.chosen[piece.x][piece.y] = false;
            this.marks[piece.x][piece.y] = false;
            this.captures[piece.x][piece.y] = false;
        }
        //place the black pieces
        ArrayList<Piece> blackFigurs = board.blackPieces;
        for (int i = 0; i < blackFigurs.size(); i++) {
            piece = blackFigurs.get(i);
            MainActivity.Occupant figur = MainActivity.Occupant.BLACK_MAN;
            // A QUEEN becomes BLACK_QUEEN; any other piece type becomes BLACK_MAN.
            if (piece.type == Piece.PieceType.QUEEN) figur = MainActivity.Occupant.BLACK_QUEEN;
            this.pieces[piece.x][piece.y] = figur;
        }
    }

    /**
     * Builds the occupant grid exactly as the other constructor, then keeps the seven given arrays
     * instead of the ones it allocated.
     */
    public BoardState(BoardScore board,boolean [][] start, boolean [][] movable,boolean [][] targets,boolean [][] path
                                                                   ,boolean [][] chosen, boolean [][] marks,boolean [][] captures) {
        this.board = board;
        this.size = board.boardSize;
        this.pieces = new MainActivity.Occupant[this.size][this.size];
        this.start = new boolean[this.size][this.size];
        this.movable = new boolean[this.size][this.size];
        this.targets = new boolean[this.size][this.size];
        this.path = new boolean[this.size][this.size];
        this.chosen = new boolean[this.size][this.size];
        this.marks = new boolean[this.size][this.size];
        this.captures = new boolean[this.size][this.size];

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
            this.pieces[piece.x][piece.y] = figur;
            this.start[piece.x][piece.y] = false;
            this.movable[piece.x][piece.y] = false;
            this.targets[piece.x][piece.y] = false;
            this.path[piece.x][piece.y] = false;
            this.chosen[piece.x][piece.y] = false;
            this.marks[piece.x][piece.y] = false;
            this.captures[piece.x][piece.y] = false;
        }
        //place the black pieces
        ArrayList<Piece> blackFigurs = board.blackPieces;
        for (int i = 0; i < blackFigurs.size(); i++) {
            piece = blackFigurs.get(i);
            MainActivity.Occupant figur = MainActivity.Occupant.BLACK_MAN;
            if (piece.type == Piece.PieceType.QUEEN) figur = MainActivity.Occupant.BLACK_QUEEN;
            this.pieces[piece.x][piece.y] = figur;
        }
        // The caller's arrays are stored by reference, so later changes through either the caller
        // or this object show in both, and their dimensions are taken as given.
        this.start = start;
        this.movable  = movable;
        this.targets =  targets;
        this.path  = path;
        this.chosen = chosen;
        this.marks = marks;
        this.captures = captures;

    }
}
