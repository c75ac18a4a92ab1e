/*
 * Holds a player's hand as an ordered card list. setFlicked keeps at most one card flicked by
 * clearing every card before setting the chosen one.
 */
package com.talsato.troll.chkoba.objects;

import java.util.ArrayList;

public class Player {

    ArrayList<Card> cardsInHand = new ArrayList<>();
    ArrayList<Card> cardsCollected;
    //numberOfCardsInHand
    int NOCIH;

    /**
     * Inserting shifts later cards right; index must lie between 0 and the hand size.
     */
    public void dealPlayer(int index, Card card){
        this.cardsInHand.add(index, card);
    }

    public ArrayList<Card> getCardsInHand(){
        return this.cardsInHand;
    }

    public void unFlickAll(){
        for (int i = 0; i < this.cardsInHand.size(); i++){
            if (this.cardsInHand.get(i).getFlicked()){
                this.cardsInHand.get(i).setFlicked(false);
            }
        }
    }

    public void setFlicked(boolean flicked, int card){
        unFlickAll();
        this.cardsInHand.get(card).setFlicked(flicked);
    }

}
