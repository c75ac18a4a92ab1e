/*
 * Robolectric tests of online matchmaking and play between two MatchActivityOnline instances that
 * share one Firebase Realtime Database in the same process. Each test starts from an emptied
 * database, starts players with user ids, and advances the main looper with GlHost.idle so
 * database callbacks get delivered. Moves are tapped in by CardBot and drawn on both sides until
 * the other may move, then both tables are compared. The quit test checks that leaving deletes
 * match entries and leaves none of the activity's listeners registered.
 */
package com.talsato.troll.chkoba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talsato.troll.chkoba.objects.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MatchActivityOnlineTest {

    @Before
    public void emptyServer() {
        // Removing the root clears every match left by earlier tests; the idle lets the removal be
        // delivered before the test goes on.
        FirebaseDatabase.getInstance().getReference().removeValue();
        GlHost.idle(100);
    }

    private static MatchActivityOnline player(String userId) {
        return GlHost.start(MatchActivityOnline.class, new Intent().putExtra("USRID", userId));
    }

    /** Starts A, then B, and steps the server until both show the table. */
    private static MatchActivityOnline[] matched() {
        MatchActivityOnline a = player("A");
        // A's entry reaches the server before B starts, so A is the listed match and B its second
        // user, as the stat and confirmedSecondUserId reads expect.
        GlHost.idle(300);
        MatchActivityOnline b = player("B");
        // Up to 20 steps of 60 ms, ending early once both renderers are set.
        for (int step = 0; step < 20 && !(a.rendererSet && b.rendererSet); step++) {
            GlHost.idle(60);
        }
        assertTrue(a.rendererSet && b.rendererSet);
        return new MatchActivityOnline[]{a, b};
    }

    /** What the server holds at path, as a listener of it hears. */
    public static Object read(String path) {
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local.
        final Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(path);
        ref.addValueEventListener(listener);
        // The idle delivers the listener's first value; a path with no data yields null, which the
        // assertNull checks rely on. The listener is then removed so it does not stay registered.
        GlHost.idle(60);
        ref.removeEventListener(listener);
        return value[0];
    }

    private static <T> T field(Object renderer, String name) {
        return ReflectionHelpers.getField(renderer, name);
    }

    private static int[] sortedTable(OnlineMatchGLRenderer renderer) {
        // Cloned before sorting so the renderer's own array keeps its order.
        int[] table = ((int[]) field(renderer, "table_cards")).clone();
        Arrays.sort(table);
        return table;
    }

    /**
     * One side moves by taps; both sides draw while the server relays it, until the other may
     * move. False where every legal move needs a card that others cover.
     */
    private static boolean relay(MatchActivityOnline mover, MatchActivityOnline other) throws Exception {
        OnlineMatchGLRenderer from = mover.onlineMatchGLRenderer;
        assertTrue(mover.getPlayerTurn());
        assertFalse(other.getPlayerTurn());
        if (new CardBot(mover.glSurfaceView, from).move(field(from, "table_cards")) == CardBot.STUCK) {
            return false;
        }
        arrive(mover, other);
        return true;
    }

    /** Both sides draw until the mover's play has reached the other, who may then move. */
    private static void arrive(MatchActivityOnline mover, MatchActivityOnline other) {
        OnlineMatchGLRenderer from = mover.onlineMatchGLRenderer, to = other.onlineMatchGLRenderer;
        List<?> opponentHand = ((Player) field(to, "player2")).getCardsInHand();
        int inHand = opponentHand.size();
        // Up to 300 frames; each draws both sides and idles 10 ms so the server relays the play,
        // and stops once the receiver holds the turn and both animations have reached step 1.
        for (int frame = 0; frame < 300; frame++) {
            from.onDrawFrame(null);
            to.onDrawFrame(null);
            GlHost.idle(10);
            if ((boolean) field(to, "playerTurn") && to.animationStep == 1 && from.animationStep == 1) {
                break;
            }
        }
        assertFalse(mover.getPlayerTurn());
        assertTrue(other.getPlayerTurn());
        assertTrue(field(to, "playerTurn"));
        // The receiver sees the opponent's hand one card smaller.
        assertEquals(inHand - 1, opponentHand.size());
        // Compared sorted, so the two sides must hold the same table cards but not in the same
        // order.
        assertArrayEquals(sortedTable(from), sortedTable(to));
    }

    @Test
    public void twoPlayersFindEachOtherAndMovesTravelBothWays() throws Exception {
        // Up to five deals, since a deal can leave every legal move covered; a failed deal is
        // ended with finishMatch(888) and the server emptied before the next.
        for (int deal = 0; deal < 5; deal++) {
            MatchActivityOnline[] players = matched();
            MatchActivityOnline a = players[0], b = players[1];
            // Read as a Number because the database hands whole numbers back as Long.
            assertEquals(3L, ((Number) read("MATCH_LIST/A/stat")).longValue());
            assertEquals("B", read("MATCH_LIST/A/confirmedSecondUserId"));
            assertEquals(a.getDeckSeed(), b.getDeckSeed());
            for (MatchActivityOnline player : players) {
                GlHost.surface(player.onlineMatchGLRenderer, player.glSurfaceView);
            }
            GlHost.playIntro(a.onlineMatchGLRenderer);
            GlHost.playIntro(b.onlineMatchGLRenderer);
            // Relays a's move to b, then b's move back to a; the short-circuit skips b's move when
            // a is stuck.
            if (relay(a, b) && relay(b, a)) {
                takeFiveOrNone(a, b);
                return;
            }
            a.finishMatch(888);
            emptyServer();
        }
        throw new AssertionError("covered cards blocked five deals");
    }

    /**
     * Refused takes leave the table and the opponent as last capturer; five cards taken reach the
     * other side.
     */
    private static void takeFiveOrNone(MatchActivityOnline a, MatchActivityOnline b) {
        OnlineMatchGLRenderer mover = a.onlineMatchGLRenderer, other = b.onlineMatchGLRenderer;
        // Set to the opponent first, so a refused take shows by the flag staying true.
        ReflectionHelpers.setField(mover, "secondPlayerAteLast", true);
        // Codes give rank (code - 1) % 10 + 1: 3 and 14 are ranks 3 and 4, and hand card 16 is
        // rank 6; 3 + 4 = 7, not 6, so the take must be refused and both cards stay.
        CardBot.lay(mover, field(mover, "table_cards"), 3, 14);
        CardBot.hand(mover, "player1", field(mover, "main_player_cards"), 16);
        CardBot.select(mover, 2);
        mover.onDrawFrame(null);
        assertEquals(2, (int) field(mover, "numGroundCards"));
        assertTrue(field(mover, "secondPlayerAteLast"));
        // Six cards make 8, but a play takes five at most.
        CardBot.lay(mover, field(mover, "table_cards"), 1, 11, 21, 31, 2, 12);
        CardBot.hand(mover, "player1", field(mover, "main_player_cards"), 18);
        CardBot.select(mover, 6);
        mover.onDrawFrame(null);
        assertEquals(6, (int) field(mover, "numGroundCards"));

        // Ranks 1, 1, 1, 1, 2 and 9; hand card 16 is rank 6, and the first five sum to 1 + 1 + 1 +
        // 1 + 2 = 6.
        int[] table = {1, 11, 21, 31, 2, 9};
        CardBot.lay(mover, field(mover, "table_cards"), table);
        // Laid on both sides, so the receiver applies the take to the same table the mover saw.
        CardBot.lay(other, field(other, "table_cards"), table);
        CardBot.hand(mover, "player1", field(mover, "main_player_cards"), 16);
        CardBot.hand(other, "player2", field(other, "second_player_cards"), 16);
        CardBot.select(mover, 5);
        arrive(a, b);
        // Only the 9 stays, and the slot after it is emptied.
        assertArrayEquals(new int[]{9, 0}, Arrays.copyOf((int[]) field(other, "table_cards"), 2));
    }

    @Test
    public void quittingRemovesTheWaitingEntryOrEndsTheMatchForBoth() throws Exception {
        // Back before the server first answers, and a screen rebuilt (rotation), leave nothing
        // listening.
        MatchActivityOnline early = player("E");
        // Back is pressed before any idle, so before the server has answered.
        pressBack(early);
        GlHost.idle(200);
        assertNull(read("MATCH_LIST/E"));
        assertFalse(listens(early));
        // recreate builds a new instance as a rotation does; the old one must then have no
        // listener registered.
        ActivityController<MatchActivityOnline> rotated = GlHost.controller(MatchActivityOnline.class,
                new Intent().putExtra("USRID", "R"));
        GlHost.idle(200);
        MatchActivityOnline before = rotated.get();
        rotated.recreate();
        assertFalse(listens(before));
        rotated.get().finish();
        emptyServer();

        MatchActivityOnline waiting = player("W");
        GlHost.idle(200);
        assertNotNull(read("MATCH_LIST/W"));
        // Back while waiting finishes the activity at once and deletes its entry.
        pressBack(waiting);
        assertTrue(waiting.isFinishing());
        assertNull(read("MATCH_LIST/W"));

        MatchActivityOnline[] players = matched();
        MatchActivityOnline a = players[0], b = players[1];
        OnlineMatchGLRenderer renderer = a.onlineMatchGLRenderer;
        GlHost.surface(renderer, a.glSurfaceView);
        pressBack(a);
        // Frames are drawn after back so the pause screen is in place before its buttons are
        // tapped.
        GlHost.frames(renderer, 26);
        pauseTap(a, 2); // quit
        GlHost.frames(renderer, 10);
        pauseTap(a, 3); // yes
        assertTrue(a.isFinishing());
        GlHost.idle(300);
        // b finishes once the server relays a's quit, and the whole match list is gone.
        assertTrue(b.isFinishing());
        assertNull(read("MATCH_LIST"));
    }

    private static boolean listens(MatchActivityOnline activity) {
        // Walks the database's registrations by reflection, comparing each listener by identity
        // with the activity's three listener fields.
        for (Object registration : (List<?>) field(FirebaseDatabase.getInstance(), "registrations")) {
            Object listener = field(registration, "listener");
            if (listener == activity.MatchListListener || listener == activity.PickedMatchListener
                    || listener == activity.CheekyChecker) {
                return true;
            }
        }
        return false;
    }

    private static void pressBack(MatchActivityOnline activity) {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    private static void pauseTap(MatchActivityOnline activity, int button) throws InterruptedException {
        OnlineMatchGLRenderer renderer = activity.onlineMatchGLRenderer;
        // Taps the centre of the square that smvpMatrix index button places; the assertion
        // confirms the renderer took that option, and one frame lets it act on it.
        float[] centre = GlHost.squareCentre(renderer, "smvpMatrix", button);
        GlHost.tap(activity.glSurfaceView, centre[0], centre[1]);
        assertEquals(button, (int) field(renderer, "pauseOptionSelected"));
        renderer.onDrawFrame(null);
    }
}
