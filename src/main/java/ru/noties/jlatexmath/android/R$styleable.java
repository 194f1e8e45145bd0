/*
 * Holds the attribute id array for the math view's styleable, plus index constants giving each
 * attribute's position in that array.
 */
package ru.noties.jlatexmath.android;

public abstract class R$styleable {
   public static final int[] JLatexMathView = new int[]{2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582};
   /**
    * Each index must match the array's order when values are read from the resulting TypedArray.
    */
   public static final int JLatexMathView_jlmv_alignHorizontal = 0;
   public static final int JLatexMathView_jlmv_alignVertical = 1;
   public static final int JLatexMathView_jlmv_background = 2;
   public static final int JLatexMathView_jlmv_textColor = 4;
   public static final int JLatexMathView_jlmv_textSize = 5;
}
