/*
 * Drives an offline match through Robolectric by launching MatchActivity, taking its GL view and
 * renderer by reflection, tapping through CardBot and advancing the game with manual onDrawFrame
 * calls. After each step the tests read the renderer's private fields and its ChkobaAI tables to
 * check captures, refused plays, round scoring, shake handling and the pause menu. start must run
 * before any other helper, because field, rules and untilPlayerTurn all read the renderer it
 * stores. ChkobaAI card arrays end at their first 0, which count depends on.
 */
package com.talsato.troll.chkoba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.opengl.GLSurfaceView;

import com.talsato.troll.chkoba.objects.Player;
import com.talsato.troll.chkoba.util.ChkobaAI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Pins the screen to 360 by 640 dp at xxhdpi, so the surface that the renderer lays out has one
 * size in every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MatchActivityTest {

    /**
     * Replaced on each start call; loops that deal again finish the old activity before the next
     * start.
     */
    private MatchActivity activity;
    private OfflineMatchGLRenderer renderer;
    private CardBot bot;

    /**
     * Builds a fresh activity and renderer on every call, and makes the bot last because it needs
     * both the view and the renderer.
     */
    private void start() throws InterruptedException {
        activity = GlHost.start(MatchActivity.class, new Intent());
        GLSurfaceView view = ReflectionHelpers.getField(activity, "glSurfaceView");
        renderer = ReflectionHelpers.getField(activity, "matchGlRenderer");
        GlHost.surface(renderer, view);
        GlHost.playIntro(renderer);
        bot = new CardBot(view, renderer);
    }

    /**
     * The return type is inferred from the caller's target, so reading a field into the wrong type
     * fails there with a ClassCastException.
     */
    private <T> T field(String name) {
        return ReflectionHelpers.getField(renderer, name);
    }

    private ChkobaAI rules() {
        return field("chkobaAI");
    }

    /** Draws frames until the player may move again, the score screen runs or the match ends. */
    private void untilPlayerTurn() {
        // Caps the wait at 400 frames, so a computer that never moves fails the test instead of
        // hanging it.
        for (int i = 0; i < 400; i++) {
            renderer.onDrawFrame(null);
            // Because && binds tighter than ||, this returns on the player's turn with
            // animationStep at 1, or whenever the score screen runs, whatever playerTurn holds.
            if ((boolean) field("playerTurn") && renderer.animationStep == 1 || (boolean) field("animateScore")) {
                return;
            }
        }
        throw new AssertionError("the computer did not answer");
    }

    @Test
    public void playerCapturesByTapsAndTheComputerAnswers() throws Exception {
        // A deal may hold no capture or leave the bot stuck, so up to ten fresh matches are tried
        // and the first capture ends the test.
        for (int deal = 0; deal < 10; deal++) {
            start();
            assertEquals(4, renderer.numGroundCards);
            assertEquals(3, renderer.player1.getCardsInHand().size());
            for (int turn = 0; turn < 3; turn++) {
                int potBefore = count(rules().potPlayer);
                int taken = bot.move(rules().table);
                // STUCK means the bot found no move it could tap, so this deal is given up.
                if (taken == CardBot.STUCK) {
                    break;
                }
                untilPlayerTurn();
                // Both played one card; after the third, both hands are dealt again.
                int inHand = turn == 2 ? 3 : 2 - turn;
                assertEquals(inHand, renderer.player1.getCardsInHand().size());
                assertEquals(inHand, ((Player) field("player2")).getCardsInHand().size());
                // taken counts the table cards the bot captured; with 2 taken, a pot of 0 becomes
                // 3 once the hand card is added.
                if (taken > 0) {
                    // The capture went to the player's pot; the computer's card came to the table.
                    assertEquals(potBefore + taken + 1, count(rules().potPlayer));
                    assertEquals(renderer.numGroundCards, count(rules().table));
                    return;
                }
            }
            // Finishing the old activity before the next start keeps only one match running.
            activity.finish();
        }
        throw new AssertionError("no capture in ten deals");
    }

    @Test
    public void aRefusedTakeKeepsTheLastCapturerAndFiveCardsCanBeTaken() throws Exception {
        start();
        // Set to true first, so the test can show that a refused play leaves it unchanged.
        ReflectionHelpers.setField(renderer, "aiAteLast", true);
        // 3 + 4 is not 6: the play is refused, and the computer still took last.
        CardBot.lay(renderer, rules().table, 3, 14);
        CardBot.hand(renderer, "player1", rules().player, 16);
        CardBot.select(renderer, 2);
        // One frame is enough for the renderer to act on the selected play.
        renderer.onDrawFrame(null);
        assertEquals(2, renderer.numGroundCards);
        assertTrue(field("aiAteLast"));
        // Six cards make 8, but a play takes five at most: refused.
        CardBot.lay(renderer, rules().table, 1, 11, 21, 31, 2, 12);
        CardBot.hand(renderer, "player1", rules().player, 18);
        CardBot.select(renderer, 6);
        renderer.onDrawFrame(null);
        // All six cards stay on the table because the play was refused.
        assertEquals(6, renderer.numGroundCards);

        // Four aces and a 2 make 6; a 9 lies after them.
        CardBot.lay(renderer, rules().table, 1, 11, 21, 31, 2, 9);
        CardBot.hand(renderer, "player1", rules().player, 16);
        CardBot.select(renderer, 5);
        // Unlike the refused plays, this one is accepted, so frames are drawn until the computer
        // has answered.
        untilPlayerTurn();
        // The pot holds the hand card first, then the taken cards in the order they lay, with
        // 1+1+1+1+2 = 6 matching the rank of 16; the 9 stays behind.
        assertArrayEquals(new int[]{16, 1, 11, 21, 31, 2}, Arrays.copyOf(rules().potPlayer, 6));
    }

    /**
     * Starts a match whose sides already have playerScore and aiScore points, empties its deck and plays the
     * first three moves of each side, which end the round; a deal whose legal moves all need a
     * covered card is dealt anew.
     */
    private void shortRound(int playerScore, int aiScore) throws InterruptedException {
        for (int deal = 0; deal < 10; deal++) {
            start();
            // The scores are set before any move, so the score screen starts from these totals.
            ReflectionHelpers.setField(renderer, "playerScore", playerScore);
            ReflectionHelpers.setField(renderer, "aiScore", aiScore);
            // With the deck empty, no new hands are dealt, so three moves on each side end the
            // round.
            renderer.deckList.clear();
            int turn = 0;
            while (turn < 3 && bot.move(rules().table) != CardBot.STUCK) {
                untilPlayerTurn();
                turn++;
            }
            // Only a full three turns counts as a finished round; a STUCK deal falls through and
            // is dealt again.
            if (turn == 3) {
                return;
            }
            activity.finish();
        }
        throw new AssertionError("covered cards blocked ten deals");
    }

    /** Draws the score screen, with its two 5 s holds, to its end. */
    private void scoreScreen() throws InterruptedException {
        // The 20 s deadline leaves room for the two 5 s holds, and the sleep lets real time pass
        // between frames.
        long end = System.currentTimeMillis() + 20000;
        while ((boolean) field("animateScore")) {
            assertTrue("score screen did not end", System.currentTimeMillis() < end);
            renderer.onDrawFrame(null);
            Thread.sleep(5);
        }
    }

    @Test
    public void roundEndScoresTheLastCapturerAndDealsAgainUntil21() throws Exception {
        shortRound(0, 0);
        assertTrue(field("animateScore"));
        ChkobaAI rules = rules();
        boolean aiAteLast = field("aiAteLast");
        // An empty table shows that the last capturer took the cards that were left.
        assertEquals(0, count(rules.table));
        // Four table cards plus three moves by each side make 4 + 6 = 10 cards, all now in one pot
        // or the other.
        assertEquals(10, count(rules.potPlayer) + count(rules.potAi));
        // Both scores started at 0, so each must equal the first entry of count_game for its pot
        // and chkoba count.
        assertEquals(ChkobaAI.count_game(rules.potPlayer, rules.chkobaPlayer)[0], (int) field("playerScore"));
        assertEquals(ChkobaAI.count_game(rules.potAi, rules.chkobaAi)[0], (int) field("aiScore"));
        assertTrue(count(aiAteLast ? rules.potAi : rules.potPlayer) > 0);

        scoreScreen();
        // A fresh deal follows the score screen, with full hands, four table cards and empty pots.
        assertEquals(3, renderer.player1.getCardsInHand().size());
        assertEquals(4, renderer.numGroundCards);
        assertEquals(0, count(rules.potPlayer));
        assertFalse(activity.isFinishing());

        // Both sides at the target: it rises by 10 and the next round is dealt.
        shortRound(21, 21);
        scoreScreen();
        // 21 + 10 = 31.
        assertEquals(31, (int) field("win_score"));
        assertEquals(3, renderer.player1.getCardsInHand().size());
        assertFalse(activity.isFinishing());

        // Only the player is at the target here, so after the score screen the match ends and the
        // activity finishes.
        shortRound(21, 0);
        scoreScreen();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStrongShakeEndsARoundWhoseCardsAreOut() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before start, so the activity can find it when it launches.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start();
        // Clearing both hands and the deck means no cards are out, the state in which a shake may
        // end the round.
        renderer.player1.getCardsInHand().clear();
        ((Player) field("player2")).getCardsInHand().clear();
        renderer.deckList.clear();

        // With x at 12 the score screen does not start; with x at 40 it does, and the table is
        // emptied.
        shake(sensors, accelerometer, 12f);
        assertFalse(field("animateScore"));
        shake(sensors, accelerometer, 40f);
        assertTrue(field("animateScore"));
        assertEquals(0, renderer.numGroundCards);
    }

    private static void shake(SensorManager sensors, Sensor accelerometer, float x) {
        // The y value of 9.8 matches gravity on a device held upright, so only x changes between
        // the two shakes.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, 9.8f, 0f}).build());
    }

    @Test
    public void backOpensThePauseThatResumesOrQuitsAfterConfirming() throws Exception {
        start();
        GLSurfaceView view = ReflectionHelpers.getField(activity, "glSurfaceView");
        // Resume is tested first, then frames let the menu fade out before it is opened again.
        back();
        pauseTap(view, 1); // resume
        assertFalse(field("animates_pause"));
        GlHost.frames(renderer, 30);

        back();
        pauseTap(view, 2); // quit: the confirmation shows
        GlHost.frames(renderer, 30);
        // An alpha above 0.9 after 30 frames shows that the confirmation has faded in.
        assertTrue((float) field("secondPauseMenuAlpha") > 0.9f);
        pauseTap(view, 4); // no: it hides again
        GlHost.frames(renderer, 30);
        // With the confirmation hidden, tapping yes must not finish the activity.
        pauseTap(view, 3); // yes while hidden does nothing
        assertFalse(activity.isFinishing());

        // Tapping quit and then yes, one frame apart, finishes the match.
        pauseTap(view, 2);
        pauseTap(view, 3);
        assertTrue(activity.isFinishing());
    }

    private void back() {
        // onKeyDown must return true, meaning the activity consumed the back key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(field("animates_pause"));
        // 26 frames let the pause menu appear before any button is tapped.
        GlHost.frames(renderer, 26);
    }

    /** Taps pause button index (1 resume, 2 quit, 3 yes, 4 no) and draws the frame that acts. */
    private void pauseTap(GLSurfaceView view, int button) throws InterruptedException {
        // The tap goes to the centre of the button's square, taken from the renderer's smvpMatrix.
        float[] centre = GlHost.squareCentre(renderer, "smvpMatrix", button);
        GlHost.tap(view, centre[0], centre[1]);
        // The selection is checked before the frame, showing that the tap alone records the button
        // and the frame acts on it.
        assertEquals(button, (int) field("pause_option_selected"));
        renderer.onDrawFrame(null);
    }

    /**
     * Counts cards up to the first 0 or the end of the array; for example {16, 1, 0, 5} gives 2.
     */
    private static int count(int[] cards) {
        int n = 0;
        while (n < cards.length && cards[n] != 0) {
            n++;
        }
        return n;
    }
}
