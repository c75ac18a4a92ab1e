/*
 * Draws and runs one online two-player card match with OpenGL ES 2.0, as the GLSurfaceView
 * renderer of MatchActivityOnline. The deck is shuffled with a seed taken from the activity, so
 * any device given the same seed deals the same order. Local moves are checked here and sent
 * through sendMatchData; the opponent's moves arrive through changePlayerTurn or
 * handleOnlineOpponentMove. onSurfaceChanged sets up the camera, the fixed slot matrices and the
 * first deal. onDrawFrame then moves every animation forward one step per frame, through shared
 * fields such as animationStep, flicked and the per-slot matrix and angle arrays. When both hands
 * and the deck are empty, handleShakeEvent scores the round with ChkobaAI and starts a timed score
 * overlay.
 */
package com.talsato.troll.chkoba;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.Log;

import com.talsato.troll.chkoba.objects.Card;
import com.talsato.troll.chkoba.objects.Deck;
import com.talsato.troll.chkoba.objects.Numz;
import com.talsato.troll.chkoba.objects.Player;
import com.talsato.troll.chkoba.objects.Rekt;
import com.talsato.troll.chkoba.programs.ColorShaderProgram;
import com.talsato.troll.chkoba.programs.TextureShaderProgram;
import com.talsato.troll.chkoba.util.ChkobaAI;
import com.talsato.troll.chkoba.util.MatchGUI;
import com.talsato.troll.chkoba.util.MatrixHelper;
import com.talsato.troll.chkoba.util.TextureLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_SRC_ALPHA;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glViewport;

public class OnlineMatchGLRenderer implements GLSurfaceView.Renderer {

    /**
     * Both programs are created in loadMatchTextures. The texture program draws every sprite; the
     * color program draws the plain quads placed under selected cards.
     */
    private TextureShaderProgram textureProgram;
    private ColorShaderProgram colorProgram;
    /**
     * The constructor's context, cast to MatchActivityOnline. It supplies the deck seed, the turn
     * state and the ready flag, and it receives sent plays, pings and match endings.
     */
    private MatchActivityOnline matchActivityOnlineImp;

    private static final int POSITION_COMPONENT_COUNT = 2;
    
    // Textures shit
    private int opponentHand;
    private int opponentCard;
    private int opponentThumb;
    private int thumb;
    private int playerPalm;
    private int cards;
    private int background;
    private int numberAtlas;
    /**
     * Read from the activity in onSurfaceCreated and onSurfaceChanged. The later dealCards calls
     * from onDrawFrame pass it again, but the seed only matters while deckList is empty.
     */
    private long deckSeed;
    /**
     * True while the local player may act. onDrawFrame sets it false when the player's own move
     * animation ends and true when the opponent's ends. Touches also need the activity's
     * getPlayerTurn to agree.
     */
    private boolean playerTurn = true;
    private boolean onlineReady = false;

    // Activity shit
    private final Context context;
    private int width, height;
    private float aspectRatio;

    // Texture resources for accesories
    private int imgAccesoryRightSide;
    private int imgAccesoryLeftSide;
    private int rightSide;
    private int leftSide;
    private Rekt rektAccesoryRightSide;
    private Rekt rektAccesoryLeftSide;

    // Smoke shit
    private int imgSmokeBox;
    private int imgSmokeBox2;
    private int imgSmokeLeft;
    private int imgSmokeRight;
    private Rekt rektSmokeBox;
    private Rekt rektSmokeBox2;
    private Rekt rektSmokeBoxLeft;
    private Rekt rektSmokeBoxRight;
    
    // Score textures
    private int imgScoreBackground;
    private int imgScoreShadow;
    private int imgScoreCircle;
    private int imgScoreCircle1;
    private int imgScoreDots;
    private int imgScoreBermela;
    private int imgScoreHaya;
    private int imgScoreDinary;
    private int imgScoreCards;
    private int imgScoreChkoba;
    private int imgScoreEightDinary;
    private int imgScoreNineDinary;
    private int imgScoreHave;
    private int imgScoreNotHave;
    private int imgScoreDraw;
    private int imgScoreBermelaMark;
    private int imgScoreHayaMark;
    private int imgScoreDinaryMark;
    private int imgScoreCardsMark;
    private int imgScoreChkobaMark;
    private int imgScoreNumberCircle;
    
    
    // Main pause shit
    private float firstPauseMenuAlpha = 0f;
    /**
     * Alpha of the yes and no buttons and their prompt. It moves 0.04 per frame toward 1 after
     * option 2, and toward 0 after option 4 or when the game is unpaused.
     */
    private float secondPauseMenuAlpha = 0f;
    /**
     * Fade progress of the pause menu. onDrawFrame raises it once per paused frame while it is 25
     * or less, and lowers it once per unpaused frame while it is at least 1.
     */
    private int pauseAnimationCounter = 1;
    private boolean animatePause = false;
    /**
     * Result of MatrixHelper.p_intersects for the last tap while paused. -1 means nothing is
     * chosen; onDrawFrame handles the values 1 to 4.
     */
    private int pauseOptionSelected = -1;
    
    // Pause textures
    private int imgPauseRUSure;
    private int imgPauseBackground;
    private int imgPauseResume;
    private int imgPauseQuit;
    private int imgPauseNo;
    private int imgPauseYes;

    private float[] svMatrix = new float[16];
    private float[] spMatrix = new float[16];
    private float[] svpMatrix = new float[16];
    
    private float[] smMatrix = new float[16];
    /**
     * Pause-menu MVP matrices. updatePauseMatrices fills slots 1 to 5, and drawPauseTextures reads
     * slots 0 to 5.
     */
    private float[][] smvpMatrix = new float[6][16];
    
    /**
     * pauseCircle is the one quad reused for all four round pause buttons, each drawn with its own
     * matrix and texture.
     */
    private Rekt pauseBackground = new Rekt(Constants.VERTEX_DATA_BACKGROUND);
    private Rekt pauseRUSure = new Rekt(Constants.VERTEX_DATA_RUSURE);
    private Rekt pauseCircle = new Rekt(Constants.VERTEX_DATA_SQUARE);

    /**
     * dealCards sets this true once the second of the two hands it refills is dealt, and every
     * ChkobaAI.make_play call is followed by clearing it. So only the first play recorded after
     * such a deal passes true.
     */
    public boolean bayta = true;
    /**
     * Set when finishMatch(777) is called at the end of the score overlay.
     */
    private boolean matchOver = false;
    
    private int intAnimation = 1; // the iteration of the animation

    /* ALL MATRICES */
    private float[] vMatrix = new float[16];
    /**
     * View for the score camera. It starts shifted by (2, -2), which puts the score circles drawn
     * through vp1Matrix off screen. The score animation moves it back by (-0.08, 0.08) per frame.
     */
    private float[] v1Matrix = new float[16];
    private float[] pMatrix = new float[16];
    private float[] vpMatrix = new float[16];
    private float[] vp1Matrix = new float[16];
    private float[] mMatrix = new float[16];
    /**
     * Score MVP matrices. Slot 0 is the background, set once in onSurfaceChanged. Slots 1 to 5 are
     * the five category circles, 6 the dots, 7 the shadow, and 8 and 9 the player's and the
     * opponent's totals.
     */
    private float[][] mvpMatrix = new float[10][16];
    
    // Score vertices
    private Rekt scoreBackground = new Rekt(Constants.VERTEX_DATA_BACKGROUND);
    private Rekt scoreShadow = new Rekt(Constants.VERTEX_DATA_SHADOW);
    private Rekt scoreDots = new Rekt(Constants.VERTEX_DATA_DOTS);
    private Rekt scoreHaya = new Rekt(Constants.VERTEX_DATA_HAYA);
    private Rekt scoreBermela = new Rekt(Constants.VERTEX_DATA_BERMELA);
    private Rekt scoreDinary = new Rekt(Constants.VERTEX_DATA_DINARY);
    private Rekt scoreCards = new Rekt(Constants.VERTEX_DATA_CARDS);
    private Rekt scoreChkoba = new Rekt(Constants.VERTEX_DATA_CHKOBA);
    /**
     * The left and right mark quads overlay the have, draw or not-have image on the left and right
     * circle columns. scoreCircle is drawn five times, each time with a different matrix.
     */
    private Rekt scoreMarkLeft = new Rekt(Constants.VERTEX_DATA_XORLEFT);
    private Rekt scoreMarkRight = new Rekt(Constants.VERTEX_DATA_XORRIGHT);
    private Rekt scoreCircle = new Rekt(Constants.VERTEX_DATA_SQUARE);
    private Rekt scoreNumberCircle = new Rekt(Constants.VERTEX_DATA_SQUARE_SMALL);
    
    /**
     * Rebuilt from the running totals in handleShakeEvent. It is drawn only in score mode 1, so it
     * must exist before the overlay reaches that stage.
     */
    private Numz scoreNumberPlayer;
    private Numz scoreNumberOpponent;
    /**
     * One fade value used in two ways. In score mode 0 it fades the dots; in mode 1 it fades the
     * number circles and the totals.
     */
    float dotsAlpha = 0f;
    long scoreStartTime = System.currentTimeMillis();
    long scoreCurrentTime;
    /**
     * 0 shows the category circles and 1 shows the totals. animateScoreMenu resets it to 0, and
     * the overlay switches to 1 after the second camera move.
     */
    int scoreMode = 0;
    /**
     * Records who took cards last, which decides which pot gets the cards left on the table when
     * the round is scored. The opponent's taking move sets it, and the local player's taking move
     * clears it.
     */
    private boolean secondPlayerAteLast = false;

    long startTime;
    long currentTime;
    
    /**
     * Set once the quit confirmation is accepted in the pause menu, and read through killMatch().
     */
    private boolean killMatch = false;
    /**
     * Multiplier on every draw of the game table. The score fade and the pause fade lower it and
     * then raise it back.
     */
    private float globalAlpha = 1f;

    protected Player player1 = new Player();
    private Player player2 = new Player();
    /**
     * Codes of the local player's hand for ChkobaAI, each row * 10 + column + 1. A card at row 2,
     * column 6 is stored as 27. A 0 in slot 0 is one of the two conditions dealCards checks before
     * refilling the hand.
     */
    private int[] main_player_cards;
    private int[] second_player_cards;
    /**
     * Codes of the table cards for ChkobaAI, with ten slots. dealCards writes the first four, and
     * player_legal and make_play receive the array.
     */
    private int[] table_cards;
    /**
     * Codes of the cards each player has taken, with 40 slots. They are handed to make_play during
     * play and to count_game when scoring.
     */
    private int[] main_player_pot = new int[40];
    private int[] main_player_chkoba = new int[1];
    private int[] second_player_pot = new int[40];
    private int[] second_player_chkoba = new int[1];
    /**
     * The local move. Slot 0 holds the played card's code and slots 1 to 5 the codes of the table
     * cards taken, with 0 where a slot is empty. It is sent to the opponent and later passed to
     * make_play.
     */
    private int[] play = new int[6];
    /**
     * The opponent's move as delivered by changePlayerTurn, in the same layout as play.
     */
    private List<Integer> playList;
    /**
     * Set by changePlayerTurn and cleared by the next accepted local tap. onDrawFrame replays the
     * stored move while this is set and the local turn is off.
     */
    private boolean player2HasPlayed = false;
    private Deck deck = new Deck();

    private final Rekt table = new Rekt(Constants.VERTEX_DATA_TABLE);
    private final Rekt hand_thumb = new Rekt(Constants.VERTEX_DATA_THUMB);
    private final Rekt hand_palm = new Rekt(Constants.VERTEX_DATA_PALM);
    private final Rekt opponent_hand = new Rekt(Constants.VERTEX_DATA_OHAND);
    private final Rekt opponent_thumb = new Rekt(Constants.VERTEX_DATA_OTHUMB);

    private final float[] viewMatrix = new float[16];
    private final float[] viewProjectionMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] modelMatrix = new float[16];
    private final float[] testMatrix = new float[16];
    private final float[] testProjectionMatrix = new float[16];
    /**
     * Fixed hand-slot MVPs built by setupMatrices. Slots 0 to 2 are the local hand from left to
     * right, turned +31, 0 and -31 degrees. Slots 3 to 5 are the opponent's at x 0.18, 0.045 and
     * -0.09, turned -150, 180 and 150 degrees. Local hand card i is drawn at slot i and opponent
     * card i at slot i + 3.
     */
    private final float[][] modelProjectionMatrix = new float[10][16];
    /**
     * One MVP per table position. It is built by MatchGUI.throwCardOnGround, or copied from a hand
     * slot when a card is thrown, and each animation frame then changes it in place. Row i is
     * drawn for groundCards.get(i), so removing a card shifts the later rows down.
     */
    private final float[][] GMPMatrix = new float[10][16];
    private final float[] TMPMatrix = new float[16];
    private final float[] PMPMatrix = new float[16];
    private final float[] OHMPMatrix = new float[16];
    private final float[] OTMPMatrix = new float[16];
    /**
     * The four corner positions, at (±0.375, ±0.5), used for the smoke sprites.
     */
    private final float[][] AMPMatrix = new float[4][16];

    /**
     * Per-category results from ChkobaAI.count_game. Index 0 is the round's points, indices 1 to 4
     * pick the four category marks (1 means have, 2 means draw), and index 5 sets the last
     * circle's mark. The end-of-overlay check also compares index 1 with 666.
     */
    private int[] main_player_score_array = new int[6];
    private int[] second_player_score_array = new int[6];
    private int main_player_score = 0;
    private int second_player_score = 0;
    /**
     * Target total. When both players reach it in the same round, it grows by 10 and play goes on.
     */
    private int win_score = 21;
    
    /**
     * Cards on the table; card i uses GMPMatrix[i] and gcAngles[i]. A thrown card is appended and
     * counted in numGroundCards at once. Taken cards stay in the list until their fade ends and
     * the end-of-move step removes them.
     */
    ArrayList<Card> groundCards = new ArrayList<Card>();
    /**
     * Undealt cards in dealing order. Every deal takes the card at index 0.
     */
    ArrayList<Card> deckList = new ArrayList<Card>();
    /**
     * Number of table cards. It bounds the touch, draw and removal loops and is the offset between
     * table indices and hand indices in flicked.
     */
    int numGroundCards = 4;
    /**
     * Z-turn of each table slot in degrees. Slots at or past numGroundCards are reset to 0 after a
     * removal. Thrown cards are given non-zero angles such as 31, 180.01 or 150.
     */
    private float[] gcAngles;
    /**
     * x and y returned by throwCardOnGround for the cards first laid on the table.
     */
    private float[] gcXtrans;
    private float[] gcYtrans;
    
    boolean matchStarted =false;
    boolean flick = false;
    boolean handCardFlickedThrow = false;
    boolean handCardFlickedEat = false;
    /**
     * Tapped index in touch space. 0 to numGroundCards - 1 is a table card, numGroundCards and
     * above is a hand card (hand index plus numGroundCards), and -1 means none. With four table
     * cards, 5 is hand card 1.
     */
    int flicked = -1;
    /**
     * Size of a table card's nudge, picked between 0.5 and 3.5 on its first frame. It is negated
     * when intersectData[1] is positive, which reverses the wobble and the slide.
     */
    float randomFlick = 0;
    float randomX = 0;
    float randomY = 0;

    final Handler handler = new Handler();
    
    /**
     * Progress shared by all move animations. 1 means idle; each animation raises it by its own
     * step, and going past 10 triggers the end-of-move work and unFlick.
     */
    float animationStep = 1;
    /**
     * Number of table cards shown so far by the intro in ifMatchNotStarted, from 0 to 4.
     */
    private int introCardsShown = 0;
    
    /**
     * True while the score overlay plays. scoreAnimationCounter tracks its progress from 0 to 201.
     */
    private boolean animateScore = false;
    private int scoreAnimationCounter = 0;

	/**
	 * Runs the same steps as unFlick() in Runnable form.
	 */
	Runnable unFlick = new Runnable() {
        @Override
        public void run() { 
            animationStep = 1; 
            if (flicked < groundCards.size() && flicked != -1) {
                groundCards.get(flicked).setFlicked(false);
                groundCards.get(flicked).setFlickedTwice(false);
            }
            flick = false;
            if (handCardFlickedThrow) handCardFlickedThrow = false;
            if (handCardFlickedEat) handCardFlickedEat = false;
        }
    };

    /**
     * The context must be a MatchActivityOnline; the cast throws otherwise.
     */
    public OnlineMatchGLRenderer(Context context) {
        this.context = context;
        Log.d("Cards", "hmm1  " + deckList.size());
        Log.d("Cards", "hmm2  " + deckList.size());
        matchActivityOnlineImp = (MatchActivityOnline) context;
    }
    
    /**
     * Overrides the shared progress. onDrawFrame treats 1 as idle and anything above 10 as a
     * finished animation.
     */
    public void setAnimationStep(float step) {
    	animationStep = step;
    }
    
    /**
     * Ends an animation: sets animationStep back to 1 (idle), clears the tapped table card's marks
     * if its index is still in range, and clears the throw and eat flags.
     */
    public void unFlick() { 
        animationStep = 1; 
        if (flicked < groundCards.size() && flicked != -1) {
            groundCards.get(flicked).setFlicked(false);
            groundCards.get(flicked).setFlickedTwice(false);
        }
        flick = false;
        if (handCardFlickedThrow) handCardFlickedThrow = false;
        if (handCardFlickedEat) handCardFlickedEat = false;
    }

    /**
     * Fills the deck on first use, refills every empty hand with the top three cards, and lays out
     * the table on a round's first deal. The first player's device fills its own hand first, and
     * the other device fills the opponent's hand first. So on both devices the first three cards
     * go to the first player and the next three to the second. main_player_cards,
     * second_player_cards and table_cards must already be allocated, as onSurfaceCreated or
     * newRound do.
     */
    public void dealCards(long deckSeed) {
        Log.d("Cards", "hmm  " + deckList.size());
        // The deck is built and shuffled only when deckList is empty, so later deals keep the
        // order already set. A seed of 0 leaves the cards in Deck's order.
        if (deckList.size() <= 0) {
            for (int i = 0; i < deck.card.length; i++){
                deckList.add(deck.card[i]);
            }
            if (deckSeed != 0)
                Collections.shuffle(deckList, new Random(deckSeed));
        }
        if(matchActivityOnlineImp.isFirstPlayer()) {
            // A hand is refilled only when the Player hand is empty and slot 0 of its code array
            // is 0.
            if (player1.getCardsInHand().isEmpty() && main_player_cards[0] == 0) {
                for(int i = 0; i < 3; i++){
                    player1.dealPlayer(i, deckList.get(0));
                    main_player_cards[i] = deckList.get(0).getCardRow()*10 + deckList.get(0).getCardColumn() + 1;
                    deckList.remove(0);
                }
            }
            if (player2.getCardsInHand().isEmpty() && second_player_cards[0] == 0) {
                for(int i = 0; i < 3; i++){
                    player2.dealPlayer(i, deckList.get(0));
                    // Marked hidden so that, once thrown, the card is drawn face down until the
                    // flip in onDrawFrame shows its face.
                    player2.getCardsInHand().get(i).setHidden(true);
                    second_player_cards[i] = deckList.get(0).getCardRow()*10 + deckList.get(0).getCardColumn() + 1;
                    deckList.remove(0);
                }
                bayta = true;
            }
        }
        if(!matchActivityOnlineImp.isFirstPlayer()) {
            if (player2.getCardsInHand().isEmpty() && second_player_cards[0] == 0) {
                for(int i = 0; i < 3; i++){
                    player2.dealPlayer(i, deckList.get(0));
                    player2.getCardsInHand().get(i).setHidden(true);
                    second_player_cards[i] = deckList.get(0).getCardRow()*10 + deckList.get(0).getCardColumn() + 1;
                    deckList.remove(0);
                }
            }
            if (player1.getCardsInHand().isEmpty() && main_player_cards[0] == 0) {
                for(int i = 0; i < 3; i++){
                    player1.dealPlayer(i, deckList.get(0));
                    main_player_cards[i] = deckList.get(0).getCardRow()*10 + deckList.get(0).getCardColumn() + 1;
                    deckList.remove(0);
                }
                bayta = true;
            }
        }
        // Four table cards are dealt only while 34 or more cards remain. With a 40-card deck, once
        // two hands of three are taken, that holds only for the round's first deal.
        if (deckList.size() >= 34) {
            for(int i = 0; i < numGroundCards; i++){
                groundCards.add(i, deckList.get(0));
                table_cards[i] = deckList.get(0).getCardRow()*10 + deckList.get(0).getCardColumn() + 1;
                deckList.remove(0);
            }
        }
        Log.d("Cards", "hmm  " + deckList.size());
    }
    
    /**
     * True once both hands and the deck are empty. This is the same state handleShakeEvent waits
     * for before it scores.
     */
    public boolean isAllEmpty() {
        return player1.getCardsInHand().isEmpty() && player2.getCardsInHand().isEmpty() && deckList.isEmpty();
    }
    
    private boolean shake = false;
    
    /**
     * Scores the round once both hands and the deck are empty. onDrawFrame calls it after every
     * finished move, so it does nothing until the last card has been played. The shake flag stops
     * later calls in the same round until newRound clears it.
     */
    public void handleShakeEvent(int count) {
        if(player1.getCardsInHand().isEmpty() && player2.getCardsInHand().isEmpty() && deckList.isEmpty() && shake == false) {
            shake = true;
            firstMatch = false;
            // The cards still on the table go to whichever player took cards last.
            if(secondPlayerAteLast == true) {
                ChkobaAI.tableLastEat(second_player_pot, table_cards);
            } else {
                ChkobaAI.tableLastEat(main_player_pot, table_cards);
            }
            
            /* Counts both players chkobas and pots */
            second_player_score_array = ChkobaAI.count_game(second_player_pot, second_player_chkoba);
            main_player_score_array = ChkobaAI.count_game(main_player_pot, main_player_chkoba);
            
            // For indices 1 to 4, a result of 1 shows the have image, 2 the draw image, and any
            // other value the not-have image.
            if(main_player_score_array[1] == 1) {
            	imgScoreDinaryMark = imgScoreHave;
            } else if (main_player_score_array[1] == 2) {
            	imgScoreDinaryMark = imgScoreDraw;
            } else {
            	imgScoreDinaryMark = imgScoreNotHave;
            }
            
            if(main_player_score_array[2] == 1) {
            	imgScoreHayaMark = imgScoreHave;
            } else if (main_player_score_array[2] == 2) {
            	imgScoreHayaMark = imgScoreDraw;
            } else {
            	imgScoreHayaMark = imgScoreNotHave;
            }
            
            if(main_player_score_array[3] == 1) {
            	imgScoreBermelaMark = imgScoreHave;
            } else if (main_player_score_array[3] == 2) {
            	imgScoreBermelaMark = imgScoreDraw;
            } else {
            	imgScoreBermelaMark = imgScoreNotHave;
            }
            
            if(main_player_score_array[4] == 1) {
            	imgScoreCardsMark = imgScoreHave;
            } else if (main_player_score_array[4] == 2) {
            	imgScoreCardsMark = imgScoreDraw;
            } else {
            	imgScoreCardsMark = imgScoreNotHave;
            }
            
            // For index 5, any positive count shows the have image.
            if(main_player_score_array[5] > 0) {
            	imgScoreChkobaMark = imgScoreHave;
            } else if (main_player_score_array[5] == 2) {
            	imgScoreChkobaMark = imgScoreDraw;
            } else {
            	imgScoreChkobaMark = imgScoreNotHave;
            }
            
            // The round's points are added to the running totals, and the Numz objects are rebuilt
            // so the overlay shows the new totals.
            main_player_score += main_player_score_array[0];
            second_player_score += second_player_score_array[0];

            scoreNumberPlayer = new Numz(main_player_score);
            scoreNumberOpponent = new Numz(second_player_score);
            
            // Removes the table cards from the front of the list. With shake now true,
            // ifMatchStarted also stops drawing the table.
            while (numGroundCards > 0){
            	 groundCards.remove(0);
            	 numGroundCards--;
            }
            
            animateScoreMenu();
        }
    }

	/**
	 * Starts a new round with a fresh deck, hands, pots and table arrays, then deals with the
	 * given seed. The arrays must be allocated before dealCards, which writes into them.
	 * setupMatrices must run before throwCardOnGround so each table slot is placed against the
	 * current matrices. Clearing shake at the end lets the round's empty-handed state be scored
	 * again.
	 */
	public void newRound(long deckSeed) {
        playerTurn = matchActivityOnlineImp.getPlayerTurn();
        numGroundCards = 4;
        deck = new Deck();
        deckList = new ArrayList<Card>();
        groundCards = new ArrayList<Card>();
        main_player_cards = new int[3];
        second_player_cards = new int[3];
        table_cards = new int[10];
        main_player_pot = new int[40];
        main_player_chkoba = new int[1];
        second_player_pot = new int[40];
        second_player_chkoba = new int[1];
        dealCards(deckSeed);
        setupMatrices();
        // Ten slots for angles and positions, matching the ten table_cards codes.
        gcAngles = new float[10];
        gcXtrans = new float[10];
        gcYtrans = new float[10];
        // Only the four dealt slots get positions here. Later slots get their angle and matrix
        // when a card is thrown onto the table.
        for (int i = 0;  i < numGroundCards; i++) {
            float[] gcLoc = MatchGUI.throwCardOnGround(GMPMatrix[i], modelMatrix, viewProjectionMatrix);
            gcXtrans[i] = gcLoc[0];
            gcYtrans[i] = gcLoc[1];
            gcAngles[i] = gcLoc[2];
        }
        shake = false;
	}

    /**
     * Nothing happens on release, because selection and play are decided on touch down.
     */
    public void handleTouchUp(final float normalizedX, final float normalizedY) {
    }

    public void handleTouchMove(final float normalizedX, final float normalizedY) {
        // Dummy method
    }
    
    /**
     * Last result of MatrixHelper.intersects. Entry 0 is the touched index in touch space, and the
     * sign of entry 1 sets which way a table card is nudged.
     */
    float[] intersectData = new float[3];

    /**
     * Turns a tap into selection state for onDrawFrame to act on. A first tap on a card sets its
     * flicked mark and a second tap sets flickedTwice. On a table card that starts a nudge; on a
     * hand card it plays the card. Taps count only on the local turn with the pause menu closed,
     * and while paused they pick a pause option instead.
     */
    public void handleTouchDown(final float normalizedX, final float normalizedY) {
        // The local playerTurn and the activity's turn must both be true, so taps made during the
        // end of the local move's animation are ignored.
        if(playerTurn && !animatePause && matchActivityOnlineImp.getPlayerTurn()) {
            player2HasPlayed = false;
            // Copied into intersectData because the nudge in onDrawFrame reads the direction from
            // entry 1 on a later frame.
            System.arraycopy(MatrixHelper.intersects(normalizedX, normalizedY, numGroundCards, GMPMatrix, modelProjectionMatrix, player1), 0, intersectData, 0, intersectData.length);
            int flick_id = (int)intersectData[0];
            Log.d("TOUCH", "Card touched is " + flick_id);
            // A tap on nothing clears the hand selection.
            if (flick_id == -1) player1.unFlickAll();
            if (flick_id > -1 ) {
                flicked = flick_id;
                flick = true;
                
                // A hand card whose value (column + 1) equals the sum of the selected table cards
                // is marked for play on the spot. With table cards worth 3 and 4 selected, tapping
                // a 7 plays it with one tap.
                if (flicked >= numGroundCards)
                if (player1.getCardsInHand().get(flicked-numGroundCards).getCardColumn()+1 == MatchGUI.sumFlickedGround(numGroundCards, groundCards)) {
                    player1.getCardsInHand().get(flicked-numGroundCards).setFlickedTwice(true);
                }
                // This check runs before the next block sets the mark. So the first tap on a table
                // card only selects it, and a second tap on the same card starts the nudge.
                if (flicked >= 0 && flicked < numGroundCards)
                if (groundCards.get(flicked).getFlicked()) {
                    groundCards.get(flicked).setFlickedTwice(true);
                }
                if (flicked >= 0 && flicked < numGroundCards)
                if (groundCards.get(flicked).getFlicked() == false) {
                    groundCards.get(flicked).setFlicked(true);
                    // If a hand card is already selected and this table tap completes its sum, the
                    // hand card is marked for play and flicked is pointed at it, so the move runs
                    // from this tap. Only a result other than -666 is used as a hand index.
                    int handCardFlicked = MatchGUI.selectedHandCard(player1.getCardsInHand());
                    if (handCardFlicked != -666) {
                        if (MatchGUI.sumFlickedGround(numGroundCards, groundCards) == player1.getCardsInHand().get(handCardFlicked).getCardColumn()+1) {
                            player1.getCardsInHand().get(handCardFlicked).setFlickedTwice(true);
                            flicked = handCardFlicked + numGroundCards; 
                        }
                    }
                }
                // Same order as for table cards. A second tap on a selected hand card marks it for
                // play, and a first tap selects it through player1.setFlicked.
                if (flicked >= numGroundCards )
                if (player1.getCardsInHand().get(flicked - numGroundCards).getFlicked()) {
                    player1.getCardsInHand().get(flicked - numGroundCards).setFlickedTwice(true);
                }
                if (flicked >= numGroundCards && player1.getCardsInHand().get(flicked - numGroundCards).getFlicked() == false) {
                    player1.setFlicked(true, flicked - numGroundCards);
                }
            }
        }
        // While paused, every tap is tested against the pause buttons whatever the turn.
        // onDrawFrame reads the chosen option.
        if (animatePause) {
            pauseOptionSelected = MatrixHelper.p_intersects(normalizedX, normalizedY, smvpMatrix, Constants.VERTEX_DATA_SQUARE);
        }
    }

    @Override
    public void onSurfaceCreated(final GL10 glUnused, final EGLConfig config) {
        glClearColor(1f, 1f, 1f, 1f);

        glEnable( GL_BLEND );
        glBlendFunc( GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        
        if (!matchStarted) {
            deckSeed = matchActivityOnlineImp.getDeckSeed();
            playerTurn = matchActivityOnlineImp.getPlayerTurn();
            main_player_cards = new int[3];
            second_player_cards = new int[3];
            table_cards = new int[10];
        }
        loadMatchTextures();
        loadScoreTextures();
        loadPauseTextures();
    }
    
    /**
     * Creates both shader programs and the table, hand and card textures, then the two accessory
     * sprites and the four smoke sprites. For sprites, TextureLoader.loadTextureVertex returns an
     * array: entry 0 is kept as the texture, and entries 1 and 2 size the quad through getVertex.
     */
    public void loadMatchTextures() {
        textureProgram = new TextureShaderProgram(context);
        colorProgram = new ColorShaderProgram(context);
        opponentHand = TextureLoader.loadTexture(context, R.drawable.opponent_hand_back);
        opponentThumb = TextureLoader.loadTexture(context, R.drawable.opponent_thumb);
        opponentCard = TextureLoader.loadTexture(context, R.drawable.opponent_card);
        cards = TextureLoader.loadTexture(context, R.drawable.deck);
        background = TextureLoader.loadTexture(context, R.drawable.background1);
        thumb = TextureLoader.loadTexture(context, R.drawable.player_thumb);
        playerPalm = TextureLoader.loadTexture(context, R.drawable.player_palm);

        // Get drawable ID and apply on accesories accordingly
        int imgTmp[];
        // The drawable name is built from the stored RightSide preference, with 0 when it is
        // unset. Any exception while loading moves on to the next choice.
        try {
            imgTmp = TextureLoader.loadTextureVertex(context, context.getResources().getIdentifier("b"+MainApplication.preferences.getInt("RightSide", 0), "drawable", context.getPackageName()));
            rektAccesoryRightSide = new Rekt(TextureLoader.getVertex(imgTmp[1], imgTmp[2]));
        } catch (Exception e) {
            // Fall back to the "b" suffixed variant of the drawable
            try{
                imgTmp = TextureLoader.loadTextureVertex(context, context.getResources().getIdentifier("b"+MainApplication.preferences.getInt("RightSide", 0)+"b", "drawable", context.getPackageName()));
                rektAccesoryRightSide = new Rekt(TextureLoader.getVertex(imgTmp[1], imgTmp[2], 0.75f));
            } catch (Exception e1) { // Just apply a default img
                imgTmp = TextureLoader.loadTextureVertex(context, R.drawable.b1);
                rektAccesoryRightSide = new Rekt(TextureLoader.getVertex(imgTmp[1], imgTmp[2]));
            }
        }
        imgAccesoryRightSide = imgTmp[0];
        // The same three-step fallback, for the LeftSide preference.
        try {
            imgTmp = TextureLoader.loadTextureVertex(context, context.getResources().getIdentifier("b"+MainApplication.preferences.getInt("LeftSide", 0), "drawable", context.getPackageName()));
            rektAccesoryLeftSide = new Rekt(TextureLoader.getVertex(imgTmp[1], imgTmp[2]));
        } catch (Exception e) {
            try{
                imgTmp = TextureLoader.loadTextureVertex(context, context.getResources().getIdentifier("b"+MainApplication.preferences.getInt("LeftSide", 0)+"b", "drawable", context.getPackageName()));
                rektAccesoryLeftSide = new Rekt(TextureLoader.getVertex(imgTmp[1], imgTmp[2], 0.75f));
            } catch (Exception e1) { 
                imgTmp = TextureLoader.loadTextureVertex(context, R.drawable.b1);
                rektAccesoryLeftSide = new Rekt(TextureLoader.getVertex(imgTmp[1], imgTmp[2]));
            }
        }
        imgAccesoryLeftSide = imgTmp[0];

        // Load smoke textures
        int imgSmoke[] = TextureLoader.loadTextureVertex(context, R.drawable.b4);
        int imgSmoke1[] = TextureLoader.loadTextureVertex(context, R.drawable.b1);
        
        int imgSmokeBox[] = TextureLoader.loadTextureVertex(context, R.drawable.b12);
        int imgSmokeBox2[] = TextureLoader.loadTextureVertex(context, R.drawable.b2);
        
        // Right and left use b4 and b1, and the two boxes use b12 and b2. onDrawFrame pairs them
        // with AMPMatrix 0 to 3 in that order: top right, bottom left, top left, bottom right.
        this.imgSmokeRight = imgSmoke[0];
        this.imgSmokeLeft = imgSmoke1[0];
        this.rektSmokeBoxRight = new Rekt(TextureLoader.getVertex(imgSmoke[1], imgSmoke[2]));
        this.rektSmokeBoxLeft = new Rekt(TextureLoader.getVertex(imgSmoke1[1], imgSmoke1[2]));
        
        this.imgSmokeBox = imgSmokeBox[0];
        this.rektSmokeBox = new Rekt(TextureLoader.getVertex(imgSmokeBox[1], imgSmokeBox[2]));
        this.imgSmokeBox2 = imgSmokeBox2[0];
        this.rektSmokeBox2 = new Rekt(TextureLoader.getVertex(imgSmokeBox2[1], imgSmokeBox2[2]));
    }
    
    /**
     * Builds each fixed MVP as viewProjectionMatrix times a model matrix made of a translate, an
     * optional z-turn and a scale, using modelMatrix as scratch. It must run after
     * onSurfaceChanged sets viewProjectionMatrix; before that, every product would be all zeros.
     */
    public void setupMatrices() {
        // testProjectionMatrix is the plain view-projection. The table background is drawn with
        // it.
        Matrix.setIdentityM(testMatrix, 0);
        Matrix.translateM(testMatrix, 0, 0f, 0f, 0f);
        Matrix.multiplyMM(testProjectionMatrix, 0, viewProjectionMatrix, 0, testMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .5f, 0f/aspectRatio, 0f);
        Matrix.multiplyMM(modelProjectionMatrix[6], 0, viewProjectionMatrix, 0, modelMatrix, 0);

        // Hand slot 2 sits right of centre, turned -31 degrees. Slot 0 below mirrors it at +31,
        // and slot 1 sits between them unturned, all at 0.83 scale.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .165f, -.642f, 0f);
        Matrix.rotateM(modelMatrix, 0, -31f, 0f, 0f, 1f);
        Matrix.scaleM(modelMatrix, 0, 0.83f, 0.83f, 0f);
        Matrix.multiplyMM(modelProjectionMatrix[2], 0, viewProjectionMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, -.105f , -.642f, 0f);
        Matrix.rotateM(modelMatrix, 0, 31f, 0f, 0f, 1f);
        Matrix.scaleM(modelMatrix, 0, 0.83f, 0.83f, 0f);
        Matrix.multiplyMM(modelProjectionMatrix[0], 0, viewProjectionMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0.03f, -0.61f, 0f);
        Matrix.scaleM(modelMatrix, 0, 0.83f, 0.83f, 0f);
        Matrix.multiplyMM(modelProjectionMatrix[1], 0, viewProjectionMatrix, 0, modelMatrix, 0);

        // Opponent slots 3, 5 and 4 sit across the top, turned -150, 150 and 180 degrees, at 0.78
        // scale.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .18f, .66f, 0f);
        Matrix.rotateM(modelMatrix, 0, -150f, 0f, 0f, 1f);
        Matrix.scaleM(modelMatrix, 0, 0.78f, 0.78f, 0f);
        Matrix.multiplyMM(modelProjectionMatrix[3], 0, viewProjectionMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, -.09f, .66f, 0f);
        Matrix.rotateM(modelMatrix, 0, 150f, 0f, 0f, 1f);
        Matrix.scaleM(modelMatrix, 0, 0.78f, 0.78f, 0f);
        Matrix.multiplyMM(modelProjectionMatrix[5], 0, viewProjectionMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0.045f, 0.6195f, 0f);
        Matrix.rotateM(modelMatrix, 0, 180f, 0f, 0f, 1f);
        Matrix.scaleM(modelMatrix, 0, 0.78f, 0.78f, 0f);
        Matrix.multiplyMM(modelProjectionMatrix[4], 0, viewProjectionMatrix, 0, modelMatrix, 0);

        // Overlays for the thumb, palm, opponent thumb and opponent hand. ifMatchStarted draws the
        // thumb and the opponent hand after the cards, so they cover them.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .18f, -.85f, 0f);
        Matrix.scaleM(modelMatrix, 0, 0.9f, 0.9f, 0f);
        Matrix.multiplyMM(TMPMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .005f, -0.8f, 0f);
        Matrix.multiplyMM(PMPMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .17f, .8f, 0f);
        Matrix.scaleM(modelMatrix, 0, .5f, .5f, 0f);
        Matrix.multiplyMM(OTMPMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .063f, .855f, 0f);
        Matrix.scaleM(modelMatrix, 0, 1.11f, 1.11f, 0f);
        Matrix.multiplyMM(OHMPMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);

        // The four smoke corners, placed at the same distance from the centre.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0.375f, 0.5f, 0f);
        Matrix.multiplyMM(AMPMatrix[0], 0, viewProjectionMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, -0.375f, -0.5f, 0f);
        Matrix.multiplyMM(AMPMatrix[1], 0, viewProjectionMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, -0.375f, 0.5f, 0f);
        Matrix.multiplyMM(AMPMatrix[2], 0, viewProjectionMatrix, 0, modelMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0.375f, -0.5f, 0f);
        Matrix.multiplyMM(AMPMatrix[3], 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }
    
    /**
     * Stores a received move. onDrawFrame picks it up once no animation is running and the local
     * turn is off. The list is stored as given, not copied.
     */
    public void changePlayerTurn(List<Integer> playList) {
        this.playList = playList;
        player2HasPlayed = true;
    }

    @Override
    public void onSurfaceChanged(final GL10 glUnused, final int width, final int height) {
        glViewport(0, 0, width, height);
        this.width = width;
        this.height = height;
        this.aspectRatio = (float)width/(float)height;

        if(!matchStarted) {
            deckSeed = matchActivityOnlineImp.getDeckSeed();
            dealCards(deckSeed);


            // 45-degree field of view using the width-to-height ratio.
            MatrixHelper.perspectiveM(projectionMatrix, 45, (float) width / (float) height, 1f, -1f);

            // Camera at z = 2.15, looking at the origin with y up. vMatrix is an identical copy
            // used for vpMatrix.
            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 2f + 0.15f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
            Matrix.setLookAtM(vMatrix, 0, 0f, 0f, 2f + 0.15f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
            Matrix.multiplyMM(this.viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
            Matrix.multiplyMM(vpMatrix, 0, projectionMatrix, 0, vMatrix, 0);

            // The score camera starts shifted by (2, -2). 25 animation frames of (-0.08, 0.08)
            // bring it back to the normal view.
            Matrix.setLookAtM(v1Matrix, 0, 0f, 0f, 2f + 0.15f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
            Matrix.translateM(v1Matrix, 0, 2f, -2f, 0f);
            Matrix.multiplyMM(vp1Matrix, 0, projectionMatrix, 0, v1Matrix, 0);

            // The score background sits 2 units above the centre, in the fixed view.
            Matrix.setIdentityM(mMatrix, 0);
            Matrix.translateM(mMatrix, 0, 0f, 2f, 0f);
            Matrix.multiplyMM(mvpMatrix[0], 0, viewProjectionMatrix, 0, mMatrix, 0);

            setupMatrices();
            gcAngles = new float[10];
            gcXtrans = new float[10];
            gcYtrans = new float[10];

            for (int i = 0;  i < numGroundCards; i++) {
                float[] gcLoc = MatchGUI.throwCardOnGround(GMPMatrix[i], modelMatrix, viewProjectionMatrix);
                gcXtrans[i] = gcLoc[0];
                gcYtrans[i] = gcLoc[1];
                gcAngles[i] = gcLoc[2];
            }

            // Start of the intro timing used by ifMatchNotStarted.
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Applies the stored opponent move on the frame it is replayed. The thrown card moves from the
     * opponent's hand to the end of groundCards and gets an angle and a hand-slot matrix. Each
     * table card whose number matches a taken code is marked flicked, so the animation fades it
     * and the end-of-move step removes it. The move is then recorded with ChkobaAI.make_play.
     */
    public void handlePlayer2Move() {
        // Clears any local selection first, so that only the taken cards end up marked.
        MatchGUI.unFlickGroundCards(numGroundCards, groundCards);
        // Entry 0 is the thrown card's code and entries 1..5 are the codes of the cards taken. A
        // list of more than six elements would overflow aiMove.
        int[] aiMove = new int[6];
        for (int i = 0; playList != null && i < playList.size(); i++) {
           aiMove[i] = playList.get(i);
        }
        // Taking any card makes the opponent the last player to take.
        if (aiMove[1] != 0) secondPlayerAteLast = true;
        for (int i = 0; i < player2.getCardsInHand().size(); i++) {
            if (player2.getCardsInHand().get(i).getCardNum() == aiMove[0]) {
                Log.w("PLAYER", "Found this: " + player2.getCardsInHand().get(i).getCardNum());
                groundCards.add(player2.getCardsInHand().get(i));
                player2.getCardsInHand().remove(i);
            } else Log.w("PLAYER", "Not this: " + player2.getCardsInHand().get(i).getCardNum());
        }

        int g = 0;
        for (; gcAngles[g] != 0; g++) {
            // Do nothing
        }
        // The remaining hand size picks the slot the card leaves from: 2 left means slot 5 at 150
        // degrees, 1 means slot 4 at 180, 0 means slot 3 at -150. That slot's matrix is copied and
        // scaled to 0.72, so the card starts where it was drawn in the hand.
        if (player2.getCardsInHand().size()+3 == 5) gcAngles[numGroundCards] = 150;
        if (player2.getCardsInHand().size()+3 == 3) gcAngles[numGroundCards] = -150;
        if (player2.getCardsInHand().size()+3 == 4) gcAngles[numGroundCards] = 180;
        numGroundCards++;
        System.arraycopy(modelProjectionMatrix[player2.getCardsInHand().size()+3], 0, GMPMatrix[numGroundCards-1], 0, modelProjectionMatrix[player2.getCardsInHand().size()+2].length);
        Matrix.scaleM(GMPMatrix[numGroundCards-1], 0, 0.72f, 0.72f, 0f);
        if (aiMove[1] != 0) {
            int h = 1;
            // The loop condition holds for every value, so h always ends at 6 and entries 1 to 5
            // are all compared with the table.
            for (; h < 6 && (aiMove[h] != 0 || aiMove[h] <= 666); h++) {
                // Do nothing
            }
            for (int h1 = 1; h1 < h; h1++) {
                for (int k = 0; k < groundCards.size(); k++) {
                    if (groundCards.get(k).getCardNum() == aiMove[h1]) {
                        groundCards.get(k).setFlicked(true);
                    }
                }
             }
        }
        // Records the move in the opponent's code arrays, then clears bayta as every play does.
        ChkobaAI.make_play(aiMove, second_player_cards, second_player_pot, table_cards, second_player_chkoba, bayta);
        bayta = false;

    }

    boolean firstMatch = true;
    
    @Override
    public void onDrawFrame(GL10 gl) {
        glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Play out the second player's move
        if (!playerTurn && animationStep == 1 && player2HasPlayed) {
            // Reached only when no animation is running (animationStep == 1) and a received move is
            // waiting. Bumping animationStep to 1.25 below keeps the move from being replayed on
            // the next frame.
            handlePlayer2Move();

            for (int i = 0; i < groundCards.size(); i++) {
                Log.w("Cheat1", "Ground card " + i + ": " + groundCards.get(i).getCardNum());
            }
            Log.w("Cheat1", "Size of groundCards: " + groundCards.size());
            Log.w("Cheat1", "numGroundCards: " + numGroundCards);

            // The first replay frame moves animationStep to 1.25, and in that same frame the block
            // below runs and adds 0.25 each frame. That gives 36 flip frames from 1.25 to 10.
            animationStep += 0.25f;
            // randomY is picked between 0.020 and 0.035 and randomX between -0.010 and 0.010. They
            // stay fixed for the whole flip and are applied again every frame, so the card keeps
            // drifting.
            randomY = 0.020f+(float)Math.random()*0.015000001f;
            if (gcAngles[numGroundCards-1] != 180) {
                randomX = -0.010f+(float)Math.random()*0.02f;
            } else {
                randomX = -0.010f+(float)Math.random()*0.02f;
            }
        }

        // Works on slot numGroundCards - 1, where handlePlayer2Move placed the thrown card's
        // matrix.
        if (!playerTurn && animationStep <= 10 && player2HasPlayed) {
            if (gcAngles[numGroundCards-1] == 180 || gcAngles[numGroundCards-1] == 0) {
                // At the last step, a card at 180 or 0 degrees gets an extra 0.005-degree turn.
                // The same amount is added to gcAngles, so later wraps use an angle that matches
                // the matrix.
                if (animationStep == 10) {
                    float hackRotation = 0.005f;
                    Matrix.rotateM(GMPMatrix[numGroundCards-1], 0, hackRotation, 0f, 0f, 1f);
                    gcAngles[numGroundCards-1] += hackRotation;
                }
            }

            // At animationStep = 2.5 the flip is at 90 degrees, edge on. From there the face shows;
            // the back shows from 4.75 (171 degrees), and the face again from 6.5 (234 degrees).
            if (animationStep == 2.5)
                groundCards.get(groundCards.size()-1).setHidden(false);
            if (animationStep == 4.75)
                groundCards.get(groundCards.size()-1).setHidden(true);
            if (animationStep == 6.5)
                groundCards.get(groundCards.size()-1).setHidden(false);

            // The flip is applied to an accumulated matrix. Each frame undoes the previous frame's
            // Y turn of 36*(animationStep-0.25) and then applies 36*animationStep, so the net flip
            // is 36*animationStep and reaches 360 at animationStep = 10. The first frame
            // (animationStep = 1.25) has nothing to undo.
            if (animationStep > 1.25)
                Matrix.rotateM(GMPMatrix[numGroundCards-1], 0, -36f*(animationStep-0.25f), 0f, 1f, 0f);
            // The copied slot matrix carries the same z-turn as gcAngles. Turning by -gcAngles
            // before the translate makes randomX and randomY move the card along the table's axes,
            // and turning back keeps its orientation.
            Matrix.rotateM(GMPMatrix[numGroundCards-1], 0, -gcAngles[numGroundCards-1], 0f, 0f, 1f);
            Matrix.translateM(GMPMatrix[numGroundCards-1], 0, randomX, -randomY, 0f);
            Matrix.rotateM(GMPMatrix[numGroundCards-1], 0, gcAngles[numGroundCards-1], 0f, 0f, 1f);
            Matrix.rotateM(GMPMatrix[numGroundCards-1], 0, 36f*animationStep, 0f, 1f, 0f);
            // When the opponent took cards, the thrown card and the taken cards fade by 0.036 per
            // frame. About 35 frames take alpha from 1 to 0 before they are removed at
            // animationStep > 10.
            if (MatchGUI.isCardOnGroundSelected(numGroundCards, groundCards)) {
                groundCards.get(numGroundCards-1).addAlpha(-0.036f);
                for (int i = 0; i < numGroundCards; i++) {
                    if (groundCards.get(i).getFlicked() == true) {
                        groundCards.get(i).addAlpha(-0.036f);
                    }
                }
            }
            animationStep += .25f;
        }

        // Nudge of a table card tapped twice. It runs ten frames, at steps 1 to 10; the last frame
        // leaves animationStep at 11, and the end-of-move block then deselects the card.
        if (flick && flicked < numGroundCards && groundCards.get(flicked).getFlickedTwice() && animationStep <= 10) {
            if (animationStep == 1) {
                // Picked once, on the first frame, together with the sign taken from
                // intersectData[1].
                randomFlick = 0.5f+(float)Math.random()*3f;
                if (intersectData[1] > 0.0f) randomFlick = -randomFlick;
            } else {
                if (randomFlick > 0f) {
                    // Each frame undoes the previous frame's 3 × (animationStep - 1) degree turn
                    // before applying 3 × animationStep, so turns do not pile up. At animationStep
                    // = 10 no new turn is added.
                    Matrix.rotateM(GMPMatrix[flicked], 0, -3f*(animationStep-1f), 0f, 0f, 1f);
                } else {
                    Matrix.rotateM(GMPMatrix[flicked], 0, 3f*(animationStep-1f), 0f, 0f, 1f);
                }
            }
            // The translate sits between -gcAngles and +gcAngles turns. This moves the slide onto
            // axes turned by -gcAngles and leaves the card's orientation as it was.
            Matrix.rotateM(GMPMatrix[flicked], 0, -gcAngles[flicked], 0f, 0f, 1f);
            // The offset is randomFlick × 0.01 × 9 / animationStep, so at animationStep = 2 it is
            // 4.5 × randomFlick × 0.01 and it shrinks each step.
            Matrix.translateM(GMPMatrix[flicked], 0, (randomFlick*0.01f)/(animationStep/9f), 0f, 0f);
            Matrix.rotateM(GMPMatrix[flicked], 0, gcAngles[flicked], 0f, 0f, 1f);
            if (animationStep < 10) {
                if (randomFlick > 0f) {
                    Matrix.rotateM(GMPMatrix[flicked], 0, 3f*animationStep, 0f, 0f, 1f);
                } else {
                    Matrix.rotateM(GMPMatrix[flicked], 0, -3f*animationStep, 0f, 0f, 1f);
                }
            }
            animationStep+=1;
        }
        // The player's move runs on the frame the selected hand card is tapped a second time,
        // while animationStep is still 1.
        if (flick && flicked >= numGroundCards && player1.getCardsInHand().get(flicked - numGroundCards).getFlickedTwice() && animationStep <= 10) {
            // The hand card must still be selected; flickedTwice alone does not start a play.
            if (player1.getCardsInHand().get(flicked - numGroundCards).getFlicked() && animationStep == 1) {
                // play is rebuilt from scratch. Slot 0 gets the hand card's code, then each
                // selected table card fills the first empty slot from 1 up.
                play = new int[6];
                play[0] = player1.getCardsInHand().get(flicked-numGroundCards).getCardRow()*10 + player1.getCardsInHand().get(flicked-numGroundCards).getCardColumn() + 1;
                
                for (int i = 0; i < numGroundCards; i++) {
                    // d is the first empty slot after slot 0; with three cards already placed, d
                    // is 4.
                    int d = 1;
                    for (; d < play.length && play[d] != 0; d++) {
                        // Do nothing
                    }
                    if (groundCards.get(i).getFlicked() && d < play.length) {
                        play[d] = groundCards.get(i).getCardRow()*10 + groundCards.get(i).getCardColumn() + 1;
                    } else if (groundCards.get(i).getFlicked()) {
                        // A sixth card is unselected, so the sum no longer matches and the play
                        // is refused.
                        groundCards.get(i).setFlicked(false);
                    }
                }

                // Accepted when ChkobaAI.player_legal agrees and either the selected table cards
                // add up to the hand card's value or no table card is selected, which makes it a
                // plain throw.
                if ((ChkobaAI.player_legal(play, table_cards) && MatchGUI.sumFlickedGround(numGroundCards, groundCards) == player1.getCardsInHand().get(flicked-numGroundCards).getCardColumn()+1 
                        && MatchGUI.isCardOnGroundSelected(numGroundCards, groundCards)) ||
                        (ChkobaAI.player_legal(play, table_cards) && !MatchGUI.isCardOnGroundSelected(numGroundCards, groundCards))) {

                    // The card keeps its hand-slot matrix as its new table matrix, scaled by 0.67.
                    // It is inserted at index numGroundCards, after every table card.
                    System.arraycopy(modelProjectionMatrix[flicked - numGroundCards], 0, GMPMatrix[numGroundCards], 0, modelProjectionMatrix[flicked - numGroundCards].length);
                    player1.getCardsInHand().get(flicked - numGroundCards).setFlicked(false);
                    player1.getCardsInHand().get(flicked - numGroundCards).setFlickedTwice(false);
                    groundCards.add(numGroundCards, player1.getCardsInHand().get(flicked - numGroundCards));
                    player1.getCardsInHand().remove(flicked - numGroundCards);

                    // The hand slot sets the stored angle. Side slots keep their own turn, 31 for
                    // slot 0 and -31 for slot 2, and the middle slot gets 180.01, where its
                    // half-turn spin ends.
                    if (flicked == numGroundCards + 1)
                        gcAngles[numGroundCards] = 180.01f;
                    else if (flicked == numGroundCards + 0)
                        gcAngles[numGroundCards] = 31f;
                    else if (flicked == numGroundCards + 2)
                        gcAngles[numGroundCards] = -31f;

                    Matrix.scaleM(GMPMatrix[numGroundCards], 0, 0.67f, 0.67f, 0f);
                    numGroundCards++;

                    // The thrown card was unmarked above, so the sum still counts only the
                    // selected table cards. If it equals the card's value the player takes them;
                    // otherwise the card just lies on the table.
                    if (MatchGUI.sumFlickedGround(numGroundCards, groundCards) != groundCards.get(numGroundCards - 1).getCardColumn() + 1) {
                        handCardFlickedThrow = true;
                    } else {
                        handCardFlickedEat = true;
                        secondPlayerAteLast = false;
                    }
                    // Clearing flick stops the selection blocks above; the throw or take flag
                    // drives the animation below.
                    flick = false;

                    // Player has played
                    matchActivityOnlineImp.sendMatchData(play);

                    for (int x = 0; x < player2.getCardsInHand().size(); x++) {
                        Log.w("Cheat", "Player two's card " + x + ": " + player2.getCardsInHand().get(x).getCardNum());
                    }
                } else {
                    // Rejected: the hand card and every table card are deselected, and
                    // animationStep stays at 1.
                    player1.getCardsInHand().get(flicked - numGroundCards).setFlicked(false);
                    player1.getCardsInHand().get(flicked - numGroundCards).setFlickedTwice(false);
                    MatchGUI.unFlickGroundCards(numGroundCards, groundCards);
                }
            }
        }
        // Throw animation of the local card, which now sits at index numGroundCards - 1.
        if ((handCardFlickedThrow || handCardFlickedEat) && animationStep <= 10) {
            // numGroundCards was raised after flicked was set, so the hand slot is flicked -
            // numGroundCards + 1. Equality here means slot 1, the middle card; numGroundCards - 1
            // means slot 0 and numGroundCards + 1 means slot 2.
            if (flicked == numGroundCards) {
                if (animationStep > 1) {
                    Matrix.rotateM(GMPMatrix[numGroundCards - 1], 0, -18f * (animationStep - 0.5f), 0f, 0f, 1f);
                } else {
                    // randomX, between 0.015 and 0.030, is picked on the first frame and scales
                    // the slide on every later frame.
                    randomX = 0.015f + (float) Math.random() * 0.015f;
                }
                // The slide is randomX / (animationStep / 8): eight times randomX at animationStep
                // = 1, falling to 0.8 times at animationStep = 10, so the card slows as it lands.
                Matrix.translateM(GMPMatrix[numGroundCards - 1], 0, 0f, randomX / (animationStep / 8f), 0f);
                // Middle card: steps of 0.5 from 1 to 10, each replacing the previous 18.001 ×
                // (animationStep - 0.5) turn. The final 18.001 × 10 = 180.01 is the angle stored in
                // gcAngles.
                Matrix.rotateM(GMPMatrix[numGroundCards - 1], 0, 18.001f * animationStep, 0f, 0f, 1f);
                animationStep += 0.5f;
                // While taking, the middle card loses 0.05 alpha per frame while above 0, over 19
                // frames at half steps from 1 to 10.
                if (handCardFlickedEat)
                    if (groundCards.get(numGroundCards-1).getAlpha() > 0)
                        groundCards.get(numGroundCards-1).addAlpha(-0.05f);
            }
            else {
                // Slot 2, whose card is stored at -31 degrees.
                if (flicked == numGroundCards+2-1) {
                    // For side cards, the rotation pair wrapped around the slide and spin cancels
                    // in orientation but turns the slide direction by 31 + 7 × animationStep
                    // degrees, curving the path. The net turn is 36 × animationStep, a full turn at
                    // animationStep = 10, so the card ends at its stored ±31.
                    Matrix.rotateM(GMPMatrix[numGroundCards - 1], 0, 31f + 7f * animationStep, 0f, 0f, 1f);
                }
                // Slot 0, stored at +31 degrees, with the turns mirrored.
                if (flicked == numGroundCards+0-1) {
                    Matrix.rotateM(GMPMatrix[numGroundCards - 1], 0, -31f - 7f * animationStep, 0f, 0f, 1f);
                }

                if (animationStep > 1) {
                    Matrix.rotateM(GMPMatrix[numGroundCards - 1], 0, -36f * (animationStep - 0.25f), 0f, 0f, 1f);
                } else {
                    // Side cards pick randomX between 0.015 and 0.025 on the first frame and step
                    // by 0.25, giving 37 frames from 1 to 10.
                    randomX = 0.015f + (float) Math.random() * 0.010000001f;
                }
                Matrix.translateM(GMPMatrix[numGroundCards - 1], 0, 0f, randomX / (animationStep / 8f), 0f);
                Matrix.rotateM(GMPMatrix[numGroundCards - 1], 0, 36f * animationStep, 0f, 0f, 1f);

                if (flicked == numGroundCards+2-1) {
                    Matrix.rotateM(GMPMatrix[numGroundCards - 1], 0, -31f - 7f * animationStep, 0f, 0f, 1f);
                }

                if (flicked == numGroundCards+0-1) {
                    Matrix.rotateM(GMPMatrix[numGroundCards - 1], 0, 31f + 7f * animationStep, 0f, 0f, 1f);
                }

                animationStep += 0.25f;
                // While taking, a side card loses 0.025 alpha per frame while above 0, about 0.925
                // over its 37 frames.
                if (handCardFlickedEat) if (groundCards.get(numGroundCards-1).getAlpha() > 0) groundCards.get(numGroundCards-1).addAlpha(-0.025f);
            }
            // The taken table cards lose 0.05 alpha on every frame of either throw animation.
            if (handCardFlickedEat) {
                for (int i = 0; i < numGroundCards; i++) {
                    if (groundCards.get(i).getFlicked() == true) {
                        groundCards.get(i).addAlpha(-0.05f);
                    }
                }
            }
        }
        // End of any move animation. It runs once, because unFlick below sets animationStep back to
        // 1.
        if (animationStep > 10) {
            // The opponent's move has just finished. If it took cards, the thrown card and every
            // marked table card are removed, then the turn returns to the local player.
            if (!playerTurn) {
                if (MatchGUI.isCardOnGroundSelected(numGroundCards, groundCards)) {
                    groundCards.remove(numGroundCards-1);
                    numGroundCards--;
                    // Removal compacts the slots: each later GMPMatrix row and angle shifts down
                    // one, and angles past the new count are zeroed. From [A, B*, C, D*], B goes
                    // first (C moves to 1, D to 2), then D, leaving [A, C]. i only advances when
                    // nothing was removed.
                    for (int i = 0; i < numGroundCards;) {
                        if (groundCards.get(i).getFlicked() == true) {
                            for (int j = i; j < numGroundCards; j++) {
                                System.arraycopy(GMPMatrix[j+1], 0, GMPMatrix[j], 0, GMPMatrix[j+1].length);
                                gcAngles[j] = gcAngles[j+1];
                            }
                            groundCards.remove(i);
                            numGroundCards--;
                            for (int k = numGroundCards; k < gcAngles.length; k++)
                                gcAngles[k] = 0f;
                        } else i++;
                    }
                }
                Log.w("cheat1", "Right before playerTurn = true");
                for (int i = 0; i < groundCards.size(); i++) {
                    Log.w("Cheat1", "Ground card " + i + ": " + groundCards.get(i).getCardNum());
                }
                Log.w("Cheat1", "Size of groundCards: " + groundCards.size());
                Log.w("Cheat1", "numGroundCards: " + numGroundCards);
                Log.w("Cheat2", "main_player_cards" + main_player_cards[0] + " " + main_player_cards[1] + " "+ main_player_cards[2]);
                Log.w("Cheat2", "second_player_cards" + second_player_cards[0] + " " + second_player_cards[1] + " "+ second_player_cards[2]);
                playerTurn = true;
            }
            // A finished local throw or take passes the turn to the opponent.
            if (handCardFlickedEat == true || handCardFlickedThrow == true) playerTurn = false;
            // Taking removes the thrown card and the taken cards in the same way as above, then
            // records the play. A plain throw only records it, and the card stays on the table.
            if (handCardFlickedEat == true) {
                groundCards.remove(numGroundCards-1);
                numGroundCards--;
                for (int i = 0; i < numGroundCards;) {
                    if (groundCards.get(i).getFlicked() == true) {
                        for (int j = i; j < numGroundCards; j++) {
                            System.arraycopy(GMPMatrix[j+1], 0, GMPMatrix[j], 0, GMPMatrix[j+1].length);
                            gcAngles[j] = gcAngles[j+1];
                        }
                        groundCards.remove(i);
                        numGroundCards--;
                        for (int k = numGroundCards; k < gcAngles.length; k++)
                            gcAngles[k] = 0f;
                    } else i++;
                }

                ChkobaAI.make_play(play, main_player_cards, main_player_pot, table_cards, main_player_chkoba, bayta);
                bayta = false;
                handCardFlickedEat = false;
            }
            if (handCardFlickedThrow == true) {
                ChkobaAI.make_play(play, main_player_cards, main_player_pot, table_cards, main_player_chkoba, bayta);
                bayta = false;
            }
            // handleShakeEvent does nothing until hands and deck are empty, so scoring follows
            // only the round's last move.
            this.handleShakeEvent(0);
            this.unFlick();
        }
                        
        // Refills a hand when it is empty and cards remain: on the local turn after the opponent's
        // hand runs out, or on the opponent's turn after the local hand runs out. dealCards itself
        // refills only empty hands.
        if (player2.getCardsInHand().size() <= 0 && deckList.size() > 0 && matchActivityOnlineImp.getPlayerTurn()) {
            dealCards(deckSeed);
        } else if (player1.getCardsInHand().size() <= 0 && deckList.size() > 0 && !matchActivityOnlineImp.getPlayerTurn()) {
            dealCards(deckSeed);
        }

        // Drawing starts with the table background and the four corner sprites, all scaled by
        // globalAlpha.
        textureProgram.useProgram();
        textureProgram.setUniforms(testProjectionMatrix, background, 1.0f*globalAlpha);
        table.bindData(textureProgram);
        table.draw();

        textureProgram.setUniforms(AMPMatrix[0], imgSmokeRight, 1f*globalAlpha);
        rektSmokeBoxRight.bindData(textureProgram);
        rektSmokeBoxRight.draw();

        textureProgram.setUniforms(AMPMatrix[1], imgSmokeLeft, 1f*globalAlpha);
        rektSmokeBoxLeft.bindData(textureProgram);
        rektSmokeBoxLeft.draw();

        textureProgram.setUniforms(AMPMatrix[2], imgSmokeBox, 1f*globalAlpha);
        rektSmokeBox.bindData(textureProgram);
        rektSmokeBox.draw();

        textureProgram.setUniforms(AMPMatrix[3], imgSmokeBox2, 1f*globalAlpha);
        rektSmokeBox2.bindData(textureProgram);
        rektSmokeBox2.draw();

        // Until 2.5 s after onSurfaceChanged, only the intro table cards are drawn; after that,
        // the hands and the table.
        if (!matchStarted)
            ifMatchNotStarted();
        if (matchStarted)
            ifMatchStarted();

	    // Score overlay, one counter step per frame: fade out, slide the circles in, raise the
	    // dots, hold 5 s, lower them, slide out and switch to the totals, raise them, hold 5 s,
	    // lower them, fade back in. The ranges are checked one after another within a frame, so a
	    // block that pushes the counter into the next range lets that block run in the same frame.
	    if(animateScore && scoreAnimationCounter <= 200) {
	    	// Counter values 0 to 25 give 26 frames, so globalAlpha falls by 0.26, to 0.74.
	    	if(scoreAnimationCounter <= 25) { // Fade out global
	    		globalAlpha -= 0.01f;
                scoreAnimationCounter++;
            }

            // 25 moves of (-0.08, 0.08) undo the starting (2, -2) shift and bring the circles to
            // the centre. The totals use the fixed view-projection and do not move.
            if(scoreAnimationCounter <= 50 && scoreAnimationCounter > 25) { // Move Camera 1
                Matrix.translateM(v1Matrix, 0, -0.08f, 0.08f, 0f);
                Matrix.multiplyMM(vp1Matrix, 0, projectionMatrix, 0, v1Matrix, 0);

                updateScoreMatrices(vp1Matrix, viewProjectionMatrix);
                scoreAnimationCounter++;
            }

            // 20 frames of 0.05 take the dots from 0 to 1.
            if(scoreAnimationCounter <= 70 && scoreAnimationCounter > 50) { // Dots 1
            	dotsAlpha += 0.05f;
            	scoreAnimationCounter++;
            }

            // Range 71 to 75 records the time and jumps to 76. Range 76 to 80 waits until 5000 ms
            // have passed, then jumps to 81.
            if(scoreAnimationCounter <= 75 && scoreAnimationCounter > 70) {
            	scoreStartTime = System.currentTimeMillis();
            	scoreAnimationCounter+=5;
            }

            if(scoreAnimationCounter <= 80 && scoreAnimationCounter > 75) {
            	scoreCurrentTime = System.currentTimeMillis();
            	if(scoreCurrentTime > scoreStartTime + 5000) {
            		scoreAnimationCounter+=5;
            	}
            }

            if(scoreAnimationCounter <= 100 && scoreAnimationCounter > 80) { // Dots 1
            	dotsAlpha -= 0.05f;
            	scoreAnimationCounter++;
            }

            // 25 more moves carry the circles on to (-2, 2), off the opposite corner.
            if(scoreAnimationCounter <= 125 && scoreAnimationCounter > 100) { // Move Camera 2
                Matrix.translateM(v1Matrix, 0, -0.08f, 0.08f, 0f);
                Matrix.multiplyMM(vp1Matrix, 0, projectionMatrix, 0, v1Matrix, 0);

                updateScoreMatrices(vp1Matrix, viewProjectionMatrix);
                scoreAnimationCounter++;
            }

            if(scoreAnimationCounter <= 145 && scoreAnimationCounter > 125) { // Dots 2
            	// From here drawScoreTextures shows the totals, faded in and out by dotsAlpha.
            	if(scoreMode != 1) {
            		scoreMode = 1;
            	}
            	dotsAlpha += 0.05f;
            	scoreAnimationCounter++;
            }

            if(scoreAnimationCounter <= 150 && scoreAnimationCounter > 145) {
            	scoreStartTime = System.currentTimeMillis();
            	scoreAnimationCounter+=5;
            }

            if(scoreAnimationCounter <= 155 && scoreAnimationCounter > 150) {
            	scoreCurrentTime = System.currentTimeMillis();
            	if(scoreCurrentTime > scoreStartTime + 5000) {
            		scoreAnimationCounter+=5;
            	}
            }

            if(scoreAnimationCounter <= 175 && scoreAnimationCounter > 155) { // Dots 2
            	dotsAlpha -= 0.05f;
            	scoreAnimationCounter++;
            }

            // 25 frames of 0.01 bring globalAlpha back from 0.74 to about 0.99.
            if(scoreAnimationCounter <= 200 && scoreAnimationCounter > 175) { // Fade in global
                globalAlpha += 0.01f;
                scoreAnimationCounter++;
            }

            // Reached only in the frame where the fade-in block lifts the counter from 200 to 201.
            // The outer check needs 200 or less, so this end step runs once per overlay.
            if (scoreAnimationCounter == 201) {
                // Sets alpha to exactly 1 after the 0.01 steps.
                globalAlpha = 1f;

                matchActivityOnlineImp.pingMatch(matchActivityOnlineImp.mDatabase,
                        matchActivityOnlineImp.matchId,
                        matchActivityOnlineImp.MATCH_LIST);

                // A player wins by being the only one at or above win_score, or when that player's
                // index 1 is 666; either case calls finishMatch(777). When both reach the target
                // it rises by 10, so 23 to 22 against 21 makes it 31.
                if ((second_player_score >= win_score && main_player_score < win_score) || second_player_score_array[1] == 666) {
                    Log.d("OVER", "AI WINS");
                    matchActivityOnlineImp.finishMatch(777);
                    matchOver = true;
                } else if ((main_player_score >= win_score && second_player_score < win_score) ||  main_player_score_array[1] == 666) {
                    Log.d("OVER", "Player WINS");
                    matchActivityOnlineImp.finishMatch(777);
                    matchOver = true;
                } else if (main_player_score >= win_score && second_player_score >= win_score) {
                    win_score += 10;
                    animateScore = false;
                } else {
                    animateScore = false;
                }
            }

	    	// Drawn on every overlay frame, including the final one.
	    	drawScoreTextures(scoreMode);
	    }

        // The pause menu fades in over 25 frames: globalAlpha falls by 0.01 and the buttons rise
        // by 0.04 per frame, reaching 1 at frame 25. After that, the chosen option is applied each
        // frame.
        if(animatePause) {
            if(pauseAnimationCounter <= 25) { // Fade out global
                globalAlpha -= 0.01f;
                firstPauseMenuAlpha += 0.04f;
                updatePauseMatrices(viewProjectionMatrix);
                pauseAnimationCounter++;
            } else {
                // 1 resumes, and the block below fades the menu out. 2 shows the confirmation, 3
                // quits only while the confirmation is visible, and 4 hides it again. The option
                // stays selected, so 2 and 4 keep stepping alpha every frame until it reaches its
                // limit.
                if(pauseOptionSelected == 1) {
                    animatePause = false;
                    pauseOptionSelected = -1;
                } if (pauseOptionSelected == 2 && secondPauseMenuAlpha < 1f) {
                    secondPauseMenuAlpha += 0.04f;
                } if (pauseOptionSelected == 3 && secondPauseMenuAlpha > 0f) {
                    killMatch = true;
                    matchActivityOnlineImp.finishMatch(888);
                } if (pauseOptionSelected == 4 && secondPauseMenuAlpha > 0f) {
                    secondPauseMenuAlpha -= 0.04f;
                }
            }
        }

        // Drawn every frame; at zero alpha the menu is invisible.
        drawPauseTextures(firstPauseMenuAlpha, secondPauseMenuAlpha);

        // Unpaused: each frame steps the fades back once, until the counter drops below 1.
        if (!animatePause && pauseAnimationCounter >= 1) { // Fade in global
            globalAlpha += 0.01f;
            firstPauseMenuAlpha -= 0.04f;
            if (secondPauseMenuAlpha > 0f) secondPauseMenuAlpha -= 0.04f;
            updatePauseMatrices(viewProjectionMatrix);
            pauseAnimationCounter--;
        }
    }

    /* SCORE MENU */
    public void loadScoreTextures() {
    	// Load numbers
    	numberAtlas = TextureLoader.loadTexture(context, R.drawable.nums);

    	// Load background, shadow and circle
        imgScoreBackground = TextureLoader.loadTexture(context, R.drawable.score_background);
        imgScoreBackground = background;
        imgScoreShadow = TextureLoader.loadTexture(context, R.drawable.score_shadow);
        imgScoreCircle = TextureLoader.loadTexture(context, R.drawable.score_circle1);
        imgScoreCircle1 = TextureLoader.loadTexture(context, R.drawable.score_circle2);
        imgScoreDots = TextureLoader.loadTexture(context, R.drawable.score_dots);
        
        // Load game text
        imgScoreBermela = TextureLoader.loadTexture(context, R.drawable.score_bermela);
        imgScoreHaya = TextureLoader.loadTexture(context, R.drawable.score_haya);
        imgScoreDinary = TextureLoader.loadTexture(context, R.drawable.score_dinary);
        imgScoreCards = TextureLoader.loadTexture(context, R.drawable.score_cards);
        imgScoreChkoba = TextureLoader.loadTexture(context, R.drawable.score_chkoba);
        imgScoreEightDinary = TextureLoader.loadTexture(context, R.drawable.score_eight_dinary);
        imgScoreNineDinary = TextureLoader.loadTexture(context, R.drawable.score_nine_dinary);
        
        // Load circles used for overlapping with text
        imgScoreHave = TextureLoader.loadTexture(context, R.drawable.score_right);
        imgScoreNotHave = TextureLoader.loadTexture(context, R.drawable.score_false);
        imgScoreDraw = TextureLoader.loadTexture(context, R.drawable.score_draw);
        
        imgScoreNumberCircle = TextureLoader.loadTexture(context, R.drawable.score_number_circle);
    }

    /**
     * Rebuilds the score MVPs. The five circles, the dots and the shadow use vpM, the moving score
     * camera; the two totals use vpM1, the fixed view. It is called on each camera-move frame so
     * the circles follow the camera.
     */
    public void updateScoreMatrices(float[] vpM, float[] vpM1) {
        // Score circles
        Matrix.setIdentityM(mMatrix, 0);
        // Circles 1 to 3 form a left column at y 0.59, -0.01 and -0.59. Circles 4 and 5 sit on the
        // right at y ±0.295. All use 0.38 scale.
        Matrix.translateM(mMatrix, 0, -0.155f, .59f, 0f);
        Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f, 0f);
        Matrix.multiplyMM(mvpMatrix[1], 0, vpM, 0, mMatrix, 0);

        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, -0.155f, -.010f, 0f);
        Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f, 0f);
        Matrix.multiplyMM(mvpMatrix[2], 0, vpM, 0, mMatrix, 0);

        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, -0.151f, -.590f, 0f);
        Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f, 0f);
        Matrix.multiplyMM(mvpMatrix[3], 0, vpM, 0, mMatrix, 0);

        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, .150f, 0.295f, 0f);
        Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f, 0f);
        Matrix.multiplyMM(mvpMatrix[4], 0, vpM, 0, mMatrix, 0);

        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, .150f, -0.295f, 0f);
        Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f, 0f);
        Matrix.multiplyMM(mvpMatrix[5], 0, vpM, 0, mMatrix, 0);

        // Dots
        Matrix.setIdentityM(mMatrix, 0);
        Matrix.scaleM(mMatrix, 0, 0.89f, 0.89f, 0f);
        Matrix.multiplyMM(mvpMatrix[6], 0, vpM, 0, mMatrix, 0);

        // Shadow
        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, 0.45f, -0.485f, 0f);
        Matrix.scaleM(mMatrix, 0, 1.25f, 1.3f, 0f);
        Matrix.multiplyMM(mvpMatrix[7], 0, vpM, 0, mMatrix, 0);
        
        // Animate numbers!
    	Matrix.setIdentityM(mMatrix, 0);
    	// The player's total sits lower left at (-0.35, -0.35) and the opponent's upper right at
    	// (0.35, 0.35).
    	Matrix.translateM(mMatrix, 0, -0.35f, -0.35f, 0f);
    	Matrix.scaleM(mMatrix, 0, 0.85f, 0.85f, 0f);
    	Matrix.multiplyMM(mvpMatrix[8], 0, vpM1, 0, mMatrix, 0);

        Matrix.setIdentityM(mMatrix, 0);
    	Matrix.translateM(mMatrix, 0, 0.35f, 0.35f, 0f);
    	Matrix.scaleM(mMatrix, 0, 0.85f, 0.85f, 0f);
    	Matrix.multiplyMM(mvpMatrix[9], 0, vpM1, 0, mMatrix, 0);
    }
    
    /**
     * Mode 0 draws the shadow, the dots and the five circles. Each circle's category text and the
     * mark chosen in handleShakeEvent are drawn over it with the same matrix. Mode 1 draws the two
     * totals on circles. The background is drawn in both modes.
     */
    public void drawScoreTextures(int scoreMode) {
        textureProgram.useProgram();
        textureProgram.setUniforms(mvpMatrix[0], imgScoreBackground, 1.0f);
        scoreBackground.bindData(textureProgram);
        scoreBackground.draw();

        // The left column uses the first circle image and the left mark quad; the right column
        // uses the second circle image and the right mark quad.
        if(scoreMode == 0) {
			    textureProgram.setUniforms(mvpMatrix[7], imgScoreShadow, 1.0f);
		      scoreShadow.bindData(textureProgram);
			    scoreShadow.draw();

			    textureProgram.setUniforms(mvpMatrix[6], imgScoreDots, dotsAlpha);
		      scoreDots.bindData(textureProgram);
			    scoreDots.draw();

			    textureProgram.setUniforms(mvpMatrix[1], imgScoreCircle, 1f);
		      scoreCircle.bindData(textureProgram);
		      scoreCircle.draw();

		      textureProgram.setUniforms(mvpMatrix[1], imgScoreDinary, 1f);
		      scoreDinary.bindData(textureProgram);
		      scoreDinary.draw();

		      textureProgram.setUniforms(mvpMatrix[1], imgScoreDinaryMark, 1f);
		      scoreMarkLeft.bindData(textureProgram);
		      scoreMarkLeft.draw();
		      

		      textureProgram.setUniforms(mvpMatrix[2], imgScoreCircle, 1f);
		      scoreCircle.bindData(textureProgram);
		      scoreCircle.draw();

		      textureProgram.setUniforms(mvpMatrix[2], imgScoreBermela, 1f);
		      scoreBermela.bindData(textureProgram);
		      scoreBermela.draw();
		      
		      textureProgram.setUniforms(mvpMatrix[2], imgScoreBermelaMark, 1f);
		      scoreMarkLeft.bindData(textureProgram);
		      scoreMarkLeft.draw();


		      textureProgram.setUniforms(mvpMatrix[3], imgScoreCircle, 1f);
		      scoreCircle.bindData(textureProgram);
		      scoreCircle.draw();

		      textureProgram.setUniforms(mvpMatrix[3], imgScoreChkoba, 1f);
		      scoreChkoba.bindData(textureProgram);
		      scoreChkoba.draw();
		      
		      textureProgram.setUniforms(mvpMatrix[3], imgScoreChkobaMark, 1f);
		      scoreMarkLeft.bindData(textureProgram);
		      scoreMarkLeft.draw();
			  
		  
		  
		      textureProgram.setUniforms(mvpMatrix[4], imgScoreCircle1, 1f);
		      scoreCircle.bindData(textureProgram);
		      scoreCircle.draw();

		      textureProgram.setUniforms(mvpMatrix[4], imgScoreHaya, 1f);
		      scoreHaya.bindData(textureProgram);
		      scoreHaya.draw();
		      
		      textureProgram.setUniforms(mvpMatrix[4], imgScoreHayaMark, 1f);
		      scoreMarkRight.bindData(textureProgram);
		      scoreMarkRight.draw();


		      textureProgram.setUniforms(mvpMatrix[5], imgScoreCircle1, 1f);
		      scoreCircle.bindData(textureProgram);
		      scoreCircle.draw();
      		
		      textureProgram.setUniforms(mvpMatrix[5], imgScoreCards, 1f);
		      scoreCards.bindData(textureProgram);
		      scoreCards.draw();
		      
		      textureProgram.setUniforms(mvpMatrix[5], imgScoreCardsMark, 1f);
		      scoreMarkRight.bindData(textureProgram);
		      scoreMarkRight.draw();
        }
        
        // scoreNumberPlayer and scoreNumberOpponent must already exist; handleShakeEvent builds
        // them before it starts the overlay.
        if(scoreMode == 1){
	        textureProgram.setUniforms(mvpMatrix[8], imgScoreNumberCircle, dotsAlpha);
            scoreNumberCircle.bindData(textureProgram);
            scoreNumberCircle.draw();
	        
	        textureProgram.setUniforms(mvpMatrix[8], numberAtlas, dotsAlpha);
            scoreNumberPlayer.bindDraw(textureProgram);
                        
            textureProgram.setUniforms(mvpMatrix[9], imgScoreNumberCircle, dotsAlpha);
            scoreNumberCircle.bindData(textureProgram);
            scoreNumberCircle.draw();
            
            textureProgram.setUniforms(mvpMatrix[9], numberAtlas, dotsAlpha);
            scoreNumberOpponent.bindDraw(textureProgram);
        }
    }
    
    /**
     * Restarts the overlay at counter 0 in mode 0 and puts the score camera back at its (2, -2)
     * start, so each round's overlay plays the same slide.
     */
    public void animateScoreMenu() {
    	scoreAnimationCounter = 0;
    	animateScore = true;
    	scoreMode = 0;
    	// Reset the score camera to its starting position
        Matrix.setLookAtM(v1Matrix, 0, 0f, 0f, 2f + 0.15f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        Matrix.translateM(v1Matrix, 0, 2f, -2f, 0f);
        Matrix.multiplyMM(vp1Matrix, 0, projectionMatrix, 0, v1Matrix, 0);
    }

    /* PERKY PAUSE MENU */
    
    public void loadPauseTextures() {
    	imgPauseRUSure = TextureLoader.loadTexture(context, R.drawable.pause_ays);
    	imgPauseBackground = TextureLoader.loadTexture(context, R.drawable.pause_background);
    	imgPauseQuit = TextureLoader.loadTexture(context, R.drawable.pause_quit);
    	imgPauseResume = TextureLoader.loadTexture(context, R.drawable.pause_resume);
    	imgPauseYes = TextureLoader.loadTexture(context, R.drawable.pause_yes);
    	imgPauseNo = TextureLoader.loadTexture(context, R.drawable.pause_no);
    }
    
    /**
     * Places resume above centre and quit below it. Yes and no sit side by side at y -0.5, with
     * the prompt between them. All are placed against vpM, and this runs on every frame of the
     * pause fade.
     */
    public void updatePauseMatrices(float[] vpM) {
    	// Position the pause buttons
    	
    	Matrix.setIdentityM(smMatrix, 0);
    	Matrix.translateM(smMatrix, 0, 0f, .35f, 0f);
    	Matrix.scaleM(smMatrix, 0, 0.45f, 0.45f, 0f);
    	Matrix.multiplyMM(smvpMatrix[1], 0, vpM, 0, smMatrix, 0);

        Matrix.setIdentityM(smMatrix, 0);
        Matrix.translateM(smMatrix, 0, 0f, -.200f, 0f);
        Matrix.scaleM(smMatrix, 0, 0.425f, 0.425f, 0f);
        Matrix.multiplyMM(smvpMatrix[2], 0, vpM, 0, smMatrix, 0);
        
        Matrix.setIdentityM(smMatrix, 0);
        Matrix.translateM(smMatrix, 0, -.275f, -.500f, 0f);
        Matrix.scaleM(smMatrix, 0, 0.175f, 0.175f, 0f);
        Matrix.multiplyMM(smvpMatrix[3], 0, vpM, 0, smMatrix, 0);
        
        Matrix.setIdentityM(smMatrix, 0);
        Matrix.translateM(smMatrix, 0, .275f, -.500f, 0f);
        Matrix.scaleM(smMatrix, 0, 0.175f, 0.175f, 0f);
        Matrix.multiplyMM(smvpMatrix[4], 0, vpM, 0, smMatrix, 0);
        
        Matrix.setIdentityM(smMatrix, 0);
        Matrix.translateM(smMatrix, 0, 0f, -.475f, 0f);
        Matrix.scaleM(smMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.multiplyMM(smvpMatrix[5], 0, vpM, 0, smMatrix, 0);
    }
    
    /**
     * Draws the resume and quit buttons at the first alpha, and the yes, no and prompt group at
     * the second.
     */
    public void drawPauseTextures(float firstPauseMenuAlpha, float secondPauseMenuAlpha) {
    	textureProgram.useProgram();
    	textureProgram.setUniforms(smvpMatrix[0], imgPauseBackground, 1f*firstPauseMenuAlpha);
    	pauseBackground.bindData(textureProgram);
    	
    	textureProgram.setUniforms(smvpMatrix[1], imgPauseResume, 1f*firstPauseMenuAlpha);
    	pauseCircle.bindData(textureProgram);
    	pauseCircle.draw();
    	
    	textureProgram.setUniforms(smvpMatrix[2], imgPauseQuit, 1f*firstPauseMenuAlpha);
    	pauseCircle.bindData(textureProgram);
    	pauseCircle.draw();

        textureProgram.setUniforms(smvpMatrix[3], imgPauseYes, 1f*secondPauseMenuAlpha);
    	pauseCircle.bindData(textureProgram);
    	pauseCircle.draw();

        textureProgram.setUniforms(smvpMatrix[4], imgPauseNo, 1f*secondPauseMenuAlpha);
    	pauseCircle.bindData(textureProgram);
    	pauseCircle.draw();

        textureProgram.setUniforms(smvpMatrix[5], imgPauseRUSure, 1f*secondPauseMenuAlpha);
    	pauseRUSure.bindData(textureProgram);
    	pauseRUSure.draw();
    }
    
    /**
     * True once the quit confirmation has been accepted in the pause menu.
     */
    public boolean killMatch() {
        return killMatch;
    }
    
    /**
     * Toggles the pause menu. Closing it also clears the chosen option, so the confirmation stops
     * fading in. The rest only logs each player's current count_game totals and index 5.
     */
    public void onBackPressed() {
    	if(animatePause) {
    		animatePause = false;
    		pauseOptionSelected = -1;
    	} else {
    		animatePause = true;
    	}
    	
    	Log.w("TARATA", "TATATA");
    	Log.w("COUNTING_ME", String.valueOf(ChkobaAI.count_game(main_player_pot, main_player_chkoba)[0]) );
    	Log.w("COUNTING_FUCKER", String.valueOf(ChkobaAI.count_game(second_player_pot, second_player_chkoba)[0]) );
    	Log.w("CHKOBA_ME", String.valueOf(ChkobaAI.count_game(main_player_pot, main_player_chkoba)[5]) );
    	Log.w("CHKOBA_FUCKER", String.valueOf(ChkobaAI.count_game(second_player_pot, second_player_chkoba)[5]) );
    }


    /**
     * Stores the two accessory ids passed in.
     */
    public void setAccesories(int rightSide, int leftSide) {
        this.rightSide = rightSide;
        this.leftSide = leftSide;
    }
    
    /**
     * Draws the match in layers: the palm and opponent thumb first, then the local hand, the
     * opponent's card backs and the table, and last the opponent hand and thumb on top of the
     * cards. A selected card is drawn as a color quad with the card texture over it.
     */
    public void ifMatchStarted() {
    	textureProgram.setUniforms(PMPMatrix, playerPalm, globalAlpha*1.0f);
        hand_palm.bindData(textureProgram);
        hand_palm.draw();

        textureProgram.setUniforms(OTMPMatrix, opponentThumb, globalAlpha*1.0f);
        opponent_thumb.bindData(textureProgram);
        opponent_thumb.draw();

    	for (int i = 0; i < player1.getCardsInHand().size() && !player1.getCardsInHand().isEmpty(); i++) {
            if (player1.getCardsInHand().get(i) != null) {
                // Selected while the activity reports ready: a black underlay with the card at 0.8
                // alpha. Otherwise, a dark red underlay drawn under additive blending. Normal
                // blending is restored right after, so later draws are not affected.
                if (player1.getCardsInHand().get(i).getFlicked() == true && matchActivityOnlineImp.getReady()) {
                    colorProgram.useProgram();
                    float[] test = {0f, 0f, 0f};
                    colorProgram.setUniforms(modelProjectionMatrix[i], test, player1.getCardsInHand().get(i).getAlpha() *globalAlpha);
                    player1.getCardsInHand().get(i).bindDataColor(colorProgram);
                    player1.getCardsInHand().get(i).draw();
                    textureProgram.useProgram();
                    textureProgram.setUniforms(modelProjectionMatrix[i], cards, player1.getCardsInHand().get(i).getAlpha() *globalAlpha*0.8f);
                    player1.getCardsInHand().get(i).bindData(textureProgram);
                    player1.getCardsInHand().get(i).draw();
                } else if (player1.getCardsInHand().get(i).getFlicked() == true && matchActivityOnlineImp.getReady() == false) {
                    colorProgram.useProgram();
                    float[] test = {0.4f, 0f, 0f};
                    colorProgram.setUniforms(modelProjectionMatrix[i], test, player1.getCardsInHand().get(i).getAlpha() *globalAlpha);
                    player1.getCardsInHand().get(i).bindDataColor(colorProgram);
                    player1.getCardsInHand().get(i).draw();
                    glBlendFunc(  GL_ONE, GL_ONE );
                    textureProgram.useProgram();
                    textureProgram.setUniforms(modelProjectionMatrix[i], cards, player1.getCardsInHand().get(i).getAlpha() *globalAlpha);
                    player1.getCardsInHand().get(i).bindData(textureProgram);
                    player1.getCardsInHand().get(i).draw();
                    glBlendFunc(  GL_SRC_ALPHA,GL_ONE_MINUS_SRC_ALPHA );
                } else {
                    textureProgram.setUniforms(modelProjectionMatrix[i], cards, player1.getCardsInHand().get(i).getAlpha() *globalAlpha);
                    player1.getCardsInHand().get(i).bindData(textureProgram);
                    player1.getCardsInHand().get(i).draw();
                }
            }
        }

        for (int i = 0; i < player2.getCardsInHand().size() && !player2.getCardsInHand().isEmpty(); i++) {
            if (player2.getCardsInHand().get(i) != null) {
                // Opponent cards use the card-back texture in slots 3 to 5.
                textureProgram.setUniforms(modelProjectionMatrix[i+3], opponentCard, player2.getCardsInHand().get(i).getAlpha()*globalAlpha);
                player2.getCardsInHand().get(i).bindData(textureProgram);
                player2.getCardsInHand().get(i).draw();
            }
        }

        // The table is skipped once the round is scored (shake). The loop is bounded by both
        // numGroundCards and the list size.
        if (!groundCards.isEmpty() && !shake)
        for (int i = 0; i < numGroundCards && i < groundCards.size() && !groundCards.isEmpty(); i++) {
            if (groundCards.get(i).getFlicked() == false && groundCards.get(i).getHidden() == false) {
                textureProgram.setUniforms(GMPMatrix[i], cards, groundCards.get(i).getAlpha()*globalAlpha);
                groundCards.get(i).bindData(textureProgram);
                groundCards.get(i).draw();
            }
            if (groundCards.get(i).getFlicked() == true && groundCards.get(i).getHidden() == false && playerTurn) {
                colorProgram.useProgram();
                float[] test = {0f, 0f, 0f};
                colorProgram.setUniforms(GMPMatrix[i], test, groundCards.get(i).getAlpha()*globalAlpha);
                groundCards.get(i).bindDataColor(colorProgram);
                groundCards.get(i).draw();
                textureProgram.useProgram();
                textureProgram.setUniforms(GMPMatrix[i], cards, groundCards.get(i).getAlpha()*globalAlpha*0.8f);
                groundCards.get(i).bindData(textureProgram);
                groundCards.get(i).draw();
            }
            if(groundCards.get(i).getFlicked() == true && groundCards.get(i).getHidden() == false && !(playerTurn && matchActivityOnlineImp.getReady())) {
                colorProgram.useProgram();
                float[] test = {0.4f, 0f, 0f};
                colorProgram.setUniforms(GMPMatrix[i], test, groundCards.get(i).getAlpha()*globalAlpha);
                groundCards.get(i).bindDataColor(colorProgram);
                groundCards.get(i).draw();
                textureProgram.useProgram();
                glBlendFunc(  GL_ONE, GL_ONE );
                textureProgram.setUniforms(GMPMatrix[i], cards, groundCards.get(i).getAlpha()*globalAlpha);
                groundCards.get(i).bindData(textureProgram);
                groundCards.get(i).draw();
                glBlendFunc(  GL_SRC_ALPHA,GL_ONE_MINUS_SRC_ALPHA );
            }
            // Hidden cards, such as the opponent's thrown card during its flip, show the card
            // back.
            if (groundCards.get(i).getHidden() == true) {
                textureProgram.setUniforms(GMPMatrix[i], opponentCard, groundCards.get(i).getAlpha()*globalAlpha);
                groundCards.get(i).bindData(textureProgram);
                groundCards.get(i).draw();
            }
        }
        textureProgram.setUniforms(OHMPMatrix, opponentHand, globalAlpha*1.0f);
        opponent_hand.bindData(textureProgram);
        opponent_hand.draw();

        textureProgram.setUniforms(TMPMatrix, thumb, globalAlpha*1.0f);
        hand_thumb.bindData(textureProgram);
        hand_thumb.draw();
    }
    
    /**
     * Intro: one more table card appears every 500 ms, up to four, and the match starts 2500 ms
     * after onSurfaceChanged. At 1200 ms two cards show; at 2000 ms all four do. groundCards must
     * already hold four cards, which the first dealCards call provides.
     */
    public void ifMatchNotStarted() {
        currentTime = System.currentTimeMillis();
        if (currentTime >= startTime + (introCardsShown+1)*500) {
            if (introCardsShown < 4) {
                introCardsShown++;
            }
        }
        for (int i = 0; i < introCardsShown; i++) {
            textureProgram.setUniforms(GMPMatrix[i], cards, 1f*globalAlpha);
            groundCards.get(i).bindData(textureProgram);
            groundCards.get(i).draw();
        }
        if (currentTime >= startTime + 2500) {
            matchStarted = true;
            introCardsShown = 0;
        }
    }
    
    /**
     * Puts a received move on the table the same way handlePlayer2Move does. It does not clear the
     * local selection, update secondPlayerAteLast or call make_play. meteorPlay must not be null
     * and may hold at most six entries, since each one is written into aiMove.
     */
    public void handleOnlineOpponentMove(List<Integer> meteorPlay) {
        int[] aiMove = new int[6];
        for (int i = 0; i < meteorPlay.size(); i++) {
           aiMove[i] = meteorPlay.get(i);
        }
        for (int i = 0; i < player2.getCardsInHand().size(); i++) {
            if (player2.getCardsInHand().get(i).getCardNum() == aiMove[0]) {
                groundCards.add(player2.getCardsInHand().get(i));
                player2.getCardsInHand().remove(i);
            }
        }

        int g = 0;
        for (; gcAngles[g] != 0; g++) {
            // Do nothing
        }
        if (player2.getCardsInHand().size()+3 == 5) gcAngles[numGroundCards] = 150;
        if (player2.getCardsInHand().size()+3 == 3) gcAngles[numGroundCards] = -150;
        if (player2.getCardsInHand().size()+3 == 4) gcAngles[numGroundCards] = 180;
        numGroundCards++;
        System.arraycopy(modelProjectionMatrix[player2.getCardsInHand().size()+3], 0, GMPMatrix[numGroundCards-1], 0, modelProjectionMatrix[player2.getCardsInHand().size()+2].length);
        Matrix.scaleM(GMPMatrix[numGroundCards-1], 0, 0.72f, 0.72f, 0f);
        if (aiMove[1] != 0) {
            int h = 1;
            for (; h < aiMove.length && (aiMove[h] != 0 || aiMove[h] <= 666); h++) {
                // Do nothing
            }
            for (int h1 = 1; h1 < h; h1++) {
                // Here the marking loop is bounded by numGroundCards, which already counts the
                // thrown card.
                for (int k = 0; k < numGroundCards; k++) {
                    if (groundCards.get(k).getCardNum() == aiMove[h1]) {
                        groundCards.get(k).setFlicked(true);
                    }
                }
            }
        }
    }
}
