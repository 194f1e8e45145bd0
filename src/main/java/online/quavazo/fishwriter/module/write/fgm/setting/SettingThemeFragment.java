/*
 * Builds the theme settings page of the writing screen, where the user picks a text color, a
 * background color or a background picture, and sets the picture's opacity. initView binds the
 * views and sets up the grids, and initData fills the three adapters. initEvent wires the reset
 * buttons, the opacity slider and the album picker. Each choice is saved through WriteSpUtil under
 * the current day or night mode. A FontColorChangeEvent or BgColorChangeEvent is then posted so
 * other screens can redraw. Custom colors are stored through TextColorDao and BgColorDao and show
 * up after the built-in swatches.
 */
package online.quavazo.fishwriter.module.write.fgm.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.EventBusUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.adapter.ChooseBgPicRvAdapter;
import online.quavazo.fishwriter.module.write.adapter.ChooseColorRvAdapter;
import online.quavazo.fishwriter.module.write.data.box.BgColorBox;
import online.quavazo.fishwriter.module.write.data.box.TextColorBox;
import online.quavazo.fishwriter.module.write.data.dao.BgColorDao;
import online.quavazo.fishwriter.module.write.data.dao.TextColorDao;
import online.quavazo.fishwriter.module.write.data.model.ChooseBgPicEntity;
import online.quavazo.fishwriter.module.write.data.model.ChooseColorEntity;
import online.quavazo.fishwriter.module.write.event.BgColorChangeEvent;
import online.quavazo.fishwriter.module.write.event.FontColorChangeEvent;
import online.quavazo.fishwriter.module.write.utils.ColorUtil;
import online.quavazo.fishwriter.module.write.utils.WriteAssetUtil;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;
import online.quavazo.fishwriter.ui.fgm.ZBaseFragment;
import online.quavazo.fishwriter.ui.widget.colorPicker.ColorPickerDialog;
import online.quavazo.fishwriter.util.ImagePickerUtil;
import online.quavazo.fishwriter.util.StorageHelper;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class SettingThemeFragment extends ZBaseFragment {

    public RecyclerView mRvTextColors;
    public RecyclerView mRvBgColors;
    public RecyclerView mRvBgPic;
    /**
     * Both color grids use the same adapter type, and each adapter's list is rebuilt by
     * updateTextColor or updateBgColor. The background-color click handler also calls
     * mBgPicAdapter, so that adapter must be created in initData before any swatch can be tapped.
     */
    public ChooseColorRvAdapter mTextColorAdapter;
    public ChooseColorRvAdapter mBgColorAdapter;
    public ChooseBgPicRvAdapter mBgPicAdapter;
    public TextView mTvDefTextColor;
    public TextView mTvDefBgColor;
    public TextView mTvDefBgPic;
    /**
     * The slider position is the background picture opacity as read from and written to
     * WriteSpUtil, mirrored as a number in mTvCurBgPicAlpha.
     */
    public AppCompatSeekBar mSbBgPicAlpha;
    public TextView mTvCurBgPicAlpha;
    public TextView mTvCustomBgPic;

    /**
     * Passes an empty argument bundle, as the fragment reads no arguments.
     */
    public static SettingThemeFragment newInstance() {
        Bundle args = new Bundle();
        SettingThemeFragment fragment = new SettingThemeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mRvTextColors = (RecyclerView) findViewById(R.id.rv_text_colors);
        mRvBgColors = (RecyclerView) findViewById(R.id.rv_bg_colors);
        mRvBgPic = (RecyclerView) findViewById(R.id.rv_bg_pic);
        mTvDefTextColor = (TextView) findViewById(R.id.tv_def_text_color);
        mTvDefBgColor = (TextView) findViewById(R.id.tv_def_bg_color);
        mTvDefBgPic = (TextView) findViewById(R.id.tv_def_bg_pic);
        mSbBgPicAlpha = (AppCompatSeekBar) findViewById(R.id.sb_bg_pic_alpha);
        mTvCurBgPicAlpha = (TextView) findViewById(R.id.tv_cur_bg_pic_alpha);
        mTvCustomBgPic = (TextView) findViewById(R.id.tv_custom_bg_pic);
        // Color swatches are laid out ten per row and background pictures five per row.
        mRvTextColors.setLayoutManager(new GridLayoutManager(getContext(), 10));
        mRvBgColors.setLayoutManager(new GridLayoutManager(getContext(), 10));
        mRvBgPic.setLayoutManager(new GridLayoutManager(getContext(), 5));
    }

    @Override
    public void initData() {
        // initBgPic runs last and is what creates mBgPicAdapter, which the background-color
        // handlers call into.
        initTextColor();
        initBgColor();
        initBgPic();
    }

    /**
     * Creates the text-color adapter with an empty list, attaches the click and long-click
     * handlers, and then fills it from updateTextColor. The adapter is created before
     * updateTextColor runs because that method skips the refresh while mTextColorAdapter is still
     * null.
     */
    public final void initTextColor() {
        List<ChooseColorEntity> entities = new ArrayList<>();
        mTextColorAdapter = new ChooseColorRvAdapter(getContext(), entities);
        mTextColorAdapter.setOnItemClickListener(new RvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                List<ChooseColorEntity> data = mTextColorAdapter.getData();
                // Guards against stale positions, such as a tap that arrives while the list is
                // being rebuilt.
                if (data != null && position >= 0 && position < data.size()) {
                    ChooseColorEntity entity = data.get(position);
                    if (entity.isAddBtn()) {
                        addTextColor();
                    } else {
                        // A tap on the swatch that is already selected edits it, but only when it
                        // is a custom color. A tap on an already-selected built-in swatch does
                        // nothing.
                        if (entity.isChoose()) { // 更改颜色
                            if (entity.isCustom()) {
                                TextColorBox box = TextColorDao.findById(entity.getColorId());
                                if (box != null) {
                                    // canChooseLight is false here, so the picked color reaches
                                    // this callback without the judgeVp check. The box is saved
                                    // first, then the on-screen entity is changed in place, and
                                    // only then is the new color stored as the current text color.
                                    chooseColor(entity.getColor(), false, color -> {
                                        // The color is kept as eight uppercase hex digits with
                                        // alpha first. Opaque red, the int -65536, becomes
                                        // "#FFFF0000".
                                        box.setColorString(String.format("#%08X", color));
                                        box.setColorValue(ColorUtil.colorIntToLong(color));
                                        box.setUpdateTime(System.currentTimeMillis());
                                        TextColorDao.update(box, true);
                                        entity.setColor(color);
                                        mTextColorAdapter.notifyDataSetChanged();
                                        WriteSpUtil.setTextColor(ThemeUtil.isNightMode(), entity.getColor());
                                        EventBusUtil.post(new FontColorChangeEvent());
                                    });
                                }
                            }
                        } else {
                            // Clears every mark, including those on custom and add-button entries,
                            // so exactly one swatch stays selected.
                            for (ChooseColorEntity e : data) {
                                e.setChoose(false);
                            }
                            entity.setChoose(true);
                            mTextColorAdapter.notifyDataSetChanged();
                            WriteSpUtil.setTextColor(ThemeUtil.isNightMode(), entity.getColor());
                            EventBusUtil.post(new FontColorChangeEvent());

                            // Only warns when the new text color equals the background color saved
                            // for the same mode; the choice is still kept.
                            int bgColor = WriteSpUtil.getBgColor(ThemeUtil.isNightMode());
                            if (entity.getColor() == bgColor) {
                                MyToastUtil.showToastTop("当前文字颜色和背景色一致，建议更换成不同颜色");
                            }
                        }
                    }
                }
            }
        });
        // A long press deletes a custom color from storage and rebuilds the whole list. Built-in
        // swatches and the add button ignore it, and the stored current text color is left
        // unchanged.
        mTextColorAdapter.setOnItemLongClickListener((v, position) -> {
            List<ChooseColorEntity> data = mTextColorAdapter.getData();
            if (data != null && position >= 0 && position < data.size()) {
                ChooseColorEntity entity = data.get(position);
                if (!entity.isAddBtn()) {
                    if (entity.isCustom()) {
                        TextColorDao.deleteById(entity.getColorId());
                        updateTextColor();
                    }
                }
            }
            return false;
        });
        updateTextColor();
        mRvTextColors.setAdapter(mTextColorAdapter);
    }


    /**
     * Opens the color picker starting at oldColor and forwards the picked color to l. When
     * canChooseLight is true, the pick is only forwarded if judgeVp() returns true, so a failed
     * check drops the color without saving it. A null listener is allowed and simply ignored.
     */
    public final void chooseColor(int oldColor, boolean canChooseLight, ColorPickerDialog.OnColorSelectedListener l) {
        ColorPickerDialog dialog = new ColorPickerDialog(this, oldColor, color -> {
            if (canChooseLight) {
                if (judgeVp() && l != null) {
                    l.onColorSelected(color);
                }
            } else {
                if (l != null) {
                    l.onColorSelected(color);
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds a new custom text color, with the picker starting from ThemeUtil.getLightColor(). After
     * saving, the list is rebuilt so the new entry appears before the add button.
     */
    public final void addTextColor() {
        chooseColor(ThemeUtil.getLightColor(), true, color -> {
            TextColorDao.add(String.format("#%08X", color), ColorUtil.colorIntToLong(color));
            updateTextColor();
        });
    }

    /**
     * Does the same as addTextColor for background colors, but the picker starts from white.
     */
    public final void addBgColor() {
        chooseColor(Color.WHITE, true, color -> {
            BgColorDao.add(String.format("#%08X", color), ColorUtil.colorIntToLong(color));
            updateBgColor();
        });
    }

    /**
     * Rebuilds the text-color list in this order: the built-in colors from R.array.text_colors,
     * then every stored custom color, then the add button. A built-in swatch is flagged true only
     * when its parsed color equals the saved text color for the current mode. Two identical
     * built-in entries would both match.
     */
    private void updateTextColor() {
        int curTextColor = WriteSpUtil.getTextColor(ThemeUtil.isNightMode());
        String[] textColors = getResources().getStringArray(R.array.text_colors);
        List<ChooseColorEntity> entities = new ArrayList<>();
        for (int i = 0; i < textColors.length; i++) {
            // Color.parseColor throws on a malformed entry, so every item in the resource array
            // must be a valid color string.
            int color = Color.parseColor(textColors[i]);
            if (color == curTextColor) {
                ChooseColorEntity e = new ChooseColorEntity(true, color);
                entities.add(e);
            } else {
                ChooseColorEntity e = new ChooseColorEntity(false, color);
                entities.add(e);
            }
        }

        List<TextColorBox> boxes = TextColorDao.getAll();
        for (TextColorBox box : boxes) {
            ChooseColorEntity e = new ChooseColorEntity(true, box.getId(), box.toAndroidColor());
            entities.add(e);
        }
        entities.add(new ChooseColorEntity(true));
        if (mTextColorAdapter != null) {
            mTextColorAdapter.updateAll(entities);
        }
    }

    /**
     * Mirrors updateTextColor for background colors, reading R.array.bg_colors and BgColorDao. The
     * local array is named textColors but holds the background palette.
     */
    private void updateBgColor() {
        int curBgColor = WriteSpUtil.getBgColor(ThemeUtil.isNightMode());
        String[] textColors = getResources().getStringArray(R.array.bg_colors);
        List<ChooseColorEntity> entities = new ArrayList<>();
        for (int i = 0; i < textColors.length; i++) {
            int color = Color.parseColor(textColors[i]);
            if (color == curBgColor) {
                ChooseColorEntity e = new ChooseColorEntity(true, color);
                entities.add(e);
            } else {
                ChooseColorEntity e = new ChooseColorEntity(false, color);
                entities.add(e);
            }
        }

        List<BgColorBox> boxes = BgColorDao.getAll();
        for (BgColorBox box : boxes) {
            ChooseColorEntity e = new ChooseColorEntity(true, box.getId(), box.toAndroidColor());
            entities.add(e);
        }
        entities.add(new ChooseColorEntity(true));
        if (mBgColorAdapter != null) {
            mBgColorAdapter.updateAll(entities);
        }
    }

    /**
     * Builds the background-color grid the same way initTextColor builds the text grid. The
     * difference is that choosing or editing a color also clears the saved background picture and
     * the picture selection. That way the saved settings and the screen hold a color or a picture,
     * not both.
     */
    public final void initBgColor() {
        List<ChooseColorEntity> entities = new ArrayList<>();
        mBgColorAdapter = new ChooseColorRvAdapter(getContext(), entities);
        mBgColorAdapter.setOnItemClickListener(new RvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                List<ChooseColorEntity> data = mBgColorAdapter.getData();
                if (data != null && position >= 0 && position < data.size()) {
                    ChooseColorEntity entity = data.get(position);
                    if (entity.isAddBtn()) {
                        addBgColor();
                    } else {
                        if (entity.isChoose()) { // 更改颜色
                            if (entity.isCustom()) {
                                BgColorBox box = BgColorDao.findById(entity.getColorId());
                                if (box != null) {
                                    chooseColor(entity.getColor(), false, color -> {
                                        box.setColorString(String.format("#%08X", color));
                                        box.setColorValue(ColorUtil.colorIntToLong(color));
                                        box.setUpdateTime(System.currentTimeMillis());
                                        BgColorDao.update(box, true);
                                        entity.setColor(color);
                                        mBgColorAdapter.notifyDataSetChanged();
                                        WriteSpUtil.setBgColor(ThemeUtil.isNightMode(), entity.getColor());
                                        // Passing null removes the background picture for this
                                        // mode, so the newly edited color is what gets shown.
                                        WriteSpUtil.setBgPic(ThemeUtil.isNightMode(), null);
                                        EventBusUtil.post(new BgColorChangeEvent());
                                        mBgPicAdapter.removeChoose();
                                    });
                                }
                            }
                        } else {
                            for (ChooseColorEntity e : data) {
                                e.setChoose(false);
                            }
                            entity.setChoose(true);
                            mBgColorAdapter.notifyDataSetChanged();
                            WriteSpUtil.setBgColor(ThemeUtil.isNightMode(), entity.getColor());
                            WriteSpUtil.setBgPic(ThemeUtil.isNightMode(), null);
                            EventBusUtil.post(new BgColorChangeEvent());
                            // Removes the picture grid's selection to match the cleared picture
                            // setting. This would throw if mBgPicAdapter had not been created yet.
                            mBgPicAdapter.removeChoose();

                            // Warns when the chosen background equals the saved text color for
                            // this mode, but the choice is still kept.
                            int textColor = WriteSpUtil.getTextColor(ThemeUtil.isNightMode());
                            if (entity.getColor() == textColor) {
                                MyToastUtil.showToastTop("当前文字颜色和背景色一致，建议更换成不同颜色");
                            }
                        }
                    }
                }
            }
        });
        // Deletes a custom background color and rebuilds the list. The stored current background
        // color is not touched.
        mBgColorAdapter.setOnItemLongClickListener((v, position) -> {
            List<ChooseColorEntity> data = mBgColorAdapter.getData();
            if (data != null && position >= 0 && position < data.size()) {
                ChooseColorEntity entity = data.get(position);
                if (!entity.isAddBtn()) {
                    if (entity.isCustom()) {
                        BgColorDao.deleteById(entity.getColorId(), true);
                        updateBgColor();
                    }
                }
            }
            return false;
        });
        updateBgColor();
        mRvBgColors.setAdapter(mBgColorAdapter);
    }

    /**
     * Lists the background pictures in the asset directory and keeps only files ending in ".webp".
     * Each entry is marked selected when its full path equals the saved picture value for the
     * current mode.
     */
    public final void initBgPic() {
        String curBgPic = WriteSpUtil.getBgPic(ThemeUtil.isNightMode());
        File bgPicDir = new File(WriteAssetUtil.getBgPicFilePath());
        // listFiles returns null when the directory is missing or cannot be read, which gives an
        // empty grid instead of a crash.
        File[] pics = bgPicDir.listFiles();
        List<ChooseBgPicEntity> entities = new ArrayList<>();
        if (pics != null) {
            for (int i = 0; i < pics.length; i++) {
                String n = pics[i].getName();
                String filePath = WriteAssetUtil.getBgPicFilePath() + File.separator + n;
                if (n.endsWith(".webp")) {
                    if (filePath.equals(curBgPic)) {
                        ChooseBgPicEntity entity = new ChooseBgPicEntity(true, n, filePath);
                        entities.add(entity);
                    } else {
                        ChooseBgPicEntity entity = new ChooseBgPicEntity(false, n, filePath);
                        entities.add(entity);
                    }
                }
            }
        }

        // Sorts by plain string order of file names, so "bg10.webp" comes before "bg2.webp".
        Collections.sort(entities, new Comparator<ChooseBgPicEntity>() {
            @Override
            public int compare(ChooseBgPicEntity o1, ChooseBgPicEntity o2) {
                return o1.getFileName().compareTo(o2.getFileName());
            }
        });

        mBgPicAdapter = new ChooseBgPicRvAdapter(getContext(), entities);
        mBgPicAdapter.setOnItemClickListener(new RvBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only one picture stays marked after a tap: all marks are cleared, then the
                // tapped entry is marked. The save stores the file name and not the full path.
                List<ChooseBgPicEntity> data = mBgPicAdapter.getData();
                if (data != null && position >= 0 && position < data.size()) {
                    for (ChooseBgPicEntity e : data) {
                        e.setChoose(false);
                    }

                    ChooseBgPicEntity entity = data.get(position);
                    entity.setChoose(true);
                    mBgPicAdapter.notifyDataSetChanged();
                    WriteSpUtil.setBgPic(ThemeUtil.isNightMode(), entity.getFileName());
                    // Picture changes reuse BgColorChangeEvent, so a single listener covers both
                    // colors and pictures.
                    EventBusUtil.post(new BgColorChangeEvent());
                }
            }
        });
        mRvBgPic.setAdapter(mBgPicAdapter);

        // Sets the slider and its label to the saved opacity. This setProgress call comes from
        // code, not the user, so the slider listener ignores it.
        int bgPicAlpha = WriteSpUtil.getBgPicAlpha();
        mSbBgPicAlpha.setProgress(bgPicAlpha);
        mTvCurBgPicAlpha.setText(String.valueOf(bgPicAlpha));
    }

    @Override
    public void initEvent() {
        // These reset buttons return each setting to its default for the current mode.
        mTvDefTextColor.setOnClickListener(v -> {
            resetTextColor();
        });
        mTvDefBgColor.setOnClickListener(v -> {
            resetBgColor();
        });
        mTvDefBgPic.setOnClickListener(v -> {
            resetBgPic();
        });
        mSbBgPicAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are saved and broadcast. Every step of a drag writes the
                // value and posts an event, not just the final position.
                if (fromUser) {
                    WriteSpUtil.setBgPicAlpha(progress);
                    mTvCurBgPicAlpha.setText(String.valueOf(progress));
                    EventBusUtil.post(new BgColorChangeEvent());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mTvCustomBgPic.setOnClickListener(v -> {
            chooseBgPicFromAlbum();
        });
    }

    public final void chooseBgPicFromAlbum() {
        // 从相册选择背景图片
        int w = DisplayUtil.getScreenWidth();
        int h = DisplayUtil.getScreenHeight();
        // Crops the picked image to the screen's width and height and writes the result under
        // StorageHelper.getCoverPath(). Only the file's name is saved as the background picture,
        // and only when the file exists. Cancel and error do nothing. The picture grid is not
        // rebuilt, so the new file does not show up in it here.
        ImagePickerUtil.getInstance()
                .enableCrop(w, h)
                .setOnImagePickListener(new ImagePickerUtil.OnImagePickListener() {
                    @Override
                    public void onImagePicked(File imageFile) {
                        final String url = imageFile.getAbsolutePath();
                        if (!StrUtil.isEmpty(url)) {
                            File file = new File(url);
                            if (file.exists()) {
                                WriteSpUtil.setBgPic(ThemeUtil.isNightMode(), file.getName());
                                EventBusUtil.post(new BgColorChangeEvent());
                            }
                        }
                    }

                    @Override
                    public void onCancel() {


                    }

                    @Override
                    public void onError(String errorInfo) {

                    }
                }).start(getZBaseAct(), StorageHelper.getCoverPath());
    }

    /**
     * Clears the picture selection and the saved picture for the current mode. After that,
     * whatever background color is saved will show.
     */
    public final void resetBgPic() {
        List<ChooseBgPicEntity> data = mBgPicAdapter.getData();
        if (data != null) {
            mBgPicAdapter.removeChoose();
            WriteSpUtil.setBgPic(ThemeUtil.isNightMode(), null);
            EventBusUtil.post(new BgColorChangeEvent());
        }
    }

    /**
     * Clears every mark and then restores the default background color in storage. No swatch is
     * re-marked afterwards, even if the default is one of them. Any saved background picture is
     * left as it is.
     */
    public final void resetBgColor() {
        List<ChooseColorEntity> data = mBgColorAdapter.getData();
        if (data != null) {
            for (ChooseColorEntity e : data) {
                e.setChoose(false);
            }
            mBgColorAdapter.notifyDataSetChanged();
            WriteSpUtil.resetBgColor(ThemeUtil.isNightMode());
            EventBusUtil.post(new BgColorChangeEvent());
        }
    }

    /**
     * Clears every mark and restores the default text color for the current mode, then posts
     * FontColorChangeEvent. Like resetBgColor, it does not mark the default swatch.
     */
    public final void resetTextColor() {
        List<ChooseColorEntity> data = mTextColorAdapter.getData();
        if (data != null) {
            for (ChooseColorEntity e : data) {
                e.setChoose(false);
            }
            mTextColorAdapter.notifyDataSetChanged();
            WriteSpUtil.resetTextColor(ThemeUtil.isNightMode());
            EventBusUtil.post(new FontColorChangeEvent());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_setting_theme;
    }
}
