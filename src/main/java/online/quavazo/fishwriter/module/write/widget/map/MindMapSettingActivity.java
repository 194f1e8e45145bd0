/*
 * Lets the user edit mind map styling per node level (tabs one to five) and for brackets (tab
 * six), previewing the result on a read-only sample map. Every edit is written straight into the
 * shared MindMapStyleConfig singleton; initLevelValues then reloads the controls from it, and
 * onSettingChanged marks the result OK and re-lays out the preview. selectedLevel is the state all
 * handlers share: it decides which config getters and setters are used. The sample tree and
 * bracket are built in initNodes, and the bracket is attached only after a posted layout pass.
 */
package online.quavazo.fishwriter.module.write.widget.map;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.MindMapBracketBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;
import online.quavazo.fishwriter.ui.act.ZBaseActivity;
import online.quavazo.fishwriter.ui.widget.CustomFontTextView;
import online.quavazo.fishwriter.ui.widget.colorPicker.ColorPickerDialog;

/**
 * Style values are not held here: the controls always read from and write to MindMapStyleConfig,
 * so the fields are only views and preview data.
 */
public class MindMapSettingActivity extends ZBaseActivity {

    public FrameLayout mFgmTitle;
    public RelativeLayout mRlTitleDefault;
    public LinearLayout mLlBack;
    public MindMapView mMapView;
    public Indicator mIndicator;

    public LinearLayout mLlFontSize;
    public AppCompatSeekBar mSbFontSize;
    public CustomFontTextView mTvFontSize;

    public LinearLayout mLlFontBold;
    public SwitchCompat mSwBold;

    public LinearLayout mLlTextColor;
    public View mTextColorPicker;

    public LinearLayout mLlBorderColor;
    public View mBorderColorPicker;

    public LinearLayout mLlLineColor;
    public View mLineColorPicker;

    public LinearLayout mLlBgColor;
    public View mBgColorPicker;

    public LinearLayout mLlBracketLineColor;
    public View mBracketLineColorPicker;

    /**
     * Tab being edited: 1 to 5 select a node level and 6 selects bracket styling. It starts at 1,
     * the value the first indicator position maps to.
     */
    public int selectedLevel = 1;
    /**
     * Root of the sample tree; set in initNodes and handed to mMapView.
     */
    public MindMapNodeBox rootNode;
    /**
     * Stays null until the runnable posted in initNodes calls initPreviewBracket, so
     * onSettingChanged skips the bracket reset while it is null.
     */
    public MindMapBracketBox previewBracket;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mind_map_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // initLevelValues and the listeners dereference these fields without null checks, so each
        // id must exist in activity_mind_map_setting.
        mFgmTitle = findViewById(R.id.fgm_title);
        mRlTitleDefault = findViewById(R.id.rl_title_default);
        mLlBack = findViewById(R.id.ll_back);
        mMapView = findViewById(R.id.map_view);
        mIndicator = findViewById(R.id.indicator);
        mLlFontSize = findViewById(R.id.ll_font_size);
        mSbFontSize = findViewById(R.id.sb_font_size);
        mTvFontSize = findViewById(R.id.tv_font_size);
        mLlFontBold = findViewById(R.id.ll_font_bold);
        mSwBold = findViewById(R.id.sw_bold);
        mLlTextColor = findViewById(R.id.ll_text_color);
        mTextColorPicker = findViewById(R.id.text_color_picker);
        mLlBorderColor = findViewById(R.id.ll_border_color);
        mBorderColorPicker = findViewById(R.id.border_color_picker);
        mLlLineColor = findViewById(R.id.ll_line_color);
        mLineColorPicker = findViewById(R.id.line_color_picker);
        mLlBgColor = findViewById(R.id.ll_bg_color);
        mBgColorPicker = findViewById(R.id.bg_color_picker);
        mLlBracketLineColor = findViewById(R.id.ll_bracket_line_color);
        mBracketLineColorPicker = findViewById(R.id.bracket_line_color_picker);
        mLlBracketLineColor = findViewById(R.id.ll_bracket_line_color);
        mBracketLineColorPicker = findViewById(R.id.bracket_line_color_picker);
    }

    @Override
    public void initData() {
        // Controls are filled for the default tab before the preview exists; initLevelValues reads
        // only the config and the setting views, never the map.
        initLevelValues();
        mIndicator.setTypeface(MyApp.getFont());
        initNodes();
    }

    // Builds a small sample tree covering all five node levels for the preview.
    public final void initNodes() {
        // Resulting shape: root has two level-2 children; the first has two level-3 children; the
        // first of those has two level-4 children, and the first level-4 node has two level-5
        // children.
        rootNode = new MindMapNodeBox();
        rootNode.setId(1L);
        rootNode.setContent("一级节点");
        rootNode.setLevel(1);

        MindMapNodeBox secondNode = new MindMapNodeBox();
        secondNode.setId(2L);
        secondNode.setContent("二级节点");
        secondNode.setLevel(2);


        MindMapNodeBox thirdNodeA = new MindMapNodeBox();
        thirdNodeA.setId(5L);
        thirdNodeA.setContent("三级节点");
        thirdNodeA.setLevel(3);

        MindMapNodeBox thirdNodeB = new MindMapNodeBox();
        thirdNodeB.setId(6L);
        thirdNodeB.setContent("三级节点");
        thirdNodeB.setLevel(3);

        MindMapNodeBox fourthNode1 = new MindMapNodeBox();
        fourthNode1.setId(8L);
        fourthNode1.setContent("四级节点");
        fourthNode1.setLevel(4);

        MindMapNodeBox fifthNode1 = new MindMapNodeBox();
        fifthNode1.setId(10L);
        fifthNode1.setContent("五级节点");
        fifthNode1.setLevel(5);

        MindMapNodeBox fifthNode2 = new MindMapNodeBox();
        fifthNode2.setId(11L);
        fifthNode2.setContent("五级节点");
        fifthNode2.setLevel(5);

        fourthNode1.children.add(fifthNode1);
        fourthNode1.children.add(fifthNode2);

        MindMapNodeBox fourthNode2 = new MindMapNodeBox();
        fourthNode2.setId(8L);
        fourthNode2.setContent("四级节点");
        fourthNode2.setLevel(4);


        thirdNodeA.children.add(fourthNode1);
        thirdNodeA.children.add(fourthNode2);

        secondNode.children.add(thirdNodeA);
        secondNode.children.add(thirdNodeB);

        MindMapNodeBox secondNode3 = new MindMapNodeBox();
        secondNode3.setId(3L);
        secondNode3.setContent("二级节点");
        secondNode3.setLevel(2);

        rootNode.children.add(secondNode);
        rootNode.children.add(secondNode3);

        mMapView.setReadMode(true);
        mMapView.setScaleFactor(0.85f);
        mMapView.setRoot(rootNode);
        // Layout and bracket setup are queued on the view with post, so they run after this
        // initialization returns rather than inside it.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                mMapView.layoutRoot(true);
                initPreviewBracket();
            }
        });
    }

    public final void initPreviewBracket() {
        // Builds one bracket with fixed height, position and text and replaces the map's bracket
        // list with a list holding just it.
        previewBracket = new MindMapBracketBox();
        // System.nanoTime gives each call a different long id.
        previewBracket.setId(System.nanoTime());
        previewBracket.setHeight(80L);
        previewBracket.setX(350L);
        previewBracket.setY(120L);
        previewBracket.setFlipped(0);
        previewBracket.setText("花括号预览");
        List<MindMapBracketBox> list = new ArrayList<>();
        list.add(previewBracket);
        mMapView.setBracketNodes(list);
    }

    // The sixth indicator tab holds the bracket style instead of a node level.
    public final boolean isBracketTab() {
        return selectedLevel == 6;
    }

    public final void initLevelValues() {
        // Line color row shows only for levels 2 to 5: selectedLevel 3 shows it, while 1 or 6
        // hides it. The bracket line row shows only on tab 6.
        boolean showLine = !isBracketTab() && selectedLevel != 1;
        mLlLineColor.setVisibility(showLine ? View.VISIBLE : View.GONE);
        mLlBracketLineColor.setVisibility(isBracketTab() ? View.VISIBLE : View.GONE);

        int fontSize;
        boolean bold;
        int textColor;
        int bgColor;
        int borderColor;
        int lineColor;
        // On the bracket tab lineColor holds the bracket line color, so the same local feeds both
        // line pickers below.
        if (isBracketTab()) {
            fontSize = MindMapStyleConfig.getInstance().getBracketFontSize();
            bold = MindMapStyleConfig.getInstance().getBracketBold();
            textColor = MindMapStyleConfig.getInstance().getBracketTextColor();
            bgColor = MindMapStyleConfig.getInstance().getBracketBgColor();
            borderColor = MindMapStyleConfig.getInstance().getBracketBorderColor();
            lineColor = MindMapStyleConfig.getInstance().getBracketLineColor();
        } else {
            fontSize = MindMapStyleConfig.getInstance().getFontSize(selectedLevel);
            bold = MindMapStyleConfig.getInstance().getBold(selectedLevel);
            textColor = MindMapStyleConfig.getInstance().getTextColor(selectedLevel);
            bgColor = MindMapStyleConfig.getInstance().getBgColor(selectedLevel);
            borderColor = MindMapStyleConfig.getInstance().getBorderColor(selectedLevel);
            lineColor = MindMapStyleConfig.getInstance().getLineColor(selectedLevel);
        }

        // setProgress and setChecked notify the listeners attached in initEvent when the value
        // changes, so switching tabs can re-store the value just loaded for the new tab and
        // re-enter this method once; the second pass sets equal values and stops.
        mTvFontSize.setText(String.valueOf(fontSize));
        mSbFontSize.setProgress(fontSize);
        mSwBold.setChecked(bold);

        // Both line pickers always get lineColor; which one the user sees depends on the row
        // visibility set above.
        setPickerColor(mTextColorPicker, textColor);
        setPickerColor(mBgColorPicker, bgColor);
        setPickerColor(mBorderColorPicker, borderColor);
        setPickerColor(mLineColorPicker, lineColor);
        setPickerColor(mBracketLineColorPicker, lineColor);
    }

    public final void setPickerColor(View picker, int color) {
        // Only GradientDrawable backgrounds are recolored; any other background is left as it is.
        // mutate() gives this view its own drawable state, so setColor does not also recolor other
        // views inflated from the same drawable resource.
        if (picker.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) picker.getBackground().mutate()).setColor(color);
        }
    }

    @Override
    public void initEvent() {
        // Both tab switching and every edit below go through initLevelValues, which keeps the
        // controls in step with the config for the current selectedLevel.
        mLlBack.setOnClickListener(v -> closeAct());

        mIndicator.setOnItemClickListener(new Indicator.OnItemClickListener() {
            @Override
            public void onItemClick(TextView content, ImageView icon, int position, boolean fromUser) {
                // Position 0 to 4 maps to level 1 to 5; position 5 and anything above map to the
                // bracket tab 6.
                selectedLevel = position < 5 ? position + 1 : 6;
                initLevelValues();
            }
        });

        // Long clicks reset a color to its default by storing null.
        mLlTextColor.setOnLongClickListener(new View.OnLongClickListener() {
            // Returning true consumes the long press, so the click handler does not also open the
            // color picker.
            @Override
            public boolean onLongClick(View v) {
                // Storing null makes the config getter return its default, which initLevelValues
                // then shows in the picker.
                if (isBracketTab()) {
                    MindMapStyleConfig.getInstance().setBracketTextColor(null);
                } else {
                    MindMapStyleConfig.getInstance().setTextColor(selectedLevel, null);
                }
                initLevelValues();
                onSettingChanged();
                return true;
            }
        });
        mLlTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the color currently stored for this tab, so cancelling
                // leaves the config unchanged.
                int current = isBracketTab() ? MindMapStyleConfig.getInstance().getBracketTextColor() : MindMapStyleConfig.getInstance().getTextColor(selectedLevel);
                new ColorPickerDialog(getContext(), isLandscape(), current, color -> {
                    // Stored as eight-digit uppercase ARGB hex, alpha first: color 0xFF2196F3
                    // becomes "#FF2196F3"; negative ints format as their unsigned hex, so no minus
                    // sign appears.
                    String colorStr = String.format("#%08X", color);
                    if (isBracketTab()) {
                        MindMapStyleConfig.getInstance().setBracketTextColor(colorStr);
                    } else {
                        MindMapStyleConfig.getInstance().setTextColor(selectedLevel, colorStr);
                    }
                    // Reload before relayout so the picker swatch and the preview both reflect the
                    // stored string.
                    initLevelValues();
                    onSettingChanged();
                }).show();
            }
        });

        mLlBgColor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same reset rule as text color, applied to background.
                if (isBracketTab()) {
                    MindMapStyleConfig.getInstance().setBracketBgColor(null);
                } else {
                    MindMapStyleConfig.getInstance().setBgColor(selectedLevel, null);
                }
                initLevelValues();
                onSettingChanged();
                return true;
            }
        });
        mLlBgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bracket or per-level background depending on the tab at click time.
                int current = isBracketTab() ? MindMapStyleConfig.getInstance().getBracketBgColor() : MindMapStyleConfig.getInstance().getBgColor(selectedLevel);
                new ColorPickerDialog(getContext(), isLandscape(), current, color -> {
                    // Same "#AARRGGBB" formatting as the text color handler.
                    String colorStr = String.format("#%08X", color);
                    if (isBracketTab()) {
                        MindMapStyleConfig.getInstance().setBracketBgColor(colorStr);
                    } else {
                        MindMapStyleConfig.getInstance().setBgColor(selectedLevel, colorStr);
                    }
                    initLevelValues();
                    onSettingChanged();
                }).show();
            }
        });

        mLlBorderColor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isBracketTab()) {
                    // Same reset rule, applied to border color.
                    MindMapStyleConfig.getInstance().setBracketBorderColor(null);
                } else {
                    MindMapStyleConfig.getInstance().setBorderColor(selectedLevel, null);
                }
                initLevelValues();
                onSettingChanged();
                return true;
            }
        });
        mLlBorderColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bracket or per-level border color depending on the tab at click time.
                int current = isBracketTab() ? MindMapStyleConfig.getInstance().getBracketBorderColor() : MindMapStyleConfig.getInstance().getBorderColor(selectedLevel);
                new ColorPickerDialog(getContext(), isLandscape(), current, color -> {
                    String colorStr = String.format("#%08X", color);
                    if (isBracketTab()) {
                        MindMapStyleConfig.getInstance().setBracketBorderColor(colorStr);
                    } else {
                        MindMapStyleConfig.getInstance().setBorderColor(selectedLevel, colorStr);
                    }
                    initLevelValues();
                    onSettingChanged();
                }).show();
            }
        });

        mLlLineColor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // No bracket branch is needed here: this row is hidden on tab 6 and on tab 1, so
                // it is reached only for levels 2 to 5.
                MindMapStyleConfig.getInstance().setLineColor(selectedLevel, null);
                initLevelValues();
                onSettingChanged();
                return true;
            }
        });

        mLlLineColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level-specific line color; the bracket line color has its own row and handler
                // below.
                int current = MindMapStyleConfig.getInstance().getLineColor(selectedLevel);
                new ColorPickerDialog(getContext(), isLandscape(), current, color -> {
                    String colorStr = String.format("#%08X", color);
                    MindMapStyleConfig.getInstance().setLineColor(selectedLevel, colorStr);
                    initLevelValues();
                    onSettingChanged();
                }).show();
            }
        });

        mLlBracketLineColor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Row visible only on tab 6, so this always targets bracket styling.
                MindMapStyleConfig.getInstance().setBracketLineColor(null);
                initLevelValues();
                onSettingChanged();
                return true;
            }
        });

        mLlBracketLineColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the global bracket line color, not a per-level value.
                int current = MindMapStyleConfig.getInstance().getBracketLineColor();
                new ColorPickerDialog(getContext(), isLandscape(), current, color -> {
                    String colorStr = String.format("#%08X", color);
                    MindMapStyleConfig.getInstance().setBracketLineColor(colorStr);
                    initLevelValues();
                    onSettingChanged();
                }).show();
            }
        });

        mSwBold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires for user toggles and for setChecked calls from initLevelValues when the
                // loaded value differs from the switch state.
                if (isBracketTab()) {
                    MindMapStyleConfig.getInstance().setBracketBold(isChecked);
                } else {
                    MindMapStyleConfig.getInstance().setBold(selectedLevel, isChecked);
                }
                initLevelValues();
                onSettingChanged();
            }
        });

        mSbFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress is stored as-is whether or not fromUser is set, so a programmatic
                // setProgress also writes the value to the config.
                if (isBracketTab()) {
                    MindMapStyleConfig.getInstance().setBracketFontSize(progress);
                } else {
                    MindMapStyleConfig.getInstance().setFontSize(selectedLevel, progress);
                }
                // Each progress step writes the config, refreshes the label and re-lays out the
                // preview, so dragging updates the map continuously.
                initLevelValues();
                onSettingChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // Clears the preview bracket's own overrides so it picks up the global bracket style.
    public final void onSettingChanged() {
        // RESULT_OK is set on every change, letting the caller know styles may have changed; it is
        // never reset to cancelled here.
        setResult(Activity.RESULT_OK);
        // Only bracket-tab edits touch the preview bracket; node levels need no reset because the
        // sample nodes set no style of their own.
        if (isBracketTab() && previewBracket != null) {
            previewBracket.setTextColor(null);
            previewBracket.setBgColor(null);
            previewBracket.setBorderColor(null);
            previewBracket.setBracketLineColor(null);
            previewBracket.setFontSize(0);
            previewBracket.setIsBold(0);
        }
        // Re-lays out the whole sample tree so new sizes, weights and colors from the config take
        // effect.
        mMapView.layoutRoot();
    }
}
