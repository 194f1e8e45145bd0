/*
 * Holds one named int constant, undo, that other code reads by name.
 */
package com.belnoria.views;

public abstract class R$drawable {
    public static final int undo = 2131231350;
}
