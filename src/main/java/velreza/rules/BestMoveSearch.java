package velreza.rules;

import java.util.Hashtable;

/**
 * Runs an alpha-beta MoveSearcher with increasing search depth
 * until a fixed delay has passed, the maximum depth is reached, or a decisive score is found<br>
 * Instance can only be run once.
 * 
 */
public class BestMoveSearch implements Runnable, SearchCallback {
    public int maxDepth;
    public int currentDepth;
    public boolean pending;
    public int delayMillis;
    public BestMove bestResult;
    public ResultListener listener;
    public Thread timerThread;
    public boolean stopped = false;
    public MoveSearcher searcher;
    public BoardScore board;
    public SearchContext context;
    public boolean deepMode;
    
    /**
     * deepMode raises maxDepth to 100, which the loop in run never reaches, so only the timer or a
     * decisive score ends the search. The delay grows by 1200 ms, so 3000 becomes 4200.
     */
    public BestMoveSearch(MoveSearcher searcher, BoardScore board, SearchContext context, 
    		int delayMillis, int maxDepth, ResultListener listener, boolean deepMode) {
    	this.searcher = searcher;
    	this.board = board;
        currentDepth = 0;
        bestResult = null;
        this.context = context;
        pending = true;
        this.delayMillis = delayMillis;
        this.maxDepth = maxDepth;
        this.listener = listener;
        this.deepMode = deepMode;
        if(deepMode) {
        	this.maxDepth = 100;// no depth limit
        	this.delayMillis = delayMillis + 1200;// extra 1.2 s
        }
    }
    
    /**
     * The stopped flag makes this run once, whether the timer or the search loop calls it first.
     * If no depth has finished yet, a depth-1 search supplies a move. If that throws
     * BoardException, the listener receives null.
     */
    public synchronized void finishSearch() {
        if(!stopped) {
        	stopped = true;
        	if(bestResult == null) {
        		try {
					bestResult = searcher.findBestMove(board, 1, -9999999, 
						9999999, context, 0, 1);// partially evaluate depth 1, to return *some* move
				} catch (BoardException e) {}
			}
        	listener.onSearchFinished(bestResult, currentDepth, context, deepMode);
            pending = false;
            context.setFinished(true);
        }
    }
		
	/**
	 * Timer to trigger the end of search after delay
	 *
	 */
	public class SearchTimer implements Runnable {

		public int delayMillis = 0;
		public SearchCallback callback;
		
		public SearchTimer(int delayMillis, SearchCallback callback) {
			this.delayMillis = delayMillis;
			this.callback = callback;
		}
		
		@Override
		public void run() {
			try {
				// If the sleep is interrupted, finishSearch is never called from here.
				Thread.currentThread().sleep(delayMillis);
				((BestMoveSearch) callback).finishSearch();				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
		
	}

	@Override
	public void run() {
        // The timer starts first, so the delay covers the table setup and every depth.
        timerThread = new Thread(new SearchTimer(delayMillis, this));
        timerThread.start();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // fresh table per depth
        context.depthTables = new Hashtable[100];
        for (int i = 0; i < 100; i++) {
        	context.depthTables[i] = new Hashtable<>();
        }
        for (int depth = 1; depth < 100;) {
			try {
				BestMove result;
				// With copyFlag set, every iteration searches depth 1 only.
				if(searcher.copyFlag) {
					result = searcher.findBestMove(board, 1, -9999999, 
							9999999, context, 0, 1);				
				} else {
					result = searcher.minimax(board, depth, -9999999,
				    		9999999, context, 0, depth, board.whiteToMove);					
				}
				if(result != null) { 
					bestResult = result;
					// The search bounds are ±9999999. Any score whose magnitude is above 999999
					// counts as decisive.
					if(Math.abs(result.score) > 999999) {
						// decisive score found
						finishSearch();
					}
				} else {
					// A null result leaves the loop without calling finishSearch, so the result is
					// reported only when the timer fires.
					return;
				}
				if(depth == maxDepth) finishSearch();
				currentDepth = depth;
				depth++;// a depth that failed with an exception is searched again
			} catch (BoardException e) {
				System.out.println("BestPosSearcher" + e.getMessage());
			}
		}	
	}

	
}
