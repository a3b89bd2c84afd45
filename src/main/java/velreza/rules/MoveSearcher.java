/*
 * Supplies the rule-independent part of a draughts engine: subclasses provide per-piece move
 * generation and jump detection, and this base class turns those into the full legal move list,
 * searches it, and checks moves entered by the player. collectMoves gathers moves for the side to
 * move from generateMoves. When captures are forced it then keeps only the longest captures, and
 * for EightByEightVelreza it applies queen-priority tie-breaks. minimax and findBestMove run
 * alpha-beta over BoardScore copies made by applying each move, sharing a SearchContext for time
 * limits, statistics, move ordering and a transposition table. validateMove and
 * highlightCapturable serve the interactive game and write their findings into static fields of
 * MainActivity, which also holds the global forcedCaptures switch read throughout.
 */
package velreza.rules;

import com.dimcoms.checkers.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * Serializable, so every field here is written out with the object; several methods below tell
 * subclasses apart by instanceof checks.
 */
public abstract class MoveSearcher implements Serializable{
    /**
     * Side length of the square board; isEmptySquare treats coordinates outside 0..boardSize-1 as
     * not empty.
     */
    public int boardSize;
    /**
     * Copied into the randomised field of every board copy made by applyMoves, minimax and
     * findBestMove.
     */
    public boolean copyFlag = false;
    /**
     * When true, and captures are both forced and available, collectMoves discards every capture
     * shorter than the longest.
     */
    public boolean longestCaptureOnly = true;
    /**
     * searchLimit and quietLimit are only returned by their getters; nothing else in this class
     * reads them.
     */
    public int searchLimit = 60;
    public int quietLimit = 30;

    public MoveSearcher(int boardSize){
        this.boardSize = boardSize;
    }

    public int getSearchLimit() {
        return searchLimit;
    }

    public int getQuietLimit() {
        return quietLimit;
    }

    /**
     * stepMove reads LEFT as x-1 and RIGHT as x+1, and FORWARD as y+1 and BACK as y-1, the same
     * for both colours.
     */
    public enum Direction{
        LEFT_FORWARD, RIGHT_FORWARD, LEFT_BACK, RIGHT_BACK
    }

    /**
     * Result of validateMove: VALID_START means the entered squares are a strict prefix of some
     * legal move, and VALID_FULL means they complete one.
     */
    public enum MoveValidity{
        INVALID, VALID_START, VALID_FULL
    }

    /**
     * Builds every legal move for the side to move from the per-piece generateMoves results. It
     * returns null, not an empty list, when either side has no pieces; findBestMove then scores
     * the position as having no moves.
     */
    public ArrayList<Move> collectMoves(BoardScore boardScore) throws BoardException{
        ArrayList<Move> rv = new ArrayList<>();
        if(boardScore.whitePieces.size() == 0 ||boardScore.blackPieces.size() == 0){
            //If either side has no pieces left, return null
            return null;
        }
        ArrayList<Piece> pieces;
        if(boardScore.whiteToMove)pieces = boardScore.whitePieces;
        else pieces = boardScore.blackPieces;
        // Computed once for the whole side, so with forced captures each piece is asked only for
        // jumps when any piece can jump, and only for plain steps otherwise.
        boolean jump = hasCapture(boardScore);
        if(MainActivity.forcedCaptures) {
            //Only capture moves are generated when a capture is available
            for (int i = 0; i < pieces.size(); i++) {
                ArrayList<Move> jumps = generateMoves(pieces.get(i), boardScore, jump);
                if (jumps != null) rv.addAll(jumps);
            }
        }
        else{
            // Without forced captures both kinds are gathered for every piece, so a plain step
            // stays legal even when a capture exists.
            for (int i = 0; i < pieces.size(); i++) {
                ArrayList<Move> jumps = generateMoves(pieces.get(i), boardScore, true);
                if (jumps != null) rv.addAll(jumps);
                ArrayList<Move> nonJumps = generateMoves(pieces.get(i), boardScore, false);
                if (nonJumps != null) rv.addAll(nonJumps);
            }
        }

        if(jump && longestCaptureOnly && MainActivity.forcedCaptures) {
            //Remove all moves smaller than the largest available move in size
            int biggest = 0;
            // Walks from the end keeping a running maximum size in squares. A larger move erases
            // everything after it, which held only smaller moves, and a smaller move is erased in
            // place. Example sizes [3,3,4,2]: i=3 sets 2, i=2 sets 4 and drops index 3, and i=1
            // and i=0 are dropped, leaving [4].
            for(int i = rv.size()-1 ; i >= 0 ; i--){
                if(rv.get(i).size() < biggest){
                    rv.remove(i);
                }
                else if(rv.get(i).size() > biggest){
                    biggest = rv.get(i).size();
                    for(int j = rv.size()-1 ; j > i ; j--){
                        rv.remove(j);
                    }
                }
            }

            // Extra tie-breaks for this ruleset, applied in order to the longest captures: queen
            // moves beat man moves, then most queens taken wins, then the earliest queen taken
            // wins.
            if (this instanceof EightByEightVelreza) {
                //first, if there are any queen moves present, remove all man moves
                boolean queenMovePresent = false;
                for (int i = rv.size() - 1; i >= 0; i--) {
                    Move move = rv.get(i);
                    if (move.size() <= 0) {
                        continue;
                    }
                    // The first square is where the mover starts, so pieceAt there gives the
                    // moving piece on the unchanged board.
                    Square square = move.get(0); //Get the first square of this move
                    if (boardScore.pieceAt(square.x, square.y).type == Piece.PieceType.QUEEN) {
                        queenMovePresent = true;
                        break;
                    }
                }
                if (queenMovePresent) {
                    for (int i = rv.size() - 1; i >= 0; i--) {
                        Move m = rv.get(i);
                        if (m.size() <= 0) continue;
                        Square s = m.get(0);
                        if (boardScore.pieceAt(s.x, s.y).type == Piece.PieceType.MAN) {
                            rv.remove(i);
                        }
                    }
                }

                //Keep only the moves that capture the most queens
                ArrayList<Move> winners = new ArrayList<>();
                int qCaptures = 0;
                // Each hop's captured piece is looked up at the integer midpoint of its two
                // squares, e.g. a hop (2,2)->(4,4) checks (3,3). The scan runs from the end, so
                // winners holds moves in reverse list order. All moves tying on the best count are
                // kept, including when that count is 0.
                for(int i = rv.size()-1 ; i >= 0 ; i--){
                    Move m = rv.get(i);
                    int counter = 0;
                    for(int moveIndex = 0 ; moveIndex < m.size()-1 ; moveIndex++){
                        Square first = m.get(moveIndex);
                        Square next = m.get(moveIndex+1);
                        int midx = (first.x+next.x)/2;
                        int midy = (first.y+next.y)/2;
                        Piece p = boardScore.pieceAt(midx, midy);
                        if(p.type == Piece.PieceType.QUEEN){
                            counter++;
                        }
                    }
                    if(counter == qCaptures){
                        winners.add(m);
                    }
                    if(counter > qCaptures){
                        winners.clear();
                        winners.add(m);
                        qCaptures = counter;
                    }
                }

                //Keep only the moves that capture a queen earliest
                ArrayList<Move> earlyCaptures = new ArrayList<>();
                int earliest = 0;
                // index is the hop at which the first queen is taken, and a move taking no queen
                // counts as 0. Scanning winners from its end restores list order, and the first
                // move seen seeds earliest. Example indices 1, 0, 2 in scan order: keep the first,
                // replace it with the second, skip the third.
                for(int i = winners.size()-1 ; i >= 0 ; i--){
                    Move m = winners.get(i);
                    int index = 0;
                    for(; index < m.size()-1 ; index++){
                        Square first = m.get(index);
                        Square next = m.get(index+1);
                        int midx = (first.x+next.x)/2;
                        int midy = (first.y+next.y)/2;
                        Piece p = boardScore.pieceAt(midx, midy);
                        if(p.type == Piece.PieceType.QUEEN){
                            break;
                        }
                    }
                    //No queen captured by this move
                    if(index >= m.size()-1) index = 0;
                    if(i == winners.size()-1) earliest = index;
                    if(index == earliest){
                        earlyCaptures.add(m);
                    }
                    if(index < earliest){
                        earlyCaptures.clear();
                        earlyCaptures.add(m);
                        earliest = index;
                    }
                }

                // Empty only when rv was already empty, since the first move seen is always kept
                // by both tie-breaks.
                rv = earlyCaptures;

            }
        }

        return rv;
    }

    /**
     * True when any piece of the side to move can jump, with the occupancy and queen maps built
     * once and shared by every canJump call. Under VelrezaRules with forced captures, queens are
     * tried first; that pass can only return earlier, not change the answer.
     */
    public boolean hasCapture(BoardScore boardScore){
        Boolean[][] occupancy = boardScore.occupancy();
        Boolean[][] queenMap = boardScore.queenMap();
        ArrayList<Piece> pieces;
        if(boardScore.whiteToMove)pieces = boardScore.whitePieces;
        else pieces = boardScore.blackPieces;
        /*
        First, check whether any queen can capture
         */
        if(this instanceof VelrezaRules && MainActivity.forcedCaptures){
            for(int i = 0 ; i < pieces.size() ; i++){
                Piece piece = pieces.get(i);
                if(piece.type == Piece.PieceType.QUEEN){
                    if(canJump(piece, boardScore.whiteToMove, occupancy, queenMap)){
                        return true;
                    }
                }
            }
        }

        for(int i = 0 ; i < pieces.size() ; i++){
            if(canJump(pieces.get(i), boardScore.whiteToMove, occupancy, queenMap)){
                return true;
            }
        }
        return false;
    }

    /**
     * Off-board squares count as not empty, so callers can probe neighbours without their own
     * bounds check; on the board a null matrix entry means empty.
     */
    public boolean isEmptySquare(int x, int y, Boolean[][] boardMatrix){
        if(x < 0 || y < 0 || x >= boardSize || y >= boardSize) return false;
        else return boardMatrix[x][y] == null;
    }



    /**
     * True for an empty on-board square. For VelrezaRules3 and MoveGenerator it is also true for a
     * square holding a piece whose used flag is set, whatever that piece's colour.
     */
    public boolean canMoveTo(int x, int y, BoardScore boardScore){
        // The bounds here use boardScore.boardSize, not boardSize.
        if(!(x < 0 || y < 0 || x >= boardScore.boardSize || y >= boardScore.boardSize) && boardScore.pieceAt(x, y) == null) {
            return true;
        }
        //These rulesets may also move onto the square of a flagged piece
        return boardScore.pieceAt(x, y) != null && (this instanceof VelrezaRules3 || this instanceof MoveGenerator) && boardScore.pieceAt(x, y).used;
    }

    public abstract boolean canJump(Piece piece, boolean isWhite, Boolean[][] occupancy, Boolean[][] queenMap);

    /**
     * Builds a two-square step one diagonal from the piece in the given direction, or null if
     * canMoveTo rejects the target. Example: a piece at (3,2) going LEFT_BACK gives [(3,2),(2,1)].
     */
    public Move stepMove(Piece piece, BoardScore boardScore, Direction direction){
        byte x = piece.x, y = piece.y;
        int xOffset = 0;
        int yOffset = 0;
        if(direction == Direction.LEFT_BACK || direction == Direction.LEFT_FORWARD) xOffset = -1;
        else xOffset = 1;
        if(direction == Direction.LEFT_BACK || direction == Direction.RIGHT_BACK) yOffset = -1;
        else yOffset = 1;

        if(direction == Direction.RIGHT_FORWARD){
            xOffset = 1;
            yOffset = 1;
        }

        int xPos = x + xOffset;
        int yPos = y + yOffset;
        if(canMoveTo(xPos, yPos, boardScore)){
            Move newMove = new Move();
            newMove.add(x, y);
            newMove.add(xPos, yPos);
            return newMove;
        }
        return null;
    }

    /**
     * Maps each diagonal to its reverse, e.g. LEFT_BACK to RIGHT_FORWARD; null gives null.
     */
    public Direction oppositeDirection(Direction direciton){
        if(direciton == null) return null;
        switch(direciton){
            case LEFT_BACK:
                return Direction.RIGHT_FORWARD;
            case LEFT_FORWARD:
                return Direction.RIGHT_BACK;
            case RIGHT_BACK:
                return Direction.LEFT_FORWARD;
            case RIGHT_FORWARD:
                return Direction.LEFT_BACK;
            default:
                return null;
        }
    }

    /**
     * Draws a random remaining index on each pass and moves that element across, so the output is
     * a random permutation and the input list is left empty. A fresh Random is created on each
     * call.
     */
    public ArrayList<Piece> shuffle(ArrayList<Piece> inputList){
        int size = inputList.size();
        Random rand = new Random();
        ArrayList<Piece> output = new ArrayList<>();
        for(int i = 0 ; i < size ; i++){
            int rand_int = rand.nextInt(inputList.size());
            output.add(inputList.get(rand_int));
            inputList.remove(rand_int);
        }
        return output;
    }

    public abstract ArrayList<Move> generateMoves(Piece piece, BoardScore boardScore, boolean jumpingOnly) throws BoardException;

    public abstract BoardScore getBoard();

    /**
     * Returns one board per move, in the same order as moves, each a new BoardScore built from
     * boardScore with that move applied; null for a null or empty list.
     */
    public final ArrayList<BoardScore> applyMoves(BoardScore boardScore, ArrayList<Move> moves){
        if(moves == null || moves.size() == 0) return null;
        ArrayList<BoardScore> output = new ArrayList<>();
        for(int i = 0 ; i < moves.size() ; i++){
            Move move = moves.get(i);
            BoardScore tempBoard = new BoardScore(boardScore);
            tempBoard.randomised = copyFlag;
            // QueenMoveGenerator applies moves with the second flag set and every other searcher
            // clears it; the search repeats this same choice wherever it applies a move.
            if(this instanceof QueenMoveGenerator) {
                tempBoard.applyMove(move, true, true, true);
            }
            else{
                tempBoard.applyMove(move, true, false, true);
            }
            output.add(tempBoard);
        }
        return output;
    }

    /**
     * Entry point that makes evaluations favour the side to move, then runs the plain alpha-beta
     * findBestMove, not minimax.
     */
    public BestMove findBestMove(BoardScore state, int depth, int alpha, int beta, SearchContext tree, int cutoff, int limit) throws BoardException{
        boolean whiteToMax = state.whiteToMove;
        return findBestMove(state, depth, alpha, beta, tree, cutoff, limit, whiteToMax);
    }

    /**
     * Alpha-beta with a transposition table, move ordering and late-move reductions. depth is the
     * remaining depth and cutoff the ply from the root. White's turns maximise and black's
     * minimise; whiteToMax only picks the viewpoint of leaf evaluations. Null means the search was
     * abandoned at ply 100 or on timeout at node entry, and each ancestor pops its path entry and
     * returns null in turn.
     */
    public final BestMove minimax(BoardScore state, int depth, int alpha, int beta, SearchContext tree, int cutoff, int limit, boolean whiteToMax) throws BoardException{
        if(cutoff == 100){
            //Stop searching at ply 100
            return null;
        }
        BestMove nextMove = new BestMove(new Move(), 0);
        tree.visitPly(cutoff);
        tree.setPlyLimit(limit);
        boolean thisCapture = hasCapture(state);
        Boolean canPromote = state.canPromote();
        // Capture extension, applied only while both sides still have pieces. Example: depth 1
        // with promotion possible and cutoff below limit+2 becomes 3; depth 0 without promotion
        // becomes 1 when captures are forced.
        if(state.whitePieces.size() > 0 && state.blackPieces.size() > 0 && thisCapture){
            if(canPromote && depth <= 2 && cutoff < limit+2){
                //Search at least to depth 3 while captures follow
                depth = 3;
            }
            if(thisCapture && depth == 0 && MainActivity.forcedCaptures){
                //If the current state has a capture and we are only looking at depth 0, then increase the depth to 1.
                depth++;
            }
        }
        boolean whiteToMove = state.whiteToMove;
        // Leaf: scored by evaluate from whiteToMax's side, reusing the promotion result computed
        // above.
        if(depth <= 0){
            tree.countLeaf();
            nextMove.score = state.evaluate(canPromote, whiteToMax);
            return nextMove;
        }
        long hash = tree.hash(state);
        BestMove cached = tree.table.map.get(hash);
        // Parents store each child under the child's hash with depth set to the depth it was
        // searched to, so the stored object itself is returned here.
        if(cached != null && cached.depth >= depth){
            //This state has already been searched deep enough
            tree.hits++;
            return cached;
        }
        // Checked after the table lookup, so cached answers are still returned once time is up.
        if(tree.isTimeUp()){
            return null;
        }
        tree.countNode();

        if (whiteToMove) {
            ArrayList<Move> moves = collectMoves(state);
            // orderMoves receives the board reached by each move; its count gates the reductions
            // below.
            OrderedMoves ordered = tree.orderMoves(moves, whiteToMove, cutoff, applyMoves(state, moves));
            ArrayList<Move> sorted = ordered.moves;
            int orderedCount = ordered.count;
            int best = Integer.MIN_VALUE;
            if(sorted != null && sorted.size() > 0){
                for (int i = 0; i < sorted.size(); i++) {
                    Move move = sorted.get(i);
                    // path holds the line being searched; every exit below pops the entry pushed
                    // here, keeping path in step with the recursion.
                    tree.path.add(move);
                    BoardScore tempBoard = new BoardScore(state);
                    tempBoard.randomised = copyFlag;
                    if(this instanceof QueenMoveGenerator) {
                        tempBoard.applyMove(move, true, true, true);
                    }
                    else{
                        tempBoard.applyMove(move, true, false, true);
                    }
                    BestMove child_score;
                    int childDepth;
                    // Applies from the fourth ordered move on, with at least 5 plies left and at
                    // least three ordered moves. The re-search at depth-1 happens when the shallow
                    // result is null or beats the best score so far. Example: depth 6 first
                    // searches at 2, then at 5.
                    if(i >= 3 && depth >= 5 && orderedCount >= 3){
                        //Search late moves at a reduced depth first, and again at full depth if they look better
                        int reducedDepth = depth - 4;
                        child_score = minimax(tempBoard, reducedDepth, alpha, beta, tree, cutoff + 1, limit, whiteToMax);
                        if(child_score != null){
                            child_score.depth = reducedDepth;
                        }
                        if(child_score == null || child_score.score.intValue() > nextMove.score.intValue()){
                            childDepth = depth - 1;
                            child_score = minimax(tempBoard, childDepth, alpha, beta, tree, cutoff + 1, limit, whiteToMax);
                            if(child_score != null){
                                child_score.depth = childDepth;
                            }
                        }
                    }
                    else{
                        childDepth = depth - 1;
                        child_score = minimax(tempBoard, childDepth, alpha, beta, tree, cutoff + 1, limit, whiteToMax);
                        if(child_score != null){
                            child_score.depth = childDepth;
                        }
                    }
                    if(child_score == null){
                        tree.pop();
                        return null;
                    }
                    // Every searched child is stored, overwriting any earlier entry for the same
                    // position.
                    tree.table.map.put(tree.hash(tempBoard), child_score);
                    // Leaves ply at least this node's distance from the root.
                    if(nextMove.ply < cutoff){
                        nextMove.ply = cutoff;
                    }
                    int value = child_score.value();
                    if (value > best) {
                        nextMove.score = value;
                        nextMove.m = move;
                        // Raising alpha narrows the window passed to later siblings.
                        alpha = value;
                        best = value;
                    }
                    tree.pop();
                    // On timeout the best move so far is returned instead of null, so the parent
                    // still gets a usable partial result.
                    if(tree.isTimeUp()){
                        return nextMove;
                    }
                    // Beta cutoff: the minimising parent already has an option no worse, so the
                    // remaining moves are skipped and the refuting move is recorded with its ply.
                    if (beta <= alpha) {
                        tree.recordCutoff(move, cutoff);
                        return nextMove;
                    }
                }
                return nextMove;
            }
            // No legal move for white: a fixed large negative score, whatever whiteToMax is.
            nextMove.score = -9999999;
            return nextMove;
        }

        // Black's turn mirrors the branch above: it minimises, lowers beta, and re-searches a
        // reduced move when it scores below the best so far.
        ArrayList<Move> moves = collectMoves(state);
        OrderedMoves ordered = tree.orderMoves(moves, whiteToMove, cutoff, applyMoves(state, moves));
        ArrayList<Move> sorted = ordered.moves;
        int orderedCount = ordered.count;
        if(sorted != null && sorted.size() > 0){
            int best = Integer.MAX_VALUE;
            for (int i = 0; i < sorted.size(); i++) {
                Move move = sorted.get(i);
                tree.path.add(move);
                BoardScore tempBoard = new BoardScore(state);
                tempBoard.randomised = copyFlag;
                if(this instanceof QueenMoveGenerator) {
                    tempBoard.applyMove(move, true, true, true);
                }
                else{
                    tempBoard.applyMove(move, true, false, true);
                }
                BestMove child_score;
                int childDepth;
                if(i >= 3 && depth >= 5 && orderedCount >= 3){
                    //Search late moves at a reduced depth first, and again at full depth if they look better
                    int reducedDepth = depth - 4;
                    child_score = minimax(tempBoard, reducedDepth, alpha, beta, tree, cutoff + 1, limit, whiteToMax);
                    if(child_score != null){
                        child_score.depth = reducedDepth;
                    }
                    if(child_score == null || child_score.score.intValue() < nextMove.score.intValue()){
                        childDepth = depth - 1;
                        child_score = minimax(tempBoard, childDepth, alpha, beta, tree, cutoff + 1, limit, whiteToMax);
                        if(child_score != null){
                            child_score.depth = childDepth;
                        }
                    }
                }
                else{
                    childDepth = depth - 1;
                    child_score = minimax(tempBoard, childDepth, alpha, beta, tree, cutoff + 1, limit, whiteToMax);
                    if(child_score != null){
                        child_score.depth = childDepth;
                    }
                }
                if(child_score == null){
                    tree.pop();
                    return null;
                }
                tree.table.map.put(tree.hash(tempBoard), child_score);
                if(nextMove.ply < cutoff){
                    nextMove.ply = cutoff;
                }
                int value = child_score.value();
                if (value < best) {
                    nextMove.score = value;
                    nextMove.m = move;
                    beta = value;
                    best = value;
                }
                tree.pop();
                if(tree.isTimeUp()){
                    return nextMove;
                }
                if (beta <= alpha) {
                    tree.recordCutoff(move, cutoff);
                    return nextMove;
                }
            }
            return nextMove;
        }
        // No legal move for black: a fixed large positive score.
        nextMove.score = 9999999;
        return nextMove;
    }

    /**
     * Plain alpha-beta with minimax's depth extensions and leaf scoring, but without table
     * lookups, ordering, reductions, path tracking or the ply-100 stop. It returns null whenever
     * time is up on leaving a node, discarding partial results.
     */
    public final BestMove findBestMove(BoardScore state, int depth, int alpha, int beta, SearchContext tree, int cutoff, int limit, boolean whiteToMax) throws BoardException {
        BestMove nextMove = new BestMove(new Move(), 0);
        tree.visitPly(cutoff);
        tree.setPlyLimit(limit);
        boolean thisCapture = hasCapture(state);
        Boolean canPromote = state.canPromote();
        if(state.whitePieces.size() > 0 && state.blackPieces.size() > 0 && thisCapture){
            if(canPromote && depth <= 2 && cutoff < limit+2){
                depth = 3;
            }
            if(thisCapture && depth == 0 && MainActivity.forcedCaptures){
                depth++;
            }
        }
        boolean whiteToMove = state.whiteToMove;
        if(depth <= 0){
            tree.countLeaf();
            nextMove.score = state.evaluate(canPromote, whiteToMax);
            return nextMove;
        }
        if(tree.isTimeUp()){
            return null;
        }
        tree.countNode();

        if(whiteToMove){
            ArrayList<Move> moves = collectMoves(state);
            if(moves != null && moves.size() > 0){
                int best = Integer.MIN_VALUE;
                for (int i = 0; i < moves.size(); i++) {
                    Move move = moves.get(i);
                    BoardScore tempBoard = new BoardScore(state);
                    tempBoard.randomised = copyFlag;
                    if(this instanceof QueenMoveGenerator){
                        tempBoard.applyMove(move, true, true, true);
                    }
                    else tempBoard.applyMove(move, true, false, true);

                    BestMove s = findBestMove(tempBoard, depth - 1, alpha, beta, tree, cutoff + 1, limit, whiteToMax);
                    if(s == null){
                        return null;
                    }
                    if(nextMove.ply < cutoff){
                        nextMove.ply = cutoff;
                    }
                    int value = s.value();
                    if(value > best){
                        nextMove.score = value;
                        nextMove.m = move;
                        alpha = value;
                        best = value;
                    }
                    // A cutoff only breaks the loop, so the time check after it still runs.
                    if(beta <= alpha){
                        break;
                    }
                }
            }
            else nextMove.score = -9999999;
            if(tree.isTimeUp()){
                return null;
            }
            return nextMove;
        }

        ArrayList<Move> moves = collectMoves(state);
        if(moves != null && moves.size() > 0){
            int best = Integer.MAX_VALUE;
            for (int i = 0; i < moves.size(); i++) {
                Move move = moves.get(i);
                BoardScore tempBoard = new BoardScore(state);
                tempBoard.randomised = copyFlag;
                if(this instanceof QueenMoveGenerator){
                    tempBoard.applyMove(move, true, true, true);
                }
                else tempBoard.applyMove(move, true, false, true);

                BestMove s = findBestMove(tempBoard, depth - 1, alpha, beta, tree, cutoff + 1, limit, whiteToMax);
                if(s == null){
                    return null;
                }
                if(nextMove.ply < cutoff){
                    nextMove.ply = cutoff;
                }
                // Black's branch also checks time after each child, so a timeout abandons the node
                // at once.
                if(tree.isTimeUp()){
                    return null;
                }
                int value = s.value();
                if(value < best){
                    nextMove.score = value;
                    nextMove.m = move;
                    beta = value;
                    best = value;
                }
                if(beta <= alpha){
                    break;
                }
            }
        }
        else nextMove.score = 9999999;
        if(tree.isTimeUp()){
            return null;
        }
        return nextMove;
    }

    /**
     * Expands each hop into unit steps so paths can be compared square by square. Each hop is
     * divided by its longer axis: for (1,1)->(4,4) that is 3 with step (1,1), adding (2,2), (3,3)
     * and (4,4). Consecutive squares must differ, since that length is the divisor. A null move
     * gives an empty one.
     */
    public Move expandPath(Move m){
        Move expanded = new Move();
        if(m != null) {
            for(int i = 0; i < m.size(); i++){
                Square one = m.get(i);
                if(i > 0) {
                    Square two = m.get(i - 1);
                    int xDiff = one.x - two.x;
                    int yDiff = one.y - two.y;
                    int largest = Math.abs(xDiff);
                    if (Math.abs(yDiff) > largest) largest = Math.abs(yDiff);
                    int xLoc = two.x;
                    int yLoc = two.y;
                    xDiff /= largest;
                    yDiff /= largest;
                    for (int j = 0; j < largest; j++) {
                        expanded.add(xLoc + xDiff, yLoc + yDiff);
                        xLoc += xDiff;
                        yLoc += yDiff;
                    }
                }
                else{
                    expanded.add(one.x, one.y);
                }
            }
        }
        return expanded;
    }

    /**
     * Publishes which pieces of the side to move can capture into MainActivity's static fields; a
     * null board leaves them unchanged.
     */
    public void highlightCapturable(BoardScore boardScore){
        if(boardScore != null) {
            Boolean[][] occupancy = boardScore.occupancy();
            Boolean[][] queenMap = boardScore.queenMap();
            ArrayList<Piece> queenCapturable = new ArrayList<Piece>();
            ArrayList<Piece> capturable = new ArrayList<Piece>();
            ArrayList<Piece> piecesList;
            if(boardScore.whiteToMove)piecesList = boardScore.whitePieces;
            else piecesList = boardScore.blackPieces;

            if(this instanceof VelrezaRules && MainActivity.forcedCaptures) {
                for (int i = 0; i < piecesList.size(); i++) {
                    Piece piece = piecesList.get(i);
                    if(piece.type == Piece.PieceType.QUEEN){
                        if(canJump(piece, boardScore.whiteToMove, occupancy, queenMap)){
                            queenCapturable.add(piece);
                        }
                    }
                }
                if(queenCapturable.size() != 0){
                    MainActivity.capturablePieces = queenCapturable;
                    MainActivity.captureAvailable = true;
                }
            }
            for(int i = 0 ; i < piecesList.size() ; i++){
                Piece piece = piecesList.get(i);
                if(canJump(piece, boardScore.whiteToMove, occupancy, queenMap)){
                    capturable.add(piece);
                }
            }
            // These run on every call with a board, so the final values list every piece of the
            // side to move that can jump, queens and men alike.
            MainActivity.captureAvailable = capturable.size() != 0;
            MainActivity.capturablePieces = capturable;
        }
    }

    /**
     * Checks a move entered square by square against the legal list. A full match returns
     * VALID_FULL at once, while a prefix match keeps scanning in case a later move matches fully.
     * Example: entered [(2,2),(4,4)] against legal [(2,2),(4,4),(6,2)] gives VALID_START.
     */
    public MoveValidity validateMove(Move challengeMove, ArrayList<Move> moves, boolean allowShortcut){
        if(moves == null || moves.size() == 0){
            return MoveValidity.INVALID;
        }
        MoveValidity rv = MoveValidity.INVALID;
        mLoop: for(int p = 0 ; p < moves.size() ; p++)
        if(challengeMove != null && moves.size() > p && moves.get(p) != null) {
            Move validMove = moves.get(p);
            if (challengeMove.size() <= validMove.size()) {
                // Shortcut: with allowShortcut, an entry naming the exact start and end of a
                // longer legal move, but not all its squares, is accepted if that choice is
                // unambiguous.
                if(allowShortcut && challengeMove.size() > 1 && validMove.size() > 1 && challengeMove.size() != validMove.size()){
                    Square currStart = challengeMove.get(0);
                    Square nextStart = validMove.get(0);
                    Square currEnd = challengeMove.get(challengeMove.size()-1);
                    Square nextEnd = validMove.get(validMove.size()-1);
                    if(currStart.x == nextStart.x && currStart.y == nextStart.y && currEnd.x == nextEnd.x && currEnd.y == nextEnd.y){
                        //If the start and end squares of each move are exactly the same
                        boolean pass = false;
                        // pass marks ambiguity. It is set when another legal move with the same
                        // start and end follows a different expanded path, or when any other legal
                        // move passes through this end square before its own last square.
                        for(int i = 0 ; i < moves.size() ; i++){
                            //Loop through each move
                            if(p == i || pass) continue;
                            if(moves.get(i).size() > 1){
                                Square asStart = moves.get(i).get(0);
                                Square asEnd = moves.get(i).get(moves.get(i).size()-1);
                                Move expand = expandPath(validMove);
                                if(nextStart.x == asStart.x && nextStart.y == asStart.y && nextEnd.x == asEnd.x && nextEnd.y == asEnd.y){
                                    //If this move is equal to the move currently being searched
                                    for(int q = 0 ; q < moves.get(i).size() ; q++){
                                        Move otherExpanded = expandPath(moves.get(i));
                                        boolean same = expand.squares.size() == otherExpanded.size();
                                        if(same) {
                                            for (int s = 0; s < expand.squares.size(); s++) {
                                                Square selectedCoords = expand.squares.get(s);
                                                Square otherCoords = otherExpanded.get(s);
                                                if (!(selectedCoords.x == otherCoords.x && selectedCoords.y == otherCoords.y)) {
                                                    same = false;
                                                }
                                            }
                                        }
                                        if(!same){
                                            pass = true;
                                            break;
                                        }
                                    }
                                }
                              for(int q = 0 ; q < moves.get(i).size()-1 ; q++){
                                  Square pos = moves.get(i).get(q);
                                  if(nextEnd.x == pos.x && nextEnd.y == pos.y){
                                      pass = true;
                                      break;
                                  }
                              }
                            }
                        }

                        if(!pass){
                            // Only the shortcut route records the matched legal move, since here
                            // the entered squares do not spell out its full path.
                            MainActivity.matchedMove = validMove;
                            return MoveValidity.VALID_FULL;
                        }
                    }

                }
                // Every entered square must equal the legal move's square at the same index; the
                // first mismatch moves the outer loop on to the next legal move.
                for (int q = 0; q < challengeMove.size(); q++) {
                    Square challenge = challengeMove.get(q);
                    Square correct = validMove.get(q);
                    if (!(challenge.x == correct.x && challenge.y == correct.y)) {
                        continue mLoop;
                    }
                }
                if (challengeMove.size() != validMove.size()) {
                    rv = MoveValidity.VALID_START;
                } else {

                    return MoveValidity.VALID_FULL;
                }

            }
        }
        else {
            // Reached when the entered move or this legal entry is null; either case sets
            // VALID_START.
            rv = MoveValidity.VALID_START;
        }
        return rv;
    }

}
