package com.talsato.troll.chkoba;

import android.opengl.GLSurfaceView;

import com.talsato.troll.chkoba.objects.Card;
import com.talsato.troll.chkoba.objects.Player;
import com.talsato.troll.chkoba.util.ChkobaAI;
import com.talsato.troll.chkoba.util.MatrixHelper;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Plays the player's side of a match renderer by taps, as a person would: it takes a legal
 * capture whose cards can be tapped, or else throws a card that captures nothing.
 */
final class CardBot {

    static final int STUCK = -1;
    private static final float[] OFFSETS = {0, 0.4f, -0.4f, 0.8f, -0.8f};

    private final GLSurfaceView view;
    private final Object renderer;

    CardBot(GLSurfaceView view, Object renderer) {
        this.view = view;
        this.renderer = renderer;
    }

    private <T> T field(String name) {
        return ReflectionHelpers.getField(renderer, name);
    }

    /**
     * The renderer coordinates of a point of card index tag that a tap there selects, or null
     * where other cards cover all of it (the last drawn card wins a tap).
     */
    float[] point(int tag) {
        int ground = field("numGroundCards");
        float[][] matrices = tag < ground ? field("GMPMatrix") : field("modelProjectionMatrix");
        float[] v = MatrixHelper.multiplyPM(matrices[tag < ground ? tag : tag - ground],
                Constants.VERTEX_DATA_CARD);
        for (float fx : OFFSETS) {
            for (float fy : OFFSETS) {
                // Vertex 0 is the centre; 1, 2 and 4 are the corners below left, below right
                // and above left.
                float x = v[0] + fx * (v[8] - v[4]) / 2 + fy * (v[16] - v[4]) / 2;
                float y = v[1] + fx * (v[9] - v[5]) / 2 + fy * (v[17] - v[5]) / 2;
                float[] hit = MatrixHelper.intersects(x, y, ground,
                        (float[][]) field("GMPMatrix"), (float[][]) field("modelProjectionMatrix"),
                        (Player) field("player1"));
                if ((int) hit[0] == tag) {
                    return new float[]{x, y};
                }
            }
        }
        return null;
    }

    void tap(int tag) throws InterruptedException {
        float[] at = point(tag);
        GlHost.tap(view, at[0], at[1]);
    }

    private static int code(Card card) {
        return card.getCardRow() * 10 + card.getCardColumn() + 1;
    }

    static Card card(int code) {
        return new Card((code - 1) / 10, (code - 1) % 10);
    }

    /** Lays table (card codes) on the renderer and in the rules' table. */
    static void lay(Object renderer, int[] rulesTable, int... table) {
        List<Card> ground = ReflectionHelpers.getField(renderer, "groundCards");
        ground.clear();
        java.util.Arrays.fill(rulesTable, 0);
        for (int g = 0; g < table.length; g++) {
            ground.add(card(table[g]));
            rulesTable[g] = table[g];
        }
        ReflectionHelpers.setField(renderer, "numGroundCards", table.length);
    }

    /** Puts card code in the first slot of a side's hand, on the renderer and in the rules. */
    static void hand(Object renderer, String player, int[] rulesHand, int code) {
        ((Player) ReflectionHelpers.getField(renderer, player)).getCardsInHand().set(0, card(code));
        rulesHand[0] = code;
    }

    /**
     * Marks what the taps leave before the frame that judges a play: the first taken table
     * cards, then the hand card of the first slot, tapped twice.
     */
    static void select(Object renderer, int taken) {
        List<Card> ground = ReflectionHelpers.getField(renderer, "groundCards");
        for (int g = 0; g < taken; g++) {
            ground.get(g).setFlicked(true);
        }
        Card hand = ((Player) ReflectionHelpers.getField(renderer, "player1")).getCardsInHand().get(0);
        hand.setFlicked(true);
        hand.setFlickedTwice(true);
        ReflectionHelpers.setField(renderer, "flicked", ground.size());
        ReflectionHelpers.setField(renderer, "flick", true);
        ReflectionHelpers.setField(renderer, "animationStep", 1f);
    }

    /**
     * Taps one move against the rules' table; returns how many table cards it captures, 0 for a
     * throw, or STUCK when every legal move needs a card that others cover.
     */
    int move(int[] table) throws InterruptedException {
        List<Card> hand = ((Player) field("player1")).getCardsInHand();
        List<Card> ground = field("groundCards");
        int count = field("numGroundCards");
        int throwable = -1;
        for (int h = 0; h < hand.size(); h++) {
            if (point(count + h) == null) {
                continue;
            }
            int rank = hand.get(h).getCardColumn() + 1;
            for (int set = 1; set < 1 << count; set++) {
                if (Integer.bitCount(set) > 5) {
                    continue;
                }
                int[] play = new int[6];
                play[0] = code(hand.get(h));
                int sum = 0, taken = 0;
                boolean tappable = true;
                for (int g = 0; g < count; g++) {
                    if ((set & 1 << g) != 0) {
                        sum += ground.get(g).getCardColumn() + 1;
                        play[++taken] = code(ground.get(g));
                        tappable &= point(g) != null;
                    }
                }
                if (sum == rank && tappable && ChkobaAI.player_legal(play, table)) {
                    tap(count + h);
                    for (int g = 0; g < count; g++) {
                        if ((set & 1 << g) != 0) {
                            tap(g);
                        }
                    }
                    return taken;
                }
            }
            if (ChkobaAI.player_legal(new int[]{code(hand.get(h)), 0, 0, 0, 0, 0}, table)) {
                throwable = h;
            }
        }
        if (throwable == -1) {
            return STUCK;
        }
        tap(count + throwable);
        tap(count + throwable);
        return 0;
    }
}
