/*
 * Holds one named int constant, editTextStyle, that other code reads by name.
 */
package com.belnoria.views;

public abstract class R$attr {
    public static final int editTextStyle = 2130969152;
}
