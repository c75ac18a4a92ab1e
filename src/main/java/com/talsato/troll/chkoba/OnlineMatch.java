/*
 * Holds the state of one online game between two users as plain public fields with a getter and
 * setter for each. Nothing here validates or synchronises values; whoever reads or writes a match
 * must keep the two players' copies consistent.
 */
package com.talsato.troll.chkoba;

import java.util.ArrayList;
import java.util.List;

public class OnlineMatch {
    public String userId;
    public long startTime;
    public long seed;
    public List<Integer> buffer;
    public int stat;
    public String secondUserId;
    public String confirmedSecondUserId;
    public long lastPlayTime;
    /**
     * No constructor sets this, so it starts false.
     */
    public boolean firstPlayerTurn; // helps relay the turn between player1 and player2 instances
    public boolean playerActive; // lets the user interact with one of the player instance

    /**
     * Leaves every field at its Java default: null ids and buffer, zero times and seed, both flags
     * false.
     */
    public OnlineMatch() {
    }

    /**
     * Only the id is set; buffer stays null, so getBuffer returns null until setBuffer is called.
     */
    public OnlineMatch(String userId) {
        this.userId = userId;
    }

    public OnlineMatch(String userId, long startTime, int stat) {
        this.userId = userId;
        this.startTime = startTime;
        // A new match counts its start as the last play, so the gap since lastPlayTime is zero at
        // creation.
        this.lastPlayTime = this.startTime;
        this.stat = stat;
        // Both second-user ids start at the same fixed value "666", so comparing them reports a
        // match until either one is changed.
        this.secondUserId = "666";
        this.confirmedSecondUserId = "666";
        this.buffer = new ArrayList<>();
        // The player starts able to interact; firstPlayerTurn and seed stay at false and 0.
        this.playerActive = true;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the live list, so callers that modify it change this match's buffer.
     */
    public List<Integer> getBuffer() {
        return buffer;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStat() {
        return stat;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up here.
     */
    public void setBuffer(List<Integer> buffer) {
        this.buffer = buffer;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getConfirmedSecondUserId() {
        return confirmedSecondUserId;
    }

    public void setConfirmedSecondUserId(String confirmedSecondUserId) {
        this.confirmedSecondUserId = confirmedSecondUserId;
    }

    public String getSecondUserId() {
        return secondUserId;
    }

    public void setSecondUserId(String secondUserId) {
        this.secondUserId = secondUserId;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public long getSeed() {
        return seed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public boolean isFirstPlayerTurn() {
        return firstPlayerTurn;
    }

    public void setFirstPlayerTurn(boolean firstPlayerTurn) {
        this.firstPlayerTurn = firstPlayerTurn;
    }

    public boolean isPlayerActive() {
        return playerActive;
    }

    public void setPlayerActive(boolean playerActive) {
        this.playerActive = playerActive;
    }
}
