package com.talsato.troll.chkoba.data;

/**
 * The table of an online match; MatchActivityOnline keeps a field of this type and sets no member
 * of it.
 */
public class OnlineTable {
}
