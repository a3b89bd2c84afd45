/*
 * Draws the BoardState that MainActivity.redraw hands to setBoardTable and reports taps as board
 * squares. Board and screen coordinates are linked by screenX and screenY, which map a column or
 * row to its mirror or to itself and so serve both drawing and touch. The static boardSize follows
 * the last table set, and cell() fits the board into the shorter side of the view.
 */
package com.dimcoms.checkers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import velreza.rules.BoardState;

/**
 * The board view. It draws the squares, men and queens of a BoardState with the flags that the
 * cell listener sets, and turns a touch into onCellClick(x, y). y = 0 is the bottom row, the top
 * one when boardFlipped.
 */
public class MySurfaceView2 extends View {
    /**
     * Static, so shared by every instance; setBoardTable overwrites it with the table's size.
     */
    public static int boardSize = 8;
    public static boolean selectionChanged;
    /**
     * The yellow movable marks are drawn only while this is true.
     */
    public static boolean showMovable;
    public boolean pieceSelected;
    public BoardState boardTable;
    public MainActivity.CellClickListener cellClickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MySurfaceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBoardTable(BoardState boardTable) {
        this.boardTable = boardTable;
        // Set before invalidate so the next onDraw sizes the cells for this board.
        boardSize = boardTable.size;
        invalidate();
    }

    /** Clears the movable-piece marks. */
    public void clearHighlights() {
        showMovable = false;
        if (boardTable != null) boardTable.clearMovable();
        invalidate();
    }

    /** Forgets the selection after a new game. */
    public void resetView() {
        pieceSelected = false;
        selectionChanged = false;
        showMovable = false;
        invalidate();
    }

    /**
     * Side of one square, from the shorter side of the view: a 1080 by 1600 view with boardSize 10
     * gives 108 px.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / (float) boardSize;
    }

    /**
     * Screen column: unchanged normally, mirrored when flipped, so on 8 squares x 0 is drawn in
     * column 7.
     */
    private int screenX(int x) {
        return MainActivity.boardFlipped ? boardSize - 1 - x : x;
    }

    /**
     * Screen row from the top: unflipped, y 0 is drawn in row 7 of 8, at the bottom; flipped, it
     * stays in row 0. Each mapping is its own inverse.
     */
    private int screenY(int y) {
        return MainActivity.boardFlipped ? y : boardSize - 1 - y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger's lift counts, so one tap gives one click; returning true keeps the
        // later events of the gesture coming.
        if (event.getAction() == MotionEvent.ACTION_UP && cellClickListener != null) {
            float c = cell();
            // Position over cell size, rounded down, gives the screen column and row, which are
            // then mapped back to board coordinates.
            int col = (int) Math.floor(event.getX() / c), row = (int) Math.floor(event.getY() / c);
            cellClickListener.onCellClick(screenX(col), screenY(row));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (boardTable == null) return;
        float c = cell();
        for (int x = 0; x < boardSize; x++) {
            for (int y = 0; y < boardSize; y++) {
                float left = screenX(x) * c, top = screenY(y) * c;
                // Squares with an even x + y take the dark colour, so (0, 0) is dark.
                paint.setColor((x + y) % 2 == 0 ? Color.rgb(120, 80, 50) : Color.rgb(235, 215, 180));
                // Marks override the base colour in this order: path or start, then targets, then
                // movable (only with showMovable), then captures.
                if (boardTable.path[x][y] || boardTable.start[x][y]) paint.setColor(Color.rgb(70, 130, 200));
                else if (boardTable.targets[x][y]) paint.setColor(Color.rgb(90, 180, 90));
                else if (showMovable && boardTable.movable[x][y]) paint.setColor(Color.rgb(220, 190, 60));
                else if (boardTable.captures[x][y]) paint.setColor(Color.rgb(210, 70, 60));
                canvas.drawRect(left, top, left + c, top + c, paint);
                MainActivity.Occupant occupant = boardTable.pieces[x][y];
                if (occupant == null || occupant == MainActivity.Occupant.EMPTY) continue;
                boolean white = occupant == MainActivity.Occupant.WHITE_MAN || occupant == MainActivity.Occupant.WHITE_QUEEN;
                // Outer ring at 0.42 of the cell, orange when chosen, then the body at 0.37 and a
                // queen's centre at 0.15: with 100 px cells, radii of 42, 37 and 15 px.
                paint.setColor(boardTable.chosen[x][y] ? Color.rgb(240, 120, 40) : Color.DKGRAY);
                canvas.drawCircle(left + c / 2, top + c / 2, c * 0.42f, paint);
                paint.setColor(white ? Color.rgb(250, 250, 245) : Color.rgb(30, 30, 30));
                canvas.drawCircle(left + c / 2, top + c / 2, c * 0.37f, paint);
                if (occupant == MainActivity.Occupant.WHITE_QUEEN || occupant == MainActivity.Occupant.BLACK_QUEEN) {
                    paint.setColor(Color.rgb(230, 180, 30));
                    canvas.drawCircle(left + c / 2, top + c / 2, c * 0.15f, paint);
                }
            }
        }
    }
}
