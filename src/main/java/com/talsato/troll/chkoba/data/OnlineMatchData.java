/*
 * Holds a match packet: an id string and a list of play values, set through the constructors or
 * the setters.
 */
package com.talsato.troll.chkoba.data;

import java.util.ArrayList;

/**
 * Holds a match packet: an id ("DATA" when built from a play array) and the play values.
 */
public class OnlineMatchData {

    private String id;
    private ArrayList<Integer> playArray;

    public OnlineMatchData() {

    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here; the id is always
     * "DATA".
     */
    public OnlineMatchData( ArrayList<Integer> playArray) {
        this.id = "DATA";
        this.playArray = playArray;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Integer> getPlayArray() {
        return playArray;
    }

    public void setPlayArray(ArrayList<Integer> playArray) {
        this.playArray = playArray;
    }
}
