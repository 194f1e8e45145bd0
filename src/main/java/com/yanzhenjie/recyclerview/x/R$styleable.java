/*
 * Attribute identifier arrays, one per styleable, plus index constants that select entries within
 * the SwipeMenuLayout array.
 */
package com.yanzhenjie.recyclerview.x;

public abstract class R$styleable {
  	/**
  	 * Each array is passed whole when reading styled attributes, and element order fixes each
  	 * attribute's position in the result.
  	 */
  	public static final int[] ColorStateListItem = { 0x10101a5, 0x101031f, 0x1010647, 0x7f040030, 0x7f0403f3 };
	public static final int[] CoordinatorLayout = { 0x7f0403f2, 0x7f040637 };
	public static final int[] CoordinatorLayout_Layout = { 0x10100b3, 0x7f040402, 0x7f040403, 0x7f040404, 0x7f040435, 0x7f040442, 0x7f040443 };
	public static final int[] FontFamily = { 0x7f040304, 0x7f040305, 0x7f040306, 0x7f040307, 0x7f040308, 0x7f040309, 0x7f04030a };
	public static final int[] FontFamilyFont = { 0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f040302, 0x7f04030b, 0x7f04030c, 0x7f04030d, 0x7f040750 };
	public static final int[] GradientColor = { 0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513 };
	public static final int[] GradientColorItem = { 0x10101a5, 0x1010514 };
	public static final int[] RecyclerView = { 0x10100c4, 0x10100eb, 0x10100f1, 0x7f0402d1, 0x7f0402d2, 0x7f0402d3, 0x7f0402d4, 0x7f0402d5, 0x7f040400, 0x7f04056a, 0x7f0405d9, 0x7f040623 };
 	/**
 	 * Exactly three entries, matching the indices 0 to 2 declared below.
 	 */
 	public static final int[] SwipeMenuLayout = { 0x7f0401ac,0x7f040452, 0x7f04056b };
 	/**
 	 * Index 0 reads the first SwipeMenuLayout element, so reordering the array would make these
 	 * indices read the wrong attribute.
 	 */
 	public static final int SwipeMenuLayout_contentViewId = 0;
 	public static final int SwipeMenuLayout_leftViewId = 1;
 	public static final int SwipeMenuLayout_rightViewId = 2;
}
