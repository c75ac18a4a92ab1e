/*
 * Runs an offline chkoba match against ChkobaAI and draws it with OpenGL ES 2.0. GLSurfaceView
 * calls onSurfaceCreated to build the shader programs and load textures, then onSurfaceChanged to
 * deal the first hand and build the camera and per-slot model matrices, then onDrawFrame once per
 * frame. onDrawFrame works as a state machine stepped once per frame. playerTurn, the flick flags
 * and the shared animationStep clock decide whether an AI move starts, which card animation
 * advances, and when a finished move is removed from the table and passed to ChkobaAI; it then
 * draws the table, hands, cards and the score and pause overlays. The touch and back-press
 * handlers only set selection and pause flags, which the next frame reads. groundCards stays
 * index-aligned with GMPMatrix and gcAngles up to numGroundCards; player hand slot i is drawn with
 * modelProjectionMatrix[i] and AI slot k with modelProjectionMatrix[k+3].
 */
package com.talsato.troll.chkoba;

import android.app.Activity;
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

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Everything beyond the Context is set up lazily, and the order matters: onSurfaceCreated creates
 * chkobaAI and the shader programs, onSurfaceChanged builds viewProjectionMatrix from them, and
 * onDrawFrame uses all of these. GLSurfaceView calls them in that order.
 */
public class OfflineMatchGLRenderer implements GLSurfaceView.Renderer {
    
	//Matrix
	private int win_score = 21;
	private int intAnimation=1;
	private static final int POSITION_COMPONENT_COUNT = 2; 
	/**
	 * Camera matrices. vMatrix and viewMatrix hold the same look-at from z = 2.15 toward the
	 * origin. v1Matrix is that view shifted by (2, -2), so vp1Matrix draws the score rows
	 * off-screen down and to the right until the score animation slides them in.
	 */
	private  final float[] vMatrix = new float[16],
								v1Matrix = new float[16],
								pMatrix = new float[16],
								vpMatrix = new float[16],
								vp1Matrix = new float[16],
								mMatrix = new float[16]; 
	/**
	 * Score-screen MVP slots: 0 is the background, built once in onSurfaceChanged; 1 to 5 are the
	 * five score rows; 6 is the dots; 7 is the shadow; 8 and 9 are the two total-score circles.
	 * updateScoreMatrices rebuilds slots 1 to 9.
	 */
	private  final float[][] mvpMatrix = new float[10][16];
	/**
	 * Alpha of the pause menu's first layer (background, resume, quit). It climbs 0.04 per frame
	 * while the pause opens, so 25 frames take it from 0 to 1.
	 */
	private float
			firstPauseMenuAlpha=0;
	/**
	 * Alpha of the confirmation layer (yes, no and the question banner); only pause options 2 and
	 * 4 move it.
	 */
	private float
			secondPauseMenuAlpha=0;
	/**
	 * Counts the fade steps of the pause menu. It climbs while animates_pause is set and counts
	 * back down once it is cleared, undoing one step of globalAlpha and firstPauseMenuAlpha per
	 * frame, so both return to their earlier values.
	 */
	private int pause_animation_counter = 1;
	/**
	 * True while the pause menu is open; taps then go to the pause buttons instead of the cards.
	 */
	private boolean animates_pause=false;
	/**
	 * Pause button found by MatrixHelper.p_intersects on touch down, or -1. onDrawFrame acts on it
	 * after the opening fade: 1 closes the menu, 2 fades the confirmation in, 3 finishes the
	 * Activity once the confirmation is visible, and 4 fades the confirmation out.
	 */
	private int pause_option_selected=-1;
	
	
	/**
	 * Pause-menu matrices. updatePauseMatrices fills smvpMatrix slots 1 to 5 through the scratch
	 * smMatrix, and those same slots are both drawn and hit-tested.
	 */
	private float[] svMatrix = new float[16],
			spMatrix = new float[16],
			svpMatrix = new float[16],
			smMatrix = new float[16];
	private float[][] smvpMatrix = new float[6][16];

    /**
     * Quads for the pause menu. pauseCircle is drawn once per round button, each time with a
     * different texture and matrix.
     */
    private Rekt pauseRUSure = new Rekt(Constants.VERTEX_DATA_RUSURE),
			pauseBackground = new Rekt(Constants.VERTEX_DATA_BACKGROUND),
			pauseCircle = new Rekt(Constants.VERTEX_DATA_SQUARE);

    /**
     * Accessory choices stored by setAccesories.
     */
    private int rightSide;
    private int leftSide;
    
    /**
     * Texture handles for the accessory images picked in loadMatchTextures.
     */
    private int imgAccesoryRightSide,
	    				imgAccesoryLeftSide;
	
	private ColorShaderProgram colorProgram;
	private TextureShaderProgram textureProgram;

    /** Used for the background, table and hands. */
	private final Rekt table = new Rekt(Constants.VERTEX_DATA_TABLE);
	/**
	 * The player's palm is drawn under the hand cards and the thumb after them, so the thumb
	 * covers the hand cards.
	 */
	private final Rekt hand_thumb = new Rekt(Constants.VERTEX_DATA_THUMB);
	private final Rekt hand_palm = new Rekt(Constants.VERTEX_DATA_PALM);
	/**
	 * The opponent hand is drawn after the ground cards; its thumb is drawn before the AI's cards.
	 */
	private final Rekt opponent_hand = new Rekt(Constants.VERTEX_DATA_OHAND);
	private final Rekt opponent_thumb = new Rekt(Constants.VERTEX_DATA_OTHUMB);

	/**
	 * Quads for the two accessory images and the four corner images. Each is sized by
	 * TextureLoader.getVertex from the second and third values returned with its texture handle.
	 */
	private Rekt	rektAccesoryRightSide,
				rektAccesoryLeftSide,
				rektSmokeBoxRight,
				rektSmokeBoxLeft,
				rektSmokeBox,
				rektSmokeBox2;
	
    /**
     * viewProjectionMatrix is projection times view. Every model-projection matrix below is
     * viewProjectionMatrix times a model matrix, so it must be built before setupMatrices runs.
     */
    private final float[] viewMatrix = new float[16];
    private final float[] viewProjectionMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    /**
     * Scratch model matrix, reset with setIdentityM before each use in setupMatrices.
     */
    private final float[] modelMatrix = new float[16];
    private final float[] testMatrix = new float[16];
    /**
     * testProjectionMatrix is viewProjectionMatrix times an identity model; it places the table
     * background.
     */
    private final float[] testProjectionMatrix = new float[16];
    
    /**
     * Hand slot matrices. Slots 0 to 2 are the player's cards from left to right (tilted +31°,
     * level, -31°); slots 3 to 5 are the AI's cards from right to left (-150°, 180°, 150°); slot 6
     * sits half a unit to the right.
     */
    private final float[][] modelProjectionMatrix = new float[10][16];
    /**
     * One matrix per laid-out ground card, index-aligned with groundCards. A played card's entry
     * is copied from its hand slot and then animated in place, frame by frame.
     */
    private final float[][] GMPMatrix = new float[10][16]; /*Ground Card Model Projection Matrix*/
    
    private final float[] TMPMatrix = new float[16]; /*Player thumb Model Projection Matrix*/
    private final float[] PMPMatrix = new float[16]; /*Player palm Model Projection Matrix*/
    private final float [] OHMPMatrix = new float[16]; /*Opponent hand Model Projection Matrix*/
    private final float[] OTMPMatrix = new float[16]; /*Opponent Thumb Model Projection Matrix*/
	/**
	 * Corner images: 0 at (+0.375, +0.5), 1 at (-0.375, -0.5), 2 at (-0.375, +0.5) and 3 at
	 * (+0.375, -0.5).
	 */
	private final float[][] AMPMatrix = new float[4][16]; /*AccesoryModelProjectionMatrix*/
	/**
	 * Texture atlas that Numz draws the score digits from.
	 */
	private int numberAtlas;
	
    /**
     * Surface width divided by height; for example, 1080 by 1920 gives 0.5625.
     */
    private float aspectRatio;
    /**
     * False during the intro, while the ground cards appear one by one; ifMatchNotStarted sets it
     * after 2500 ms. Once it is true, the state creation in onSurfaceCreated and the deal and
     * camera setup in onSurfaceChanged are skipped.
     */
    boolean matchStarted=false;
    /**
     * startTime marks the end of the first setup in onSurfaceChanged and times the intro.
     */
    long startTime,currentTime;
    
	/**
	 * Set by handleTouchDown when a tap hits a card; cleared when a play is accepted or the
	 * animation resets.
	 */
	public boolean flick = false;
	/**
	 * Set when the player's play is accepted: Throw when no ground card is taken, Eat when some
	 * are. Either one runs the played-card animation and then the resolution step.
	 */
	boolean handCardFlickedThrow = false;
	boolean handCardFlickedEat = false;
    /**
     * Index into one combined list: 0 to numGroundCards-1 are ground cards and numGroundCards+j is
     * player hand card j. For example, with 4 ground cards, index 5 is hand card 1.
     */
    public int  flicked=-1;
    /**
     * Texture handles loaded in loadMatchTextures.
     */
    private int opponentHand,
    			thumb,
    			playerPalm,
	    		opponentThumb,
    	   		opponentCard,
    	   		cards,
    	   		background;
    /**
     * animationStep is the shared clock of every card animation. 1 means idle, each running
     * animation adds 0.25, 0.5 or 1 per frame, and any value above 10 triggers the resolution
     * step. randomFlick, randomX and randomY are drawn on an animation's first frame and reused on
     * its later frames.
     */
    float randomFlick = 0,randomX=0,randomY=0,animationStep=1;
    
	/**
	 * Total-score digits, rebuilt from playerScore and aiScore each time a round is counted.
	 */
	private Numz		scoreNumberPlayer,
								scoreNumberOpponent;
	/**
	 * Score-screen quads. scoreCircle, scoreMarkLeft and scoreMarkRight are reused for several
	 * rows, each time with a different matrix and texture.
	 */
	private Rekt	scoreBackground = new Rekt(Constants.VERTEX_DATA_BACKGROUND),
								scoreShadow = new Rekt(Constants.VERTEX_DATA_SHADOW),
								scoreDots = new Rekt(Constants.VERTEX_DATA_DOTS),
								scoreHaya = new Rekt(Constants.VERTEX_DATA_HAYA),
								scoreBermela = new Rekt(Constants.VERTEX_DATA_BERMELA),
								scoreDinary = new Rekt(Constants.VERTEX_DATA_DINARY),
								scoreCards = new Rekt(Constants.VERTEX_DATA_CARDS),
								scoreChkoba = new Rekt(Constants.VERTEX_DATA_CHKOBA),
								scoreMarkLeft = new Rekt(Constants.VERTEX_DATA_XORLEFT),
								scoreMarkRight = new Rekt(Constants.VERTEX_DATA_XORRIGHT),
								scoreCircle = new Rekt(Constants.VERTEX_DATA_SQUARE),
								scoreNumberCircle = new Rekt(Constants.VERTEX_DATA_SQUARE_SMALL);
	/**
	 * introCardsShown counts the ground cards shown so far during the intro. The img fields are
	 * texture handles for the score screen, the pause screen and the corner images.
	 */
	private int introCardsShown=0, //Used for the animation of ground cards
				imgScoreBackground,
				imgScoreShadow,
				imgScoreDots,
				imgScoreHaya,
				imgScoreBermela,
				imgScoreDinary,
				imgScoreCards,
				imgScoreEightDinary,
				imgScoreNineDinary,
				imgScoreChkoba,
				imgScoreHave,
				imgScoreNotHave,
				imgScoreDraw,
				imgScoreBermelaMark,
				imgScoreHayaMark,
				imgScoreDinaryMark,
				imgScoreCardsMark,
				imgScoreChkobaMark,
				imgScoreCircle,
				imgScoreCircle1,
				imgScoreNumberCircle,
				imgPauseRUSure,
				imgPauseBackground,
				imgPauseNo,
				imgPauseYes,
				imgPauseQuit,
				imgPauseResume,
				imgSmokeBox,
				imgSmokeBox2,
				imgSmokeRight,
				imgSmokeLeft;
	/**
	 * animateScore runs the score screen, and scoreAnimationCounter steps it from 0 to 201 through
	 * fades, two slides and two 5-second waits.
	 */
	private boolean animateScore=false;
	private int scoreAnimationCounter = 0;
	/**
	 * 0 shows the per-category marks; 1 shows the two totals.
	 */
	int scoreMode = 0;
	/**
	 * Start time of the current 5-second wait on the score screen.
	 */
	long scoreCurrentTime, 
	scoreStartTime = System.currentTimeMillis();

	/**
	 * Alpha of the dots in mode 0, and of the total circles and numbers in mode 1. It moves in
	 * steps of 0.05, so 20 frames take it from 0 to 1.
	 */
	float dotsAlpha=0;
	/**
	 * Results of ChkobaAI.count_game. Index 0 is the points added to the total. Indexes 1 to 4
	 * (dinary, haya, bermela, cards) pick a mark: 1 draws the have mark, 2 the draw mark, anything
	 * else the not-have mark. Index 5 is read for the chkoba mark. A value of 1000 in index 1 ends
	 * the match at once.
	 */
	private int[] playerScoreArray = new int[6], aiAgentScoreArray = new int[6];
	/**
	 * Running totals across rounds, compared with win_score after each score screen.
	 */
	private int playerScore=0,aiScore;
	/**
	 * aiAteLast decides which pot takes the cards left on the table when a round ends. killMatch
	 * is reported by killMatch() after the player quits from the pause menu.
	 */
	private boolean gameOver = false, aiWon = false, aiAteLast = false, killMatch = false;
	/**
	 * Multiplier on the alpha of the table, corner images, hands and cards. The score and pause
	 * fades lower it so those overlays stand out.
	 */
	private float globalAlpha=1;
	/**
	 * Cards on the table. The first numGroundCards entries have matching slots in GMPMatrix and
	 * gcAngles.
	 */
	public final ArrayList<Card> groundCards = new ArrayList<Card>();
	/**
	 * Cards not yet dealt. An empty deckList is one of the end-of-round conditions in
	 * handleShakeEvent.
	 */
	final ArrayList<Card> deckList = new ArrayList<Card>();
	public Player player1 = new Player();
	private Player player2 = new Player();
	/**
	 * Number of laid-out ground cards: 4 after a deal, up one for each card played and down one
	 * for each card captured.
	 */
	public int numGroundCards = 4; 
	/**
	 * The player's move as card codes (row*10 + column + 1). play[0] is the hand card and play[1]
	 * to play[5] are the selected ground cards, with 0 in unused entries.
	 */
	private int play[] = new int[6];
	/**
	 * True while the player may move. It is cleared when the player's play resolves and set again
	 * when the AI's play resolves.
	 */
	private boolean playerTurn=true;
    private Deck deck = new Deck();
	private final Context context;
	/**
	 * Card code arrays filled by MatchGUI.dealCards and passed to ChkobaAI.updateCards: 3 entries
	 * for each hand and 10 for the table.
	 */
	private int[] iAiAgentCards,iPlayerCards,iTableCards;
	final Handler handler = new Handler();
	/**
	 * Set after every deal and passed to ChkobaAI.playAiTurn and make_play; the player's next
	 * resolved play clears it.
	 */
	public boolean bayta = true;
	private ChkobaAI chkobaAI;
	
	/**
	 * One entry per ground slot. gcAngles holds the slot's Z angle in degrees; gcXtrans and
	 * gcYtrans hold the offsets returned by MatchGUI.throwCardOnGround. Entries from
	 * numGroundCards onward are reset to 0 after a capture.
	 */
	private float[] gcAngles,gcXtrans,gcYtrans;
	
    /**
     * Only keeps the Context; GL objects and match state are created later in the surface
     * callbacks.
     */
    public OfflineMatchGLRenderer(Context c) {        
    	context = c;
        	Log.d("Cards", "hmm1  "+deckList.size());
        	Log.d("Cards", "hmm2  "+deckList.size());
        }   

	/**
	 * Returns to idle: animationStep goes back to 1 and the selection and throw/eat flags are
	 * cleared. A ground card's marks are cleared only when flicked names an existing entry of
	 * groundCards; with -1, or an index past the end, only the flags change.
	 */
	public void unFlick(){
		
		animationStep = 1;
		
		if(flicked < groundCards.size() && flicked != -1 ){
			groundCards.get(flicked).setFlicked(false);
			groundCards.get(flicked).setFlickedTwice(false);
		}
		
		flick = false;
		if(handCardFlickedThrow){
			handCardFlickedThrow = false;
		}
		if(handCardFlickedEat){
			handCardFlickedEat = false;
		}
	}
	
	
	/**
	 * Same reset as unFlick() in Runnable form, but bounded by numGroundCards instead of
	 * groundCards.size().
	 */
	Runnable unFlick = new Runnable() {
	     @Override
	     public void run() {
	    	 
	    	 animationStep = 1;
	    	 
	 		if(flicked < numGroundCards && flicked != -1 ){
				groundCards.get(flicked).setFlicked(false);
				groundCards.get(flicked).setFlickedTwice(false);
			}
			
			flick = false;
			if(handCardFlickedThrow){
				handCardFlickedThrow = false;
			}
			if(handCardFlickedEat){
				handCardFlickedEat = false;
			}
	     }
	};
	
	/**
	 * Set once the end of the current round has been handled.
	 */
	private boolean shake = false;
	
	/**
	 * Stores the accessories used on the right and left side.
	 * @param iRightSide
	 * @param iLeftSide
	 */
	public void setAccesories(int iRightSide,
			int iLeftSide){
		rightSide = iRightSide;
		leftSide = iLeftSide;
	}
	
	/**
	 * Ends the round once both hands and the deck are empty: counts the
	 * scores and starts the score menu animation.
	 * @param i
	 */
	public void handleShakeEvent(int i){
    	// Runs once per round. Both hands and the deck must be empty, and shake stops the second
    	// call in the same resolution step from counting the round again.
    	if(player1.getCardsInHand().isEmpty() && player2.getCardsInHand().isEmpty() &&
    			deckList.isEmpty() && !shake){
    		
    		shake = true;
    		
    		// Whoever captured last takes the cards left on the table before counting. aiAteLast
    		// is set on an AI capture and cleared when the player's accepted play takes ground
    		// cards.
    		if(aiAteLast){
    			ChkobaAI.tableLastEat(chkobaAI.potAi, chkobaAI.table);
    		} else {
            	ChkobaAI.tableLastEat(chkobaAI.potPlayer, chkobaAI.table);
    		}
    		
        	// Scores each side's captured pile and chkoba count. These arrays drive the marks
        	// below and the running totals.
        	aiAgentScoreArray = ChkobaAI.count_game(chkobaAI.potAi, chkobaAI.chkobaAi);
        	playerScoreArray = ChkobaAI.count_game(chkobaAI.potPlayer, chkobaAI.chkobaPlayer);
        	// Each category result picks a mark texture; for example, playerScoreArray[2] == 2
        	// shows the draw mark in the haya row.
        	if(playerScoreArray[1] == 1){
        		imgScoreDinaryMark = imgScoreHave;
        	} else if (playerScoreArray[1] == 2) {
        		imgScoreDinaryMark = imgScoreDraw;
        	} else {
        		imgScoreDinaryMark = imgScoreNotHave;
        	}
        	if(playerScoreArray[2] == 1){
        		imgScoreHayaMark = imgScoreHave;
        	} else if (playerScoreArray[2] == 2) {
        		imgScoreHayaMark = imgScoreDraw;
        	} else {
        		imgScoreHayaMark = imgScoreNotHave;
        	}
        	if(playerScoreArray[3] == 1){
        		imgScoreBermelaMark = imgScoreHave;
        	} else if (playerScoreArray[3] == 2) {
        		imgScoreBermelaMark = imgScoreDraw;
        	} else {
        		imgScoreBermelaMark = imgScoreNotHave;
        	}
        	if(playerScoreArray[4] == 1){
        		imgScoreCardsMark = imgScoreHave;
        	} else if (playerScoreArray[4] == 2) {
        		imgScoreCardsMark = imgScoreDraw;
        	} else {
        		imgScoreCardsMark = imgScoreNotHave;
        	}
        	if(playerScoreArray[5] > 0){
        		imgScoreChkobaMark = imgScoreHave;
        	} else if (playerScoreArray[5] == 2) {
        		imgScoreChkobaMark = imgScoreDraw;
        	} else {
        		imgScoreChkobaMark = imgScoreNotHave;
        	}
        	// Totals carry over from round to round; only the per-round arrays are replaced.
        	playerScore += playerScoreArray[0];
        	aiScore += aiAgentScoreArray[0];
        	
			scoreNumberPlayer = new Numz(playerScore);
			scoreNumberOpponent = new Numz(aiScore);
			
    		// Drops the first numGroundCards table cards and leaves numGroundCards at 0, so no
    		// table card is drawn during the score screen.
    		while(numGroundCards > 0){
				groundCards.remove(0);
				numGroundCards--;
			}

    		// onDrawFrame deals the next round once the score animation reaches 201.
    		animateScoreMenu();
    	}
    }
    
    /**
     * Deals a fresh round: new card arrays and Deck, 4 table cards, the AI reset and given the new
     * cards, and the matrices rebuilt. The 4 table cards are placed through
     * MatchGUI.throwCardOnGround, and its three returned values go to gcXtrans, gcYtrans and
     * gcAngles. It relies on viewProjectionMatrix from onSurfaceChanged.
     */
    public void newRound(){
		iAiAgentCards = new int[3];
	    iPlayerCards = new int[3];
	    iTableCards = new int[10];
	    numGroundCards = 4;
	    
	    deck = new Deck();
    	MatchGUI.dealCards(deckList, groundCards, deck, player1, player2, numGroundCards, iPlayerCards, iAiAgentCards, iTableCards);
    	bayta = true;
    	chkobaAI.newRound();

        chkobaAI.updateCards(iAiAgentCards, iPlayerCards, iTableCards);
        setupMatrices();
        
        gcAngles = new float[10];
        gcXtrans = new float[10];
        gcYtrans = new float[10];
        
        for(int i = 0; i < numGroundCards; i++){
        	float[] throwCard = MatchGUI.throwCardOnGround(GMPMatrix[i], modelMatrix, 
            		viewProjectionMatrix);
        	gcXtrans[i] = throwCard[0];
        	gcYtrans[i] = throwCard[1];
        	gcAngles[i] = throwCard[2];
        }

    	// Cleared last, so the end of the next round can be counted.
    	shake = false;
    }

    /**
     * Lifting the finger is ignored; a play is made by taps alone.
     */
    public void handleTouchUp(float x,float y){

    }
    
    public void handleTouchMove(float x,float y){

    }
    
    /**
     * Copy of the last hit test. [0] is the touched index in the combined ground/hand list, or -1;
     * [1] is read again in onDrawFrame to pick the wobble direction.
     */
    float[] intersectData = new float[3];
    /**
     * Only marks cards for onDrawFrame; it moves nothing itself. A first tap selects a card
     * (setFlicked) and a second tap on the same card marks it twice (setFlickedTwice). Marked
     * twice, a ground card wobbles and a hand card is played. Card taps are ignored on the AI's
     * turn and while paused.
     */
    public void handleTouchDown(float x, float y){
    	if(playerTurn && !animates_pause){
	    	System.arraycopy(MatrixHelper.intersects(x, y, numGroundCards, 
	    			GMPMatrix, modelProjectionMatrix, player1), 0, intersectData, 0, intersectData.length);
	    	
	    	int cardTouched = (int) intersectData[0];
	    	
	    	Log.d("TOUCH","Card touched is " + cardTouched);
	    	// A tap on empty space drops the player's hand selection; ground selections stay.
	    	if(cardTouched == -1){
	    		player1.unFlickAll();
	    	}
	    	
	    	if(cardTouched > -1){
	
		    	flicked=cardTouched;
		    	flick=true;
	
				// Tapping a hand card whose value (column + 1) equals the sum of the selected
				// ground cards marks it twice at once; for example, a 7 when a 3 and a 4 are
				// selected.
				if(flicked >= numGroundCards){
					if(player1.getCardsInHand().get(flicked-numGroundCards).getCardColumn()+1
						== MatchGUI.sumFlickedGround(numGroundCards, groundCards)){
						player1.getCardsInHand().get(flicked-numGroundCards).setFlickedTwice(true);
					}
				}
				
				// Checking for ground card flicked twice
				if(flicked<numGroundCards && groundCards.get(flicked).getFlicked()){
					// This check runs before the single-tap branch below, so a first tap only
					// selects. In the other order, one tap would both select the card and mark it
					// twice.
					groundCards.get(flicked).setFlickedTwice(true);
				}
				
				// Checking for ground card flicked once and player card on
				// ground 
				if (flicked < numGroundCards && !groundCards.get(flicked).getFlicked()) {
					groundCards.get(flicked).setFlicked(true);
					// -666 means no hand card is selected. If the new ground selection brings the
					// sum up to the selected hand card's value, that card is marked twice and
					// flicked moves to its combined index, so the play is judged on the next
					// frame.
					int selectedPlayer1Card = MatchGUI.selectedHandCard(player1.getCardsInHand());
					if (selectedPlayer1Card != -666) {
						if (MatchGUI.sumFlickedGround(numGroundCards, groundCards) == 
								player1.getCardsInHand().get(selectedPlayer1Card).getCardColumn()+1) {
							player1.getCardsInHand().get(selectedPlayer1Card).setFlickedTwice(true);
							flicked = numGroundCards + selectedPlayer1Card;
						}
					}
				}

				// Checking for player card flicked twice
				if (flicked >= numGroundCards
						&& player1.getCardsInHand().get(flicked - numGroundCards).getFlicked()) {
					// A second tap on a selected hand card marks it twice, which is what the play
					// check in onDrawFrame waits for.
					player1.getCardsInHand().get(flicked - numGroundCards).setFlickedTwice(true);
				}
				// Checking for player card flicked once
				if (flicked >= numGroundCards
						&& !player1.getCardsInHand().get(flicked - numGroundCards).getFlicked()) {
					// A first tap on a hand card selects it through Player.setFlicked.
					player1.setFlicked(true, flicked - numGroundCards);
				}
				
	    	}
    	}
    	
    	// While paused, the same tap hit-tests the pause buttons against smvpMatrix instead of the
    	// cards.
    	if(animates_pause){
    		pause_option_selected = MatrixHelper.p_intersects(x, y, smvpMatrix, Constants.VERTEX_DATA_SQUARE);
    	}
    	
    }
    
    /**
     * A new surface brings a new GL context, so the shader programs and textures are loaded on
     * every call. chkobaAI and the card arrays are created only before the match starts.
     */
    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) { // runs 1st
        // Set the background clear color to white.
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        // Standard alpha blending; every fade in this class works through the alpha passed to
        // setUniforms.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
 
        if(!matchStarted){
        	chkobaAI = new ChkobaAI();
	        
		    iPlayerCards = new int[3];
		    iAiAgentCards = new int[3];
		    iTableCards = new int[10];
        }
        
        loadMatchTextures();
        loadScoreTextures();
        loadPauseTextures();
    }

    /**
     * Builds both shader programs and loads the table textures. Each accessory side tries three
     * resources in turn: "b" plus the saved preference (0 when unset); the same name with a
     * trailing "b", built with getVertex's extra 0.75 argument; and finally b1. acR[0] is the
     * texture handle, and acR[1] and acR[2] feed getVertex.
     */
    public void loadMatchTextures(){
    	
		textureProgram = new TextureShaderProgram(context);
    	colorProgram = new ColorShaderProgram(context);
    	
		opponentHand =TextureLoader.loadTexture(context, R.drawable.opponent_hand_back);
		opponentThumb = TextureLoader.loadTexture(context, R.drawable.opponent_thumb);
		opponentCard = TextureLoader.loadTexture(context, R.drawable.opponent_card);
		cards = TextureLoader.loadTexture(context, R.drawable.deck);
		background =TextureLoader.loadTexture(context, R.drawable.background1);
		thumb = TextureLoader.loadTexture(context, R.drawable.player_thumb);
		playerPalm = TextureLoader.loadTexture(context, R.drawable.player_palm);
		
		int[] acR;
		
		try{
			// Try to load the texture according to the most
			// recent preferences
			acR = TextureLoader.loadTextureVertex(context,
				context.getResources().getIdentifier(
					"b" + MainApplication.preferences
							.getInt("RightSide", 0),
					"drawable", context.getPackageName()));
			rektAccesoryRightSide = 
					new Rekt(TextureLoader.getVertex(acR[1],
										acR[2]));
		}catch(Exception e){
			// If it fails try to load the texture
			// with the "b" suffix
			try{
					acR = 
						(TextureLoader
							.loadTextureVertex(
									context,
									context
									.getResources()
									.getIdentifier(
										"b"+
										MainApplication.preferences
											.getInt("RightSide",
													0)
										+"b",
										"drawable",
										context.getPackageName())));
					
					// We need to build the vertex
					// array differently in order
					// to put the texture in the
					// correct place
					rektAccesoryRightSide = 
							new Rekt(TextureLoader
									.getVertex(acR[1], 
										acR[2], 0.75f));
			}
			// If that fails too, load b1
			catch(Exception q){
				acR = 
					TextureLoader.loadTextureVertex(
							context, R.drawable.b1);
				rektAccesoryRightSide = 
					new Rekt(TextureLoader
							.getVertex(acR[1], 
									acR[2]));
			}
		}
		// Whichever of the three loads succeeded leaves its handle in acR[0].
		imgAccesoryRightSide = acR[0];
		
		try{
			// Try to load the texture according 
			// to the last preferences
			acR = 
			TextureLoader.loadTextureVertex(context, 
										context.getResources()
										.getIdentifier(
												"b" + 
												MainApplication.preferences
														.getInt("LeftSide", 0),
												"drawable", 
												context.getPackageName()));
						rektAccesoryLeftSide = 
														new Rekt(TextureLoader.getVertex(
																								acR[1], 
																								acR[2]));
		}catch(Exception e){
				// If it doesn't work 
				// try to load the texture with the "b" suffix
				try{
						acR = 
								TextureLoader
								.loadTextureVertex(
											context, 
											context
											.getResources()
											.getIdentifier(
													"b"+
													MainApplication.preferences
															.getInt("LeftSide",
																	0)
													+"b", 
													"drawable", 
													context.getPackageName())
													);

						rektAccesoryLeftSide = new Rekt(TextureLoader.getVertex(
																							acR[1],
																							acR[2],
																							0.75f));
					}catch(Exception q){
						// IF THAT DOESN'T WORK LOAD b1
						acR = TextureLoader.loadTextureVertex(context, R.drawable.b1);
						
						rektAccesoryLeftSide = 
								new Rekt(TextureLoader.getVertex(
																						acR[1], 
																						acR[2]));
				}
		}
		imgAccesoryLeftSide = acR[0];
			
		// The four corner images come from fixed resources, each with its own handle and quad.
		int[] smR = 
			TextureLoader.loadTextureVertex(
								context, 
								R.drawable.b4);
		int[] smL = 
					TextureLoader.loadTextureVertex(
								context, 
								R.drawable.b5);
		
	
		int[] sm = 
					TextureLoader.loadTextureVertex(
								context, 
								R.drawable.b12);
		int[] sm2 = 
					TextureLoader.loadTextureVertex(
								context, 
								R.drawable.b13);
			
	
		imgSmokeRight = smR[0];
		imgSmokeLeft = smL[0];
	
		rektSmokeBoxRight = new Rekt(TextureLoader.getVertex(smR[1],
																						   smR[2]));

		rektSmokeBoxLeft = new Rekt(TextureLoader.getVertex(smL[1],
																						  smL[2]));
	
		imgSmokeBox = sm[0];
		
				rektSmokeBox = new Rekt(TextureLoader.getVertex(sm[1],
																						 sm[2]));
					
		imgSmokeBox2 = sm2[0];

		rektSmokeBox2 = new Rekt(TextureLoader.getVertex(sm2[1],
																						   sm2[2]));
    }
    

    
    /**
     * Builds the fixed model-projection matrices: the background, the six hand slots, both hands
     * and the four corner images. Each one is viewProjectionMatrix times a model built in the
     * scratch modelMatrix, so while viewProjectionMatrix is still all zeros every result is zero
     * too.
     */
    public void setupMatrices(){
        Matrix.setIdentityM(testMatrix, 0);
        Matrix.translateM(testMatrix, 0, 0f, 0.0f, 0.0f);
        Matrix.multiplyMM(testProjectionMatrix, 0, viewProjectionMatrix, 0, testMatrix,0);
        

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .5f, 0.0f/aspectRatio, 0.0f);
        
        Matrix.multiplyMM(modelProjectionMatrix[6], 0, viewProjectionMatrix, 
        		0, modelMatrix, 0);
        

        // The player hand slots fan out around x = 0.03: the right card turned -31°, the left card
        // +31°, all scaled to 0.83.
        Matrix.setIdentityM(modelMatrix, 0);       
        Matrix.translateM(modelMatrix, 0, 0.165f, -0.642f, 0.0f);            
        Matrix.rotateM(modelMatrix, 0, -31.0f, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(modelMatrix, 0, 0.83f,0.83f,0.0f);
        Matrix.multiplyMM(modelProjectionMatrix[2], 0, viewProjectionMatrix, 
        		0, modelMatrix, 0);

         Matrix.setIdentityM(modelMatrix, 0);          
        Matrix.translateM(modelMatrix, 0, -0.105f, -0.642f, 0.0f);
        Matrix.rotateM(modelMatrix, 0, 31.0f, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(modelMatrix, 0, 0.83f,0.83f,0.0f);
        Matrix.multiplyMM(modelProjectionMatrix[0], 0, viewProjectionMatrix, 
        		0, modelMatrix, 0);
        
        Matrix.setIdentityM(modelMatrix, 0);          
        Matrix.translateM(modelMatrix, 0, 0.03f, -0.61f, 0.0f);
        Matrix.scaleM(modelMatrix, 0, 0.83f,0.83f,0.0f);
        Matrix.multiplyMM(modelProjectionMatrix[1], 0, viewProjectionMatrix, 
        		0, modelMatrix, 0);
        
        // The AI hand slots sit near y = 0.66, upside down (±150° and 180°), scaled to 0.78.
        Matrix.setIdentityM(modelMatrix, 0);          
        Matrix.translateM(modelMatrix, 0, 0.18f, 0.66f, 0.0f);
        Matrix.rotateM(modelMatrix, 0, -150.0f, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(modelMatrix, 0, 0.78f,0.78f,0.0f);
        Matrix.multiplyMM(modelProjectionMatrix[3], 0, viewProjectionMatrix, 
        		0, modelMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);          
        Matrix.translateM(modelMatrix, 0, -0.09f, 0.66f, 0.0f);
        Matrix.rotateM(modelMatrix, 0, 150.0f, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(modelMatrix, 0, 0.78f,0.78f,0.0f);
        Matrix.multiplyMM(modelProjectionMatrix[5], 0, viewProjectionMatrix, 
        		0, modelMatrix, 0);
        
        Matrix.setIdentityM(modelMatrix, 0);          
        Matrix.translateM(modelMatrix, 0, 0.045f, 0.6195f, 0.0f);
        Matrix.rotateM(modelMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(modelMatrix, 0, 0.78f,0.78f,0.0f);
        Matrix.multiplyMM(modelProjectionMatrix[4], 0, viewProjectionMatrix, 
        		0, modelMatrix, 0);
        
        // Hands: the player's thumb and palm near the bottom edge, the opponent's thumb and hand
        // near the top.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0.18f, -0.85f, 0);
        Matrix.scaleM(modelMatrix, 0, 0.9f,0.9f,0.0f);
        Matrix.multiplyMM(TMPMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
        
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .005f, -0.8f, 0);
        Matrix.multiplyMM(PMPMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
        
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .17f, 0.8f, 0);
        Matrix.scaleM(modelMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.multiplyMM(OTMPMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
        
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .063f, .855f, 0);
        Matrix.scaleM(modelMatrix, 0, 1.11f, 1.11f, 0f);
        Matrix.multiplyMM(OHMPMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
     
        
        //Accesories
        Matrix.setIdentityM(modelMatrix, 0);
        // Corner images, one per quadrant at (±0.375, ±0.5).
        Matrix.translateM(modelMatrix, 0, .375f,.5f, 0);
        Matrix.multiplyMM(AMPMatrix[0], 0, viewProjectionMatrix, 0, modelMatrix, 0);//RIGHT
        
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, -.375f, -.5f, 0);
        Matrix.multiplyMM(AMPMatrix[1], 0, viewProjectionMatrix, 0, modelMatrix, 0);//LEFT

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, -.375f, .5f, 0);
        Matrix.multiplyMM(AMPMatrix[2], 0, viewProjectionMatrix, 0, modelMatrix, 0);//BOX

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, .375f, -.5f, 0);
        Matrix.multiplyMM(AMPMatrix[3], 0, viewProjectionMatrix, 0, modelMatrix, 0);//BOX2

    }
    
    /**
     * Called on every size change. The viewport and aspect ratio follow the surface, while the
     * deal, camera, matrices and intro timer are set only before the match starts.
     */
    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        // Set the OpenGL viewport to the same size as the surface.
        GLES20.glViewport(0, 0, width, height);
        this.width = width;
        this.height = height;
        // We need aspect ratio for later
        aspectRatio = (float)width/(float)height;
                
        if(!matchStarted){
        	   
        	    MatchGUI.dealCards(deckList, groundCards, deck, player1, player2, numGroundCards, iPlayerCards, iAiAgentCards, iTableCards);
        	    bayta = true;
            	chkobaAI.updateCards(iAiAgentCards, iPlayerCards, iTableCards);
                
                
		        // 45° vertical field of view, with the camera 2.15 units in front of the origin.
		        MatrixHelper.perspectiveM(projectionMatrix, 45, (float) width/ (float) height, 1f, -1f);
		        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 2.15f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
		        Matrix.setLookAtM(vMatrix, 0, 0, 0, 2.15f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f); // Set the camera position


		        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
		        Matrix.multiplyMM(vpMatrix, 0, projectionMatrix, 0, vMatrix, 0);
		
		        // Set the camera position (View matrix)
				Matrix.setLookAtM(v1Matrix, 0, 0, 0, 2.15f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
		        // The score layer's view starts 2 units right and 2 down. Two 25-frame slides of
		        // (-0.08, +0.08) move it first to the centre and then off to the upper left.
		        Matrix.translateM(v1Matrix, 0, 2.0f, -2.0f, 0.0f);
		        Matrix.multiplyMM(vp1Matrix, 0, projectionMatrix, 0, v1Matrix, 0);
		
		        Matrix.setIdentityM(mMatrix, 0);
		        // The score background sits 2 units up in the unshifted view; updateScoreMatrices
		        // never touches slot 0.
		        Matrix.translateM(mMatrix, 0, 0.0f, 2.0f, 0.0f);
		        Matrix.multiplyMM(mvpMatrix[0], 0, viewProjectionMatrix, 0, mMatrix, 0);
		        
		        setupMatrices();

		        
		        // Places the first 4 table cards the same way newRound does.
		        gcAngles = new float[10];
		        gcXtrans = new float[10];
		        gcYtrans = new float[10];
		        
		        for(int i = 0; i < numGroundCards; i++){
		        	float[] throwCard = MatchGUI.throwCardOnGround(GMPMatrix[i], modelMatrix, 
		            		viewProjectionMatrix);
		        	gcXtrans[i] = throwCard[0];
		        	gcYtrans[i] = throwCard[1];
		        	gcAngles[i] = throwCard[2];
		        }

		       // Start of the intro; ifMatchNotStarted shows one card per 500 ms counted from
		       // here.
		       startTime=System.currentTimeMillis();
		       Log.w("Start time from int"," "+(int)startTime);
		       Log.w("Start time from func", ""+System.currentTimeMillis());
        }
    }

    /**
     * aiMove[0] is the code of the card the AI plays; aiMove[1] onward are the codes it captures,
     * ending at the first 0. The played card is appended to groundCards. Captured ground cards are
     * only marked flicked here; they fade and are removed once animationStep passes 10.
     */
    public void handleAiMoveImp(){
    	
    	int[] aiMove = chkobaAI.playAiTurn(bayta);
    	
    	
    	int i=0;
    	
	    // Moves the AI card whose code is aiMove[0] from the AI's hand to the end of groundCards.
	    for (i = 0; i < player2.getCardsInHand().size(); i++) {
	        if (player2.getCardsInHand().get(i).getCardNum() == aiMove[0]) {
	          Log.w("PLAYER","Found this: "+player2.getCardsInHand().get(i).getCardNum());
	          groundCards.add(player2.getCardsInHand().get(i));
	
	          player2.getCardsInHand().remove(i);
	        }else {
	        	Log.w("PLAYER","Not this: "+player2.getCardsInHand().get(i).getCardNum());
	        }
	      }
      
	  for(i=0;gcAngles[i]!=0;i++){}
      // The new ground card takes the angle of AI hand slot size+3, where size is the number of
      // cards the AI still holds. Two left gives slot 5 and 150°, one gives slot 4 and 180°, none
      // gives slot 3 and -150°, matching the tilts set in setupMatrices.
      if(player2.getCardsInHand().size()+3 == 5){
		  gcAngles[numGroundCards] = 150.0f;
      }
      if(player2.getCardsInHand().size()+3 == 3){
		  gcAngles[numGroundCards] = -150.0f;
      }
      if(player2.getCardsInHand().size()+3 == 4){
		  gcAngles[numGroundCards] = 180.0f;
      }
      numGroundCards++;
      
		// The card starts from that hand slot's matrix scaled by 0.72, so the flip begins where
		// the AI card was drawn.
		System.arraycopy(modelProjectionMatrix[player2.getCardsInHand().size()+3], 0, GMPMatrix[numGroundCards-1],
				0, modelProjectionMatrix[player2.getCardsInHand().size()+2].length);
        Matrix.scaleM(GMPMatrix[numGroundCards-1], 0, 0.72f, 0.72f, 0f);
      
      // aiMove[1] == 0 means the AI only dropped its card. Otherwise it captured, which also makes
      // the AI last to eat.
      if(aiMove[1]!=0){
    	  
    	  aiAteLast=true;
    	  
    	  
    	  // Counts the captured codes: after this loop i is one past the last one. For example,
    	  // {14, 5, 9, 0} gives i = 3 and two codes to find.
    	  for(i=1;aiMove[i]!=0;i++){}
    	  
    	  // Each captured code is matched against every laid-out ground card and that card is
    	  // marked, so it fades and is removed at the resolution step.
    	  for(int h=1;h<i;h++){
        	  for(int k=0;k<numGroundCards;k++){
            	  if(groundCards.get(k).getCardNum()==aiMove[h]){
                	  groundCards.get(k).setFlicked(true);
                  }
              }
    	  }
      }
    }
    
    /**
     * Each frame first advances the game state, then draws from back to front: table, corner
     * images, intro or match cards, score screen, pause menu. No depth test is enabled, so later
     * draws cover earlier ones.
     */
    @Override
    public void onDrawFrame(GL10 glUnused) {
        // Redraw background color
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        
        // Starts the AI move once per turn. animationStep leaves 1 right after, so the next frame
        // does not play again.
        if(!playerTurn && animationStep==1){
        		
        		// Plays the AI move once; the logging below lists the table after it.
        		handleAiMoveImp();
        		
                for(int h=0;h<groundCards.size();h++){
                	Log.w("Cheat1","Ground card "+h+": "+groundCards.get(h).getCardNum());
                }
                for(int h=0;h<chkobaAI.table.length;h++){
                	Log.w("Cheat1","AiTable "+h+": "+chkobaAI.table[h]);
                }
                Log.w("Cheat1","Size of groundCards: "+groundCards.size());
                Log.w("Cheat1","numGroundCards: "+numGroundCards);
        		
                // Stepping to 1.25 here lets the flip block below start in this same frame. Each
                // frame the card drifts by randomX, in [-0.01, 0.01), sideways and by randomY, in
                // [0.02, 0.035), downward.
                animationStep=animationStep+0.25f;
        		randomY = 0.02f+(float) Math.random() * (0.035f-.02f);
        		if(gcAngles[numGroundCards-1]!=180.0f){
                	randomX = -0.01f+(float) Math.random() * 0.02f;
        		} else {
                	randomX = -0.01f+(float) Math.random() * 0.02f;
        		}
				
        }
        // AI card flip, 36 frames from animationStep 1.25 to 10. Each frame undoes the previous Y
        // rotation of 36*(animationStep-0.25) and applies 36*animationStep, a net 9° per frame,
        // reaching a full 360° at animationStep 10. The hidden flag toggles at 2.5, 4.75 and 6.5,
        // so the back texture shows for part of the spin.
        if(!playerTurn && animationStep<=10){
            	
            	// A card laid at exactly 180° gets an extra 0.001° turn on the last flip frame,
            	// and gcAngles records it too.
            	if(gcAngles[numGroundCards-1]==180.0f && 
            			(animationStep==10)){
            		float extraAngle = 0.001f;
                    Matrix.rotateM(GMPMatrix[numGroundCards-1], 0, extraAngle, 0.0f, 0.0f, 1.0f);
                    gcAngles[numGroundCards-1] += extraAngle;
            	}
            	
            	// These exact float comparisons work because steps of 0.25 from 1.25 are exact in
            	// binary, so 2.5, 4.75 and 6.5 are each reached exactly once.
            	if(animationStep==2.5){
                	groundCards.get(groundCards.size()-1).setHidden(false);
            	}
            	if(animationStep==4.75){
                	groundCards.get(groundCards.size()-1).setHidden(true);
            	}
            	if(animationStep==6.5){
                	groundCards.get(groundCards.size()-1).setHidden(false);
            	}
            	
            	
            	// The previous frame's Y spin is undone before the drift is applied, so the drift
            	// runs in the card's unspun plane and does not tilt with the spin.
            	if(animationStep>1.25){
                    Matrix.rotateM(GMPMatrix[numGroundCards-1], 
                    		0, -36*(animationStep-0.25f), 0.0f, 1.0f, 0.0f);
            	}
                // Undoing and then reapplying the card's table angle around the translation makes
                // the drift follow the unrotated axes, so the card moves mostly downward whatever
                // gcAngles holds.
                Matrix.rotateM(GMPMatrix[numGroundCards-1], 0, 
                		-gcAngles[numGroundCards-1],0.0f,0.0f,1.0f);
                Matrix.translateM(GMPMatrix[numGroundCards-1], 
                		0,randomX,-randomY,0.0f);
                Matrix.rotateM(GMPMatrix[numGroundCards-1], 
                		0, gcAngles[numGroundCards-1],0.0f,0.0f,1.0f);
                
                Matrix.rotateM(GMPMatrix[numGroundCards-1], 0, 36*(animationStep),0.0f,1.0f,0.0f);
                // When the AI captured, the played card and each captured card lose 0.036 alpha
                // per frame, which reaches 0 after about 28 of the 36 flip frames.
                if(MatchGUI.isCardOnGroundSelected(numGroundCards, groundCards)){
                	groundCards.get(numGroundCards-1).addAlpha(-0.036f);
                    for(int i=0; i<numGroundCards; i++){
                        if(groundCards.get(i).getFlicked()){
                        	groundCards.get(i).addAlpha(-0.036f);
                        }
                    }
                }
                animationStep=animationStep+0.25f;
        }

        // Deals again through MatchGUI.dealCards once the AI has played its last card while cards
        // remain; bayta is set again for the new deal.
        if(player2.getCardsInHand().size() <= 0 && deckList.size() > 0){
        	bayta = true;
    		MatchGUI.dealCards(deckList, groundCards, deck, player1, player2,
    				numGroundCards,iPlayerCards, iAiAgentCards, iTableCards);
    	}

        // Wobble on a second tap of a ground card. animationStep steps by 1 from 1 to 10, so it
        // lasts 10 frames. At animationStep 1 it draws an amplitude of 0.5 to 3.5, with its sign
        // taken from intersectData[1]. Each later frame undoes 3*(animationStep-1)° about Z and
        // reapplies 3*animationStep°; at animationStep 10 nothing is reapplied, so the card ends at
        // its earlier angle. The side offset is randomFlick*0.01*9/animationStep: for amplitude 2
        // that is 0.18 at animationStep 1 and 0.02 at animationStep 9, and the offsets add up. When
        // animationStep then passes 10 with playerTurn still true, the resolution block only clears
        // the selection.
        if(flick && flicked<numGroundCards && groundCards.get(flicked).getFlickedTwice() && animationStep<=10){
                    if(animationStep==1){
                        randomFlick = 0.5f+(float)Math.random()*3;
                        if(intersectData[1]>0){
                        	randomFlick=-randomFlick;
                        }
                    }else {             	
                    	if(randomFlick>0){
                            Matrix.rotateM(GMPMatrix[flicked], 
                            		0, -3*(animationStep-1), 0.0f, 0.0f, 1.0f);
                    	} else {
                             Matrix.rotateM(GMPMatrix[flicked], 
                            		0, 3*(animationStep-1), 0.0f, 0.0f, 1.0f);
                    	}
                    	
                    }
                    // The side shift runs along the card's unrotated x axis because
                    // gcAngles[flicked] is undone and reapplied around it.
                    Matrix.rotateM(GMPMatrix[flicked], 0, 
                    		-gcAngles[flicked],0.0f,0.0f,1.0f);
                    Matrix.translateM(GMPMatrix[flicked], 
                    		0,randomFlick*0.01f/(animationStep/9),0.0f,0.0f);
                    Matrix.rotateM(GMPMatrix[flicked], 
                    		0, gcAngles[flicked],0.0f,0.0f,1.0f);

                    if(animationStep<10){
                    	if(randomFlick>0){
                            Matrix.rotateM(GMPMatrix[flicked], 
                            		0, 3*animationStep,0.0f,0.0f,1.0f);
                    	} else {
                    		        Matrix.rotateM(GMPMatrix[flicked], 
                    		        		0, -3*animationStep,0.0f, 0.0f,1.0f);            		
                    	}

                    }
                    animationStep=animationStep+1.0f;
        }
            
        // The play is judged once, on the frame (animationStep == 1) after the hand card carries
        // both marks.
        if(flick && flicked>=numGroundCards && player1.getCardsInHand().get(flicked-numGroundCards).getFlickedTwice() && animationStep<=10
        		&& player1.getCardsInHand().get(flicked-numGroundCards).getFlicked() && animationStep == 1){
	                	// Builds play from the hand card and the selected ground cards. For
	                	// example, hand card row 2, column 6 with ground cards 13 and 24 selected
	                	// gives {27, 13, 24, 0, 0, 0}.
	                	play=new int[6]; //sets all array elements to 0
	                	play[0] = player1.getCardsInHand().get(flicked-numGroundCards).getCardRow()*10
	        			   		+player1.getCardsInHand().get(flicked-numGroundCards).getCardColumn()+1;
	                	int k;
	                	for(int i=0;i<numGroundCards;i++){
	                		k=1;
	                		// k finds the first free entry after play[0].
	                		while(k<play.length && play[k]!=0){
	                    		k++;
	        				}
	                		if(groundCards.get(i).getFlicked() && k<play.length){
	                			play[k] = groundCards.get(i).getCardRow()*10
	                					+groundCards.get(i).getCardColumn()+1;
	                		}else if(groundCards.get(i).getFlicked()){
	                			// Five cards at most: a sixth is unselected, so the sum no longer
	                			// matches and the play is refused.
	                			groundCards.get(i).setFlicked(false);
	                		}
	                	}
	                	
	                    // Accepted when ChkobaAI.player_legal approves and either the selected
	                    // ground cards add up to the hand card's value or nothing is selected (a
	                    // plain drop).
	                    if((ChkobaAI.player_legal(play,chkobaAI.table) && MatchGUI.sumFlickedGround(numGroundCards, groundCards)
                    		== player1.getCardsInHand().get(flicked-numGroundCards).getCardColumn()+1 && 
                    		MatchGUI.isCardOnGroundSelected(numGroundCards, groundCards))
                    		||
                    		(ChkobaAI.player_legal(play,chkobaAI.table))&&
                            		!MatchGUI.isCardOnGroundSelected(numGroundCards, groundCards)){
	            		
	            		// The played card takes the next ground slot and starts from its hand
	            		// slot's matrix; the scale below shrinks it by 0.67.
	            		System.arraycopy(modelProjectionMatrix[flicked-numGroundCards], 0, GMPMatrix[numGroundCards], 
	            				0, modelProjectionMatrix[flicked-numGroundCards].length);
	
	                	player1.getCardsInHand().get(flicked-numGroundCards).setFlicked(false);
	                	player1.getCardsInHand().get(flicked-numGroundCards).setFlickedTwice(false);
	                	// Inserted at numGroundCards so it follows the laid-out cards. Its hand
	                	// entry is then removed, so later hand cards shift down one slot.
	                	groundCards.add(numGroundCards, player1.getCardsInHand().get(flicked-numGroundCards));
	
	            		player1.getCardsInHand().remove(flicked-numGroundCards);
	            		
	                  // A card from slot 1 (the middle) lands at 180.01°, from slot 0 at 31° and
	                  // from slot 2 at -31°.
	                  if(flicked==numGroundCards+1){
	                	  gcAngles[numGroundCards] = 180.01f;
	                  }else if(flicked==numGroundCards+0){
	                      gcAngles[numGroundCards] = 31.0f;
	                   }else if(flicked==numGroundCards+2){
	                       gcAngles[numGroundCards] = -31.0f;
	                   }
	                  Matrix.scaleM(GMPMatrix[numGroundCards], 0, 0.67f, 0.67f, 0f);
	            		numGroundCards++;
	     
	                    // Decided after numGroundCards++: a selection that adds up to the played
	                    // card's value is a capture, which also makes the player last to eat.
	                    if(MatchGUI.sumFlickedGround(numGroundCards, groundCards)!=groundCards.get(numGroundCards-1).getCardColumn()+1){
	                    	handCardFlickedThrow=true;
	                    }else {
	                    	handCardFlickedEat=true;
	                    	aiAteLast=false;
	                    }
	                    flick=false;
	                    
                      for(int i=0;i<player2.getCardsInHand().size();i++){
                          Log.w("Cheat","Player two's card "+i+": "
                                  +player2.getCardsInHand().get(i).getCardNum());
                      }
	                    
	                }else {
	                	// On an illegal play the hand card's marks and the ground selection are
	                	// cleared, nothing moves, and animationStep stays 1.
	                	player1.getCardsInHand().get(flicked-numGroundCards).setFlicked(false);
	                	player1.getCardsInHand().get(flicked-numGroundCards).setFlickedTwice(false);
	                	MatchGUI.unFlickGroundCards(numGroundCards, groundCards);
	                }
        }
        // numGroundCards already counts the played card here. So flicked == numGroundCards means
        // hand slot 1, numGroundCards+1 means slot 2 and numGroundCards-1 means slot 0. The middle
        // card steps animationStep by 0.5 and turns 18° per step, taking 19 frames to reach 10.5.
        // Side cards step by 0.25 with 36° per step.
        if((handCardFlickedThrow || handCardFlickedEat) && animationStep<=10){
            		// Middle card: randomX (0.015 to 0.03) is drawn on the first frame, and the
            		// slide is 8*randomX/animationStep. For randomX 0.02 that is 0.16 at step 1
            		// and 0.016 at step 10.
            		if(flicked==numGroundCards){
            			if(animationStep>1){
                            Matrix.rotateM(GMPMatrix[numGroundCards-1], 
                            		0, -18*(animationStep-0.5f), 0.0f, 0.0f, 1.0f);
            			} else {
            				randomX = 0.015f+(float) Math.random() * (0.03f-.015f);
            			}
                        Matrix.translateM(GMPMatrix[numGroundCards-1], 
                        		0,0.0f,randomX/(animationStep/8),0.0f);
                        Matrix.rotateM(GMPMatrix[numGroundCards-1], 
                        		0, 18.001f*(animationStep), 0.0f, 0.0f, 1.0f);
                        animationStep=animationStep+0.5f;
                        // On a capture, the played middle card fades 0.05 per frame, 0.95 over its
                        // 19 frames.
                        if(handCardFlickedEat){
                        	if(groundCards.get(numGroundCards-1).getAlpha()>0){
                        		groundCards.get(numGroundCards-1).addAlpha(-0.05f);
                        	}
                        }
            		}else {
            			
            			// Side cards get an extra tilt of 31+7*animationStep° before the spin, and
            			// it is taken off again after the spin, so it does not build up.
            			if(flicked == (numGroundCards+2)-1){
            				Matrix.rotateM(GMPMatrix[numGroundCards-1], 
            						0, 31.0f+7.0f*animationStep,0.0f,0.0f,1.0f);
            			}
            			
            			if(flicked == (numGroundCards+0)-1){
            				Matrix.rotateM(GMPMatrix[numGroundCards-1], 
            						0, -31.0f-7.0f*animationStep,0.0f,0.0f,1.0f);
            			}
            			
            			// Side cards slide 8*randomX/animationStep, with randomX between 0.015 and
            			// 0.025.
            			if(animationStep>1){
            				Matrix.rotateM(GMPMatrix[numGroundCards-1], 
                            		0, -36*(animationStep-0.25f), 0.0f, 0.0f, 1.0f);
                			} else {
                	        	randomX = 0.015f+(float) Math.random() * (0.025f-.015f);
                			}
                        Matrix.translateM(GMPMatrix[numGroundCards-1],
                        		0,0.0f,randomX/(animationStep/8),0.0f);
                        Matrix.rotateM(GMPMatrix[numGroundCards-1], 
                        		0, 36*(animationStep),0.0f,0.0f,1.0f);
                        
            			if(flicked == (numGroundCards+2)-1){
            				Matrix.rotateM(GMPMatrix[numGroundCards-1], 
            						0, -31.0f-7.0f*animationStep,0.0f,0.0f,1.0f);
            			}
            			
            			if(flicked == (numGroundCards+0)-1){
            				Matrix.rotateM(GMPMatrix[numGroundCards-1], 
            						0, 31.0f+7.0f*animationStep,0.0f,0.0f,1.0f);
            			}
            			
                        animationStep=animationStep+0.25f;
                        // On a capture, a played side card fades 0.025 per frame, about 0.9 over
                        // its 37 frames.
                        if(handCardFlickedEat){
                        	if(groundCards.get(numGroundCards-1).getAlpha()>0){
                        		groundCards.get(numGroundCards-1).addAlpha(-0.025f);
                        	}
                        }
            		}
            		// Captured ground cards fade 0.05 per frame whichever hand card was played.
            		if(handCardFlickedEat){
            			for(int i=0; i<numGroundCards; i++){
                            if(groundCards.get(i).getFlicked()){
                            	groundCards.get(i).addAlpha(-0.05f);
                            }
                        }
            		}
            		
        }

        // Resolution order: the AI's captures are removed and the turn passes to the player; or the
        // player's played and captured cards are removed and the AI model is updated. Then
        // animationStep is reset.
        if(animationStep>10){
            	   
            	   if(!playerTurn){
            		   // Removes the selected cards from the ground
            		   if(MatchGUI.isCardOnGroundSelected(numGroundCards, groundCards)){
            			   // After an AI capture, the played card at numGroundCards-1 and every
            			   // marked card are removed. The GMPMatrix and gcAngles entries above
            			   // each removed card shift down one, so they stay aligned with
            			   // groundCards; removing index 1 of 5, for example, moves slots 2 to 4
            			   // into 1 to 3. A plain AI drop leaves its card on the table.
            			   groundCards.remove(numGroundCards-1);
            			   numGroundCards--;
            			   // i moves on only past unmarked cards, since a removal shifts the next
            			   // card into index i.
            			   int i=0;
                           while(i<numGroundCards){

                               if(groundCards.get(i).getFlicked()){  
                                   
                                   for(int j=i;j<numGroundCards;j++){
                                   
                                	   System.arraycopy(GMPMatrix[j+1], 0, GMPMatrix[j],
            						           0, GMPMatrix[j+1].length);
                                   
                                       gcAngles[j] = gcAngles[j+1];
            					  }

                                   groundCards.remove(i);
                                   numGroundCards--;
                                   for(int k=numGroundCards;k<gcAngles.length;k++){
                                      	gcAngles[k]=0;
                                  }
            				   }else{
                                   i++;
                               }
                           }
                       }
            		   
                        Log.w("cheat1","Right before playerTurn = true");

                        for(int h=0;h<groundCards.size();h++){
                        	Log.w("Cheat1","Ground card "+h+": "+groundCards.get(h).getCardNum());
                        }
                        Log.w("Cheat1","Size of groundCards: "+groundCards.size());
                        Log.w("Cheat1","numGroundCards: "+numGroundCards);
                        Log.w("Cheat2","main_player_cards"+chkobaAI.player[0]+" "+chkobaAI.player[1]+" "+chkobaAI.player[2]);
                        Log.w("Cheat2","second_player_cards"+chkobaAI.aiAgent[0]+" "+chkobaAI.aiAgent[1]+" "+chkobaAI.aiAgent[2]);
            		   // The player may move again.
            		   playerTurn = true;
            	   }

            	   // Checks for the end of the round before the turn passes to the AI.
            	   if(handCardFlickedEat || handCardFlickedThrow){
                	   handleShakeEvent(0);
                	   playerTurn = false;
            	   }

            	   // Same removal as in the AI case; then ChkobaAI.make_play records the play with
            	   // the player's pot and chkoba count.
            	   if(handCardFlickedEat){
            			groundCards.remove(numGroundCards-1);
            			numGroundCards--;
            			int i=0;
                        while(i<numGroundCards){

                            if(groundCards.get(i).getFlicked()){  
                                
                                for(int j=i;j<numGroundCards;j++){
                                
                                	   System.arraycopy(GMPMatrix[j+1], 0, GMPMatrix[j],
            						           0, GMPMatrix[j+1].length);
                                    gcAngles[j] = gcAngles[j+1];
            					}
                                
            				   groundCards.remove(i);
                               numGroundCards--;
                               for(int k=numGroundCards;k<gcAngles.length;k++){
                                   gcAngles[k]=0;
                               }
            				}else{
                                i++;
                            }
                        }
	            		ChkobaAI.make_play(play, chkobaAI.player, chkobaAI.potPlayer, chkobaAI.table, 
	            				chkobaAI.chkobaPlayer, bayta);
	
	            		bayta=false;
	            		handCardFlickedEat=false;
            	   }
            		
            	   // A plain drop stays on the table and is only recorded with make_play;
            	   // unFlick() below clears the flag.
            	   if(handCardFlickedThrow){
            			
            			ChkobaAI.make_play(play, chkobaAI.player, chkobaAI.potPlayer, chkobaAI.table, 
            					chkobaAI.chkobaPlayer, bayta);
	
	            		bayta = false;
            	   }

                    // Resets animationStep to 1 so the next turn can start. With playerTurn false,
                    // the AI moves on the next frame.
                    MatchGUI.unFlick(groundCards, flicked, animationStep, numGroundCards, flick, handCardFlickedThrow, handCardFlickedEat);
                    unFlick();
        
                    // Call handleShakeEvent
            	    handleShakeEvent(0);
            	    
                    Log.w("Notice life is shit", "NOTICE ME");

        }
        
        
        
	      // Table background first, at globalAlpha.
	      textureProgram.useProgram();
		  textureProgram.setUniforms(testProjectionMatrix, background, 1f*globalAlpha);
		  table.bindData(textureProgram);  
		  table.draw(); 

		  
		  // The four corner images, one per AMPMatrix slot.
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
        
        // ifMatchNotStarted may set matchStarted, and then the match layers are drawn in the same
        // frame as well.
        if(!matchStarted){
        // The matrices are setup at this point so we can now draw the cards
          ifMatchNotStarted();
        }

        if(matchStarted){
	       ifMatchStarted();
        }
    
        // Score menu animation
        if(animateScore && scoreAnimationCounter <= 200){
    	 
        	// Score screen timeline, one counter step per frame unless noted: 0-25 dim the table
        	// by 0.01 each; 26-50 slide the rows in; 51-70 fade the dots in; 71 starts a 5-second
        	// wait; 81-100 fade the dots out; 101-125 slide the rows off; 126-145 switch to the
        	// totals and fade them in; 146 starts a second wait; 156-175 fade them out; 176-200
        	// brighten the table; 201 decides the match.
        	if(scoreAnimationCounter <= 25){
        		globalAlpha -= 0.01f;
            	scoreAnimationCounter++;
        	}
        	
        	// The checks run in sequence, so on the frame one block pushes the counter past its
        	// limit, the next block also runs. For example, at counter 25 the table dims and the
        	// rows slide in the same frame.
        	if(scoreAnimationCounter <= 50 && scoreAnimationCounter > 25){
        		Matrix.translateM(v1Matrix, 0, -0.08f, 0.08f, 0.0f);
		        Matrix.multiplyMM(vp1Matrix, 0, projectionMatrix, 0, v1Matrix, 0);
		        updateScoreMatrices(vp1Matrix, viewProjectionMatrix);
        		scoreAnimationCounter++;
        	}
        	
        	if(scoreAnimationCounter <= 70 && scoreAnimationCounter > 50){
        		dotsAlpha += 0.05f;
            	scoreAnimationCounter++;
        	}
        	
        	if(scoreAnimationCounter <= 75 && scoreAnimationCounter > 70){
        		scoreStartTime = System.currentTimeMillis();
            	// Skips past this block in one frame; the next block then waits until 5000 ms
            	// after scoreStartTime before adding 5 more.
            	scoreAnimationCounter += 5;
        	}

        	if(scoreAnimationCounter <= 80 && scoreAnimationCounter > 75){
        		scoreCurrentTime = System.currentTimeMillis();		
            	if(scoreCurrentTime > scoreStartTime + 5000){
            		scoreAnimationCounter += 5;
            	}
        	}
        	
        	if(scoreAnimationCounter <= 100 && scoreAnimationCounter > 80){
        		dotsAlpha -= 0.05f;
            	scoreAnimationCounter++;
        	}
        	
        	if(scoreAnimationCounter <= 125 && scoreAnimationCounter > 100){
        		Matrix.translateM(v1Matrix, 0, -0.08f, 0.08f, 0.0f);
		        Matrix.multiplyMM(vp1Matrix, 0, projectionMatrix, 0, v1Matrix, 0);
		        updateScoreMatrices(vp1Matrix, viewProjectionMatrix);
        		scoreAnimationCounter++;
        	}
        	
        	if(scoreAnimationCounter <= 145 && scoreAnimationCounter > 125){
        		// From here the totals (mode 1) are drawn instead of the category marks.
        		if(scoreMode!=1){
        			scoreMode=1;
        		}
        		dotsAlpha += 0.05f;
            	scoreAnimationCounter++;
        	}
        	
        	if(scoreAnimationCounter <= 150 && scoreAnimationCounter > 145){
        		scoreStartTime = System.currentTimeMillis();
            	scoreAnimationCounter += 5;
        	}

        	if(scoreAnimationCounter <= 155 && scoreAnimationCounter > 150){
        		scoreCurrentTime = System.currentTimeMillis();		
            	if(scoreCurrentTime > scoreStartTime + 5000){
            		scoreAnimationCounter += 5;
            	}
        	}
        	if(scoreAnimationCounter <= 175 && scoreAnimationCounter > 155){
        		dotsAlpha -= 0.05f;
            	scoreAnimationCounter++;
        	}
        	
        	// 25 steps of +0.01 roughly undo the 26 steps of -0.01 at the start; a new round also
        	// resets globalAlpha to 1.
        	if(scoreAnimationCounter <= 200 && scoreAnimationCounter > 175){
        		globalAlpha += 0.01f;
            	scoreAnimationCounter++;
        	}
        	
        	// Ends the match or deals again. With win_score 21, a 23 to 19 score wins for the side
        	// with 23. If both reach 21, say 23 and 22, the target rises by 10 to 31 and play
        	// continues. A 1000 in index 1 of either side's array also ends the match.
        	if(scoreAnimationCounter == 201){
				if((aiScore >= win_score) && (playerScore < win_score) 
            			|| (aiAgentScoreArray[1] == 1000)){
          		  Log.d("OVER", "AI WINS");
                	gameOver = true;
                	aiWon = true;
            	}else if((playerScore >= win_score) && (aiScore < win_score)
            			|| (playerScoreArray[1] == 1000)){
          		  Log.d("OVER", "Player WINS");
            		gameOver = true;
            	} else if((playerScore >= win_score) && (aiScore >= win_score)){
            		win_score += 10;
            		globalAlpha = 1;
        	    	newRound();
            	} else {
            		globalAlpha = 1;
        	    	newRound();
            	}
        		animateScore = false;
        		// A finished match closes the Activity, which requires the Context to be an
        		// Activity.
        		if(gameOver){
        			((Activity) context).finish();
        		}
        	}
        	
        	drawScoreTextures(scoreMode);
		}
     
        // While pause_animation_counter is at most 25, each frame dims the table and fades the
        // first layer in; after that the chosen option acts.
        if(animates_pause){
        	if(pause_animation_counter <= 25){
        		globalAlpha -= 0.01f;
                firstPauseMenuAlpha += 0.04f;
                updatePauseMatrices(viewProjectionMatrix);
            	pause_animation_counter++;
        	}else {
        		// Clearing animates_pause lets the block below fade the menu back out.
        		if(pause_option_selected == 1){
        			animates_pause=false;
        			pause_option_selected=-1;
        		}
				if(pause_option_selected == 2){
					if(secondPauseMenuAlpha < 1){
						secondPauseMenuAlpha += 0.04f;
					}
				}
        		// Quitting needs the confirmation layer to be at least partly visible, so option 3
        		// does nothing before option 2.
        		if(pause_option_selected == 3){
        			if(secondPauseMenuAlpha > 0){
						killMatch = true;
            			((Activity) context).finish();
        			}
        		}
				if(pause_option_selected == 4){
        			if(secondPauseMenuAlpha > 0){
        				secondPauseMenuAlpha -= 0.04f;
        			}
        		}
        	}
        }
        // Drawn every frame; at alpha 0 the menu cannot be seen.
        drawPauseTextures(firstPauseMenuAlpha,secondPauseMenuAlpha);
        // Runs once per frame while the counter is positive, undoing one fade-in step each time.
        if(!animates_pause && pause_animation_counter>=1){
        	    globalAlpha += 0.01f;
                firstPauseMenuAlpha -= 0.04f;
                
                if(secondPauseMenuAlpha>0){
                	secondPauseMenuAlpha -= 0.04f;
                }
                
                
                updatePauseMatrices(viewProjectionMatrix);
            	pause_animation_counter--;
        }
    }

/**
 * Loads the score-screen textures. It reads background, so it must run after loadMatchTextures.
 */
public void loadScoreTextures(){
		numberAtlas = TextureLoader.loadTexture(context, R.drawable.nums);
		imgScoreBackground = TextureLoader.loadTexture(context, R.drawable.score_background);
		imgScoreBackground = background;
		imgScoreShadow = TextureLoader.loadTexture(context, R.drawable.score_shadow);
		imgScoreCircle = TextureLoader.loadTexture(context, R.drawable.score_circle1);
		imgScoreCircle1 = TextureLoader.loadTexture(context, R.drawable.score_circle2);
		imgScoreDots = TextureLoader.loadTexture(context, R.drawable.score_dots);
		imgScoreBermela = TextureLoader.loadTexture(context, R.drawable.score_bermela);
		imgScoreHaya = TextureLoader.loadTexture(context, R.drawable.score_haya);
		imgScoreDinary = TextureLoader.loadTexture(context, R.drawable.score_dinary);
		imgScoreCards = TextureLoader.loadTexture(context, R.drawable.score_cards);
		imgScoreChkoba = TextureLoader.loadTexture(context, R.drawable.score_chkoba);
		imgScoreEightDinary = TextureLoader.loadTexture(context, R.drawable.score_eight_dinary);
		imgScoreNineDinary = TextureLoader.loadTexture(context, R.drawable.score_nine_dinary);
		imgScoreHave = TextureLoader.loadTexture(context, R.drawable.score_right);
		imgScoreNotHave = TextureLoader.loadTexture(context, R.drawable.score_false);
		imgScoreDraw = TextureLoader.loadTexture(context, R.drawable.score_draw);
		imgScoreNumberCircle = TextureLoader.loadTexture(context, R.drawable.score_number_circle);
}

/**
 * Rows 1 to 7 are placed with the sliding vpMatrix, so they move during the score slides. The
 * total circles in slots 8 and 9 use the fixed viewProjectionMatrix parameter, which hides the
 * field of the same name, and stay put.
 */
public void updateScoreMatrices(float[] vpMatrix,float[] viewProjectionMatrix){
    Matrix.setIdentityM(mMatrix, 0);
    // Left column: three rows at y = 0.59, -0.01 and -0.59.
    Matrix.translateM(mMatrix, 0, -0.155f, 0.59f, 0.0f);
    Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f, 0.0f);
    Matrix.multiplyMM(mvpMatrix[1], 0, vpMatrix, 0, mMatrix, 0);
    
    Matrix.setIdentityM(mMatrix, 0);
    Matrix.translateM(mMatrix, 0, -0.155f, -0.010f, 0.0f);
    Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f, 0.0f);
    Matrix.multiplyMM(mvpMatrix[2], 0, vpMatrix, 0, mMatrix, 0);
    
    Matrix.setIdentityM(mMatrix, 0);
    Matrix.translateM(mMatrix, 0, -0.151f, -0.59f, 0.0f);
    Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f, 0.0f);
    Matrix.multiplyMM(mvpMatrix[3], 0, vpMatrix, 0, mMatrix, 0);
    
    Matrix.setIdentityM(mMatrix, 0);
    // Right column: two rows at y = ±0.295.
    Matrix.translateM(mMatrix, 0, 0.150f, 0.295f, 0.0f);
    Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f, 0.0f);
    Matrix.multiplyMM(mvpMatrix[4], 0, vpMatrix, 0, mMatrix, 0);
    
    Matrix.setIdentityM(mMatrix, 0);
    Matrix.translateM(mMatrix, 0, 0.150f, -0.295f, 0.0f);
    Matrix.scaleM(mMatrix, 0, 0.38f, 0.38f, 0.0f);
    Matrix.multiplyMM(mvpMatrix[5], 0, vpMatrix, 0, mMatrix, 0);
    
    Matrix.setIdentityM(mMatrix, 0);
    Matrix.scaleM(mMatrix, 0, 0.89f, 0.89f, 0.0f);
    
    Matrix.multiplyMM(mvpMatrix[6], 0, vpMatrix, 0, mMatrix, 0);
    
    Matrix.setIdentityM(mMatrix, 0);
    Matrix.translateM(mMatrix, 0, 0.45f, -0.485f, 0.f);
    Matrix.scaleM(mMatrix, 0, 1.25f, 1.3f, 0.0f);
    Matrix.multiplyMM(mvpMatrix[7], 0, vpMatrix, 0, mMatrix, 0);
    
    Matrix.setIdentityM(mMatrix, 0);
    // Player total at the lower left, opponent total at the upper right.
    Matrix.translateM(mMatrix, 0, -0.35f, -0.35f, 0.0f);
    Matrix.scaleM(mMatrix, 0, 0.85f, 0.85f, 0.0f);
    Matrix.multiplyMM(mvpMatrix[8], 0, viewProjectionMatrix, 0, mMatrix, 0);
    
    Matrix.setIdentityM(mMatrix, 0);
    Matrix.translateM(mMatrix, 0, 0.35f, 0.35f, 0.0f);
    Matrix.scaleM(mMatrix, 0, 0.85f, 0.85f, 0.0f);
    Matrix.multiplyMM(mvpMatrix[9], 0, viewProjectionMatrix, 0, mMatrix, 0);
	}

/**
 * Mode 0 draws each category row as a circle, its label and the player's mark; mode 1 draws the
 * two totals. The background is drawn at full alpha in both modes.
 */
public void drawScoreTextures(int mode){

	textureProgram.useProgram();

	  textureProgram.setUniforms(mvpMatrix[0], imgScoreBackground, 1f);  
	  scoreBackground.bindData(textureProgram);   
	  scoreBackground.draw();
	  
	  if(mode==0){

	    textureProgram.setUniforms(mvpMatrix[7], imgScoreShadow, 1f);  
	    scoreShadow.bindData(textureProgram);   
	    scoreShadow.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[6], imgScoreDots, dotsAlpha);  
	    scoreDots.bindData(textureProgram);   
	    scoreDots.draw();
	    
	    // Dinary, bermela and chkoba sit in the left column with left marks; haya and cards sit in
	    // the right column with right marks.
	    textureProgram.setUniforms(mvpMatrix[1],imgScoreCircle,1f);
	    scoreCircle.bindData(textureProgram);
	    scoreCircle.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[1],imgScoreDinary,1f);
	    scoreDinary.bindData(textureProgram);
	    scoreDinary.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[1],imgScoreDinaryMark,1f);
	    scoreMarkLeft.bindData(textureProgram);
	    scoreMarkLeft.draw();
	    
	    
	    textureProgram.setUniforms(mvpMatrix[2],imgScoreCircle,1f);
	    scoreCircle.bindData(textureProgram);
	    scoreCircle.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[2],imgScoreBermela,1f);
	    scoreBermela.bindData(textureProgram);
	    scoreBermela.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[2],imgScoreBermelaMark,1f);
	    scoreMarkLeft.bindData(textureProgram);
	    scoreMarkLeft.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[3],imgScoreCircle,1f);
	    scoreCircle.bindData(textureProgram);
	    scoreCircle.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[3],imgScoreChkoba,1f);
	    scoreChkoba.bindData(textureProgram);
	    scoreChkoba.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[3],imgScoreChkobaMark,1f);
	    scoreMarkLeft.bindData(textureProgram);
	    scoreMarkLeft.draw();
	    
	    
	    textureProgram.setUniforms(mvpMatrix[4],imgScoreCircle1,1f);
	    scoreCircle.bindData(textureProgram);
	    scoreCircle.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[4],imgScoreHaya,1f);
	    scoreHaya.bindData(textureProgram);
	    scoreHaya.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[4],imgScoreHayaMark,1f);
	    scoreMarkRight.bindData(textureProgram);
	    scoreMarkRight.draw();
	    
	    
	    textureProgram.setUniforms(mvpMatrix[5],imgScoreCircle1,1f);
	    scoreCircle.bindData(textureProgram);
	    scoreCircle.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[5],imgScoreCards,1f);
	    scoreCards.bindData(textureProgram);
	    scoreCards.draw();
	    
	    textureProgram.setUniforms(mvpMatrix[5],imgScoreCardsMark,1f);
	    scoreMarkRight.bindData(textureProgram);
	    scoreMarkRight.draw();
	}
	
	if(mode==1){
		// The circles and numbers share dotsAlpha, so they fade in and out together.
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
 * Starts the score screen at counter 0 in mode 0 and puts the score view back at its (2, -2)
 * start, since the previous score screen left it slid to the upper left.
 */
public void animateScoreMenu(){
	scoreAnimationCounter = 0;
	animateScore = true;
	scoreMode=0;
    Matrix.setLookAtM(v1Matrix, 0, 0, 0, 2.15f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    Matrix.translateM(v1Matrix, 0, 2.0f, -2.0f, 0.0f);
    Matrix.multiplyMM(vp1Matrix, 0, projectionMatrix, 0, v1Matrix, 0);
}


	public void loadPauseTextures(){
		imgPauseRUSure = TextureLoader.loadTexture(context, R.drawable.pause_ays);
		imgPauseBackground = TextureLoader.loadTexture(context, R.drawable.pause_background);
		
		imgPauseQuit = TextureLoader.loadTexture(context, R.drawable.pause_quit);
		imgPauseResume = TextureLoader.loadTexture(context, R.drawable.pause_resume);
		
		imgPauseYes = TextureLoader.loadTexture(context, R.drawable.pause_yes);
		imgPauseNo = TextureLoader.loadTexture(context, R.drawable.pause_no);
	}

	/**
	 * Button positions: 1 resume at the top, 2 quit below it, 3 yes and 4 no side by side near the
	 * bottom, 5 the confirmation banner. p_intersects tests taps against these same matrices.
	 */
	public void updatePauseMatrices(float[] vpMatrix){
    Matrix.setIdentityM(smMatrix, 0);
    Matrix.translateM(smMatrix, 0, 0f, 0.35f, 0.0f);
    Matrix.scaleM(smMatrix, 0, 0.45f, 0.45f, 0.0f);
    Matrix.multiplyMM(smvpMatrix[1], 0, vpMatrix, 0, smMatrix, 0);

    Matrix.setIdentityM(smMatrix, 0);
    Matrix.translateM(smMatrix, 0, 0.0f, -0.2f, 0.0f);
    Matrix.scaleM(smMatrix, 0, 0.425f, 0.425f, 0.0f);
    Matrix.multiplyMM(smvpMatrix[2], 0, vpMatrix, 0, smMatrix, 0);

    Matrix.setIdentityM(smMatrix, 0);
    Matrix.translateM(smMatrix, 0, -0.275f, -0.5f, 0.0f);
    Matrix.scaleM(smMatrix, 0, 0.175f, 0.175f, 0.0f);
    Matrix.multiplyMM(smvpMatrix[3], 0, vpMatrix, 0, smMatrix, 0);

    Matrix.setIdentityM(smMatrix, 0);
    Matrix.translateM(smMatrix, 0, 0.275f, -0.5f, 0.0f);
    Matrix.scaleM(smMatrix, 0, 0.175f, 0.175f, 0.0f);
    Matrix.multiplyMM(smvpMatrix[4], 0, vpMatrix, 0, smMatrix, 0);

    Matrix.setIdentityM(smMatrix, 0);
    Matrix.translateM(smMatrix, 0, 0.f, -0.475f, 0.f);
    Matrix.scaleM(smMatrix, 0, 0.5f, 0.5f, 0.0f);
    Matrix.multiplyMM(smvpMatrix[5], 0, vpMatrix, 0, smMatrix, 0);
	}

	/**
	 * The first layer (background, resume, quit) follows firstAlpha; the confirmation layer (yes,
	 * no, banner) follows secondAlpha.
	 */
	public void drawPauseTextures(float firstAlpha, float secondAlpha){

		textureProgram.useProgram();

		textureProgram.setUniforms(smvpMatrix[0], imgPauseBackground, 1f*firstAlpha);
		pauseBackground.bindData(textureProgram);

		textureProgram.setUniforms(smvpMatrix[1], imgPauseResume, 1f*firstAlpha);
		pauseCircle.bindData(textureProgram);
		pauseCircle.draw();

		textureProgram.setUniforms(smvpMatrix[2], imgPauseQuit, 1f*firstAlpha);
		pauseCircle.bindData(textureProgram);
		pauseCircle.draw();

		textureProgram.setUniforms(smvpMatrix[3], imgPauseYes, 1f*secondAlpha);
		pauseCircle.bindData(textureProgram);
		pauseCircle.draw();

		textureProgram.setUniforms(smvpMatrix[4], imgPauseNo,1f*secondAlpha);
		pauseCircle.bindData(textureProgram);
		pauseCircle.draw();

		textureProgram.setUniforms(smvpMatrix[5], imgPauseRUSure, 1f*secondAlpha);
		pauseRUSure.bindData(textureProgram);
		pauseRUSure.draw();


	}

	/**
	 * True once the player has confirmed quitting from the pause menu.
	 */
	public boolean killMatch(){
		return killMatch;
	}
/**
 * Toggles the pause menu. Closing it also forgets the chosen option, so that option is not applied
 * when the menu opens again.
 */
public void onBackPressed(){
	if(animates_pause){
		animates_pause = false;
		pause_option_selected = -1;
	} else {
		animates_pause=true;
	}
	
	Log.w("TARATA","TATATA");
}


/**
 * Draws the match layers from back to front: palm, opponent thumb, player cards, AI card backs,
 * ground cards, opponent hand, player thumb.
 */
public void ifMatchStarted(){

     textureProgram.setUniforms(PMPMatrix, playerPalm, globalAlpha*1f);
     hand_palm.bindData(textureProgram);
     hand_palm.draw();
     
     textureProgram.setUniforms(OTMPMatrix, opponentThumb, globalAlpha*1f);
     opponent_thumb.bindData(textureProgram);
     opponent_thumb.draw();
     
    int i=0;
    for(i=0;i<player1.getCardsInHand().size() && !player1.getCardsInHand().isEmpty();i++){
        if(player1.getCardsInHand().get(i) != null){

      	    // A selected card is drawn twice: first a black shape with the color program, then its
      	    // face at 80% alpha on top. About 20% of the black shows through, so the card looks
      	    // darker.
      	    if(player1.getCardsInHand().get(i).getFlicked()){
                
            	colorProgram.useProgram();
              float[] cardLine = {0f, 0.0f, 0.0f};
        	  colorProgram.setUniforms(modelProjectionMatrix[i], cardLine, 
        			  player1.getCardsInHand().get(i).getAlpha()*globalAlpha);
        	  player1.getCardsInHand().get(i).bindDataColor(colorProgram);
        	  player1.getCardsInHand().get(i).draw();
            	
               textureProgram.useProgram();
               textureProgram.setUniforms(modelProjectionMatrix[i], cards, 
                      player1.getCardsInHand().get(i).getAlpha()*globalAlpha*0.8f);

               player1.getCardsInHand().get(i).bindData(textureProgram);
               player1.getCardsInHand().get(i).draw();
           }else{
               textureProgram.setUniforms(modelProjectionMatrix[i], cards, 
                       player1.getCardsInHand().get(i).getAlpha()*globalAlpha);
               player1.getCardsInHand().get(i).bindData(textureProgram);
               player1.getCardsInHand().get(i).draw();
            }
       }
   }
      int k=0;
      // AI cards are drawn face down in slots 3 to 5.
      for(k=0;k<player2.getCardsInHand().size() && !player2.getCardsInHand().isEmpty();k++){
          if(player2.getCardsInHand().get(k) != null){
          
              textureProgram.setUniforms(modelProjectionMatrix[k+3], opponentCard, 
            		  player2.getCardsInHand().get(k).getAlpha()*globalAlpha);
              player2.getCardsInHand().get(k).bindData(textureProgram);
              player2.getCardsInHand().get(k).draw();
          }
      }

  if(!groundCards.isEmpty()){
      for(i=0;i<numGroundCards;i++){

          // Unselected ground cards are drawn normally and selected ones darkened like hand cards.
          // Hidden ones, such as the AI card during its flip, are drawn with the card back, so a
          // hidden card is never drawn face up.
          if(!groundCards.get(i).getFlicked() && !groundCards.get(i).getHidden()){
    	  	textureProgram.setUniforms(GMPMatrix[i], cards, 
    	  			groundCards.get(i).getAlpha()*globalAlpha);
    	  	groundCards.get(i).bindData(textureProgram);
    	  	groundCards.get(i).draw();
        }
    	  if(groundCards.get(i).getFlicked() && !groundCards.get(i).getHidden()){
            
          	colorProgram.useProgram();
            float[] cardLine = {0f, 0.0f, 0.0f};
      	  colorProgram.setUniforms(GMPMatrix[i], cardLine, 
      			  groundCards.get(i).getAlpha()*globalAlpha);
      	  groundCards.get(i).bindDataColor(colorProgram);
      	  groundCards.get(i).draw();
          	
             textureProgram.useProgram();
             textureProgram.setUniforms(GMPMatrix[i], cards, 
                    groundCards.get(i).getAlpha()*globalAlpha*0.8f);

             groundCards.get(i).bindData(textureProgram);
             groundCards.get(i).draw();
    	  }
        if(groundCards.get(i).getHidden()){
          textureProgram.setUniforms(GMPMatrix[i], opponentCard, 
        		  groundCards.get(i).getAlpha()*globalAlpha);
          groundCards.get(i).bindData(textureProgram);
          groundCards.get(i).draw();
        }
      }

  }

      
  textureProgram.setUniforms(OHMPMatrix, opponentHand, globalAlpha*1f);
  opponent_hand.bindData(textureProgram);
  opponent_hand.draw();
   
  textureProgram.setUniforms(TMPMatrix, thumb, globalAlpha*1f);
  hand_thumb.bindData(textureProgram); 
  hand_thumb.draw();
    
}

/**
 * Intro: card i appears once startTime + (i+1)*500 ms has passed, at most one new card per frame,
 * so cards show at 0.5, 1, 1.5 and 2 s and the match starts at 2.5 s. It needs at least 4 cards in
 * groundCards.
 */
public void ifMatchNotStarted(){
    currentTime=System.currentTimeMillis();
    if(currentTime >= startTime+(introCardsShown+1)*500 && introCardsShown<4){
        introCardsShown++;
    }
    for(int i=0;i<introCardsShown;i++){
        textureProgram.setUniforms(GMPMatrix[i], cards, 1f*globalAlpha);
        groundCards.get(i).bindData(textureProgram);
        groundCards.get(i).draw();
    }
    
    if(currentTime >= startTime+2500){
        matchStarted=true;
        introCardsShown=0;
    }
}

/**
 * Surface size from the last onSurfaceChanged.
 */
private int width,height;

}
