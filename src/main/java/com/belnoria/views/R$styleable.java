/*
 * Pairs named int arrays with named int indices into them. A static block at the end of the class
 * fills every array field once. Each index constant names a position in the array whose name it
 * starts with, so ChooseItemView_android_textColor = 1 picks ChooseItemView[1], which is 16842904.
 * The index constants are compile-time constants, so reading them never runs the static block;
 * reading an array does. Many values recur across arrays, often at different positions, so an
 * index means something only against its own array.
 */
package com.belnoria.views;

/**
 * Abstract and made only of static members, so code reaches it through the class name; it keeps no
 * per-object state.
 */
public abstract class R$styleable {
    /**
     * Like each int[] field here, this is a blank final that Java requires to be assigned exactly
     * once, which the static block does. final fixes only the reference, not the contents. Every
     * reader shares the one array object, so a write to any element would be seen by all of them.
     */
    public static final int[] ActionBar;
    public static final int[] ActionBarLayout;
    public static final int[] ActionMenuItemView;
    public static final int[] ActionMenuView;
    public static final int[] ActionMode;
    public static final int[] ActivityChooserView;
    public static final int[] AlertDialog;
    /**
     * Holds the same six values, in the same order, as StateListDrawable, but the static block
     * assigns the two separately and they are distinct array objects.
     */
    public static final int[] AnimatedStateListDrawableCompat;
    public static final int[] AnimatedStateListDrawableItem;
    public static final int[] AnimatedStateListDrawableTransition;
    public static final int[] AppBarLayout;
    public static final int[] AppBarLayoutStates;
    public static final int[] AppBarLayout_Layout;
    public static final int[] AppCompatEmojiHelper;
    public static final int[] AppCompatImageView;
    public static final int[] AppCompatSeekBar;
    public static final int[] AppCompatTextHelper;
    public static final int[] AppCompatTextView;
    public static final int[] AppCompatTheme;
    public static final int[] Badge;
    public static final int[] BaseProgressIndicator;
    public static final int[] BottomAppBar;
    public static final int[] BottomNavigationView;
    public static final int[] BottomSheetBehavior_Layout;
    public static final int[] ButtonBarLayout;
    public static final int[] Capability;
    public static final int[] CardView;
    public static final int[] Carousel;
    public static final int[] CheckedTextView;
    public static final int[] Chip;
    public static final int[] ChipGroup;
    /**
     * Has 41 entries: eight small values at positions 0 to 7, then 2130968831 through 2130968863
     * at positions 8 to 40, rising by one each step. The named indices below cover 0, 1, 6 and
     * every position from 8 to 40. Positions 2 to 5 and 7 hold values but have no name in this
     * class.
     */
    public static final int[] ChooseItemView;
    /**
     * The constants are listed by name, not by position, so hint at 6 comes before textColor at 1
     * and textSize at 0. Index 6 reads ChooseItemView[6] = 16843088. EditItemView uses the same
     * three indices because its first seven entries match this array's.
     */
    public static final int ChooseItemView_android_hint = 6;
    public static final int ChooseItemView_android_textColor = 1;
    public static final int ChooseItemView_android_textSize = 0;
    /**
     * The civ_ indices run without gaps from 8 to 40, so name n reads 2130968831 + (n - 8). Index
     * 8 here reads 2130968831 itself.
     */
    public static final int ChooseItemView_civ_content_auto_gravity_rtl = 8;
    public static final int ChooseItemView_civ_content_auto_wrap_by_width = 9;
    public static final int ChooseItemView_civ_content_gone_margin_end = 10;
    /**
     * Index 11 reads 2130968831 + 3 = 2130968834.
     */
    public static final int ChooseItemView_civ_content_gone_margin_start = 11;
    public static final int ChooseItemView_civ_content_height = 12;
    public static final int ChooseItemView_civ_content_margin_end = 13;
    public static final int ChooseItemView_civ_content_margin_start = 14;
    public static final int ChooseItemView_civ_content_min_height = 15;
    public static final int ChooseItemView_civ_content_padding_bottom = 16;
    public static final int ChooseItemView_civ_content_padding_top = 17;
    /**
     * Index 18 reads 2130968831 + 10 = 2130968841.
     */
    public static final int ChooseItemView_civ_could_edit = 18;
    /**
     * Index 19 reads 2130968831 + 11 = 2130968842. The left_image names fill the run from 19 to
     * 23.
     */
    public static final int ChooseItemView_civ_left_image = 19;
    public static final int ChooseItemView_civ_left_image_margin_start = 20;
    public static final int ChooseItemView_civ_left_image_padding = 21;
    public static final int ChooseItemView_civ_left_image_size = 22;
    public static final int ChooseItemView_civ_left_image_visible = 23;
    /**
     * Index 24 reads 2130968831 + 16 = 2130968847. The must_input names fill positions 24 to 28.
     */
    public static final int ChooseItemView_civ_must_input_padding_end = 24;
    public static final int ChooseItemView_civ_must_input_padding_start = 25;
    public static final int ChooseItemView_civ_must_input_text = 26;
    public static final int ChooseItemView_civ_must_input_textColor = 27;
    public static final int ChooseItemView_civ_must_input_textSize = 28;
    /**
     * Index 29 reads 2130968831 + 21 = 2130968852.
     */
    public static final int ChooseItemView_civ_right_image = 29;
    public static final int ChooseItemView_civ_right_image_margin_end = 30;
    public static final int ChooseItemView_civ_right_image_margin_start = 31;
    public static final int ChooseItemView_civ_right_image_padding = 32;
    public static final int ChooseItemView_civ_right_image_size = 33;
    /**
     * Index 34 reads 2130968831 + 26 = 2130968857. EditItemView's show_style sits at 45 and
     * DropItemView's at 8, so each must be read against its own array.
     */
    public static final int ChooseItemView_civ_show_style = 34;
    public static final int ChooseItemView_civ_title_margin_start = 35;
    public static final int ChooseItemView_civ_title_max_width = 36;
    /**
     * Index 37 reads 2130968831 + 29 = 2130968860.
     */
    public static final int ChooseItemView_civ_title_text = 37;
    public static final int ChooseItemView_civ_title_textColor = 38;
    public static final int ChooseItemView_civ_title_textSize = 39;
    /**
     * 40 is the last index, one less than the array length of 41. Inserting a value earlier in
     * ChooseItemView would shift every later civ_ index, so the array and these constants have to
     * change together.
     */
    public static final int ChooseItemView_civ_title_width = 40;
    public static final int[] CircularProgressIndicator;
    public static final int[] ClockFaceView;
    public static final int[] ClockHandView;
    public static final int[] CollapsingToolbarLayout;
    public static final int[] CollapsingToolbarLayout_Layout;
    public static final int[] ColorStateListItem;
    public static final int[] CompoundButton;
    public static final int[] Constraint;
    public static final int[] ConstraintLayout_Layout;
    public static final int[] ConstraintLayout_ReactiveGuide;
    public static final int[] ConstraintLayout_placeholder;
    public static final int[] ConstraintOverride;
    public static final int[] ConstraintSet;
    public static final int[] CoordinatorLayout;
    public static final int[] CoordinatorLayout_Layout;
    public static final int[] CustomAttribute;
    public static final int[] DrawerArrowToggle;
    public static final int[] DrawerLayout;
    /**
     * Sixteen entries, 2130969096 through 2130969111 with no gaps, and a name for each position
     * from 0 to 15. So div_ index n reads 2130969096 + n.
     */
    public static final int[] DropItemView;
    public static final int DropItemView_div_icon = 0;
    public static final int DropItemView_div_icon_angle_collapse = 1;
    public static final int DropItemView_div_icon_angle_expand = 2;
    public static final int DropItemView_div_icon_color_collapse = 3;
    public static final int DropItemView_div_icon_color_expand = 4;
    public static final int DropItemView_div_icon_size = 5;
    /**
     * Index 6 reads 2130969096 + 6 = 2130969102.
     */
    public static final int DropItemView_div_is_expand = 6;
    public static final int DropItemView_div_show_icon = 7;
    public static final int DropItemView_div_show_style = 8;
    public static final int DropItemView_div_text = 9;
    public static final int DropItemView_div_text_color_collapse = 10;
    public static final int DropItemView_div_text_color_expand = 11;
    public static final int DropItemView_div_text_gravity = 12;
    public static final int DropItemView_div_text_icon_spacing = 13;
    public static final int DropItemView_div_text_max_lines = 14;
    /**
     * 15 is the final position. An index of 16 would be past the end of the 16-entry array and
     * throw ArrayIndexOutOfBoundsException.
     */
    public static final int DropItemView_div_text_size = 15;
    /**
     * Has 62 entries: thirteen small values at positions 0 to 12, then 2130969171 through
     * 2130969219 at positions 13 to 61. Its first seven entries equal ChooseItemView's first
     * seven. Position 7 differs (16843090 here, 16843091 there), so only indices 0 to 6 line up
     * between the two arrays.
     */
    public static final int[] EditItemView;
    /**
     * Position 6 holds 16843088, the same value as ChooseItemView[6]. textColor at 1 and textSize
     * at 0 also match ChooseItemView, position for position.
     */
    public static final int EditItemView_android_hint = 6;
    public static final int EditItemView_android_textColor = 1;
    public static final int EditItemView_android_textSize = 0;
    /**
     * The eiv_ indices run without gaps from 13 to 61, so name n reads 2130969171 + (n - 13).
     * Index 13 here reads 2130969171 itself.
     */
    public static final int EditItemView_eiv_content_autoRemoveInValidZero = 13;
    public static final int EditItemView_eiv_content_auto_gravity_rtl = 14;
    public static final int EditItemView_eiv_content_auto_wrap_by_width = 15;
    /**
     * Index 16 reads 2130969171 + 3 = 2130969174. ExtendEditText_ee_clearButtonEnabled reads
     * 2130969156 from its own array, so the two names do not share a value.
     */
    public static final int EditItemView_eiv_content_clearButtonEnabled = 16;
    public static final int EditItemView_eiv_content_clearButtonHeight = 17;
    public static final int EditItemView_eiv_content_clearButtonIcon = 18;
    public static final int EditItemView_eiv_content_clearButtonMarginEnd = 19;
    public static final int EditItemView_eiv_content_clearButtonMarginStart = 20;
    public static final int EditItemView_eiv_content_clearButtonPaddingEnd = 21;
    public static final int EditItemView_eiv_content_clearButtonPaddingStart = 22;
    public static final int EditItemView_eiv_content_clearButtonSize = 23;
    public static final int EditItemView_eiv_content_clearButtonWidth = 24;
    /**
     * Index 25 reads 2130969171 + 12 = 2130969183. That differs from the 2130969165 that
     * ExtendEditText_ee_decimalLimit reads, so the two groups cannot stand in for each other.
     */
    public static final int EditItemView_eiv_content_decimalLimit = 25;
    public static final int EditItemView_eiv_content_disableMaxLines = 26;
    public static final int EditItemView_eiv_content_gone_margin_end = 27;
    public static final int EditItemView_eiv_content_gone_margin_start = 28;
    public static final int EditItemView_eiv_content_height = 29;
    public static final int EditItemView_eiv_content_hintTextSize = 30;
    /**
     * Index 31 reads 2130969171 + 18 = 2130969189.
     */
    public static final int EditItemView_eiv_content_integerLimit = 31;
    public static final int EditItemView_eiv_content_margin_end = 32;
    public static final int EditItemView_eiv_content_margin_start = 33;
    public static final int EditItemView_eiv_content_min_height = 34;
    /**
     * Index 35 reads 2130969171 + 22 = 2130969193.
     */
    public static final int EditItemView_eiv_content_onFocusShowClearButtonEnable = 35;
    public static final int EditItemView_eiv_content_padding_bottom = 36;
    public static final int EditItemView_eiv_content_padding_top = 37;
    public static final int EditItemView_eiv_content_setTextUseNumberLimit = 38;
    /**
     * Index 39 reads 2130969171 + 26 = 2130969197. It is the only eiv_ name between the content
     * group and the must_input group.
     */
    public static final int EditItemView_eiv_could_edit = 39;
    public static final int EditItemView_eiv_must_input_padding_end = 40;
    public static final int EditItemView_eiv_must_input_padding_start = 41;
    public static final int EditItemView_eiv_must_input_text = 42;
    public static final int EditItemView_eiv_must_input_textColor = 43;
    public static final int EditItemView_eiv_must_input_textSize = 44;
    /**
     * Index 45 reads 2130969171 + 32 = 2130969203.
     */
    public static final int EditItemView_eiv_show_style = 45;
    public static final int EditItemView_eiv_title_margin_end = 46;
    public static final int EditItemView_eiv_title_margin_start = 47;
    public static final int EditItemView_eiv_title_max_width = 48;
    public static final int EditItemView_eiv_title_text = 49;
    public static final int EditItemView_eiv_title_textColor = 50;
    public static final int EditItemView_eiv_title_textSize = 51;
    public static final int EditItemView_eiv_title_width = 52;
    /**
     * Index 53 reads 2130969171 + 40 = 2130969211. The unit names fill the run from 53 to 61.
     */
    public static final int EditItemView_eiv_unit_background = 53;
    public static final int EditItemView_eiv_unit_margin_end = 54;
    public static final int EditItemView_eiv_unit_margin_start = 55;
    public static final int EditItemView_eiv_unit_padding_horizontal = 56;
    public static final int EditItemView_eiv_unit_padding_vertical = 57;
    /**
     * Index 58 reads 2130969171 + 45 = 2130969216.
     */
    public static final int EditItemView_eiv_unit_show = 58;
    public static final int EditItemView_eiv_unit_text = 59;
    public static final int EditItemView_eiv_unit_textColor = 60;
    /**
     * 61 is the last index, one below the array length of 62, and it reads 2130969219.
     */
    public static final int EditItemView_eiv_unit_textSize = 61;
    /**
     * Eighteen entries, 2130969153 through 2130969170 without gaps, with a name for each position
     * from 0 to 17. So ee_ index n reads 2130969153 + n. For example, ee_decimalLimit at 12 reads
     * 2130969165.
     */
    public static final int[] ExtendEditText;
    public static final int ExtendEditText_ee_autoRemoveInValidZero = 0;
    public static final int ExtendEditText_ee_auto_gravity_rtl = 1;
    public static final int ExtendEditText_ee_auto_wrap_by_width = 2;
    /**
     * Index 3 reads 2130969153 + 3 = 2130969156.
     */
    public static final int ExtendEditText_ee_clearButtonEnabled = 3;
    public static final int ExtendEditText_ee_clearButtonHeight = 4;
    public static final int ExtendEditText_ee_clearButtonIcon = 5;
    /**
     * Because names are in alphabetical order, MarginLeft sits at 6 and MarginRight at 7.
     * EditItemView's Start/End names follow the same rule: MarginEnd at 19 comes before
     * MarginStart at 20.
     */
    public static final int ExtendEditText_ee_clearButtonMarginLeft = 6;
    public static final int ExtendEditText_ee_clearButtonMarginRight = 7;
    public static final int ExtendEditText_ee_clearButtonPaddingLeft = 8;
    public static final int ExtendEditText_ee_clearButtonPaddingRight = 9;
    public static final int ExtendEditText_ee_clearButtonSize = 10;
    public static final int ExtendEditText_ee_clearButtonWidth = 11;
    public static final int ExtendEditText_ee_decimalLimit = 12;
    public static final int ExtendEditText_ee_disableMaxLines = 13;
    public static final int ExtendEditText_ee_hintTextSize = 14;
    public static final int ExtendEditText_ee_integerLimit = 15;
    /**
     * Index 16 reads 2130969153 + 16 = 2130969169. The last index, 17, reads 2130969170.
     */
    public static final int ExtendEditText_ee_onFocusShowClearButtonEnable = 16;
    public static final int ExtendEditText_ee_setTextUseNumberLimit = 17;
    /**
     * Two entries, named by the indices 0 and 1 just below: auto_gravity_rtl reads 2130969248 and
     * auto_wrap_by_width reads 2130969249.
     */
    public static final int[] ExtendTextView;
    public static final int ExtendTextView_et_auto_gravity_rtl = 0;
    public static final int ExtendTextView_et_auto_wrap_by_width = 1;
    public static final int[] ExtendedFloatingActionButton;
    public static final int[] ExtendedFloatingActionButton_Behavior_Layout;
    public static final int[] FloatingActionButton;
    public static final int[] FloatingActionButton_Behavior_Layout;
    public static final int[] FlowLayout;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] ForegroundLinearLayout;
    public static final int[] Fragment;
    public static final int[] FragmentContainerView;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;
    public static final int[] ImageFilterView;
    public static final int[] Indicator;
    public static final int[] Indicator2;
    public static final int[] Insets;
    public static final int[] KeyAttribute;
    public static final int[] KeyCycle;
    public static final int[] KeyFrame;
    public static final int[] KeyFramesAcceleration;
    public static final int[] KeyFramesVelocity;
    public static final int[] KeyPosition;
    public static final int[] KeyTimeCycle;
    public static final int[] KeyTrigger;
    public static final int[] Layout;
    public static final int[] LinearLayoutCompat;
    public static final int[] LinearLayoutCompat_Layout;
    public static final int[] LinearProgressIndicator;
    public static final int[] ListPopupWindow;
    public static final int[] MarkView;
    public static final int[] MaterialAlertDialog;
    public static final int[] MaterialAlertDialogTheme;
    public static final int[] MaterialAutoCompleteTextView;
    public static final int[] MaterialButton;
    public static final int[] MaterialButtonToggleGroup;
    public static final int[] MaterialCalendar;
    public static final int[] MaterialCalendarItem;
    public static final int[] MaterialCardView;
    public static final int[] MaterialCheckBox;
    public static final int[] MaterialDivider;
    public static final int[] MaterialRadioButton;
    public static final int[] MaterialShape;
    public static final int[] MaterialTextAppearance;
    public static final int[] MaterialTextView;
    public static final int[] MaterialTimePicker;
    public static final int[] MaterialToolbar;
    public static final int[] MaxHeightRecyclerView;
    public static final int[] MaxHeightScrollView;
    public static final int[] MenuGroup;
    public static final int[] MenuItem;
    public static final int[] MenuView;
    public static final int[] MockView;
    public static final int[] Motion;
    public static final int[] MotionEffect;
    public static final int[] MotionHelper;
    public static final int[] MotionLabel;
    public static final int[] MotionLayout;
    public static final int[] MotionScene;
    public static final int[] MotionTelltales;
    public static final int[] NavigationBarActiveIndicator;
    public static final int[] NavigationBarView;
    public static final int[] NavigationRailView;
    public static final int[] NavigationView;
    public static final int[] OnClick;
    public static final int[] OnSwipe;
    public static final int[] PopupWindow;
    public static final int[] PopupWindowBackgroundState;
    public static final int[] PropertySet;
    public static final int[] RadialViewGroup;
    public static final int[] RangeSlider;
    public static final int[] RecycleListView;
    public static final int[] RecyclerView;
    public static final int[] ScrimInsetsFrameLayout;
    public static final int[] ScrollGridRecyclerView;
    public static final int[] ScrollListRecyclerView;
    public static final int[] ScrollingViewBehavior_Layout;
    public static final int[] SearchView;
    /**
     * Eleven entries: 16842901, 16842904 and 16843087 at positions 0 to 2, then 2130970057 through
     * 2130970064 at positions 3 to 10. Every position has a name, so siv_ index n reads 2130970057
     * + (n - 3).
     */
    public static final int[] SettingItemView;
    /**
     * Position 2 holds 16843087, which ChooseItemView and EditItemView keep at position 5. The
     * same value therefore needs a different index in each group. textColor at 1 and textSize at 0
     * do match those two arrays.
     */
    public static final int SettingItemView_android_text = 2;
    public static final int SettingItemView_android_textColor = 1;
    public static final int SettingItemView_android_textSize = 0;
    /**
     * Index 3 reads 2130970057, the first value after the three android_ entries.
     */
    public static final int SettingItemView_siv_left_image = 3;
    public static final int SettingItemView_siv_left_image_show = 4;
    public static final int SettingItemView_siv_left_image_size = 5;
    /**
     * Index 6 reads 2130970057 + 3 = 2130970060.
     */
    public static final int SettingItemView_siv_right_image = 6;
    public static final int SettingItemView_siv_right_image_show = 7;
    public static final int SettingItemView_siv_right_image_size = 8;
    /**
     * Index 9 reads 2130970057 + 6 = 2130970063. The next and last index, 10, reads 2130970064.
     */
    public static final int SettingItemView_siv_text_padding_left = 9;
    public static final int SettingItemView_siv_text_padding_right = 10;
    public static final int[] ShapeAppearance;
    public static final int[] ShapeableImageView;
    public static final int[] Slider;
    public static final int[] Snackbar;
    public static final int[] SnackbarLayout;
    public static final int[] Spinner;
    public static final int[] State;
    public static final int[] StateListDrawable;
    public static final int[] StateListDrawableItem;
    public static final int[] StateSet;
    public static final int[] SwitchCompat;
    public static final int[] SwitchMaterial;
    public static final int[] TabBar;
    public static final int[] TabItem;
    public static final int[] TabLayout;
    public static final int[] TextAppearance;
    public static final int[] TextEffects;
    public static final int[] TextInputEditText;
    public static final int[] TextInputLayout;
    public static final int[] ThemeEnforcement;
    public static final int[] TitleBar;
    public static final int[] Toolbar;
    public static final int[] Tooltip;
    public static final int[] Transform;
    public static final int[] Transition;
    public static final int[] Variant;
    public static final int[] View;
    public static final int[] ViewBackgroundHelper;
    public static final int[] ViewPager2;
    public static final int[] ViewStubCompat;
    public static final int[] ViewTransition;
    public static final int[] include;

    static {
        // 29 values. 2130969220, at position 12, also appears in AppBarLayout, BottomAppBar,
        // DrawerLayout and FloatingActionButton, so one value can belong to several groups at
        // different positions.
        ActionBar = new int[]{2130968650, 2130968657, 2130968658, 2130968989, 2130968990, 2130968991, 2130968992,
                2130968993, 2130968994, 2130969069, 2130969095, 2130969112, 2130969220, 2130969382, 2130969390,
                2130969428, 2130969429, 2130969507, 2130969527, 2130969554, 2130969706, 2130969876, 2130969929,
                2130969937, 2130969938, 2130970182, 2130970187, 2130970363, 2130970378};
        ActionBarLayout = new int[]{16842931};
        ActionMenuItemView = new int[]{16843071};
        // A zero-length array that lists no values; any index into it throws
        // ArrayIndexOutOfBoundsException. AppCompatEmojiHelper, KeyFrame, KeyFramesAcceleration
        // and KeyFramesVelocity are built the same way.
        ActionMenuView = new int[0];
        ActionMode = new int[]{2130968650, 2130968657, 2130968878, 2130969382, 2130970187, 2130970378};
        ActivityChooserView = new int[]{2130969252, 2130969535};
        AlertDialog = new int[]{16842994, 2130968755, 2130968758, 2130969694, 2130969695, 2130969863, 2130970046,
                2130970054};
        AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
        AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
        AppBarLayout = new int[]{16842964, 16843919, 16844096, 2130969220, 2130969253, 2130969683, 2130969684,
                2130969685, 2130970168};
        AppBarLayoutStates = new int[]{2130970159, 2130970160, 2130970164, 2130970165};
        AppBarLayout_Layout = new int[]{2130969675, 2130969676, 2130969677};
        AppCompatEmojiHelper = new int[0];
        AppCompatImageView = new int[]{16843033, 2130970084, 2130970360, 2130970361};
        AppCompatSeekBar = new int[]{16843074, 2130970352, 2130970353, 2130970354};
        AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        AppCompatTextView = new int[]{16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130969133,
                2130969134, 2130969135, 2130969136, 2130969138, 2130969139, 2130969140, 2130969141, 2130969224,
                2130969302, 2130969347, 2130969356, 2130969595, 2130969687, 2130970251, 2130970322};
        // Among its entries is 2130969152, the same number as R$attr.editTextStyle, so that
        // constant has a position in this array.
        AppCompatTheme = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
                2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590,
                2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
                2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
                2130968608, 2130968609, 2130968610, 2130968615, 2130968617, 2130968618, 2130968619, 2130968620,
                2130968641, 2130968726, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968760,
                2130968761, 2130968789, 2130968800, 2130968895, 2130968897, 2130968898, 2130968902, 2130968903,
                2130968904, 2130968905, 2130968932, 2130968934, 2130968955, 2130969006, 2130969089, 2130969090,
                2130969091, 2130969117, 2130969122, 2130969146, 2130969147, 2130969150, 2130969151, 2130969152,
                2130969428, 2130969519, 2130969690, 2130969691, 2130969692, 2130969693, 2130969696, 2130969697,
                2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969906,
                2130969907, 2130969908, 2130969928, 2130969930, 2130969947, 2130969949, 2130969950, 2130969951,
                2130969997, 2130969998, 2130969999, 2130970000, 2130970075, 2130970076, 2130970194, 2130970286,
                2130970288, 2130970289, 2130970290, 2130970292, 2130970293, 2130970294, 2130970295, 2130970310,
                2130970311, 2130970383, 2130970384, 2130970386, 2130970387, 2130970459, 2130970479, 2130970480,
                2130970481, 2130970482, 2130970483, 2130970484, 2130970485, 2130970486, 2130970487, 2130970488};
        Badge = new int[]{2130968639, 2130968651, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665,
                2130968666, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674,
                2130968675, 2130968676, 2130968677, 2130968678, 2130969433, 2130969434, 2130969594, 2130969775,
                2130969780, 2130969883, 2130969885, 2130970457, 2130970458};
        BaseProgressIndicator = new int[]{16843065, 2130969387, 2130969526, 2130969529, 2130969534, 2130969801,
                2130970035, 2130970037, 2130970395, 2130970398, 2130970415, 2130970467, 2130970473, 2130970475,
                2130970476, 2130970477};
        BottomAppBar = new int[]{2130968616, 2130968659, 2130969220, 2130969287, 2130969288, 2130969289, 2130969290,
                2130969291, 2130969292, 2130969293, 2130969391, 2130969786, 2130969875, 2130969897, 2130969899,
                2130969900, 2130969961};
        BottomNavigationView = new int[]{16843072, 2130968962, 2130969547, 2130970011, 2130970022};
        BottomSheetBehavior_Layout = new int[]{16843039, 16843040, 16843840, 2130968659, 2130968711, 2130968712,
                2130968713, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720, 2130968721,
                2130969364, 2130969712, 2130969713, 2130969714, 2130969897, 2130969899, 2130969900, 2130969904,
                2130970011, 2130970022, 2130970034};
        ButtonBarLayout = new int[]{2130968623};
        Capability = new int[]{2130969945, 2130970033};
        CardView = new int[]{16843071, 16843072, 2130968764, 2130968765, 2130968766, 2130968768, 2130968769, 2130968770,
                2130968996, 2130968997, 2130968999, 2130969000, 2130969002};
        Carousel = new int[]{2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778,
                2130968779, 2130968780, 2130968781, 2130968782};
        CheckedTextView = new int[]{16843016, 2130968786, 2130968787, 2130968788};
        Chip = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968792, 2130968793,
                2130968797, 2130968798, 2130968803, 2130968804, 2130968805, 2130968807, 2130968808, 2130968809,
                2130968810, 2130968811, 2130968812, 2130968813, 2130968818, 2130968819, 2130968820, 2130968822,
                2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130969237,
                2130969388, 2130969508, 2130969513, 2130969964, 2130970011, 2130970022, 2130970043, 2130970312,
                2130970327};
        ChipGroup = new int[]{2130968791, 2130968814, 2130968815, 2130968816, 2130970002, 2130970055, 2130970056};
        // Values rise from 16842901 to 2130968863, and the ChooseItemView_ indices follow that
        // order. Adding a value anywhere but the end would move every index after it.
        ChooseItemView = new int[]{16842901, 16842904, 16842906, 16842923, 16842927, 16843087, 16843088, 16843091,
                2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838,
                2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846,
                2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854,
                2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862,
                2130968863};
        CircularProgressIndicator = new int[]{2130969525, 2130969528, 2130969530, 2130969532, 2130969533};
        ClockFaceView = new int[]{2130968867, 2130968870};
        ClockHandView = new int[]{2130968868, 2130969746, 2130970003};
        CollapsingToolbarLayout = new int[]{2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888,
                2130969003, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
                2130969271, 2130969272, 2130969273, 2130969274, 2130969286, 2130969358, 2130969779, 2130969990,
                2130969992, 2130970169, 2130970182, 2130970184, 2130970363, 2130970365, 2130970366, 2130970373,
                2130970374, 2130970377, 2130970382};
        CollapsingToolbarLayout_Layout = new int[]{2130969605, 2130969606};
        ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968624, 2130969587};
        CompoundButton = new int[]{16843015, 2130968752, 2130968762, 2130968763};
        Constraint = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 2130968630,
                2130968702, 2130968703, 2130968704, 2130968785, 2130968967, 2130968968, 2130969132, 2130969323,
                2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969333,
                2130969334, 2130969335, 2130969336, 2130969337, 2130969340, 2130969341, 2130969342, 2130969343,
                2130969345, 2130969377, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612,
                2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620,
                2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628,
                2130969629, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636,
                2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644,
                2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652,
                2130969654, 2130969655, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664,
                2130969665, 2130969668, 2130969681, 2130969851, 2130969858, 2130969914, 2130969921, 2130969926,
                2130969940, 2130969941, 2130969942, 2130970418, 2130970420, 2130970422, 2130970464};
        ConstraintLayout_Layout = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
                16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
                16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968702, 2130968703,
                2130968704, 2130968785, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968964,
                2130968967, 2130968968, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
                2130969329, 2130969330, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969340,
                2130969341, 2130969342, 2130969343, 2130969345, 2130969377, 2130969598, 2130969607, 2130969608,
                2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616,
                2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624,
                2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632,
                2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640,
                2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648,
                2130969649, 2130969650, 2130969651, 2130969652, 2130969654, 2130969655, 2130969659, 2130969660,
                2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969668, 2130969673, 2130969681};
        ConstraintLayout_ReactiveGuide = new int[]{2130969952, 2130969953, 2130969954, 2130969955};
        ConstraintLayout_placeholder = new int[]{2130968987, 2130969925};
        ConstraintOverride = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
                16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
                16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627,
                2130968630, 2130968702, 2130968703, 2130968704, 2130968785, 2130968967, 2130969132, 2130969323,
                2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969333,
                2130969334, 2130969335, 2130969336, 2130969337, 2130969340, 2130969341, 2130969342, 2130969343,
                2130969345, 2130969377, 2130969607, 2130969608, 2130969609, 2130969613, 2130969617, 2130969618,
                2130969619, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628,
                2130969629, 2130969630, 2130969631, 2130969632, 2130969633, 2130969636, 2130969641, 2130969642,
                2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652,
                2130969654, 2130969655, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664,
                2130969665, 2130969668, 2130969681, 2130969851, 2130969858, 2130969859, 2130969914, 2130969921,
                2130969926, 2130969940, 2130969941, 2130969942, 2130970418, 2130970420, 2130970422, 2130970464};
        ConstraintSet = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
                16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
                16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
                16843840, 2130968627, 2130968630, 2130968702, 2130968703, 2130968704, 2130968785, 2130968963,
                2130968967, 2130968968, 2130969088, 2130969132, 2130969323, 2130969324, 2130969325, 2130969326,
                2130969327, 2130969328, 2130969329, 2130969330, 2130969333, 2130969334, 2130969335, 2130969336,
                2130969337, 2130969340, 2130969341, 2130969342, 2130969343, 2130969345, 2130969377, 2130969607,
                2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615,
                2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623,
                2130969624, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632,
                2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640,
                2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969649,
                2130969650, 2130969651, 2130969652, 2130969654, 2130969655, 2130969659, 2130969660, 2130969661,
                2130969662, 2130969663, 2130969664, 2130969665, 2130969668, 2130969681, 2130969851, 2130969858,
                2130969914, 2130969921, 2130969926, 2130969942, 2130970157, 2130970420, 2130970422};
        CoordinatorLayout = new int[]{2130969586, 2130970167};
        CoordinatorLayout_Layout = new int[]{16842931, 2130969602, 2130969603, 2130969604, 2130969653, 2130969666,
                2130969667};
        CustomAttribute = new int[]{2130968638, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068,
                2130969070, 2130969071, 2130969072, 2130969788};
        DrawerArrowToggle = new int[]{2130968635, 2130968636, 2130968701, 2130968894, 2130969137, 2130969362,
                2130970074, 2130970333};
        DrawerLayout = new int[]{2130969220};
        // A gap-free ascending run of sixteen values, one for each DropItemView_div_ index. Unlike
        // ChooseItemView, it starts with no small values, so div_ index 0 already reads
        // 2130969096.
        DropItemView = new int[]{2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102,
                2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
                2130969111};
        // Also ascending. The thirteen small values come first, which is why the eiv_ indices
        // start at 13 rather than at 8 like the civ_ ones.
        EditItemView = new int[]{16842901, 16842904, 16842906, 16842923, 16842927, 16843087, 16843088, 16843090,
                16843091, 16843101, 16843296, 16843364, 16843618, 2130969171, 2130969172, 2130969173, 2130969174,
                2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
                2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190,
                2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
                2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206,
                2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214,
                2130969215, 2130969216, 2130969217, 2130969218, 2130969219};
        // Eighteen ascending, gap-free values, so ExtendEditText_ee_ index n picks the n-th number
        // counted from 2130969153.
        ExtendEditText = new int[]{2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
                2130969168, 2130969169, 2130969170};
        ExtendTextView = new int[]{2130969248, 2130969249};
        ExtendedFloatingActionButton = new int[]{2130968882, 2130969220, 2130969276, 2130969277, 2130969388, 2130970043,
                2130970047};
        ExtendedFloatingActionButton_Behavior_Layout = new int[]{2130968709, 2130968710};
        FloatingActionButton = new int[]{16842766, 2130968659, 2130968660, 2130968725, 2130969220, 2130969237,
                2130969294, 2130969295, 2130969388, 2130969435, 2130969777, 2130969935, 2130969964, 2130970011,
                2130970022, 2130970043, 2130970453};
        // Its one value equals ExtendedFloatingActionButton_Behavior_Layout[0], but it is a
        // separate array.
        FloatingActionButton_Behavior_Layout = new int[]{2130968709};
        FlowLayout = new int[]{2130969331, 2130969332, 2130969338, 2130969344, 2130969430, 2130969688};
        FontFamily = new int[]{2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354};
        FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969346, 2130969355, 2130969356,
                2130969357, 2130970448};
        ForegroundLinearLayout = new int[]{16843017, 16843264, 2130969360};
        Fragment = new int[]{16842755, 16842960, 16842961};
        // Holds Fragment's first and third values, so 16842961 sits at index 1 here and at index 2
        // in Fragment.
        FragmentContainerView = new int[]{16842755, 16842961};
        GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        GradientColorItem = new int[]{16843173, 16844052};
        ImageFilterView = new int[]{2130968626, 2130968722, 2130968744, 2130969005, 2130969058, 2130969520, 2130969521,
                2130969522, 2130969523, 2130969895, 2130969966, 2130969968, 2130969969, 2130970466};
        Indicator = new int[]{2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477,
                2130969478, 2130969479, 2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485,
                2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969491, 2130969492, 2130969493,
                2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969501,
                2130969502, 2130969503, 2130969504, 2130969505, 2130969506};
        Indicator2 = new int[]{2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442,
                2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450,
                2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458,
                2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466,
                2130969467, 2130969468, 2130969469, 2130969470};
        Insets = new int[]{2130969710, 2130969712, 2130969713, 2130969714, 2130969897, 2130969899, 2130969900,
                2130969902, 2130969904};
        KeyAttribute = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843770, 16843840, 2130969062, 2130969361, 2130969851, 2130969859, 2130970418,
                2130970420, 2130970422};
        KeyCycle = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130969062, 2130969361, 2130969851, 2130969859, 2130970420, 2130970422, 2130970469,
                2130970470, 2130970471, 2130970472, 2130970474};
        // Three zero-length arrays in a row; any index lookup on them is out of bounds.
        KeyFrame = new int[0];
        KeyFramesAcceleration = new int[0];
        KeyFramesVelocity = new int[0];
        KeyPosition = new int[]{2130969062, 2130969132, 2130969361, 2130969584, 2130969859, 2130969914, 2130969916,
                2130969917, 2130969918, 2130969919, 2130970065, 2130970420};
        KeyTimeCycle = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130969062, 2130969361, 2130969851, 2130969859, 2130970420, 2130970422, 2130970468,
                2130970469, 2130970470, 2130970471, 2130970472};
        KeyTrigger = new int[]{2130969361, 2130969859, 2130969860, 2130969861, 2130969886, 2130969888, 2130969889,
                2130970425, 2130970426, 2130970427, 2130970461, 2130970462, 2130970463};
        Layout = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968702, 2130968703, 2130968704, 2130968785, 2130968967, 2130968968, 2130969377, 2130969607,
                2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615,
                2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623,
                2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631,
                2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639,
                2130969640, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648,
                2130969649, 2130969650, 2130969651, 2130969652, 2130969654, 2130969655, 2130969659, 2130969660,
                2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969668, 2130969681, 2130969776,
                2130969782, 2130969800, 2130969804};
        LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969112, 2130969120,
                2130969784, 2130970041};
        LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        LinearProgressIndicator = new int[]{2130969524, 2130969531, 2130970411, 2130970413, 2130970414};
        ListPopupWindow = new int[]{16843436, 16843437};
        MarkView = new int[]{2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870,
                2130969871, 2130969872};
        MaterialAlertDialog = new int[]{2130968652, 2130968653, 2130968654, 2130968655, 2130968659};
        MaterialAlertDialogTheme = new int[]{2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720};
        MaterialAutoCompleteTextView = new int[]{16843296, 16843916, 2130969145, 2130970050, 2130970051, 2130970052,
                2130970053};
        MaterialButton = new int[]{16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968659,
                2130968660, 2130969014, 2130969220, 2130969507, 2130969509, 2130969511, 2130969512, 2130969514,
                2130969515, 2130969893, 2130969964, 2130970011, 2130970022, 2130970173, 2130970174, 2130970381};
        MaterialButtonToggleGroup = new int[]{16842766, 16843027, 2130968790, 2130969536, 2130970002, 2130970011,
                2130970022, 2130970056};
        MaterialCalendar = new int[]{16843277, 2130968659, 2130969077, 2130969078, 2130969079, 2130969080, 2130969881,
                2130969948, 2130970497, 2130970498, 2130970499};
        MaterialCalendarItem = new int[]{16843191, 16843192, 16843193, 16843194, 2130969544, 2130969558, 2130969559,
                2130969566, 2130969567, 2130969572};
        MaterialCardView = new int[]{16843237, 2130968767, 2130968792, 2130968794, 2130968795, 2130968796, 2130968797,
                2130969964, 2130970011, 2130970022, 2130970161, 2130970173, 2130970174};
        MaterialCheckBox = new int[]{16843015, 2130968752, 2130968754, 2130968756, 2130968757, 2130968762, 2130968783,
                2130968799, 2130969238, 2130969245, 2130970455};
        MaterialDivider = new int[]{2130969113, 2130969118, 2130969119, 2130969121, 2130969596};
        MaterialRadioButton = new int[]{2130968762, 2130970455};
        // The pair 2130970011 and 2130970022 also appears inside Chip, NavigationView and
        // ShapeableImageView, at a different position in each.
        MaterialShape = new int[]{2130970011, 2130970022};
        MaterialTextAppearance = new int[]{16843958, 16844144, 16844159, 2130969356, 2130969687};
        MaterialTextView = new int[]{16842804, 16844159, 2130969687};
        MaterialTimePicker = new int[]{2130968659, 2130968869, 2130969585};
        MaterialToolbar = new int[]{2130969707, 2130969709, 2130969875, 2130970183, 2130970364};
        MaxHeightRecyclerView = new int[]{2130969796, 2130969797};
        MaxHeightScrollView = new int[]{2130969798, 2130969799};
        MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968625, 2130968988,
                2130969514, 2130969515, 2130969884, 2130970036, 2130970389};
        MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969934,
                2130970175};
        MockView = new int[]{2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810};
        Motion = new int[]{2130968627, 2130968630, 2130969132, 2130969850, 2130969858, 2130969914, 2130969940,
                2130969941, 2130969942, 2130970420};
        MotionEffect = new int[]{2130969840, 2130969841, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846,
                2130969847};
        MotionHelper = new int[]{2130969887, 2130969890};
        MotionLabel = new int[]{16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692,
                16844085, 2130968723, 2130968724, 2130969970, 2130970304, 2130970305, 2130970306, 2130970307,
                2130970308, 2130970323, 2130970324, 2130970325, 2130970326, 2130970328, 2130970329, 2130970330,
                2130970331};
        MotionLayout = new int[]{2130968633, 2130969059, 2130969598, 2130969811, 2130969851, 2130970044};
        MotionScene = new int[]{2130969081, 2130969599};
        MotionTelltales = new int[]{2130970248, 2130970249, 2130970250};
        NavigationBarActiveIndicator = new int[]{16843093, 16843097, 16843173, 2130969254, 2130969255, 2130969256,
                2130969257, 2130969258, 2130969261, 2130969275, 2130969711, 2130970011};
        NavigationBarView = new int[]{2130968614, 2130968659, 2130969220, 2130969431, 2130969432, 2130969510,
                2130969542, 2130969543, 2130969545, 2130969548, 2130969550, 2130969551, 2130969555, 2130969556,
                2130969557, 2130969569, 2130969570, 2130969571, 2130969572, 2130969589, 2130969590, 2130969593,
                2130969783, 2130969785};
        NavigationRailView = new int[]{2130968881, 2130968995, 2130969253, 2130969260, 2130969262, 2130969263,
                2130969380, 2130969381, 2130969553, 2130969565, 2130969787, 2130969897, 2130969902, 2130969904,
                2130969993, 2130970011, 2130970022, 2130970180};
        NavigationView = new int[]{16842931, 16842964, 16842973, 16843039, 2130968728, 2130969118, 2130969119,
                2130969143, 2130969220, 2130969234, 2130969380, 2130969543, 2130969546, 2130969549, 2130969550,
                2130969551, 2130969552, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562,
                2130969563, 2130969564, 2130969568, 2130969570, 2130969572, 2130969573, 2130969785, 2130970011,
                2130970022, 2130970156, 2130970176, 2130970177, 2130970178, 2130970179, 2130970390};
        OnClick = new int[]{2130968865, 2130970228};
        OnSwipe = new int[]{2130968640, 2130969129, 2130969130, 2130969131, 2130969686, 2130969772, 2130969781,
                2130969862, 2130969879, 2130969892, 2130969965, 2130970078, 2130970079, 2130970080, 2130970081,
                2130970082, 2130970391, 2130970392, 2130970393};
        PopupWindow = new int[]{16843126, 16843465, 2130969894};
        PopupWindowBackgroundState = new int[]{2130970158};
        PropertySet = new int[]{16842972, 16843551, 2130969641, 2130969851, 2130970464};
        RadialViewGroup = new int[]{2130969746};
        RangeSlider = new int[]{2130969802, 2130970456};
        RecycleListView = new int[]{2130969896, 2130969903};
        RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969297, 2130969298, 2130969299, 2130969300,
                2130969301, 2130969600, 2130969962, 2130970073, 2130970147};
        ScrimInsetsFrameLayout = new int[]{2130969537};
        ScrollGridRecyclerView = new int[]{2130970007, 2130970008, 2130970009, 2130970010};
        ScrollListRecyclerView = new int[]{2130970067, 2130970068, 2130970069};
        ScrollingViewBehavior_Layout = new int[]{2130968717};
        SearchView = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968628,
                2130968629, 2130968642, 2130968649, 2130968659, 2130968871, 2130968960, 2130969083, 2130969365,
                2130969380, 2130969389, 2130969516, 2130969597, 2130969943, 2130969944, 2130969994, 2130969995,
                2130969996, 2130970181, 2130970191, 2130970454, 2130970465};
        // Ascending, with every position from 0 to 10 named by a SettingItemView_ constant. The
        // three android_ values come first, so the siv_ indices start at 3.
        SettingItemView = new int[]{16842901, 16842904, 16843087, 2130970057, 2130970058, 2130970059, 2130970060,
                2130970061, 2130970062, 2130970063, 2130970064};
        ShapeAppearance = new int[]{2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969015, 2130969016,
                2130969017, 2130969018, 2130969019};
        ShapeableImageView = new int[]{2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001,
                2130969002, 2130970011, 2130970022, 2130970173, 2130970174};
        Slider = new int[]{16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968784, 2130969378,
                2130969379, 2130969588, 2130969591, 2130969803, 2130970334, 2130970335, 2130970336, 2130970341,
                2130970342, 2130970343, 2130970347, 2130970348, 2130970349, 2130970350, 2130970351, 2130970355,
                2130970356, 2130970357, 2130970358, 2130970395, 2130970396, 2130970397, 2130970399, 2130970403,
                2130970404, 2130970405, 2130970406, 2130970407, 2130970408, 2130970409, 2130970410, 2130970412,
                2130970414};
        Snackbar = new int[]{2130970070, 2130970071, 2130970072};
        SnackbarLayout = new int[]{16843039, 2130968612, 2130968631, 2130968656, 2130968659, 2130968660, 2130969220,
                2130969773, 2130970011, 2130970022};
        Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130969929};
        State = new int[]{16842960, 2130968969};
        // The same six values as AnimatedStateListDrawableCompat. Writing to one of them leaves
        // the other unchanged, because each field holds its own array object.
        StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        StateListDrawableItem = new int[]{16843161};
        StateSet = new int[]{2130969085};
        SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130970045, 2130970077, 2130970192, 2130970193,
                2130970195, 2130970344, 2130970345, 2130970346, 2130970394, 2130970416, 2130970417};
        // Its single value, 2130970455, is also the last entry of MaterialCheckBox and position 1
        // of MaterialRadioButton.
        SwitchMaterial = new int[]{2130970455};
        TabBar = new int[]{2130970229, 2130970230, 2130970231, 2130970232, 2130970233, 2130970234, 2130970235,
                2130970236, 2130970237, 2130970238, 2130970239, 2130970240, 2130970241, 2130970242, 2130970243,
                2130970244, 2130970245, 2130970246, 2130970247};
        TabItem = new int[]{16842754, 16842994, 16843087};
        TabLayout = new int[]{2130970196, 2130970197, 2130970198, 2130970199, 2130970200, 2130970201, 2130970202,
                2130970203, 2130970204, 2130970205, 2130970206, 2130970207, 2130970208, 2130970209, 2130970210,
                2130970211, 2130970212, 2130970213, 2130970214, 2130970215, 2130970216, 2130970217, 2130970219,
                2130970220, 2130970222, 2130970223, 2130970224};
        TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 2130969347, 2130969356, 2130970251, 2130970322};
        TextEffects = new int[]{16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108,
                16843692, 2130968723, 2130968724, 2130970313, 2130970323, 2130970324};
        TextInputEditText = new int[]{2130970317};
        TextInputLayout = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968733,
                2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741,
                2130968742, 2130968743, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025,
                2130969060, 2130969061, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
                2130969232, 2130969233, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244,
                2130969246, 2130969247, 2130969259, 2130969383, 2130969384, 2130969385, 2130969386, 2130969392,
                2130969393, 2130969394, 2130969395, 2130969396, 2130969909, 2130969910, 2130969911, 2130969912,
                2130969913, 2130969922, 2130969923, 2130969924, 2130969931, 2130969932, 2130969933, 2130970011,
                2130970022, 2130970149, 2130970150, 2130970151, 2130970152, 2130970153, 2130970154, 2130970155,
                2130970188, 2130970189, 2130970190};
        ThemeEnforcement = new int[]{16842804, 2130969235, 2130969236};
        TitleBar = new int[]{2130970428, 2130970429, 2130970430, 2130970431, 2130970432, 2130970433, 2130970434,
                2130970435, 2130970436, 2130970437, 2130970438, 2130970439, 2130970440, 2130970441, 2130970442,
                2130970443, 2130970444, 2130970445, 2130970446, 2130970447};
        Toolbar = new int[]{16842927, 16843072, 2130968753, 2130968879, 2130968880, 2130968989, 2130968990, 2130968991,
                2130968992, 2130968993, 2130968994, 2130969706, 2130969708, 2130969774, 2130969785, 2130969873,
                2130969874, 2130969929, 2130970182, 2130970185, 2130970186, 2130970363, 2130970367, 2130970368,
                2130970369, 2130970370, 2130970371, 2130970372, 2130970375, 2130970376};
        Tooltip = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968659,
                2130970042};
        Transform = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130970418};
        Transition = new int[]{16842960, 2130968648, 2130968965, 2130968966, 2130969148, 2130969599, 2130969848,
                2130969914, 2130970148, 2130970419, 2130970421};
        Variant = new int[]{2130968969, 2130969957, 2130969958, 2130969959, 2130969960};
        View = new int[]{16842752, 16842970, 2130969898, 2130969901, 2130970332};
        ViewBackgroundHelper = new int[]{16842964, 2130968659, 2130968660};
        // A single entry, 16842948, the same value that opens ConstraintLayout_Layout, Layout and
        // RecyclerView.
        ViewPager2 = new int[]{16842948};
        ViewStubCompat = new int[]{16842960, 16842994, 16842995};
        ViewTransition = new int[]{16842960, 2130968576, 2130968577, 2130968864, 2130969148, 2130969517, 2130969518,
                2130969848, 2130969859, 2130969891, 2130969914, 2130970004, 2130970419, 2130970452, 2130970460};
        // The last assignment in the block. Its one value, 2130968964, also appears inside
        // ConstraintLayout_Layout.
        include = new int[]{2130968964};
    }
}
