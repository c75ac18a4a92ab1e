/*
 * Checks MatrixHelper's hit tests and MatchGUI's selection and dealing helpers using hand-built
 * translation matrices and real Deck cards, without a renderer. intersects gives a table card's
 * index, or the table count plus a hand index, or -1 on a miss. p_intersects finds pause squares.
 * The MatchGUI checks cover flicked table cards and dealing from the deck.
 */
package com.talsato.troll.chkoba.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talsato.troll.chkoba.Constants;
import com.talsato.troll.chkoba.objects.Card;
import com.talsato.troll.chkoba.objects.Deck;
import com.talsato.troll.chkoba.objects.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Which card a tap hits, in the renderer's coordinates. */
@RunWith(RobolectricTestRunner.class)
public class TapTest {

    /** A matrix that moves a card by (x, y). */
    private static float[] at(float x, float y) {
        // The matrix is column-major as in OpenGL, so the translation goes in entries 12 and 13.
        float[] m = new float[16];
        m[0] = m[5] = m[10] = m[15] = 1;
        m[12] = x;
        m[13] = y;
        return m;
    }

    private static int hit(float x, float y, int ground, float[][] groundMatrices, float[][] handMatrices,
                           Player player) {
        // Only the first entry of the result, the hit index, is checked.
        return (int) MatrixHelper.intersects(x, y, ground, groundMatrices, handMatrices, player)[0];
    }

    @Test
    public void aTapHitsTheLastDrawnTableCardThenAHandCard() {
        // The table cards at x = 0 and x = 0.2 overlap, so a tap between them tests which one
        // wins.
        float[][] table = {at(0, 0), at(0.2f, 0), at(1, 1)};
        float[][] hand = {at(-1, -1), at(-0.5f, -1), at(0, -1)};
        Player player = new Player();
        Deck deck = new Deck();
        // The player needs real cards in hand, because intersects is given the player along with
        // the hand matrices.
        for (int i = 0; i < 3; i++) {
            player.dealPlayer(i, deck.card[i]);
        }
        assertEquals(0, hit(-0.1f, 0, 3, table, hand, player));
        assertEquals("where two overlap, the later one wins", 1, hit(0.1f, 0, 3, table, hand, player));
        assertEquals(2, hit(1.1f, 1.2f, 3, table, hand, player));
        // Hand index 1 is reported after the three table cards, as 3 + 1 = 4.
        assertEquals("hand cards come after the table's", 3 + 1, hit(-0.5f, -1.1f, 3, table, hand, player));
        assertEquals(-1, hit(1.5f, -1.5f, 3, table, hand, player));

        // A card turned 90 degrees is hit within the box around its corners.
        float[] turned = at(0, 1);
        // Columns 0 and 1 become (0, 1) and (-1, 0), which is a 90 degree turn, moved to (0, 1).
        turned[0] = turned[5] = 0;
        turned[1] = 1;
        turned[4] = -1;
        assertEquals(0, hit(0.2f, 1.1f, 1, new float[][]{turned}, hand, player));
        // (0, 1.2) falls outside the turned card's box, although (0.2, 1.1) falls inside it.
        assertEquals(-1, hit(0, 1.2f, 1, new float[][]{turned}, hand, player));
    }

    @Test
    public void pauseButtonsAreFoundByTheirSquares() {
        float[][] buttons = {at(0, 0), at(0, 1), at(0, -1)};
        // (0.5, 1.5) lies on square 1, the square moved up by 1.
        assertEquals(1, MatrixHelper.p_intersects(0.5f, 1.5f, buttons, Constants.VERTEX_DATA_SQUARE));
        assertEquals(2, MatrixHelper.p_intersects(0, -1, buttons, Constants.VERTEX_DATA_SQUARE));
        assertEquals("the background square is never a button", -1,
                MatrixHelper.p_intersects(0.6f, 0, buttons, Constants.VERTEX_DATA_SQUARE));
    }

    @Test
    public void selectionsSumTheRanksOfTheTappedTableCards() {
        Deck deck = new Deck();
        ArrayList<Card> table = new ArrayList<>();
        // The three cards are taken from the deck by index, and the first and third are flicked,
        // adding 3 and 7.
        table.add(deck.card[2]);
        table.add(deck.card[13]);
        table.add(deck.card[26]);
        table.get(0).setFlicked(true);
        table.get(2).setFlicked(true);
        assertEquals(3 + 7, MatchGUI.sumFlickedGround(3, table));
        assertTrue(MatchGUI.isCardOnGroundSelected(3, table));

        // The hand list shares the same Card objects, so the flicks show there too; with cards 0
        // and 2 flicked it returns 2.
        ArrayList<Card> hand = new ArrayList<>(table);
        assertEquals(2, MatchGUI.selectedHandCard(hand));
        MatchGUI.unFlickGroundCards(3, table);
        // When nothing is flicked, -666 is returned.
        assertEquals(-666, MatchGUI.selectedHandCard(hand));
        assertEquals(0, MatchGUI.sumFlickedGround(3, table));
    }

    @Test
    public void dealingFillsOnlyEmptyHandsAndLaysTheTableOncePerDeck() {
        ArrayList<Card> deckList = new ArrayList<>(), table = new ArrayList<>();
        Player player = new Player(), computer = new Player();
        int[] playerCodes = new int[3], computerCodes = new int[3], tableCodes = new int[10];
        MatchGUI.dealCards(deckList, table, new Deck(), player, computer, 4, playerCodes, computerCodes, tableCodes);
        // The first deal takes 3 + 3 + 4 = 10 of 40 cards, leaving 30.
        assertEquals(30, deckList.size());
        assertEquals(4, table.size());
        assertEquals(player.getCardsInHand().get(2).getCardNum(), playerCodes[2]);
        assertEquals(table.get(3).getCardNum(), tableCodes[3]);
        assertTrue(computer.getCardsInHand().get(0).getHidden());

        player.getCardsInHand().clear();
        MatchGUI.dealCards(deckList, table, new Deck(), player, computer, 4, playerCodes, computerCodes, tableCodes);
        // Only the empty player hand is refilled: 30 - 3 = 27, while the table keeps 4 and the
        // computer keeps 3.
        assertEquals(27, deckList.size());
        assertEquals(4, table.size());
        assertEquals(3, computer.getCardsInHand().size());
    }
}
