/*
 * Holds a checkers position as two piece lists plus the side to move, and scores it. The
 * constructors fix the board size and the rules variant. applyMove and applyStep then edit the
 * lists and flip whiteToMove, while colorAt, pieceAt, occupancy and isEmptySquare answer square
 * queries by scanning both lists. evaluate returns a score that is positive when good for white,
 * built from material, per-man terms from positionalScore and queen terms from structureBonusA and
 * structureBonusB. positionalScore writes centreBalance and four flags as side effects, so
 * evaluate clears them first and reads them only after its piece loops.
 */
package velreza.rules;

import com.dimcoms.checkers.MainActivity;
import core.data.storage.GameStorage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * Marked Serializable, so Piece must also be serializable for an instance to serialize. Squares
 * are found by linear scans of the two lists, so each query costs time linear in the piece count.
 */
public class BoardScore implements Serializable {
    /**
     * Result type of colorAt; a square with no piece yields null rather than a third constant.
     */
    public enum Color2{WHITE, BLACK};
    /**
     * Side length of the square board, taken from the move generator. Every piece's x and y must
     * lie in 0..boardSize-1, or occupancy and queenMap throw ArrayIndexOutOfBoundsException.
     */
    public final int boardSize;
    /**
     * whiteToMove flips on each applyMove. The two blackPromoted flags are scratch results:
     * evaluate clears them and positionalScore sets them when a black man stands on particular
     * squares of a crowded board.
     */
    public boolean whiteToMove, blackPromotedLeft = false, blackPromotedRight = false, forced;

    /**
     * Each list holds one side's pieces, with x as row and y as column. y is the axis of advance:
     * white promotes at y = boardSize - 1 and black at y = 0.
     */
    public ArrayList<Piece> whitePieces, blackPieces;
    /**
     * centreBalance is a counter that evaluate zeroes and positionalScore moves by one per man.
     * extraScore is carried across by the copy constructor.
     */
    public int extraScore, centreBalance = 0, moveCount, captureCount;
    public boolean randomised = false; //adds a random amount to the evaluation of this instance
    /**
     * Rules variant picked from the generator's runtime class; it selects the branch taken by
     * canPromote, evaluate and positionalScore.
     */
    public final MainActivity.Language variant;
    /**
     * Set by positionalScore when certain squares are held on a crowded board, and read by
     * evaluate on 8×8 boards. Both are reset at the start of each evaluate.
     */
    public  boolean whiteCornerGuard = false, blackCornerGuard = false;

    /**
     * Stores the given lists themselves rather than copies, so moves applied here change the
     * caller's lists too. A null list throws BoardException before any field is set.
     */
    public BoardScore(MoveSearcher moveGenerator, ArrayList<Piece> whiteList, ArrayList<Piece> blackList) throws BoardException {
        if(whiteList == null)
            throw new BoardException("whiteList is null");
        if(blackList == null)
            throw new BoardException("blackList is null");

        boardSize = moveGenerator.boardSize;
        // The side to move starts from the app-wide setting, not from anything in the lists.
        whiteToMove = MainActivity.whiteMovesFirst;
        this.whitePieces = whiteList;
        this.blackPieces = blackList;
        // The first instanceof test that matches wins, so a generator that is an instance of more
        // than one listed class gets the earlier variant. A generator matching none is treated as
        // POLISH.
        variant = (moveGenerator instanceof AlternateTenByTenVelreza ? MainActivity.Language.NIGERIAN :
                moveGenerator instanceof InternationalVelreza ? MainActivity.Language.INTERNATIONAL :
                        moveGenerator instanceof PolishVelrezaRules ? MainActivity.Language.ENGLISH :
                                moveGenerator instanceof VelrezaRules2 ? MainActivity.Language.SPANISH :
                                        moveGenerator instanceof EightByEightVelreza ? MainActivity.Language.ITALIAN :
                                                moveGenerator instanceof MoveGenerator ? MainActivity.Language.THAI :
                                                        moveGenerator instanceof VelrezaRules3 ? MainActivity.Language.TURKISH :
                                                                moveGenerator instanceof VelrezaRules ? MainActivity.Language.CZECH :
                                                                        moveGenerator instanceof VelrezaPLRelaxedMoveGenerator ? MainActivity.Language.POOL :
                                                                                moveGenerator instanceof TenByTenAltVelreza ? MainActivity.Language.GHANAIAN :
                                                                                        moveGenerator instanceof QueenMoveGenerator ? MainActivity.Language.RUSSIAN :
                                                                                                MainActivity.Language.POLISH);
    }

    /**
     * Builds independent lists, each Piece duplicated through its copy constructor, so moves tried
     * on the copy leave the source lists alone. Only side to move, size, variant and extraScore
     * are carried over; randomised, centreBalance and the flags start at their defaults.
     */
    public BoardScore(BoardScore boardState2){
        whiteToMove = boardState2.whiteToMove;
        boardSize = boardState2.boardSize;
        whitePieces = new ArrayList<>();
        blackPieces = new ArrayList<>();
        for(int i=0; i<boardState2.whitePieces.size(); i++)
            whitePieces.add(new Piece(boardState2.whitePieces.get(i)));
        for(int i=0; i<boardState2.blackPieces.size(); i++)
            blackPieces.add(new Piece(boardState2.blackPieces.get(i)));
        variant = boardState2.variant;
        extraScore = boardState2.extraScore;
    }

    /**
     * White is searched first, so if both lists hold the same square the answer is WHITE. An empty
     * square returns null.
     */
    public Color2 colorAt(int row, int col){
        int i;
        for(i=0; i<whitePieces.size(); i++)
            if(whitePieces.get(i).x == row && whitePieces.get(i).y == col)
                return Color2.WHITE;
        for(i=0; i<blackPieces.size(); i++)
            if(blackPieces.get(i).x == row && blackPieces.get(i).y == col)
                return Color2.BLACK;
        return null;
    }

    /**
     * A piece is moveable when its used mark is unset; updatePiece sets that mark on pieces jumped
     * without eating. An empty square gives false.
     */
    public boolean isMoveable(int row, int col){
        int i;
        for(i=0; i<whitePieces.size(); i++)
            if(whitePieces.get(i).x == row && whitePieces.get(i).y == col)
                return (!whitePieces.get(i).used);
        for(i=0; i<blackPieces.size(); i++)
            if(blackPieces.get(i).x == row && blackPieces.get(i).y == col)
                return (!blackPieces.get(i).used);

        return false;
    }

    /**
     * Answers whether the side to move has a man one column from its promotion edge with a free
     * square to step onto. occupancy() is rebuilt for each test, so each candidate costs a full
     * scan.
     */
    public boolean canPromote(){
        // For TURKISH only the square in the same row, one column ahead, is tested. Example on
        // 8×8: a white man at (3,6) needs (3,7) empty.
        if(variant == MainActivity.Language.TURKISH){
            ArrayList<Piece> pieces = (whiteToMove ?whitePieces: blackPieces);
            for(int pieceNum = 0; pieceNum < pieces.size(); pieceNum++) {
                Piece piece = pieces.get(pieceNum);
                if (piece.type == Piece.PieceType.MAN) {
                    int row = piece.x;
                    int col = piece.y;
                    if (whiteToMove && col == boardSize - 2)
                        if (isEmptySquare(row, col + 1, occupancy()))
                            return true;
                    if (!whiteToMove && col == 1)
                        if (isEmptySquare(row, col - 1, occupancy()))
                            return true;
                }
            }
            return false;
        } else{
            // Other variants test both diagonal squares ahead. isEmptySquare returns false for a
            // row of -1 or boardSize, so a man on an edge row has only one candidate.
            ArrayList<Piece> pieces = (whiteToMove ? whitePieces : blackPieces);
            for (int pieceNum = 0; pieceNum < pieces.size(); pieceNum++) {
                Piece piece = pieces.get(pieceNum);
                //a man one step before the last row with a free square ahead
                if(piece.type == Piece.PieceType.MAN) {
                    int row = piece.x;
                    int col = piece.y;
                    if (whiteToMove && col == boardSize - 2)
                        if (isEmptySquare(row - 1, col + 1, occupancy()) || isEmptySquare(row + 1, col + 1, occupancy()))
                            return true;

                    if (!whiteToMove && col == 1)
                        if (isEmptySquare(row - 1, col - 1, occupancy()) || isEmptySquare(row + 1, col - 1, occupancy()))
                            return true;
                }
            }
        }
        return false;
    }

    /**
     * Touches at most one piece: the first in the chosen list standing on (row, col). With eat it
     * is removed; otherwise it is flagged used, so it stays on the board but isMoveable reports
     * false. A square with no piece of that colour is left unchanged.
     */
    public void updatePiece(int row, int col, boolean isWhite, boolean eat, boolean inTree){
        int j;
        ArrayList<Piece> pieceList = (isWhite ? whitePieces : blackPieces);

        for(j=0; j<pieceList.size(); j++){
            int thisRow = pieceList.get(j).x;
            int thisCol = pieceList.get(j).y;

            if (row == thisRow && col == thisCol) { //if same position
                if(eat) {
                    // A captured piece is recorded only when `inTree` is false and only when it
                    // belongs to the side not to move. So the mover lifting its own piece in
                    // applyMove is never logged. pieceAt runs before the removal below, so it
                    // still finds the piece.
                    if(!inTree && whiteToMove == !isWhite){
                        Piece.PieceType pieceType = pieceAt(row, col).type;
                        Piece piece = new Piece(row, col, pieceType);

                        // List.contains compares with Piece.equals, so an equal entry is not
                        // logged twice.
                        if (!MainActivity.capturedPieces.contains(piece)) {
                            MainActivity.capturedPieces.add(piece);
                        }
                    }
                    pieceList.remove(j);
                }
                else {
                    pieceList.get(j).used = true;
                }
                // The break is what makes removing at j sound: the loop never advances over the
                // shifted list.
                break;
            }
        }
    }

    /**
     * White first, then black; null when empty. Returns the stored Piece itself, so changing it
     * changes the board.
     */
    public Piece pieceAt(int row, int col){
        for(int i=0; i<whitePieces.size(); i++){
            Piece piece = whitePieces.get(i);
            if(piece.x == row && piece.y == col){
                return piece;
            }
        }
        for(int i=0; i<blackPieces.size(); i++){
            Piece piece = blackPieces.get(i);
            if(piece.x == row && piece.y == col){
                return piece;
            }
        }
        return null;
    }

    /**
     * A null cell means empty, true a white piece and false a black piece. If both lists name the
     * same square, black overwrites white. isEmptySquare relies on the null meaning.
     */
    public Boolean[][] occupancy(){
        Boolean[][] occupiedSquares = new Boolean[boardSize][boardSize];
        for(int i=0; i<whitePieces.size(); i++){
            occupiedSquares[whitePieces.get(i).x][whitePieces.get(i).y] = true;
        }
        for(int i=0; i<blackPieces.size(); i++){
            occupiedSquares[blackPieces.get(i).x][blackPieces.get(i).y] = false;
        }
        return occupiedSquares;
    }

    /**
     * Same layout as occupancy, but true marks a queen of either colour and false a man; null is
     * still empty.
     */
    public Boolean[][] queenMap(){ //true if queen
        Boolean[][] queens = new Boolean[boardSize][boardSize];
        for(int i=0; i<whitePieces.size(); i++){
            queens[whitePieces.get(i).x][whitePieces.get(i).y] = whitePieces.get(i).type == Piece.PieceType.QUEEN;
        }
        for(int i=0; i<blackPieces.size(); i++){
            queens[blackPieces.get(i).x][blackPieces.get(i).y] = blackPieces.get(i).type == Piece.PieceType.QUEEN;
        }
        return queens;
    }

    //returns positive score if good for white
    public int evaluate(Boolean useTempo, boolean playerIsWhite){
        // Scores from white's view whoever moves; playerIsWhite only picks which side-specific
        // terms apply. useTempo is a boxed Boolean, so null throws NullPointerException when
        // unboxed. An empty side ends early with a sentinel far beyond any reachable sum. White is
        // tested first, so with both lists empty the result is -9999999.
        if(whitePieces.size() == 0)
            return -9999999;
        if(blackPieces.size() == 0)
            return 9999999;

        int total = 0;

        // These five fields are accumulated by positionalScore during the loops below. They must
        // be cleared before the loops and read only after them. Example: five men on the low-x
        // half and two on the other give centreBalance 3, costing the side to move 30.
        centreBalance = 0;
        whiteCornerGuard = false;
        blackCornerGuard = false;
        blackPromotedLeft = false;
        blackPromotedRight = false;

        //material + positional factor
        total += 1000 * (whitePieces.size() - blackPieces.size());

        // Queen lists are filled only for ENGLISH and ITALIAN, and feed the queen-pair section
        // further down.
        ArrayList<Piece> whiteQueens = new ArrayList<>(), blackQueens = new ArrayList<>();
        //only the first queen that earns the bonus gets it
        boolean whiteQueenable = true;


        // Queens get a flat value by variant; men get positionalScore. Material above already
        // counts every piece at 1000, so each queen bonus is on top of that.
        for(int i=0; i<whitePieces.size(); i++){
            if(whitePieces.get(i).type == Piece.PieceType.QUEEN) {
                if(variant == MainActivity.Language.ENGLISH){
                    whiteQueens.add(whitePieces.get(i));
                    total += 500; //value for queen
                    try {
                        // squareScore can throw BoardException; it is printed and the queen keeps
                        // only its flat 500.
                        total += PositionWeights.squareScore(variant, true, whitePieces.get(i).x, whitePieces.get(i).y);
                    } catch (BoardException boardException) {
                        System.out.println("Board BoardScore.getScore" + boardException.getMessage());
                    }
                }
                else if(variant == MainActivity.Language.ITALIAN) {
                    whiteQueens.add(whitePieces.get(i));
                    total += 500; //value for queen
                    try {
                        total += PositionWeights.squareScore(variant, true, whitePieces.get(i).x, whitePieces.get(i).y);
                    } catch (BoardException boardException) {
                        System.out.println("Board BoardScore.getScore" + boardException.getMessage());
                    }
                }
                else if(variant == MainActivity.Language.TURKISH) {
                    // Added to the 1000 from material, so a TURKISH queen counts 4000 in all. With
                    // two white queens the queen terms are 3000 + 100 + 3000 = 6100, because the
                    // 100 is paid once.
                    total += 3000; //value for queen
                    if(whiteQueenable) {
                        total += 100;
                        whiteQueenable = false;
                    }
                } else if(variant == MainActivity.Language.SPANISH) {
                    total += 2000; //value for queen
                    if(whiteQueenable) {
                        // The 60 goes to the first queen on the diagonal x + y = 7. Queens met
                        // earlier that are off that line do not use up the bonus.
                        if (whitePieces.get(i).x == 7 - whitePieces.get(i).y) {
                            total += 60;
                            whiteQueenable = false;
                        }
                    }
                }
                else if(variant == MainActivity.Language.GHANAIAN || variant == MainActivity.Language.NIGERIAN){
                    total += 2000; //value for queen
                    if(whiteQueenable) {
                        // Same rule on the 10×10 diagonal x + y = 9.
                        if (whitePieces.get(i).x == 9 - whitePieces.get(i).y) {
                            total += 60;
                            whiteQueenable = false;
                        }
                    }
                }
                else {
                    total += 2000; //value for queen
                    if(whiteQueenable) {
                        // Here the rewarded diagonal is x == y.
                        if (whitePieces.get(i).x == whitePieces.get(i).y) {
                            total += 60;
                            whiteQueenable = false;
                        }
                    }
                }
            } else {
                // positionalScore already returns a white-positive value and updates centreBalance
                // and the flags.
                total += positionalScore(true, whitePieces.get(i));
            }
        }

        boolean blackQueenable = true;

        // Mirror of the white loop with the signs reversed, so black strength lowers the total.
        for(int i=0; i<blackPieces.size(); i++){
            if(blackPieces.get(i).type == Piece.PieceType.QUEEN) {
                if(variant == MainActivity.Language.ENGLISH){
                    blackQueens.add(blackPieces.get(i));
                    total -= 500; //value for queen
                    try {
                        total -= PositionWeights.squareScore(variant, false, blackPieces.get(i).x, blackPieces.get(i).y);
                    } catch (BoardException boardException) {
                        System.out.println("Board BoardScore.getScore" + boardException.getMessage());
                    }
                }
                else if(variant == MainActivity.Language.ITALIAN) {
                    blackQueens.add(blackPieces.get(i));
                    total -= 500; //value for queen
                    try {
                        total -= PositionWeights.squareScore(variant, false, blackPieces.get(i).x, blackPieces.get(i).y);
                    } catch (BoardException boardException) {
                        System.out.println("Board BoardScore.getScore" + boardException.getMessage());
                    }
                }
                else if(variant == MainActivity.Language.TURKISH){
                    total -= 3000; //value for queen
                    if(blackQueenable) {
                        total -= 100;
                        blackQueenable = false;
                    }
                } else if(variant == MainActivity.Language.SPANISH) {
                    total -= 2000; //value for queen
                    if(blackQueenable) {
                        if (blackPieces.get(i).x == 7 - blackPieces.get(i).y) {
                            total -= 60;
                            blackQueenable = false;
                        }
                    }
                }
                else if(variant == MainActivity.Language.GHANAIAN || variant == MainActivity.Language.NIGERIAN){
                    total -= 2000; //value for queen
                    if(blackQueenable) {
                        if (blackPieces.get(i).x == 9 - blackPieces.get(i).y) {
                            total -= 60;
                            blackQueenable = false;
                        }
                    }
                }
                else {
                    total -= 2000; //value for queen
                    if(blackQueenable) {
                        if (blackPieces.get(i).x == blackPieces.get(i).y) {
                            total -= 60;
                            blackQueenable = false;
                        }
                    }
                }
            } else {
                // Added, not subtracted: positionalScore negates black terms itself. For example,
                // in the default branch on 8×8 with more than 12 pieces, a black man on (3,7)
                // contributes -40.
                total += positionalScore(false, blackPieces.get(i));
            }
        }

        //centre balance counts against the side to move
        total += (whiteToMove ? -1 : 1) * Math.abs(centreBalance) * 10;

        // In TURKISH the player's side earns 100 for each opposing piece missing from a full 16;
        // playerIsWhite with 10 black pieces left adds 600. The crowded-board terms below are then
        // skipped.
        if(variant == MainActivity.Language.TURKISH) {
            if (playerIsWhite) {
                total += (16 - blackPieces.size()) * 100;
            } else {
                total -= (16 - whitePieces.size()) * 100;
            }
        }
        else if(boardSize == 8 && whitePieces.size() + blackPieces.size() > 12 || boardSize == 10 && whitePieces.size() + blackPieces.size() > 20){
            if(playerIsWhite){
                total += (whitePieces.size() + blackPieces.size()) * 5;
            } else {
                total -= (whitePieces.size() + blackPieces.size()) * 5;
            }
            // On 8×8 only: -50 when neither guard flag was set and +50 when neither blackPromoted
            // flag was set, both using the flags positionalScore left during the loops.
            if(boardSize == 8) {
                if (!whiteCornerGuard && !blackCornerGuard)
                    total -= 50;
                if (!blackPromotedLeft && !blackPromotedRight)
                    total += 50;
            }
        }

        // Runs only when both sides have a queen. If the player's side holds at least as many
        // queens, each queen pays 50 up front and 40 per square of king distance, max(row gap,
        // column gap), to one target enemy queen. Holding fewer gives +50 per queen instead.
        if(variant == MainActivity.Language.ENGLISH){
            int queenScore = 0;
            if(whiteQueens.size() > 0 && blackQueens.size() > 0){
                if(playerIsWhite) {
                    if(whiteQueens.size() - blackQueens.size() >= 0) {
                        queenScore -= 50 * (whiteQueens.size() + blackQueens.size());//reduce value for queens before attack
                        for (int whiteQueenIndex = 0; whiteQueenIndex < whiteQueens.size(); whiteQueenIndex++) {
                            // j depends only on the two counts, so every white queen is measured
                            // against the same black queen. Example: 2 white and 1 black give j =
                            // 0; a white queen at (0,0) and the black one at (3,5) cost 40 × 5 =
                            // 200, plus 50 × 3 = 150 from above.
                            int j = whiteQueens.size() % blackQueens.size();
                            int sourcePieceRow = whiteQueens.get(whiteQueenIndex).x;
                            int sourcePieceCol = whiteQueens.get(whiteQueenIndex).y;
                            int destPieceRow = blackQueens.get(j).x;
                            int destPieceCol = blackQueens.get(j).y;
                            int rowDistance = Math.abs(sourcePieceRow - destPieceRow);
                            int columnDistance = Math.abs(sourcePieceCol - destPieceCol);
                            if (rowDistance > columnDistance)
                                queenScore -= 40 * rowDistance;
                            else
                                queenScore -= 40 * columnDistance;
                        }
                    } else {
                        queenScore += 50 * (whiteQueens.size() + blackQueens.size()); //increase value for queens after attack
                    }
                }

                if(!playerIsWhite){
                    // Black's version uses the same amounts with the signs flipped, because the
                    // total is from white's view.
                    if(blackQueens.size() - whiteQueens.size() >= 0) {
                        queenScore += 50 * (whiteQueens.size() + blackQueens.size());//value queens before attack
                        for (int blackQueenIndex = 0; blackQueenIndex < blackQueens.size(); blackQueenIndex++) {
                            int j = blackQueens.size() % whiteQueens.size();
                            int sourcePieceRow = blackQueens.get(blackQueenIndex).x;
                            int sourcePieceCol = blackQueens.get(blackQueenIndex).y;
                            int destPieceRow = whiteQueens.get(j).x;
                            int destPieceCol = whiteQueens.get(j).y;
                            int rowDistance = Math.abs(sourcePieceRow - destPieceRow);
                            int columnDistance = Math.abs(sourcePieceCol - destPieceCol);
                            if (rowDistance > columnDistance)
                                queenScore += 40 * rowDistance;
                            else
                                queenScore += 40 * columnDistance;
                        }
                    } else {
                        queenScore -= 50 * (whiteQueens.size() + blackQueens.size()); //reduce value for queens after capture (roles reversed)
                    }
                }

                // structureBonusA scores from the friendly side's view, so it is added for white
                // and subtracted for black.
                if(playerIsWhite && whiteQueens.size() - blackQueens.size() >= 0){
                    queenScore += structureBonusA(whiteQueens, blackQueens);
                }

                if(!playerIsWhite && blackQueens.size() - whiteQueens.size() >= 0){
                    queenScore -= structureBonusA(blackQueens, whiteQueens);
                }

                total += queenScore;
            }
        }
        else if(variant == MainActivity.Language.ITALIAN) {
            // Same scheme as ENGLISH, but the pattern bonus comes from structureBonusB, whose
            // squares are those of structureBonusA with the row mirrored.
            int queenScore = 0;
            if (whiteQueens.size() > 0 && blackQueens.size() > 0) {
                if(playerIsWhite) {
                    if(whiteQueens.size() - blackQueens.size() >= 0) {
                        queenScore -= 50 * (whiteQueens.size() + blackQueens.size()); //value for queens before attack
                        for (int whiteQueenIndex = 0; whiteQueenIndex < whiteQueens.size(); whiteQueenIndex++) {
                            int j = whiteQueens.size() % blackQueens.size();
                            int sourcePieceRow = whiteQueens.get(whiteQueenIndex).x;
                            int sourcePieceCol = whiteQueens.get(whiteQueenIndex).y;
                            int destPieceRow = blackQueens.get(j).x;
                            int destPieceCol = blackQueens.get(j).y;
                            int rowDistance = Math.abs(sourcePieceRow - destPieceRow);
                            int columnDistance = Math.abs(sourcePieceCol - destPieceCol);
                            if (rowDistance > columnDistance)
                                queenScore -= 40 * rowDistance;
                            else
                                queenScore -= 40 * columnDistance;
                        }
                    } else {
                        queenScore += 50 * (whiteQueens.size() + blackQueens.size()); //increase value for queens after attack
                    }
                }

                if(!playerIsWhite) {
                    if(blackQueens.size() - whiteQueens.size() >= 0) {
                        queenScore += 50 * (whiteQueens.size() + blackQueens.size());//value queens before attack
                        for (int blackQueenIndex = 0; blackQueenIndex < blackQueens.size(); blackQueenIndex++) {
                            int j = blackQueens.size() % whiteQueens.size();
                            int sourcePieceRow = blackQueens.get(blackQueenIndex).x;
                            int sourcePieceCol = blackQueens.get(blackQueenIndex).y;
                            int destPieceRow = whiteQueens.get(j).x;
                            int destPieceCol = whiteQueens.get(j).y;
                            int rowDistance = Math.abs(sourcePieceRow - destPieceRow);
                            int columnDistance = Math.abs(sourcePieceCol - destPieceCol);
                            if (rowDistance > columnDistance)
                                queenScore += 40 * rowDistance;
                            else
                                queenScore += 40 * columnDistance;
                        }
                    }
                    else {
                        queenScore -= 50 * (whiteQueens.size() + blackQueens.size()); //reduce value for queens after capture (roles reversed)
                    }
                }
                // Added for white and subtracted for black, as in the ENGLISH branch.
                if(playerIsWhite && whiteQueens.size() - blackQueens.size() >= 0){
                    queenScore += structureBonusB(whiteQueens, blackQueens);
                }

                if(!playerIsWhite && blackQueens.size() - whiteQueens.size() >= 0){
                    queenScore -= structureBonusB(blackQueens, whiteQueens);
                }

                total += queenScore;
            }
        }

        //is tempo good or bad? assume good
        if(useTempo){
            // A flat 300 toward whichever side is to move; left out when useTempo is false.
            if(whiteToMove)
                total += 300;
            else
                total -= 300;
        }

        // Lone-piece ending on 8×8 outside TURKISH, ITALIAN and SPANISH; it applies only when a
        // side is down to one piece.
        if(boardSize == 8 &&  variant != MainActivity.Language.TURKISH && variant != MainActivity.Language.ITALIAN && variant != MainActivity.Language.SPANISH) {
            if(whitePieces.size() <= 1 || blackPieces.size() <= 1) {
                // If white's last piece is a queen off the x == y diagonal, each black queen on
                // (2,2), (4,2) or (5,5) takes 100 off. Otherwise the mirrored test runs for a lone
                // black queen. Example: black queens on (2,2) and (5,5) give -200.
                if(whitePieces.size() == 1 && whitePieces.get(0).type == Piece.PieceType.QUEEN && whitePieces.get(0).x != whitePieces.get(0).y){
                    int finalScore = 0;
                    for(int i=0; i<blackPieces.size(); i++){
                        Piece piece = blackPieces.get(i);
                        if(piece.type == Piece.PieceType.QUEEN) {
                            if (piece.x == 2 && piece.y == 2)
                                finalScore -= 100;
                            if (piece.x == 4 && piece.y == 2)
                                finalScore -= 100;
                            if (piece.x == 5 && piece.y == 5)
                                finalScore -= 100;
                        }
                    }
                    total += finalScore;
                } else if(blackPieces.size() == 1 && blackPieces.get(0).type == Piece.PieceType.QUEEN && blackPieces.get(0).x != blackPieces.get(0).y){
                    int finalScore = 0;
                    for(int i=0; i<whitePieces.size(); i++){
                        Piece piece = whitePieces.get(i);
                        if(piece.type == Piece.PieceType.QUEEN) {
                            if (piece.x == 2 && piece.y == 2)
                                finalScore += 100;
                            if (piece.x == 4 && piece.y == 2)
                                finalScore += 100;
                            if (piece.x == 5 && piece.y == 5)
                                finalScore += 100;
                        }
                    }
                    total += finalScore;
                }
            }
        }

        //to distribute choices in the same state slightly randomly
        if(randomised) {
            // The Random lives in GameStorage and is created on first use, so all instances draw
            // from one sequence. nextInt(4) yields 0 to 3, adding 0, 1000, 2000 or 3000, up to
            // three pieces' worth of material.
            if(GameStorage.random == null)
                GameStorage.random = new Random(System.currentTimeMillis());
            total += 1000*GameStorage.random.nextInt(4);
        }

        return total;
    }

    /**
     * Reads twelve fixed squares near two corners of an 8×8 board from friendly's view, then
     * rewards friendly pairs next to an opposing piece on a corner square. The opposing loop runs
     * second, so a square named in both lists ends up -1.
     */
    public final int structureBonusB(ArrayList<Piece> friendly, ArrayList<Piece> other){
        int structureScore = 0;
        //1 = held by a friendly piece, -1 = held by an other piece, 0 = empty
        int h1 = 0, h2 = 0, h3 = 0, h4 = 0, i1 = 0, i2 = 0, j1 = 0, j2 = 0, k1 = 0, k2 = 0, l1 = 0, l2 = 0;
        for(int i=0; i<friendly.size(); i++){
            int row = friendly.get(i).x;
            int col = friendly.get(i).y;
            if(row == 3 && col == 2) h4 = 1;
            if(row == 2 && col == 1) h3 = 1;
            if(row == 1 && col == 0) h2 = 1;
            if(row == 2 && col == 3) i2 = 1;
            if(row == 1 && col == 2) i1 = 1;
            if(row == 0 && col == 1) h1 = 1;

            if(row == 6 && col == 5) k2 = 1;
            if(row == 5 && col == 4) k1 = 1;
            if(row == 7 && col == 6) j2 = 1;
            if(row == 5 && col == 6) l2 = 1;
            if(row == 4 && col == 5) l1 = 1;
            if(row == 6 && col == 7) j1 = 1;
        }

        for(int i=0; i<other.size(); i++){
            int row = other.get(i).x;
            int col = other.get(i).y;
            if(row == 3 && col == 2) h4 = -1;
            if(row == 2 && col == 1) h3 = -1;
            if(row == 1 && col == 0) h2 = -1;
            if(row == 2 && col == 3) i2 = -1;
            if(row == 1 && col == 2) i1 = -1;
            if(row == 0 && col == 1) h1 = -1;

            if(row == 6 && col == 5) k2 = -1;
            if(row == 5 && col == 4) k1 = -1;
            if(row == 7 && col == 6) j2 = -1;
            if(row == 5 && col == 6) l2 = -1;
            if(row == 4 && col == 5) l1 = -1;
            if(row == 6 && col == 7) j1 = -1;
            // Besides marking cells, each opposing piece on (7,6), (6,7), (1,0) or (0,1) costs 300
            // outright.
            if(row == 7 && col == 6) structureScore -= 300;
            if(row == 6 && col == 7) structureScore -= 300;

            if(row == 1 && col == 0) structureScore -= 300;
            if(row == 0 && col == 1) structureScore -= 300;
        }

        // Example: friendly on (3,2) and (2,1), opposing on (1,0). h4 = h3 = 1 and h2 = -1 earn
        // 200, but the opposing piece on (1,0) already cost 300, so the result is -100.
        if(h4 == 1 && h3 == 1 && (h2 == -1 || h1 == -1))
            structureScore += 200;
        if(i2 == 1 && i1 == 1 && (h1 == -1 || h2 == -1))
            structureScore += 200;

        if(k2 == 1 && k1 == 1 && (j2 == -1 || j1 == -1))
            structureScore += 200;
        if(l2 == 1 && l1 == 1 && (j1 == -1 || j2 == -1))
            structureScore += 200;

        // The 250 patterns pair a friendly piece with one two steps away along the corner, and
        // each needs at least one listed square held by the other side.
        if(h4 == 1 && h2 == 1 && (i1 == -1 || h1 == -1))
            structureScore += 250;
        if(i2 == 1 && h1 == 1 && (h3 == -1 || h2 == -1))
            structureScore += 250;

        if(j2 == 1 && k1 == 1 && (l2 == -1 || j1 == -1))
            structureScore += 250;
        if(j1 == 1 && l1 == 1){
            if(k2 == -1 || j2 == -1)
                structureScore += 250;
        }

        return structureScore;
    }

    /**
     * Same scoring as structureBonusB with every row mirrored (x becomes 7 - x): (3,2) there is
     * (4,2) here, and (6,5) there is (1,5) here. The amounts and pattern tests are identical.
     */
    public final int structureBonusA(ArrayList<Piece> friendly, ArrayList<Piece> other){
        int structureScore = 0;
        //1 = held by a friendly piece, -1 = held by an other piece, 0 = empty
        int h1 = 0, h2 = 0, h3 = 0, h4 = 0, i1 = 0, i2 = 0, j1 = 0, j2 = 0, k1 = 0, k2 = 0, l1 = 0, l2 = 0;
        for(int i=0; i<friendly.size(); i++){
            int row = friendly.get(i).x;
            int col = friendly.get(i).y;
            if(row == 4 && col == 2) h4 = 1;
            if(row == 5 && col == 1) h3 = 1;
            if(row == 6 && col == 0) h2 = 1;
            if(row == 5 && col == 3) i2 = 1;
            if(row == 6 && col == 2) i1 = 1;
            if(row == 7 && col == 1) h1 = 1;

            if(row == 1 && col == 5) k2 = 1;
            if(row == 2 && col == 4) k1 = 1;
            if(row == 0 && col == 6) j2 = 1;
            if(row == 2 && col == 6) l2 = 1;
            if(row == 3 && col == 5) l1 = 1;
            if(row == 1 && col == 7) j1 = 1;
        }

        for(int i=0; i<other.size(); i++){
            int row = other.get(i).x;
            int col = other.get(i).y;
            if(row == 4 && col == 2) h4 = -1;
            if(row == 5 && col == 1) h3 = -1;
            if(row == 6 && col == 0) h2 = -1;
            if(row == 5 && col == 3) i2 = -1;
            if(row == 6 && col == 2) i1 = -1;
            if(row == 7 && col == 1) h1 = -1;

            if(row == 1 && col == 5) k2 = -1;
            if(row == 2 && col == 4) k1 = -1;
            if(row == 0 && col == 6) j2 = -1;
            if(row == 2 && col == 6) l2 = -1;
            if(row == 3 && col == 5) l1 = -1;
            if(row == 1 && col == 7) j1 = -1;
            // Opposing pieces on (0,6), (1,7), (6,0) or (7,1) cost 300 each.
            if(row == 0 && col == 6) structureScore -= 300;
            if(row == 1 && col == 7) structureScore -= 300;

            if(row == 6 && col == 0) structureScore -= 300;
            if(row == 7 && col == 1) structureScore -= 300;
        }

        // Example: friendly on (4,2) and (5,1) with an opposing piece on (7,1). h1 = -1 earns 200,
        // and the 300 charge for (7,1) leaves -100.
        if(h4 == 1 && h3 == 1 && (h2 == -1 || h1 == -1))
            structureScore += 200;
        if(i2 == 1 && i1 == 1 && (h1 == -1 || h2 == -1))
            structureScore += 200;

        if(k2 == 1 && k1 == 1 && (j2 == -1 || j1 == -1))
            structureScore += 200;
        if(l2 == 1 && l1 == 1 && (j1 == -1 || j2 == -1))
            structureScore += 200;

        if(h4 == 1 && h2 == 1 && (i1 == -1 || h1 == -1))
            structureScore += 250;
        if(i2 == 1 && h1 == 1 && (h3 == -1 || h2 == -1))
            structureScore += 250;

        if(j2 == 1 && k1 == 1 && (l2 == -1 || j1 == -1))
            structureScore += 250;
        if(j1 == 1 && l1 == 1){
            if(k2 == -1 || j2 == -1)
                structureScore += 250;
        }

        return structureScore;
    }



    /**
     * Returns one man's contribution already signed for white, with black terms negative. As side
     * effects it moves centreBalance by one and may set the guard and promoted flags. evaluate
     * calls it only for men.
     */
    public final int positionalScore(boolean isWhite, Piece piece){
        int thisPiecesScore = 0;

        // TURKISH rewards white men on columns 4 to 6 and black men on 3 to 1, then returns early
        // and skips the crowded and sparse terms below. Example on 8×8: a white man at (0,6) gets
        // 100, plus 20 for the edge row, minus 20 for the far half, making 100.
        if(variant == MainActivity.Language.TURKISH){
            int row = piece.x, col = piece.y;
            if(isWhite){
                if(col == 6)
                    thisPiecesScore += 100;
                if(col == 5)
                    thisPiecesScore += 40;
                if(col == 4)
                    thisPiecesScore += 30;
                if(row == 0 || row == 7)
                    thisPiecesScore += 20;
            }
            if(!isWhite){
                if(col == 1)
                    thisPiecesScore -= 100;
                if(col == 2)
                    thisPiecesScore -= 40;
                if(col == 3)
                    thisPiecesScore -= 30;
                if(row == 0 || row == 7)
                    thisPiecesScore -= 20;

            }
            // Applies to every man in the far half; on 8×8 it offsets part of the column bonus
            // above.
            if(isWhite && col >= boardSize/2)
                thisPiecesScore -= 20;
            if(!isWhite && col < boardSize/2)
                thisPiecesScore += 20;

            // Counted here because the early return skips the shared centreBalance step at the
            // end.
            if(piece.x < boardSize /2)
                centreBalance++;
            else
                centreBalance--;
            return thisPiecesScore;
        }
        else if(variant == MainActivity.Language.ITALIAN || variant == MainActivity.Language.SPANISH
                || variant == MainActivity.Language.GHANAIAN || variant == MainActivity.Language.NIGERIAN){
            // Square bonuses for ITALIAN, SPANISH, GHANAIAN and NIGERIAN. Each table is keyed on
            // exact squares and applies only for its board size.
            int row = piece.x, col = piece.y;
            if(isWhite && boardSize == 10){
                if(row == 5 && col == 0)
                    thisPiecesScore += 40;
                if(row == 9 && col == 6 || row == 9 &&  col == 8)
                    thisPiecesScore += 20;
                if(row == 0 && col == 7)
                    thisPiecesScore += 20;
            }
            if(isWhite && boardSize == 8){
                if((row == 3 || row == 5) && col == 0)
                    thisPiecesScore += 40;
                if(row == 7 && col == 4 || row == 7 &&  col == 6)
                    thisPiecesScore += 20;
                if(row == 0 && col == 5)
                    thisPiecesScore += 20;
                if(row == 6 && col == 1 || row == 2 && col == 1)
                    thisPiecesScore -= 10;
            }
            if(!isWhite) {
                if(boardSize == 8) {
                    if ((row == 4 || row == 2) && col == 7)
                        thisPiecesScore -= 40;
                    if (row == 0 && col == 1 || row == 0 && col == 3)
                        thisPiecesScore -= 20;
                    if (row == 7 && col == 2)
                        thisPiecesScore -= 20;
                    if (row == 5 && col == 6 || row == 1 && col == 6)
                        thisPiecesScore -= 10;
                }
                if(boardSize == 10) {
                    if (row == 4 && col == 9)
                        thisPiecesScore -= 40;
                    if (row == 0 && col == 1 || row == 0 && col == 3)
                        thisPiecesScore -= 20;
                    if (row == 9 && col == 2)
                        thisPiecesScore -= 20;
                }
            }
            // For a man on the two outer rows at either end, the total moves by +20 for black in
            // the low-column half and by -20 for white in the high-column half.
            if(row <= 1 || row >= boardSize - 2) {
                if(!isWhite && col < boardSize / 2) {
                    thisPiecesScore += 20;
                }
                if(isWhite && col >= boardSize / 2){
                    thisPiecesScore -= 20;
                }
            }
        } else {
            // Default table for every other variant. Its squares are those of the branch above
            // with the row mirrored: white's 40 sits at (5,0) there and (4,0) here on 10×10.
            int row = piece.x, col = piece.y;
            if(isWhite && boardSize == 10){
                if(row == 4 && col == 0)
                    thisPiecesScore += 40;
                if(row == 0 && col == 6 || row == 0 &&  col == 8)
                    thisPiecesScore += 20;
                if(row == 9 && col == 7)
                    thisPiecesScore += 20;
            }
            if(isWhite && boardSize == 8){
                if((row == 2 || row == 4) && col == 0)
                    thisPiecesScore += 40;
                if(row == 0 && col == 4 || row == 0 &&  col == 6)
                    thisPiecesScore += 20;
                if(row == 7 && col == 5)
                    thisPiecesScore += 20;
                if(row == 1 && col == 1 || row == 5 && col == 1)
                    thisPiecesScore -= 10;
            }
            if(!isWhite) {
                if(boardSize == 8) {
                    if ((row == 3 || row == 5) && col == 7)
                        thisPiecesScore -= 40;
                    if (row == 7 && col == 1 || row == 7 && col == 3)
                        thisPiecesScore -= 20;
                    if (row == 0 && col == 2)
                        thisPiecesScore -= 20;
                    if (row == 2 && col == 6 || row == 6 && col == 6)
                        thisPiecesScore -= 10;
                }
                if(boardSize == 10) {
                    if (row == 5 && col == 9)
                        thisPiecesScore -= 40;
                    if (row == 9 && col == 1 || row == 9 && col == 3)
                        thisPiecesScore -= 20;
                    if (row == 0 && col == 2)
                        thisPiecesScore -= 20;
                }
            }
            if(row <= 1 || row >= boardSize - 2) {
                if(!isWhite && col < boardSize / 2) {
                    thisPiecesScore += 20;
                }
                if(isWhite && col >= boardSize / 2){
                    thisPiecesScore -= 20;
                }
            }
        }

        //balance of pieces between the two halves of the board
        if(piece.x < boardSize /2)
            centreBalance++;
        else
            centreBalance--;

        // The threshold of 12 ignores board size. With more pieces, white men from column
        // boardSize/2 - 1 up lose 20 and black men up to boardSize/2 add 20. The flags are set
        // from squares that differ for ITALIAN and SPANISH.
        if(whitePieces.size() + blackPieces.size() > 12) {
            int col = piece.y;
            if (variant != MainActivity.Language.ITALIAN && variant != MainActivity.Language.SPANISH) {
                if(isWhite){
                    if(col >= boardSize / 2 -1)
                        thisPiecesScore -= 20;
                    // A white man on (6,0) sets whiteCornerGuard and one on (7,1) sets
                    // blackCornerGuard. evaluate only checks whether at least one of them is set.
                    if(piece.x == 6 && col == 0)
                        whiteCornerGuard = true;
                    if(piece.x == 7 && col == 1)
                        blackCornerGuard = true;
                } else {
                    if(col <= boardSize / 2)
                        thisPiecesScore += 20;
                    if(piece.x == 0 && col == 6)
                        blackPromotedLeft = true;
                    if(piece.x == 1 && col == 7)
                        blackPromotedRight = true;
                }
            } else {
                if (isWhite) {
                    if (col >= boardSize / 2 - 1)
                        thisPiecesScore -= 20;
                    if (piece.x == 1 && col == 0)
                        whiteCornerGuard = true;
                    if (piece.x == 0 && col == 1)
                        blackCornerGuard = true;
                } else {
                    if (col <= boardSize / 2)
                        thisPiecesScore += 20;
                    if (piece.x == 7 && col == 6)
                        blackPromotedLeft = true;
                    if (piece.x == 6 && col == 7)
                        blackPromotedRight = true;
                }
            }
        }
        else { //few pieces left - reward advancing towards promotion
            // With 12 or fewer pieces each man is pulled toward its promotion edge. Example on
            // 8×8: a white man on column 5 adds 10, and a black man on column 2 subtracts 2 × 5 =
            // 10.
            int col = piece.y;
            if (isWhite)
                thisPiecesScore += 2*col;
            else
                thisPiecesScore -= 2*(boardSize - 1 - col);
        }

        return thisPiecesScore;
    }


    /**
     * Walks from the end square back toward the start, one square per pass, calling updatePiece on
     * each square except the start; isWhite names the list searched. Start and end must share a
     * row, column or exact diagonal, or the coordinates never reach the start together and the
     * loop does not end.
     */
    public void applyStep(int startRow, int startCol, int endRow, int endCol, boolean isWhite, boolean eat, boolean inTree){
        //direction from the end square back towards the start square
        int dirRow = (endRow == startRow ? 0 : -1),
                dirCol = (endCol == startCol ? 0 : -1);
        // Example: start (2,2) and end (5,5) give direction (-1,-1) and visit (5,5), (4,4), (3,3).
        // The end square is included; updatePiece does nothing there when it is empty.
        if(endRow < startRow)
            dirRow = 1;
        if(endCol < startCol)
            dirCol = 1;

        //every square from the end up to, but not including, the start
        while(startRow != endRow || startCol != endCol) {
            updatePiece(endRow, endCol, isWhite, eat, inTree); //'eats' piece at this step
            endRow += dirRow;
            endCol += dirCol;
        }
    }

    /**
     * Plays the move for the side to move, then flips whiteToMove. A null move, a move without
     * squares, or a start square with no piece returns early and leaves the side to move
     * unchanged.
     */
    public void applyMove(Move move, boolean eat, boolean promoteMidCapture, boolean inTree){
        if(move == null)
            return;
        if(move.squares.size() < 1)
            return;
        // The start piece is looked up in both lists but removed from the mover's list below;
        // pieceType is read before that removal.
        Square sourceSquare = move.get(0);
        Piece piece = pieceAt(sourceSquare.x, sourceSquare.y);
        if(piece == null)
            return;
        Piece.PieceType pieceType = piece.type;

        //remove the piece being moved from the board
        updatePiece(sourceSquare.x, sourceSquare.y, whiteToMove, true, inTree);

        // Set when a capture path touches the promotion column partway through and
        // promoteMidCapture is on.
        boolean newQueen = false;

        // Only capture moves walk their intermediate squares; a plain move uses just its first and
        // last square.
        if(move.capture)
            for(int j=1; j<move.size(); j++){ //apply whole move
                Square s1 = move.get(j-1), s2 = move.get(j);
                // Pieces along each step are looked up in the opponent's list. `eat` decides
                // whether they are removed (true) or only marked used (false).
                applyStep(s1.x, s1.y, s2.x, s2.y, !whiteToMove, eat, inTree);
                //piece reaches the promotion row during the capture
                if(promoteMidCapture && (whiteToMove && s2.y == boardSize - 1 || !whiteToMove && s2.y == 0))
                    newQueen = true;
            }

        // promotionPending is cleared on every applied move, so it stays true only for the move
        // that just promoted.
        Square to = move.get(move.size() - 1);
        int finalRow = to.x, finalCol = to.y;
        MainActivity.promotionPending = false;

        Piece piece2;

        // Example on 8×8: a white man landing on column 7 becomes a queen. promotionPending is
        // raised only if it was not already a queen, notices are enabled and inTree is false.
        if((whiteToMove && finalCol == boardSize - 1
        || !whiteToMove && finalCol == 0) || newQueen){ //white piece at top edge. black piece at bottom edge
            piece2 = new Piece(finalRow, finalCol, Piece.PieceType.QUEEN);
            if((!(piece.type == Piece.PieceType.QUEEN)) && MainActivity.promotionNoticeEnabled && !inTree)
                MainActivity.promotionPending = true;
        }
        else
            piece2 = new Piece(finalRow, finalCol, pieceType);

        // The moved piece goes on the end of the mover's list as a new Piece, so list order is not
        // kept across moves.
        ArrayList<Piece> destList = (whiteToMove ? whitePieces : blackPieces);
        destList.add(piece2);

        // Flipped last, after captures were resolved against the opponent's list.
        whiteToMove = !whiteToMove;
    }

    /**
     * Chooses a random move with a fresh Random; moveArray must be non-empty. For black it may
     * drop one unwanted pick from moveArray itself, shrinking the caller's list, and draw once
     * more.
     */
    public Move pickMove(ArrayList<Move> moveArray, int type){
        if(type > 1){
            Move firstMove = moveArray.get(0);
        }

        //slightly random move
        Random random = new Random();
        int index = random.nextInt(moveArray.size());

        if(whiteToMove)
            return moveArray.get(index);

        //black avoids some moves while the given square is occupied
        Move move = null;
        // On 8×8, while (5,3) is occupied, a black pick starting on row 7 is removed and replaced
        // by a single redraw, which can again start on row 7.
        if(boardSize == 8) {
            move = moveArray.get(index);
            if(pieceAt(5, 3) != null) {
                if (move.get(0).x == 7) {
                    moveArray.remove(index);
                    index = random.nextInt(moveArray.size());
                    move = moveArray.get(index);
                }
            }
        }

        // An 8×8 board returns its pick here. The 10×10 rule below starts from the index chosen at
        // the top.
        if(boardSize != 10)
            return move;

        move = moveArray.get(index);
        // On 10×10, while (2,4) is occupied, a pick starting on row 0 is removed and redrawn once.
        if (pieceAt(2, 4) != null) {
            if (move.get(0).x == 0) {
                moveArray.remove(index);
                move = moveArray.get(random.nextInt(moveArray.size()));
            }
        }
        return move;
    }

    /**
     * Off-board squares count as not empty. The bounds test runs first and short-circuits, so occ
     * is never indexed out of range. Inside the board a null cell means empty.
     */
    public boolean isEmptySquare(int row, int col, Boolean[][] occ){
        return !(row < 0 || col < 0 || row >= boardSize || col >= boardSize) && occ[row][col] == null;
    }

}
