// Stand-in for Play Games' turn-based match: only a field type in the menu, nothing calls it.
package com.google.android.gms.games.multiplayer.turnbased;

public interface TurnBasedMatch {
}
