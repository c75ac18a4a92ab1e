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

    private final GLSurfaceView view;
    private final Object renderer;

    CardBot(GLSurfaceView view, Object renderer) {
        this.view = view;
        this.renderer = renderer;
    }

    private <T> T field(String name) {
        return ReflectionHelpers.getField(renderer, name);
    }

    /** The renderer coordinates of a tappable point of card index tag, or null where it is covered. */
    float[] point(int tag) {
        int ground = field("numGroundCards");
        float[][] matrices = tag < ground ? field("GMPMatrix") : field("modelProjectionMatrix");
        float[] corners = MatrixHelper.multiplyPM(matrices[tag < ground ? tag : tag - ground],
                Constants.VERTEX_DATA1);
        float[] hit = MatrixHelper.intersects(corners[0], corners[1], ground,
                (float[][]) field("GMPMatrix"), (float[][]) field("modelProjectionMatrix"),
                (Player) field("player1"));
        return (int) hit[0] == tag ? new float[]{corners[0], corners[1]} : null;
    }

    void tap(int tag) throws InterruptedException {
        float[] at = point(tag);
        GlHost.tap(view, at[0], at[1]);
    }

    private static int code(Card card) {
        return card.getCardRow() * 10 + card.getCardColumn() + 1;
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
