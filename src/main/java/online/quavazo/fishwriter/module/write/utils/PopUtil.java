/*
 * Shows XPopup attach-list menus built from XPopDataEntity names and routes each selection back to
 * the chosen entity's onClick. There are three entry points: on long press of a view, at a view's
 * screen position, or at a given point. Each copies the names in list order, so a selected
 * position indexes both the name list and items. Exceptions while building or showing a menu are
 * swallowed, and then no menu appears.
 */
package online.quavazo.fishwriter.module.write.utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.utils.CollectionUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;

public abstract class PopUtil {

    /**
     * The builder is created once at bind time and reused on every long press of view.
     */
    public static void bindLongClickPop(View view, List<XPopDataEntity> items) {
        XPopup.Builder builder = new XPopup.Builder(view.getContext())
                .watchView(view);
        // Names are captured now, so later renames of items are not shown, while onClick is looked
        // up from items at selection time.
        List<String> list = new ArrayList<>();
        for(XPopDataEntity item : items){
            list.add(item.name);
        }
        view.setOnLongClickListener(v -> {
            try {
                builder.asAttachList(CollectionUtil.listToString(list),
                        null, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // Position maps straight back to items because names were added in
                                // the same order; onClick receives the displayed text.
                                XPopDataEntity item = items.get(position);
                                XPopDataEntity.OnClick onClick = item.onClick;
                                if (onClick != null) {
                                    onClick.onClick(text);
                                }
                            }
                        }, 0, R.layout.custom_pop_item_layout, (int) (Gravity.START | Gravity.CENTER_VERTICAL))
                        .show();
            } catch (Exception e) {
            }
            // Returning true consumes the long press so no further long-click handling runs.
            return true;
        });
    }

    /**
     * Anchors the menu at the view's top-left corner in screen coordinates.
     */
    public static void showPop(Context context, View view, List<XPopDataEntity> items) {
        XPopup.Builder builder = new XPopup.Builder(context);
        List<String> list = new ArrayList<>();
        for(XPopDataEntity item : items){
            list.add(item.name);
        }
        int[] point = new int[2];
        // getLocationOnScreen fills point with x then y.
        view.getLocationOnScreen(point);
        builder.atPoint(new PointF(point[0], point[1]));
        try {
            builder.asAttachList(CollectionUtil.listToString(list),
                    null, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            XPopDataEntity item = items.get(position);
                            XPopDataEntity.OnClick onClick = item.onClick;
                            if (onClick != null) {
                                onClick.onClick(text);
                            }
                        }
                    }, 0, R.layout.custom_pop_item_layout, (int) (Gravity.START | Gravity.CENTER_VERTICAL))
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * Uses pointF exactly as given, with no conversion to screen coordinates.
     */
    public static void showPopAt(Context context, PointF pointF, List<XPopDataEntity> items) {
        XPopup.Builder builder = new XPopup.Builder(context);
        List<String> list = new ArrayList<>();
        for(XPopDataEntity item : items){
            list.add(item.name);
        }
        builder.atPoint(pointF);
        try {
            builder.asAttachList(CollectionUtil.listToString(list),
                    null, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            XPopDataEntity item = items.get(position);
                            XPopDataEntity.OnClick onClick = item.onClick;
                            if (onClick != null) {
                                onClick.onClick(text);
                            }
                        }
                    }, 0, R.layout.custom_pop_item_layout, (int) (Gravity.START | Gravity.CENTER_VERTICAL))
                    .show();
        } catch (Exception e) {
        }
    }

}
