/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.talsato.troll.chkoba;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE="com.talsato.troll.chkoba.permission.C2D_MESSAGE";
    }
}
