/*
 * Maps eleven view-id names to fixed int values. Each is a static final int with a constant
 * initializer, so Java copies the number into every class that reads it.
 */
package com.belnoria.views;

public abstract class R$id {
    /**
     * Within each group the values are consecutive: choose runs from 2131296601 to 2131296605, and
     * the drop, edit and setting ids follow the same pattern.
     */
    public static final int choose_item_view_id_1 = 2131296601;
    public static final int choose_item_view_id_2 = 2131296602;
    public static final int choose_item_view_id_3 = 2131296603;
    public static final int choose_item_view_id_4 = 2131296604;
    public static final int choose_item_view_id_5 = 2131296605;
    public static final int drop_item_view_id_1 = 2131296719;
    public static final int drop_item_view_id_2 = 2131296720;
    public static final int edit_item_view_id_1 = 2131296729;
    public static final int edit_item_view_id_2 = 2131296730;
    public static final int edit_item_view_id_3 = 2131296731;
    public static final int edit_item_view_id_4 = 2131296732;
    public static final int setting_item_view_left_image_view_id = 2131297590;
    public static final int setting_item_view_right_image_view_id = 2131297591;
}
