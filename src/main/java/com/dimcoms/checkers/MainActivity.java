/*
 * Plays one checkers game under the rules that the stored game type selects, after onCreate reads
 * the level, side and settings from GameStorage and the preferences. startGame picks the
 * MoveSearcher and its board, initGame resets the play state, and each move ends in finishMove,
 * which rebuilds the legal moves and the drawn BoardState and shows the result dialog when no move
 * is left. After a player's move, finishMove starts the computer's search on its own thread;
 * Worker applies the answer on the main thread only if the board it searched is still current.
 * Most state is static and shared with the dialog listeners, which set flags such as
 * dialogShowing.
 */
package com.dimcoms.checkers;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import app.checkers.ui.GameDialogListeners;
import app.checkers.ui.GameDialogs;
import app.support.AppHelpers;
import core.data.storage.GameStorage;
import velreza.rules.AlternateTenByTenVelreza;
import velreza.rules.BestMove;
import velreza.rules.BestMoveSearch;
import velreza.rules.BoardException;
import velreza.rules.BoardScore;
import velreza.rules.BoardState;
import velreza.rules.EightByEightVelreza;
import velreza.rules.InternationalVelreza;
import velreza.rules.Move;
import velreza.rules.MoveGenerator;
import velreza.rules.MoveSearcher;
import velreza.rules.Piece;
import velreza.rules.PolishVelrezaRules;
import velreza.rules.QueenMoveGenerator;
import velreza.rules.ResultListener;
import velreza.rules.SearchContext;
import velreza.rules.Square;
import velreza.rules.TenByTenAltVelreza;
import velreza.rules.VelrezaPLMoveGenerator;
import velreza.rules.VelrezaPLRelaxedMoveGenerator;
import velreza.rules.VelrezaRules;
import velreza.rules.VelrezaRules2;
import velreza.rules.VelrezaRules3;

/**
 * The game screen. The player has white; in a one-player game the computer answers with black,
 * in the two-player game (level "50") both sides move by taps.
 */
public class MainActivity extends Activity {

    /**
     * What a square holds, as MySurfaceView2 reads it from BoardState.pieces; a null there is
     * drawn like EMPTY.
     */
    public enum Occupant { EMPTY, WHITE_MAN, WHITE_QUEEN, BLACK_MAN, BLACK_QUEEN }

    /** The game types, in the order of their int value (GameStorage.getGameType()). */
    public enum Language { POLISH, INTERNATIONAL, ENGLISH, RUSSIAN, SPANISH, ITALIAN, THAI, TURKISH, CZECH, POOL, GHANAIAN, NIGERIAN }

    /**
     * Implemented in onCreate, where taps go on to GameDialogListeners.cellListener.
     */
    public interface CellClickListener {
        void onCellClick(int x, int y);
    }

    // rules
    public static boolean forcedCaptures = true;
    public static boolean maxCaptureRule = true;
    public static boolean captureAvailable;
    public static ArrayList<Piece> capturablePieces = new ArrayList<>();
    public static ArrayList<Piece> capturedPieces = new ArrayList<>();
    /**
     * Fallback for commitMove when currentMove matches no legal move by its squares; nothing in
     * this class sets it.
     */
    public static Move matchedMove;
    public static boolean promotionPending;
    public static boolean promotionNoticeEnabled;
    public static boolean whiteMovesFirst = true;

    // game state
    public static int gameType;
    /**
     * Parsed from levelString; level 0 is shown as level 1 and passes 1 to the search in
     * startAiMove.
     */
    public static int levelNumber;
    /**
     * The content of Level.xml; "50" marks the two-player game rather than a level.
     */
    public static String levelString = "0";
    public static boolean levelMode = true;
    public static boolean twoPlayerMode;
    public static boolean aiMovesFirst;
    /**
     * From PlayAs.xml, 2 when the file is absent; 3 flips the board and clears whiteMovesFirst,
     * any other value does neither.
     */
    public static int playAs = 2;
    public static boolean boardFlipped;
    public static boolean colorsSwapped;
    /**
     * The live position; replacing it (startGame, the take-back in onResume) makes a running
     * Worker drop its result.
     */
    public static BoardScore board;
    public static Move currentMove = new Move();
    /**
     * Moves for the side to move, rebuilt after every move; null when the rules threw
     * BoardException, which finishMove treats like no moves.
     */
    public static ArrayList<Move> legalMoves;
    public static ArrayList<Move> possibleMoves;
    public static ArrayList<Square> selectedSquares = new ArrayList<>();
    public static ArrayList<Piece> movablePieces;
    /**
     * Counts finishMove calls; initGame sets it back to 0.
     */
    public static int playedMoves;
    public static boolean gameRunning;
    public static boolean gameOver;
    public static boolean newGame;
    public static boolean gameRestarted;
    public static boolean backRequested;
    public static boolean leaving;
    public static boolean continuePending;
    public static boolean undoAllowed;
    public static boolean undoBlinking;

    // settings
    public static boolean soundEnabled = true;
    public static boolean showMoves = true;
    public static boolean hintsEnabled = true;
    public static boolean firstMandatoryHint = true;
    public static int mandatoryHintCounter;
    public static int settingsType;

    // dialogs and views
    public static boolean dialogShowing;
    public static int dialogType;
    public static Dialog activeDialog;
    /**
     * The result dialog that the reopen button shows again; resultDialogHidden says whether it is
     * out of view.
     */
    public static Dialog hiddenResultDialog;
    public static boolean resultDialogHidden;
    public static boolean openMenuOnExit;
    public static String infoTitle;
    public static String infoText;
    public static View dimOverlay;
    public static View adOverlay;
    public static View bannerView;
    public static View reopenResultLayout;
    public static MySurfaceView2 surfaceView;
    public static Handler handler;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean largeScreen;

    // sounds and ads
    public static SoundPool soundPool;
    public static int winSoundId, bigWinSoundId, loseSoundId, drawSoundId;
    public static boolean adsDisabled;
    public static boolean adsRemoved;
    public static Bundle pendingAdData;
    public static Bundle pendingAdExtras;

    /**
     * The rules of the current game type, set by startGame; they build the board and the move
     * list.
     */
    public MoveSearcher moveSearcher;
    /**
     * Drawing state for board, rebuilt after each move and handed to surfaceView by redraw.
     */
    public BoardState boardState;
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    public FirebaseAnalytics analytics;
    /**
     * The search in progress or the last one; its running flag blocks taps and a second search.
     */
    public Worker worker;
    public boolean resumeNeeded;
    public int clickCount;
    public boolean moveMade;
    /** The board before the player's last move, for "To game" after a lost game. */
    public BoardScore takeBackBoard;
    /** Plies since the last capture; a draw at moveSearcher.getQuietLimit(). */
    public int quietPlies;
    /**
     * Pieces on the board after the last counted move; finishMove compares with it to detect a
     * capture.
     */
    private int pieceCount;

    /** Takes the computer's move from BestMoveSearch and plays it on the main thread. */
    public class Worker implements ResultListener {
        /**
         * Cleared when the result is applied or the game is reset or destroyed; while it is true,
         * board taps are ignored.
         */
        public volatile boolean running = true;
        /**
         * The board object when this worker was made; a result for any other board is discarded.
         */
        private final BoardScore searched = board;

        @Override
        public void onSearchFinished(final BestMove result, int depth, SearchContext context, boolean deepMode) {
            // Called on the search thread; the move itself is applied on the main thread through
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // These checks run on the main thread, so a reset between the end of the
                    // search and this runnable still wins.
                    if (!running || board != searched) return;
                    running = false;
                    // The result is mapped to the legal list's own Move; when it matches none, the
                    // first legal move is played instead.
                    Move move = result == null ? null : legalMove(result.m);
                    if (move == null && legalMoves != null && !legalMoves.isEmpty()) move = legalMoves.get(0);
                    if (move == null) return;
                    applyToBoard(move);
                    // false, so the computer's own move does not start another search.
                    finishMove(false);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Must run before any storage read below.
        GameStorage.init(this);
        // GameDialogListeners reaches the activity through this static field.
        GameDialogListeners.activity = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The shorter side in dp must be at least 600: 1200 px at density 2.0 gives 600 dp, a
        // large screen; 1080 px at 3.0 gives 360 dp.
        largeScreen = Math.min(screenWidth, screenHeight) / metrics.density >= 600;

        gameType = GameStorage.getGameType();
        settingsType = gameType;
        // Without Level.xml the game starts at level 0.
        levelString = GameStorage.fileExists("Level.xml") ? GameStorage.readFile("Level.xml") : "0";
        levelNumber = Integer.valueOf(levelString);
        twoPlayerMode = levelString.equals("50");
        levelMode = !twoPlayerMode;
        playAs = GameStorage.fileExists("PlayAs.xml") ? Integer.valueOf(GameStorage.readFile("PlayAs.xml")) : 2;
        whiteMovesFirst = playAs != 3;
        boardFlipped = playAs == 3;
        firstMandatoryHint = !GameStorage.fileExists("Mandatory.xml");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Settings are read per game type, as SetActivity writes them, and default to on; they are
        // read only here, so changes apply at the next onCreate.
        soundEnabled = AppHelpers.getPrefBoolean(new StringBuilder(), settingsType, "sound", preferences, true);
        showMoves = AppHelpers.getPrefBoolean(new StringBuilder(), settingsType, "moves", preferences, true);
        hintsEnabled = AppHelpers.getPrefBoolean(new StringBuilder(), settingsType, "hints", preferences, true);
        forcedCaptures = AppHelpers.getPrefBoolean(new StringBuilder(), settingsType, "forced", preferences, true);
        infoTitle = getResources().getStringArray(R.array.game_types)[gameType];
        // Formatted with levelNumber + 1, so a stored 0 shows as 1.
        infoText = twoPlayerMode ? getString(R.string.main_two_players) : getString(R.string.main_level, levelNumber + 1);

        // Bound to the main looper, so posted Worker results and message 1 (a redraw) run on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) redraw();
            }
        };
        // At most two sounds play at once.
        soundPool = new SoundPool.Builder().setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
        winSoundId = soundPool.load(this, R.raw.win, 1);
        bigWinSoundId = soundPool.load(this, R.raw.big_win, 1);
        loseSoundId = soundPool.load(this, R.raw.lose, 1);
        drawSoundId = soundPool.load(this, R.raw.draw, 1);
        analytics = FirebaseAnalytics.getInstance(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        rewardedAd = createAndLoadRewardedAd();

        surfaceView = findViewById(R.id.board);
        surfaceView.cellClickListener = new CellClickListener() {
            @Override
            public void onCellClick(int x, int y) {
                // The board is the computer's while it thinks.
                if (worker == null || !worker.running) GameDialogListeners.cellListener.onCellClick(x, y);
            }
        };
        dimOverlay = findViewById(R.id.overlay);
        adOverlay = findViewById(R.id.ad_overlay);
        bannerView = findViewById(R.id.banner);
        reopenResultLayout = findViewById(R.id.button_result);
        // Shows the hidden result dialog again; dialogShowing is set so that a later onResume
        // keeps the overlay.
        reopenResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                if (hiddenResultDialog != null) {
                    resultDialogHidden = false;
                    dialogShowing = true;
                    dimOverlay.setVisibility(View.VISIBLE);
                    hiddenResultDialog.show();
                }
            }
        });
        findViewById(R.id.button_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDialogs.showInfoDialog(MainActivity.this);
            }
        });
        findViewById(R.id.button_new).setOnClickListener(GameDialogListeners.newGameListener);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // startGame must come first: initGame counts and draws the board that startGame set.
        startGame();
        initGame();
        gameRunning = true;
        GameDialogs.showTimedInfoDialog(this);
    }

    /** Sets up the rules of gameType and their start position. */
    public void startGame() {
        // The ordinal picks the rules; POLISH (0) has no case and takes the default, and a
        // gameType outside 0 to 11 throws here.
        switch (Language.values()[gameType]) {
            case INTERNATIONAL: moveSearcher = new InternationalVelreza(); break;
            case ENGLISH: moveSearcher = new PolishVelrezaRules(); break;
            case RUSSIAN: moveSearcher = new QueenMoveGenerator(); break;
            case SPANISH: moveSearcher = new VelrezaRules2(); break;
            case ITALIAN: moveSearcher = new EightByEightVelreza(); break;
            case THAI: moveSearcher = new MoveGenerator(); break;
            case TURKISH: moveSearcher = new VelrezaRules3(); break;
            case CZECH: moveSearcher = new VelrezaRules(); break;
            case POOL: moveSearcher = new VelrezaPLRelaxedMoveGenerator(); break;
            case GHANAIAN: moveSearcher = new TenByTenAltVelreza(); break;
            case NIGERIAN: moveSearcher = new AlternateTenByTenVelreza(); break;
            default: moveSearcher = new VelrezaPLMoveGenerator();
        }
        // A new board object, which also makes any running Worker's result stale.
        board = moveSearcher.getBoard();
    }

    /** Resets the play state for the board that startGame set up. */
    public void initGame() {
        // Keeps a pending search from applying its move to the new game.
        if (worker != null) worker.running = false;
        currentMove = new Move();
        selectedSquares.clear();
        possibleMoves = null;
        capturedPieces.clear();
        playedMoves = 0;
        quietPlies = 0;
        // Baseline for the capture check in finishMove.
        pieceCount = board.whitePieces.size() + board.blackPieces.size();
        gameOver = false;
        resultDialogHidden = false;
        takeBackBoard = null;
        aiMovesFirst = !twoPlayerMode && !whiteMovesFirst;
        reopenResultLayout.setVisibility(View.GONE);
        boardState = new BoardState(board);
        legalMoves = collectMoves();
        redraw();
    }

    private ArrayList<Move> collectMoves() {
        try {
            // A BoardException is logged and turned into null instead of reaching the UI.
            return moveSearcher.collectMoves(board);
        } catch (BoardException e) {
            GameStorage.logError("collectMoves", e);
            return null;
        }
    }

    private boolean aiTurn() {
        // The computer only ever plays black, and only in a one-player game with a move available.
        return !twoPlayerMode && !board.whiteToMove && legalMoves != null && !legalMoves.isEmpty();
    }

    /** Starts the computer's search on a worker thread; it searches deeper at higher levels. */
    public void startAiMove() {
        // At most one search at a time, so repeated onResume calls do not start a second one.
        if (worker != null && worker.running) return;
        worker = new Worker();
        // levelNumber + 1 is passed, so level 0 passes 1 and level 4 passes 5; the search runs on
        // a new thread and reports to worker.
        BestMoveSearch search = new BestMoveSearch(moveSearcher, new BoardScore(board), new SearchContext(),
                1000, levelNumber + 1, worker, false);
        new Thread(search).start();
    }

    /** The move of the legal list that has the squares of the given one, or null. */
    private Move legalMove(Move move) {
        if (move == null || legalMoves == null) return null;
        // Compared by sameSquares, so a Move built from taps or by the search finds the list's own
        // instance.
        for (Move legal : legalMoves)
            if (legal.sameSquares(move)) return legal;
        return null;
    }

    private void applyToBoard(Move move) {
        // The third argument is true only for the RUSSIAN type, whose rules are
        // QueenMoveGenerator.
        board.applyMove(move, true, moveSearcher instanceof QueenMoveGenerator, false);
    }

    /** Plays the move that the taps entered, as the legal list holds it. */
    public void commitMove() {
        Move move = legalMove(currentMove);
        // When currentMove has no legal counterpart, matchedMove is played.
        if (move == null) move = matchedMove;
        // Taken before the move changes board, so "To game" in onResume can go back one player
        // move.
        takeBackBoard = new BoardScore(board);
        applyToBoard(move);
    }

    /** Hands the turn on: ends the game when the side to move has no move, else lets the computer answer. */
    public void finishMove(boolean byPlayer) {
        playedMoves++;
        int pieces = board.whitePieces.size() + board.blackPieces.size();
        // A drop in the piece count is a capture and resets the count: 24 pieces before and 23
        // after gives 0, while 23 and 23 adds 1.
        quietPlies = pieces < pieceCount ? 0 : quietPlies + 1;
        pieceCount = pieces;
        currentMove = new Move();
        selectedSquares.clear();
        possibleMoves = null;
        boardState = new BoardState(board);
        legalMoves = collectMoves();
        redraw();
        // No move for the side to move: the result dialog with false, and no search is started.
        if (legalMoves == null || legalMoves.isEmpty()) {
            GameDialogs.showGameResultDialog(this, false, analytics);
            return;
        }
        // Checked only when moves remain; true marks the dialog as a draw.
        if (quietPlies >= moveSearcher.getQuietLimit()) {
            // A draw; with Continue the game goes on, so the computer still answers.
            quietPlies = 0;
            GameDialogs.showGameResultDialog(this, true, analytics);
        }
        // Only after a player's move; in a two-player game aiTurn is always false.
        if (byPlayer && aiTurn()) startAiMove();
    }

    /** Lists the pieces of the side to move (or only those that can capture) in movablePieces. */
    public void findMovablePieces(boolean capturesOnly, boolean sideToMove) {
        // sideToMove true selects the side to move, false the other: with white to move and
        // sideToMove false, white is false and black's pieces are listed.
        boolean white = board.whiteToMove == sideToMove;
        if (capturesOnly) {
            // This branch ignores the side flag; the list is a copy of capturablePieces taken
            // after highlightCapturable.
            moveSearcher.highlightCapturable(board);
            movablePieces = new ArrayList<>(capturablePieces);
        } else {
            movablePieces = new ArrayList<>(white ? board.whitePieces : board.blackPieces);
        }
    }

    public void redraw() {
        // Does nothing until onCreate has set surfaceView and initGame the boardState.
        if (surfaceView != null && boardState != null) surfaceView.setBoardTable(boardState);
    }

    public RewardedAd createAndLoadRewardedAd() {
        // A new ad object on every call; loading starts at once.
        RewardedAd ad = new RewardedAd(this, getString(R.string.app_name));
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }

    /** The screen goes dark and the sounds stop while an ad covers the game. */
    public void prepareForAd() {
        if (dimOverlay != null) dimOverlay.setBackgroundColor(0xFF000000);
        // autoPause pauses all active streams of the pool.
        if (soundPool != null) soundPool.autoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A result that arrives after the activity is gone is then discarded.
        if (worker != null) worker.running = false;
    }

    @Override
    public void onBackPressed() {
        GameDialogs.showQuitDialog(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // goOn clears dialogShowing before calling onResume, so the overlay is hidden and the
        // banner shown.
        if (!dialogShowing) {
            // Back from an ad or a restart: the game shows again as at its start.
            if (dimOverlay != null) dimOverlay.setVisibility(View.GONE);
            if (bannerView != null) bannerView.setVisibility(View.VISIBLE);
        }
        // backRequested is set outside this class, and a saved board must also exist.
        if (backRequested && takeBackBoard != null) {
            // "To game": the position before the player's last move, the player to move.
            backRequested = false;
            // Replacing board also discards any running Worker's result.
            board = takeBackBoard;
            takeBackBoard = null;
            // Recounted so the next capture check compares with the restored position.
            pieceCount = board.whitePieces.size() + board.blackPieces.size();
            boardState = new BoardState(board);
            legalMoves = collectMoves();
            redraw();
        }
        // Covers the computer's first move and its turn after a take-back or a dialog.
        if (!gameOver && aiTurn()) startAiMove();
    }
}
