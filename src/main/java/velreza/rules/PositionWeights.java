/*
 * Holds fixed integer weight tables for board squares, plus four-slice piece tables for a 10x10
 * and an 8x8 board, all filled by one private init. squareScore is the entry point shown: on its
 * first call it runs init, then returns the square weight for the given language. White reads the
 * table directly, and the other side reads the square rotated half a turn, at (7 - row, 7 - col).
 * All tables are static and shared by every caller, and any cell init never assigns keeps Java's
 * default of 0. The piece tables are filled alongside the square tables but squareScore does not
 * read them.
 */
package velreza.rules;

import com.dimcoms.checkers.MainActivity;

/**
 * Statically assigned weights for each position on the board
 *
 */
public class PositionWeights {
	
	/**
	 * Weights for ENGLISH, indexed [row][col]; only squares whose row + col is even are assigned,
	 * so every odd square reads 0.
	 */
	public static int[][] englishSquareScores = new int[8][8];
	/**
	 * Assigned squares here all have row + col odd, so even squares read 0. Because (7 - row) + (7
	 * - col) = 14 - (row + col), mirroring keeps the parity, and a black lookup stays on the same
	 * colour of squares as a white one.
	 */
	public static int[][] italianSquareScores = new int[8][8];
    /**
     * Starts false by Java default and is set only as the last step of init, so a true value means
     * every table entry has already been written.
     */
    public static boolean initialized;
    
    /**
     * Four slices of 10x10, indexed [slice][first][second]; in each slice only cells whose two
     * indices sum to an even number get values, and the rest stay 0.
     */
    public static int[][][] englishPieceTables = new int[4][10][10];
    /**
     * Four 8x8 slices; assigned cells also have an even index sum, and the second index only goes
     * up to 6, so every cell with second index 7 stays 0.
     */
    public static int[][][] italianPieceTables = new int[4][8][8];
   
	/**
	 * Writes constants only and takes no input, so running it again leaves the same contents.
	 */
	private static void init() {
		
		// 10x10 piece tables
		englishPieceTables[0][0][0] =  0;  
		// Slice 0 peaks at 100 at [4][0]. Most cells with second index 5 to 8 are negative, while
		// the edge cells [9][7] and [0][8] are positive, and the whole second-index-9 row is 0.
		englishPieceTables[0][2][0] =  30; 
		englishPieceTables[0][4][0] =  100; 
		englishPieceTables[0][6][0] =  30; 
		englishPieceTables[0][8][0] =  0; 
		englishPieceTables[0][1][1] =  5; 
		englishPieceTables[0][3][1] =  8; 
		englishPieceTables[0][5][1] =  8; 
		englishPieceTables[0][7][1] =  8; 
		englishPieceTables[0][9][1] =  5; 
		englishPieceTables[0][0][2] =  10; 
		englishPieceTables[0][2][2] =  13; 
		englishPieceTables[0][4][2] =  13; 
		englishPieceTables[0][6][2] =  13; 
		englishPieceTables[0][8][2] =  10; 
		englishPieceTables[0][1][3] =  15; 
		englishPieceTables[0][3][3] =  18; 
		englishPieceTables[0][5][3] =  18; 
		englishPieceTables[0][7][3] =  18; 
		englishPieceTables[0][9][3] =  15; 
		englishPieceTables[0][0][4] =  0; 
		englishPieceTables[0][2][4] =  0; 
		englishPieceTables[0][4][4] =  0; 
		englishPieceTables[0][6][4] =  0; 
		englishPieceTables[0][8][4] =  0; 
		englishPieceTables[0][1][5] =  -5; 
		englishPieceTables[0][3][5] =  -5; 
		englishPieceTables[0][5][5] =  -5; 
		englishPieceTables[0][7][5] =  -5; 
		englishPieceTables[0][9][5] =  0; 
		englishPieceTables[0][0][6] =  5; 
		englishPieceTables[0][2][6] =  -10; 
		englishPieceTables[0][4][6] =  -10; 
		englishPieceTables[0][6][6] =  -10; 
		englishPieceTables[0][8][6] =  -10; 
		englishPieceTables[0][1][7] =  -15; 
		englishPieceTables[0][3][7] =  -15; 
		englishPieceTables[0][5][7] =  -15; 
		englishPieceTables[0][7][7] =  -15; 
		englishPieceTables[0][9][7] =  15; 
		englishPieceTables[0][0][8] =  20; 
		englishPieceTables[0][2][8] =  -20; 
		englishPieceTables[0][4][8] =  -20;
		englishPieceTables[0][6][8] =  -20; 
		englishPieceTables[0][8][8] =  -20; 
		englishPieceTables[0][1][9] =  0; 
		englishPieceTables[0][3][9] =  0; 
		englishPieceTables[0][5][9] =  0; 
		englishPieceTables[0][7][9] =  0; 
		englishPieceTables[0][9][9] =  0; 
		
		// Slice 1 keeps the 100 peak at [4][0] but with smaller neighbours (20 instead of 30), and
		// its second-index 6 to 9 rows are mostly 0 rather than negative.
		englishPieceTables[1][0][0] =  -5;  
		englishPieceTables[1][2][0] =  20; 
		englishPieceTables[1][4][0] =  100; 
		englishPieceTables[1][6][0] =  20; 
		englishPieceTables[1][8][0] =  -5; 
		englishPieceTables[1][1][1] =  -5; 
		englishPieceTables[1][3][1] =  3; 
		englishPieceTables[1][5][1] =  3; 
		englishPieceTables[1][7][1] =  3; 
		englishPieceTables[1][9][1] =  0; 
		englishPieceTables[1][0][2] =  5; 
		englishPieceTables[1][2][2] =  8; 
		englishPieceTables[1][4][2] =  8; 
		englishPieceTables[1][6][2] =  8;
		englishPieceTables[1][8][2] =  5; 
		englishPieceTables[1][1][3] =  10;
		englishPieceTables[1][3][3] =  13; 
		englishPieceTables[1][5][3] =  13; 
		englishPieceTables[1][7][3] =  13; 
		englishPieceTables[1][9][3] =  10; 
		englishPieceTables[1][0][4] =  10; 
		englishPieceTables[1][2][4] =  20; 
		englishPieceTables[1][4][4] =  20; 
		englishPieceTables[1][6][4] =  15; 
		englishPieceTables[1][8][4] =  5; 
		englishPieceTables[1][1][5] =  0;
		englishPieceTables[1][3][5] =  0; 
		englishPieceTables[1][5][5] =  7; 
		englishPieceTables[1][7][5] =  7; 
		englishPieceTables[1][9][5] =  5; 
		englishPieceTables[1][0][6] =  5; 
		englishPieceTables[1][2][6] =  0; 
		englishPieceTables[1][4][6] =  0; 
		englishPieceTables[1][6][6] =  0; 
		englishPieceTables[1][8][6] =  0; 
		englishPieceTables[1][1][7] =  0; 
		englishPieceTables[1][3][7] =  0; 
		englishPieceTables[1][5][7] =  0; 
		englishPieceTables[1][7][7] =  0; 
		englishPieceTables[1][9][7] =  15; 
		englishPieceTables[1][0][8] =  20; 
		englishPieceTables[1][2][8] =  0;
		englishPieceTables[1][4][8] =  0; 
		englishPieceTables[1][6][8] =  0; 
		englishPieceTables[1][8][8] =  0; 
		englishPieceTables[1][1][9] =  0; 
		englishPieceTables[1][3][9] =  0; 
		englishPieceTables[1][5][9] =  0; 
		englishPieceTables[1][7][9] =  0; 
		englishPieceTables[1][9][9] =  0;

		// Slice 2 also peaks at [4][0], yet its neighbours [2][0] and [6][0] drop to -2, and the
		// middle rises to 20 at [2][4] and [4][4].
		englishPieceTables[2][0][0] =  -5;  
		englishPieceTables[2][2][0] =  -2; 
		englishPieceTables[2][4][0] =  100; 
		englishPieceTables[2][6][0] =  -2; 
		englishPieceTables[2][8][0] =  -5; 
		englishPieceTables[2][1][1] =  0; 
		englishPieceTables[2][3][1] =  3; 
		englishPieceTables[2][5][1] =  3; 
		englishPieceTables[2][7][1] =  3; 
		englishPieceTables[2][9][1] =  0; 
		englishPieceTables[2][0][2] =  5; 
		englishPieceTables[2][2][2] =  8; 
		englishPieceTables[2][4][2] =  8; 
		englishPieceTables[2][6][2] =  8;
		englishPieceTables[2][8][2] =  5; 
		englishPieceTables[2][1][3] =  10; 
		englishPieceTables[2][3][3] =  13; 
		englishPieceTables[2][5][3] =  13; 
		englishPieceTables[2][7][3] =  13; 
		englishPieceTables[2][9][3] =  10; 
		englishPieceTables[2][0][4] =  15; 
		englishPieceTables[2][2][4] =  20;
		englishPieceTables[2][4][4] =  20; 
		englishPieceTables[2][6][4] =  18; 
		englishPieceTables[2][8][4] =  15; 
		englishPieceTables[2][1][5] =  5;
		englishPieceTables[2][3][5] =  10; 
		englishPieceTables[2][5][5] =  15; 
		englishPieceTables[2][7][5] =  15; 
		englishPieceTables[2][9][5] =  5; 
		englishPieceTables[2][0][6] =  0; 
		englishPieceTables[2][2][6] =  5; 
		englishPieceTables[2][4][6] =  5; 
		englishPieceTables[2][6][6] =  5; 
		englishPieceTables[2][8][6] =  0; 
		englishPieceTables[2][1][7] =  0; 
		englishPieceTables[2][3][7] =  5; 
		englishPieceTables[2][5][7] =  5; 
		englishPieceTables[2][7][7] =  5; 
		englishPieceTables[2][9][7] =  10; 
		englishPieceTables[2][0][8] =  10; 
		englishPieceTables[2][2][8] =  0; 
		englishPieceTables[2][4][8] =  0; 
		englishPieceTables[2][6][8] =  0; 
		englishPieceTables[2][8][8] =  0; 
		englishPieceTables[2][1][9] =  0; 
		englishPieceTables[2][3][9] =  0; 
		englishPieceTables[2][5][9] =  0; 
		englishPieceTables[2][7][9] =  0; 
		englishPieceTables[2][9][9] =  0;

		// Slice 3 runs the other way from slice 0: it is negative for second index 1 to 3 and
		// climbs to 53 around second index 8, with [4][0] at 50.
		englishPieceTables[3][0][0] =  -20;  
		englishPieceTables[3][2][0] =  -20; 
		englishPieceTables[3][4][0] =  50; 
		englishPieceTables[3][6][0] =  -20; 
		englishPieceTables[3][8][0] =  -20; 
		englishPieceTables[3][1][1] =  -15; 
		englishPieceTables[3][3][1] =  -12; 
		englishPieceTables[3][5][1] =  -12; 
		englishPieceTables[3][7][1] =  -12; 
		englishPieceTables[3][9][1] =  -15; 
		englishPieceTables[3][0][2] =  -10; 
		englishPieceTables[3][2][2] =  -7; 
		englishPieceTables[3][4][2] =  -7; 
		englishPieceTables[3][6][2] =  -7;
		englishPieceTables[3][8][2] =  -10; 
		englishPieceTables[3][1][3] =  -5; 
		englishPieceTables[3][3][3] =  -2; 
		englishPieceTables[3][5][3] =  -2; 
		englishPieceTables[3][7][3] =  -2; 
		englishPieceTables[3][9][3] =  -5; 
		englishPieceTables[3][0][4] =  0; 
		englishPieceTables[3][2][4] =  15; 
		englishPieceTables[3][4][4] =  15;
		englishPieceTables[3][6][4] =  10; 
		englishPieceTables[3][8][4] =  0; 
		englishPieceTables[3][1][5] =  5; 
		englishPieceTables[3][3][5] =  10; 
		englishPieceTables[3][5][5] =  15; 
		englishPieceTables[3][7][5] =  15; 
		englishPieceTables[3][9][5] =  5; 
		englishPieceTables[3][0][6] =  25; 
		englishPieceTables[3][2][6] =  28; 
		englishPieceTables[3][4][6] =  28; 
		englishPieceTables[3][6][6] =  28; 
		englishPieceTables[3][8][6] =  25; 
		englishPieceTables[3][1][7] =  35; 
		englishPieceTables[3][3][7] =  38; 
		englishPieceTables[3][5][7] =  38; 
		englishPieceTables[3][7][7] =  38; 
		englishPieceTables[3][9][7] =  40; 
		englishPieceTables[3][0][8] =  50; 
		englishPieceTables[3][2][8] =  53; 
		englishPieceTables[3][4][8] =  53; 
		englishPieceTables[3][6][8] =  53; 
		englishPieceTables[3][8][8] =  50; 
		englishPieceTables[3][1][9] =  0; 
		englishPieceTables[3][3][9] =  0; 
		englishPieceTables[3][5][9] =  0; 
		englishPieceTables[3][7][9] =  0; 
		englishPieceTables[3][9][9] =  0;

		// The -100 cells [0][0], [7][7], [0][4], [7][3], [3][7] and [4][0], and the -50 and 10
		// cells, come in pairs that map onto each other under (7 - row, 7 - col). White and black
		// therefore get equal values on mirrored squares: black at (2,2) reads [5][5] = 10, and
		// white at (2,2) also reads 10.
		englishSquareScores[0][0] = -100; 
		englishSquareScores[0][2] = -50;
		englishSquareScores[1][1] = -50; 
		englishSquareScores[2][0] = -50; 
		englishSquareScores[2][2] = 10; 
		englishSquareScores[2][4] = 10;
		englishSquareScores[3][5] = 10;
		englishSquareScores[4][2] = 10; 
		englishSquareScores[5][3] = 10; 
		englishSquareScores[5][5] = 10;
		englishSquareScores[5][7] =  -50; 
		englishSquareScores[6][6] =  -50; 
		englishSquareScores[7][5] =  -50; 
		englishSquareScores[7][7] = -100; 
		englishSquareScores[3][7] = -100;
		englishSquareScores[0][4] = -100;
		englishSquareScores[4][0] = -100;
		englishSquareScores[7][3] = -100;
		
		// These weights are not all mirror pairs. [6][1] is -50 but its mirror [1][6] is unset, so
		// white at (6,1) reads -50 while black at (6,1) reads [1][6] = 0.
		italianSquareScores[7][0] = -100; 
		italianSquareScores[7][2] = -50;
		italianSquareScores[6][1] = -50; 
		italianSquareScores[5][0] = -50; 
		italianSquareScores[5][2] = 10; 
		italianSquareScores[5][4] = 10;
		italianSquareScores[4][5] = 10;
		italianSquareScores[3][2] = 10; 
		italianSquareScores[2][3] = 10; 
		italianSquareScores[2][5] = 10;
		italianSquareScores[2][7] =  -50; 
		italianSquareScores[7][6] =  -50; 
		italianSquareScores[0][5] =  -50; 
		italianSquareScores[0][7] = -100; 
		italianSquareScores[4][7] = -100;
		italianSquareScores[7][4] = -100;
		italianSquareScores[3][0] = -100;
		italianSquareScores[0][3] = -100;

		// 8x8 piece tables
		italianPieceTables[0][0][0] =  20;
		// Italian slice 0 is highest along the first two second-index rows (20 to 30) and is 0
		// from second index 4 onward, except at [0][4] and [7][5], which are 10.
		italianPieceTables[0][2][0] =  30; 
		italianPieceTables[0][4][0] =  30; 
		italianPieceTables[0][6][0] =  20; 
		italianPieceTables[0][1][1] =  20; 
		italianPieceTables[0][3][1] =  20; 
		italianPieceTables[0][5][1] =  20; 
		italianPieceTables[0][7][1] =  30; 
		italianPieceTables[0][0][2] =  10; 
		italianPieceTables[0][2][2] =  20; 
		italianPieceTables[0][4][2] =  20; 
		italianPieceTables[0][6][2] =  10; 
		italianPieceTables[0][1][3] =  5; 
		italianPieceTables[0][3][3] =  20; 
		italianPieceTables[0][5][3] =  20; 
		italianPieceTables[0][7][3] =  5; 
		italianPieceTables[0][0][4] =  10; 
		italianPieceTables[0][2][4] =  0; 
		italianPieceTables[0][4][4] =  0; 
		italianPieceTables[0][6][4] =  0; 
		italianPieceTables[0][1][5] =  0; 
		italianPieceTables[0][3][5] =  0; 
		italianPieceTables[0][5][5] =  0; 
		italianPieceTables[0][7][5] =  10; 
		italianPieceTables[0][0][6] =  0; 
		italianPieceTables[0][2][6] =  0; 
		italianPieceTables[0][4][6] =  0; 
		italianPieceTables[0][6][6] =  0; 

		italianPieceTables[1][0][0] =  5;  
		italianPieceTables[1][2][0] =  30; 
		italianPieceTables[1][4][0] =  30; 
		italianPieceTables[1][6][0] =  10; 
		italianPieceTables[1][1][1] =  0; 
		italianPieceTables[1][3][1] =  10; 
		italianPieceTables[1][5][1] =  10; 
		italianPieceTables[1][7][1] =  10; 
		italianPieceTables[1][0][2] =  10; 
		italianPieceTables[1][2][2] =  30; 
		italianPieceTables[1][4][2] =  30; 
		italianPieceTables[1][6][2] =  5;
		italianPieceTables[1][1][3] =  0; 
		italianPieceTables[1][3][3] =  20; 
		italianPieceTables[1][5][3] =  20; 
		italianPieceTables[1][7][3] =  10; 
		italianPieceTables[1][0][4] =  10; 
		italianPieceTables[1][2][4] =  20; 
		italianPieceTables[1][4][4] =  10; 
		italianPieceTables[1][6][4] =  0; 
		italianPieceTables[1][1][5] =  0; 
		italianPieceTables[1][3][5] =  0; 
		italianPieceTables[1][5][5] =  0; 
		italianPieceTables[1][7][5] =  30; 
		italianPieceTables[1][0][6] =  30; 
		italianPieceTables[1][2][6] =  0; 
		italianPieceTables[1][4][6] =  0; 
		italianPieceTables[1][6][6] =  0; 

		// Slice 2 holds its largest values at high second index, up to 30 at [2][4], [4][4],
		// [7][5] and [0][6], with -5 at [1][1] as its only negative cell.
		italianPieceTables[2][0][0] =  0;  
		italianPieceTables[2][2][0] =  30; 
		italianPieceTables[2][4][0] =  30; 
		italianPieceTables[2][6][0] =  0; 
		italianPieceTables[2][1][1] =  -5; 
		italianPieceTables[2][3][1] =  0; 
		italianPieceTables[2][5][1] =  0; 
		italianPieceTables[2][7][1] =  0; 
		italianPieceTables[2][0][2] =  0; 
		italianPieceTables[2][2][2] =  10; 
		italianPieceTables[2][4][2] =  10; 
		italianPieceTables[2][6][2] =  0;
		italianPieceTables[2][1][3] =  0; 
		italianPieceTables[2][3][3] =  20; 
		italianPieceTables[2][5][3] =  20; 
		italianPieceTables[2][7][3] =  5; 
		italianPieceTables[2][0][4] =  20; 
		italianPieceTables[2][2][4] =  30; 
		italianPieceTables[2][4][4] =  30; 
		italianPieceTables[2][6][4] =  0; 
		italianPieceTables[2][1][5] =  10; 
		italianPieceTables[2][3][5] =  20; 
		italianPieceTables[2][5][5] =  20; 
		italianPieceTables[2][7][5] =  30; 
		italianPieceTables[2][0][6] =  30; 
		italianPieceTables[2][2][6] =  25; 
		italianPieceTables[2][4][6] =  25; 
		italianPieceTables[2][6][6] =  25;

		// Slice 3 follows the same rising shape as slice 2 but lower near the start, topping out
		// at 30 on [7][5], [2][6], [4][6] and [6][6].
		italianPieceTables[3][0][0] =  0;  
		italianPieceTables[3][2][0] =  10; 
		italianPieceTables[3][4][0] =  10; 
		italianPieceTables[3][6][0] =  0; 
		italianPieceTables[3][1][1] =  -5; 
		italianPieceTables[3][3][1] =  0; 
		italianPieceTables[3][5][1] =  0; 
		italianPieceTables[3][7][1] =  5; 
		italianPieceTables[3][0][2] =  5; 
		italianPieceTables[3][2][2] =  0; 
		italianPieceTables[3][4][2] =  0; 
		italianPieceTables[3][6][2] =  0;
		italianPieceTables[3][1][3] =  0; 
		italianPieceTables[3][3][3] =  10; 
		italianPieceTables[3][5][3] =  10; 
		italianPieceTables[3][7][3] =  0; 
		italianPieceTables[3][0][4] =  15; 
		italianPieceTables[3][2][4] =  15; 
		italianPieceTables[3][4][4] =  15; 
		italianPieceTables[3][6][4] =  0; 
		italianPieceTables[3][1][5] =  10; 
		italianPieceTables[3][3][5] =  20; 
		italianPieceTables[3][5][5] =  20; 
		italianPieceTables[3][7][5] =  30; 
		italianPieceTables[3][0][6] =  20; 
		italianPieceTables[3][2][6] =  30; 
		italianPieceTables[3][4][6] =  30; 
		italianPieceTables[3][6][6] =  30; 
		
		// Any new entries added to init belong above this line, so that a caller who finds the
		// flag true also finds them written.
		initialized = true;
	}

	/**
	 * Row and col must lie in 0..7. Otherwise the array access throws
	 * ArrayIndexOutOfBoundsException for either side, since 7 - row then also falls outside 0..7.
	 * Example: ENGLISH, black, (0,2) reads [7][5] = -50.
	 */
	public static int squareScore(MainActivity.Language language, boolean isWhite, int row, int col) throws BoardException {
		// The first call fills every table; later calls go straight to the lookup.
		if(!initialized) init();
		// the other side reads the table mirrored
		if(language == MainActivity.Language.ENGLISH) {
			// For the non-white side the square is rotated half a turn: black at (0,0) reads
			// [7][7] = -100.
			return isWhite ? englishSquareScores[row][col] : englishSquareScores[7 - row][7 - col];
		} else if(language == MainActivity.Language.ITALIAN) {
			// The same mirroring applies to the Italian table: black at (0,7) reads [7][0] = -100.
			return isWhite ? italianSquareScores[row][col] : italianSquareScores[7 - row][7 - col];
		} else {
			// Any language other than ENGLISH and ITALIAN, null included, ends here with a
			// BoardException, after init has already filled the tables.
			throw new BoardException("not implemented yet. Only INTERNATIONAL and English implemented");
		}
	}

	
}
