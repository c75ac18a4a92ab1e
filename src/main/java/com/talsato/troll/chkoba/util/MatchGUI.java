/*
 * Static helpers for the card table's touch and deal logic. They read and set each Card's flicked
 * and flicked-twice marks on the ground cards and player1's hand, and compare a hand card's column
 * + 1 with the summed column + 1 of the flicked ground cards. They also deal from a shuffled list
 * that is refilled from the Deck when empty, and place a thrown card with a random offset and
 * angle. flickTouchManager ties these together: it takes a touched index, where values below
 * NUMGROUNDCARDS mean a ground card and higher values mean the hand card at index minus
 * NUMGROUNDCARDS, and updates the marks through sumFlickedGround and selectedHandCard.
 */
package com.talsato.troll.chkoba.util;

import android.opengl.Matrix;
import android.util.Log;

import com.talsato.troll.chkoba.objects.Card;
import com.talsato.troll.chkoba.objects.Deck;
import com.talsato.troll.chkoba.objects.Player;

import java.util.ArrayList;
import java.util.Collections;

public class MatchGUI {
	
	/**
	 * Adds column + 1 for each flicked card among the first NUMGROUNDCARDS; e.g. flicked cards in
	 * columns 1 and 2 give 2 + 3 = 5. groundCards must hold at least NUMGROUNDCARDS entries or get
	 * throws.
	 */
	public static int sumFlickedGround(int NUMGROUNDCARDS, ArrayList<Card> groundCards){
	 	
	 	int sumFlicked = 0;
	 	
	 	
		for (int i = 0; i < NUMGROUNDCARDS; i++) {
			if (groundCards.get(i).getFlicked()) {
				sumFlicked += (groundCards.get(i).getCardColumn() + 1);
			}
		}
		
		return sumFlicked;
	}
	
	public static boolean isCardOnGroundSelected(int NUMGROUNDCARDS, ArrayList<Card> groundCards){
		
		boolean groundSelected = false;
	 	
		// Stops at the shorter of NUMGROUNDCARDS and the list size, so a list smaller than
		// NUMGROUNDCARDS yields false instead of an index error.
		for (int i = 0; i < NUMGROUNDCARDS && !groundCards.isEmpty() && i < groundCards.size(); i++) {
			if (groundCards.get(i).getFlicked()) {
				groundSelected = true;
				break;
			}
		}
		
		return groundSelected;
	}
	
	/**
	 * Scans every hand card with no early exit; true if any is flicked, false for an empty hand.
	 */
	public static boolean isCardInHandFlicked(ArrayList<Card> playerCards){
	 	
	 	boolean handSelected = false;
	 	
		for (int i = 0; !playerCards.isEmpty() && i < playerCards.size(); i++) {
			if (playerCards.get(i).getFlicked()) {
				handSelected = true;
			}
		}
		return handSelected;
	}
	
	public static int selectedHandCard(ArrayList<Card> playerCards){
	 	
	 	
	 	// -666 is the no-selection value that flickTouchManager checks; with several flicked cards
	 	// the last flicked index wins because the loop keeps overwriting.
	 	int selectedCard = -666;
	 	
		for (int i = 0; !playerCards.isEmpty() && i < playerCards.size(); i++) {
			if (playerCards.get(i).getFlicked()) {
				selectedCard = i;
			}
		}
		return selectedCard;
	}
	
	/**
	 * Clears only the flicked mark, not flicked-twice, on the first NUMGROUNDCARDS cards.
	 */
	public static void unFlickGroundCards(int NUMGROUNDCARDS, ArrayList<Card> groundCards){
		
		for (int i = 0; i < NUMGROUNDCARDS; i++) {
			groundCards.get(i).setFlicked(false);
		}
	}
	
	/**
	 * Fills modelMatrix and mpMatrix in place and returns the X offset, Y offset and Z angle used.
	 * X falls in about [-0.4545, 0.4545) and Y in [-1/6, 1/6); e.g. Math.random() of 0.75 gives X
	 * = (1.5 - 1) / 2.2 ≈ 0.227. The angle spans [-180, 180) degrees.
	 */
	public static float[] throwCardOnGround(float[] mpMatrix, float[] modelMatrix, float[] viewProjectionMatrix){
		
		float[] randArray = new float[3];
		
		float randomX;
		float randomY;
		float randomRotZ;
		randomX = (float) Math.random();
		randomY = (float) Math.random();
		randomRotZ = (float) Math.random();
		randomX = (float) (((2 * randomX) - 1) / 2.2);
		randomY = (((2 * randomY) - 1) / 6);
		randomRotZ = (360 * randomRotZ) - 180;
		randArray[0] = randomX;
		randArray[1] = randomY;
		randArray[2] = randomRotZ;
		
		// Matrix calls post-multiply, so vertices are scaled by 0.55 (z flattened to 0) first,
		// then rotated about Z, then translated.
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, randomX, randomY, 0.0F);
		Matrix.rotateM(modelMatrix, 0, randomRotZ, 0F, 0F, 1F);
		Matrix.scaleM(modelMatrix, 0, 0.55F, 0.55F, 0F);
		// mpMatrix = viewProjection * model, the full transform for drawing this card.
		Matrix.multiplyMM(mpMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
		
		return randArray;
	}
	
	/**
	 * Refills and shuffles deckList from deck.card when it is empty, then gives three cards to
	 * each player whose hand is empty (player2's hidden) and lays NUMGROUNDCARDS cards on the
	 * ground only while at least 34 cards remain. Each dealt card is also written to the matching
	 * int array as row * 10 + column + 1, e.g. row 2, column 4 gives 25.
	 */
	public static void dealCards(ArrayList<Card> deckList, 
		ArrayList<Card> groundCards, Deck deck, Player player1, 
		Player player2, int NUMGROUNDCARDS, 
		int[] iPlayerCards, int[] iAiAgentCards, 
		int[] iTableCards){
				Log.d("Cards", "hmm" + "  " + deckList.size());
		if(deckList.size() <= 0){
			for (int i = 0; i < deck.card.length; i++){
				deckList.add(deck.card[i]);
			}
	
			Collections.shuffle(deckList);
		}
		
		if(player1.getCardsInHand().isEmpty()){
			for(int i=0;i<3;i++){
				// Always takes and removes index 0, so the shuffled order decides the deal;
				// deckList needs three cards here or get(0) throws.
				player1.dealPlayer(i, deckList.get(0));
				iPlayerCards[i] =  deckList.get(0).getCardRow() * 10 + deckList.get(0).getCardColumn() + 1;
				deckList.remove(0);
			}
		}
		
		if(player2.getCardsInHand().isEmpty()){
			for(int i=0;i<3;i++){
				player2.dealPlayer(i, deckList.get(0));
				player2.getCardsInHand().get(i).setHidden(true);
				iAiAgentCards[i] =  deckList.get(0).getCardRow() * 10 + deckList.get(0).getCardColumn() + 1;
				deckList.remove(0);
			}
		}
		
		if(deckList.size() >= 34){
			for(int i = 0; i < NUMGROUNDCARDS; i++){
				// Inserts at i, so the new cards land ahead of any already in groundCards.
				groundCards.add(i, deckList.get(0));
				iTableCards[i] =  deckList.get(0).getCardRow() * 10 + deckList.get(0).getCardColumn() + 1;
				deckList.remove(0);
			}
		}
		Log.d("Cards", "hmm" + "  " + deckList.size());
	}
	
	/**
	 * Clears both marks on the ground card at FLICKED when it is a ground index; -1 and hand
	 * indices (NUMGROUNDCARDS or more) are ignored.
	 */
	public static void unFlick(ArrayList<Card> groundCards, int FLICKED,
			float t, int NUMGROUNDCARDS, boolean FLICK, boolean HAND_CARD_FLICKED_THROW,
			boolean HAND_CARD_FLICKED_EAT){
		if(FLICKED < (NUMGROUNDCARDS) && FLICKED != -1){
			groundCards.get(FLICKED).setFlicked(false);
			groundCards.get(FLICKED).setFlickedTwice(false);
		}
	}
	
	/**
	 * Same ground-card reset as unFlick.
	 */
	public static void unFick(ArrayList<Card> groundCards, int FLICKED,
			float t, int NUMGROUNDCARDS,  boolean FLICK, 
			boolean HAND_CARD_FLICKED_THROW,
			boolean HAND_CARD_FLICKED_EAT){
		if(FLICKED < (NUMGROUNDCARDS)  && FLICKED != -1){
			groundCards.get(FLICKED).setFlicked(false);
			groundCards.get(FLICKED).setFlickedTwice(false);
		}
	}
	
	/**
	 * t is the touched index. A hand touch flags that hand card flicked-twice when its column + 1
	 * equals the flicked ground sum. A ground touch flags an already flicked card twice, or flicks
	 * an unflicked one and, if the selected hand card now matches the sum, redirects t to that
	 * hand card so the hand blocks below run for it.
	 */
	public static void flickTouchManager(int t,
			int FLICKED,  boolean FLICK, 
			int NUMGROUNDCARDS, Player player1,
			ArrayList<Card> groundCards){
		
		//manage flicked state
		if(t >= NUMGROUNDCARDS){
			if(player1.getCardsInHand().get(t - NUMGROUNDCARDS).getCardColumn()+1 == MatchGUI.sumFlickedGround(NUMGROUNDCARDS, groundCards)){
				player1.getCardsInHand().get(t - NUMGROUNDCARDS).setFlickedTwice(true);
			}
		}
		
		if(t < NUMGROUNDCARDS){ 

			if(groundCards.get(t).getFlicked()){
				groundCards.get(t).setFlickedTwice(true);
			}
			if(!groundCards.get(t).getFlicked()){ 
				groundCards.get(t).setFlicked(true);
				
				int handCardTouched = MatchGUI.selectedHandCard(player1.getCardsInHand());
				
				// Example: ground cards in columns 1 and 2 flicked sum to 5, matching a selected
				// hand card in column 4.
				if(handCardTouched != -666 && MatchGUI.sumFlickedGround(NUMGROUNDCARDS, groundCards) == player1.getCardsInHand().get(handCardTouched).getCardColumn()+1){
					
					player1.getCardsInHand().get(handCardTouched).setFlickedTwice(true);
					// t is a local copy, so this redirect only steers the remaining blocks of this
					// call.
					t = handCardTouched + NUMGROUNDCARDS;
					
				}
			}

		}
		
		// A second touch on an already flicked hand card marks it flicked-twice.
		if(t >= NUMGROUNDCARDS){
			if(player1.getCardsInHand().get(t - NUMGROUNDCARDS).getFlicked()){
				player1.getCardsInHand().get(t - NUMGROUNDCARDS).setFlickedTwice(true);
			}
		}
		
		
		if(t >= NUMGROUNDCARDS){
			
			// The first touch on a hand card flicks it through Player.setFlicked with its hand
			// index.
			if(!player1.getCardsInHand().get(t - NUMGROUNDCARDS).getFlicked()){ 

				player1.setFlicked(true, t - NUMGROUNDCARDS);

			}
		}
	}
	
	
}
