/*
 * Builds the 40 cards as four rows of ten, matching the texture sheet: card[row*10 + column], so
 * card[k].getCardNum() equals k + 1.
 */
package com.talsato.troll.chkoba.objects;

public class Deck {

    public Card[] card = new Card[40];

    public Deck(){
        for(int i = 0; i < 10; i++){
            card[i] = new Card(0, i);
            card[i].initCard();
            card[i+10] = new Card(1, i);
            card[i+10].initCard();
            card[i+20] = new Card(2, i);
            card[i+20].initCard();
            card[i+30] = new Card(3, i);
            card[i+30].initCard();
        }
    }

}
