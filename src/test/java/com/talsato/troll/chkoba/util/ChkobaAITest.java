package com.talsato.troll.chkoba.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Cards are row * 10 + rank, so 7 is the seven of dinary and 27 another seven. */
@RunWith(RobolectricTestRunner.class)
public class ChkobaAITest {

    private static int[] cards(int size, int... cards) {
        return Arrays.copyOf(cards, size);
    }

    private static int[] play(int... cards) {
        return cards(6, cards);
    }

    @Test
    public void aThrowIsLegalOnlyWhenTheCardCapturesNothing() {
        int[] table = cards(10, 3, 14, 25);
        assertFalse(ChkobaAI.player_legal(play(17), table)); // 3 + 4
        assertFalse(ChkobaAI.player_legal(play(39), table)); // 4 + 5
        assertTrue(ChkobaAI.player_legal(play(12), table));
        assertTrue(ChkobaAI.player_legal(play(13, 3), table));
        assertTrue(ChkobaAI.player_legal(play(17, 3, 14), table));

        int[] withSeven = cards(10, 7, 3, 14);
        assertFalse("a single card of the rank must be taken first",
                ChkobaAI.player_legal(play(27, 3, 14), withSeven));
        assertTrue(ChkobaAI.player_legal(play(27, 7), withSeven));
    }

    @Test
    public void playsMoveCardsBetweenHandTableAndPot() {
        int[] hand = cards(3, 15, 22), pot = new int[40], table = cards(10, 5, 30), chkoba = new int[1];
        assertTrue(ChkobaAI.make_play(play(15, 5), hand, pot, table, chkoba, false));
        assertArrayEquals(cards(3, 22), hand);
        assertArrayEquals(cards(40, 15, 5), pot);
        assertArrayEquals(cards(10, 30), table);
        assertEquals(0, chkoba[0]);

        assertFalse(ChkobaAI.make_play(play(22), hand, pot, table, chkoba, false));
        assertArrayEquals(cards(10, 30, 22), table);
        assertArrayEquals(new int[3], hand);

        // Sweeping the table is a chkoba, except on the first play after a deal.
        int[] sweep = cards(10, 8);
        ChkobaAI.make_play(play(18, 8), cards(3, 18), new int[40], sweep, chkoba, false);
        assertEquals(1, chkoba[0]);
        ChkobaAI.make_play(play(18, 8), cards(3, 18), new int[40], cards(10, 8), chkoba, true);
        assertEquals(1, chkoba[0]);

        // The last capturer takes every card left on the table.
        int[] lastPot = cards(40, 1);
        int[] rest = cards(10, 2, 3, 4);
        ChkobaAI.tableLastEat(lastPot, rest);
        assertArrayEquals(cards(40, 1, 2, 3, 4), lastPot);
        assertArrayEquals(new int[10], rest);
    }

    @Test
    public void countGameScoresEachCategoryAndMarksTies() {
        // 21 cards: the seven of dinary, three sevens, seven dinary cards, and two chkobas.
        int[] won = cards(40, 1, 2, 3, 4, 5, 6, 7, 17, 27, 11, 12, 13, 14, 15, 16, 18, 19, 20, 21, 22, 23);
        assertArrayEquals(new int[]{6, 1, 1, 1, 1, 2}, ChkobaAI.count_game(won, new int[]{2}));

        // 20 cards, five dinary, two sevens and two sixes: every category is a tie.
        int[] tied = cards(40, 1, 2, 3, 4, 5, 17, 27, 16, 26, 11, 12, 13, 14, 15, 18, 19, 20, 21, 22, 23);
        assertArrayEquals(new int[]{0, 2, 0, 2, 2, 0}, ChkobaAI.count_game(tied, new int[1]));

        // Two sevens and three sixes still take the bermela.
        assertEquals(1, ChkobaAI.count_game(cards(40, 17, 27, 16, 26, 36), new int[1])[3]);
        assertEquals(8, ChkobaAI.count_game(cards(40, 1, 2, 3, 4, 5, 6, 8, 9), new int[1])[1]);
        assertEquals(666, ChkobaAI.count_game(cards(40, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), new int[1])[0]);
    }

    @Test
    public void theComputerSweepsWithTheSevenOfDinaryAndOtherwiseThrowsALowCard() {
        // 37 could take the seven alone; 19 takes it with the 32 and clears the table.
        int[] table = cards(10, 7, 32), hand = cards(3, 37, 19);
        ChkobaAI ai = new ChkobaAI(hand, new int[3], table);
        int[] chosen = ai.playAiTurn(false);
        assertArrayEquals(new int[]{19, 32, 7}, Arrays.copyOf(chosen, 3));
        assertArrayEquals(cards(40, 19, 32, 7), ai.potAi);
        assertArrayEquals(new int[10], table);
        assertEquals(1, ai.chkobaAi[0]);

        int[] bare = cards(10, 5, 6);
        ChkobaAI thrower = new ChkobaAI(cards(3, 18, 12), new int[3], bare);
        assertEquals(12, thrower.playAiTurn(false)[0]);
        assertArrayEquals(cards(10, 5, 6, 12), bare);
    }

    @Test
    public void theComputerTakesOnlyWhatThePlayerMayTakeHoweverManyTakesThereAre() {
        // The 5 of 35 could take 2 + 3, but a single 5 lies on the table and must be taken.
        int[] table = cards(10, 25, 2, 3);
        int[] chosen = new ChkobaAI(cards(3, 35), new int[3], table.clone()).playAiTurn(false);
        assertArrayEquals(new int[]{35, 25, 0}, Arrays.copyOf(chosen, 3));
        assertTrue(ChkobaAI.player_legal(Arrays.copyOf(chosen, 6), table));

        // Sevens, eights and nines over seven low cards: far more than ten possible takes.
        int[] low = cards(10, 1, 11, 21, 2, 12, 3, 4);
        chosen = new ChkobaAI(cards(3, 17, 8, 29), new int[3], low.clone()).playAiTurn(false);
        int sum = 0;
        for (int i = 1; chosen[i] != 0; i++) {
            sum += chosen[i] % 10;
        }
        assertEquals(chosen[0] % 10, sum);
        assertTrue(ChkobaAI.player_legal(Arrays.copyOf(chosen, 6), low));
    }
}
