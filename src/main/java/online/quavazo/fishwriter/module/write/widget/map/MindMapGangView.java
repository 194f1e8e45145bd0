/*
 * Renders a tree of MindMapNodeBox nodes as nested vertical LinearLayouts and rebuilds the whole
 * tree each time setData is called. buildNodeView recurses through the tree. A node with children
 * becomes a column holding a clickable title row with an arrow, then its child views when
 * expanded, then a thin vertical line. A node without children becomes a row with a small round
 * dot and its text. Font size and text colour both follow node.level. Clicking a title flips
 * node.expanded on the node object itself, so later builds from the same data keep that state.
 */
package online.quavazo.fishwriter.module.write.widget.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;

public class MindMapGangView extends LinearLayout {

    public MindMapGangView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        setOrientation(VERTICAL);
    }

    public void setData(MindMapNodeBox root) {
        // Clears the previous tree first, so each call replaces rather than appends; a null root
        // leaves the view empty.
        removeAllViews();

        if (root != null) {
            addView(buildNodeView(root));
        }
    }

    /**
     * 构建一个节点（包含它的子节点）
     */
    public final View buildNodeView(MindMapNodeBox node) {

        Context context = getContext();

        /* ---------------- 字体随层级变化 ---------------- */

        int fontSize = 20 - node.level;
        // Clamps the size to 12..18 sp. Levels 0 and 1 give 20 and 19, both capped to 18; level 5
        // gives 15; level 8 or deeper gives 12.
        if (fontSize < 12) fontSize = 12;
        if (fontSize > 18) fontSize = 18;

        /* ---------------- 颜色随层级变化 ---------------- */

        int start = Color.parseColor("#262626");
        int end = Color.GRAY;

        // Each level moves the colour 8% of the way from the dark start towards gray, so level 0
        // is exactly #262626 and level 5 blends 0.4 of the way.
        float fraction = node.level * 0.08f;

        int color = ColorUtils.blendARGB(start, end, fraction);

        /* ---------------- 如果是非叶子节点 ---------------- */

        if (node.children != null && !node.children.isEmpty()) {

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(VERTICAL);

            // Left padding is 30 raw pixels while the other sides use dp. Because containers nest,
            // each level adds this inset again, which produces the indentation.
            container.setPadding((int) 30, dp(8), dp(8), dp(8));

            /* ---------------- 标题 ---------------- */

            LinearLayout titleLayout = new LinearLayout(context);
            titleLayout.setOrientation(HORIZONTAL);
            titleLayout.setGravity(Gravity.CENTER_VERTICAL);

            ImageView arrow = new ImageView(context);
            // Only expanded == 1 shows the down arrow; any other value is drawn as collapsed.
            arrow.setImageResource(
                    node.expanded == 1
                            ? R.drawable.ic_baseline_arrow_drop_down_24
                            : R.drawable.ic_baseline_arrow_drop_right_24
            );
            arrow.setColorFilter(Color.GRAY);

            LinearLayout.LayoutParams arrowParams =
                    new LinearLayout.LayoutParams(dp(18), dp(18));

            titleLayout.addView(arrow, arrowParams);

            TextView title = new TextView(context);
            title.setText(node.getContent());
            title.setTextColor(color);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            title.setTypeface(Typeface.DEFAULT_BOLD);

            // Zero width with weight 1 lets the title fill whatever width the arrow leaves in the
            // row.
            LinearLayout.LayoutParams titleParams =
                    new LinearLayout.LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT,
                            1
                    );

            titleParams.leftMargin = dp(6);

            titleLayout.addView(title, titleParams);

            container.addView(titleLayout);

            /* ---------------- 展开逻辑 ---------------- */

            titleLayout.setOnClickListener(v -> {

                // Any value other than 1 becomes 1, so an unexpected value expands on the first
                // click.
                node.expanded = node.expanded == 1 ? 0 : 1;

                arrow.setImageResource(
                        node.expanded == 1
                                ? R.drawable.ic_baseline_arrow_drop_down_24
                                : R.drawable.ic_baseline_arrow_drop_right_24
                );

                // Keeps index 0, the title row, and the trailing vertical line, and drops every
                // view between them; children are rebuilt only when the node is now expanded.
                container.removeViews(1, container.getChildCount() - 2);

                if (node.expanded == 1) {

                    for (MindMapNodeBox child : node.children) {

                        // Inserting at getChildCount() - 1 places each rebuilt child just before
                        // the vertical line, keeping the line last and the children in list order.
                        container.addView(buildNodeView(child), container.getChildCount() - 1);

                    }

                }

            });

            /* ---------------- 初始化子节点 ---------------- */

            if (node.expanded == 1) {

                // The first build adds children before the line is appended, giving the order
                // title, children, line that the click listener's removal relies on.
                for (MindMapNodeBox child : node.children) {

                    container.addView(buildNodeView(child));

                }

            }

            /* ---------------- 竖线 ---------------- */

            View line = new View(context);

            LinearLayout.LayoutParams lineParams =
                    new LinearLayout.LayoutParams(
                            1,
                            LayoutParams.MATCH_PARENT
                    );

            // The margin is 25 raw pixels, not converted through dp.
            lineParams.leftMargin = 25;

            line.setBackgroundColor(Color.parseColor("#ff0000"));

            container.addView(line, lineParams);

            return container;

        } else {

            /* ---------------- 叶子节点 ---------------- */

            LinearLayout item = new LinearLayout(context);
            item.setOrientation(HORIZONTAL);

            item.setPadding((int) 30, dp(6), dp(6), dp(6));

            /* 圆点 */

            View dot = new View(context);

            LinearLayout.LayoutParams dotParams =
                    new LinearLayout.LayoutParams(dp(6), dp(6));

            dotParams.rightMargin = dp(8);

            dot.setLayoutParams(dotParams);

            // The dot colour is fixed and does not follow the level-based text colour.
            dot.setBackground(createCircle(Color.parseColor("#b0b0b0")));

            item.addView(dot);

            /* 文本 */

            TextView text = new TextView(context);

            text.setText(node.getContent());
            text.setTextColor(color);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            LinearLayout.LayoutParams textParams =
                    new LinearLayout.LayoutParams(
                            0,
                            LayoutParams.WRAP_CONTENT,
                            1
                    );

            item.addView(text, textParams);

            return item;

        }

    }

    /**
     * Builds an oval filled with the given colour; inside the 6 dp square dot view it draws as a
     * circle.
     */
    public final Drawable createCircle(int color) {

        GradientDrawable drawable = new GradientDrawable();

        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);

        return drawable;

    }

    public final int dp(float value) {

        // Adds 0.5 before truncating to round to the nearest pixel: 6 dp at density 2.75 is 16.5,
        // plus 0.5 is 17.0, so the result is 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);

    }

}
