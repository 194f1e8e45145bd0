/*
 * Shows a mind-map tree as a flat, indented RecyclerView list in which only the children of
 * expanded nodes appear. The constructor flattens the tree from the root in pre-order into
 * visibleNodes, and every row binds one entry of that list. Text size, boldness, colour, left
 * margin and icon are all derived from the node's level and whether it is a leaf. Tapping a
 * non-leaf header flips its expanded flag, rebuilds the whole list from the root kept at index 0
 * and redraws every row.
 */
package online.quavazo.fishwriter.module.write.widget.map.preview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;

public class MindMapGangAdapter extends RecyclerView.Adapter<MindMapGangAdapter.ViewHolder> {

    public final Context context;
    /**
     * Pre-order snapshot of the rows on screen. Index 0 is always the root given to
     * buildVisibleList, because addVisibleNodes adds a node before its children.
     */
    public final List<MindMapNodeBox> visibleNodes = new ArrayList<>();

    public MindMapGangAdapter(Context context, MindMapNodeBox root) {
        this.context = context;
        buildVisibleList(root); // 根据展开状态构建展示列表
    }

    // 构建展示的节点列表
    public final void buildVisibleList(MindMapNodeBox root) {
        // Clearing first lets a rebuild after a toggle replace the list rather than append a
        // second copy of the tree.
        visibleNodes.clear();
        addVisibleNodes(root);
    }

    // 递归将可见节点加入列表
    public final void addVisibleNodes(MindMapNodeBox node) {
        visibleNodes.add(node);
        // Only the value 1 counts as expanded, so any other value hides the subtree. A node with
        // null children adds just itself.
        if (node.expanded == 1 && node.children != null) {
            for (MindMapNodeBox child : node.children) {
                addVisibleNodes(child);
            }
        }
    }

    // 创建ViewHolder，加载布局
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_mindmap_node, parent, false);
        return new ViewHolder(view);
    }

    // 将当前节点数据绑定到ViewHolder
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MindMapNodeBox node = visibleNodes.get(position);
        holder.bind(node);
    }

    // 返回可见节点数量
    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    // 转换dp为像素
    public final int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero, so 30dp at density 1.5 gives 45px and 30dp at density
        // 2.625 gives 78px.
        return (int) (dp * density);
    }

    // 每次绑定一个item，回收复用，性能优化关键！！
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconExpand;
        public View dot;
        public TextView tvContent;
        public LinearLayout header;
        public View line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconExpand = itemView.findViewById(R.id.iconExpand);
            dot = itemView.findViewById(R.id.dot);
            tvContent = itemView.findViewById(R.id.tvContent);
            header = itemView.findViewById(R.id.header);
            line = itemView.findViewById(R.id.line);
        }

        public void bind(MindMapNodeBox node) {
            // 根据层级设置文字大小（最大18，最小12）
            int textSizeSp = Math.max(12, Math.min(18, 22 - node.level));
            // Level 1 gives 21, which is clamped to 18. Level 6 gives 16, and level 10 or deeper
            // gives 12.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

            // 设置加粗：仅非叶子节点加粗
            tvContent.getPaint().setFakeBoldText(!node.isLeaf());

            // 设置文字颜色：根据层级渐变颜色
            int baseColor = context.getResources().getColor(R.color.colorText);
            int grayColor = Color.GRAY;
            // The grey share grows by 0.08 per level: level 5 blends 40% grey, and level 13 (1.04)
            // is capped at full grey.
            float alpha = Math.min(1f, node.level * 0.08f); // 颜色混合比例
            int blendedColor = blendColors(baseColor, grayColor, alpha);
            tvContent.setTextColor(blendedColor);

            // 设置内容
            tvContent.setText(node.getContent());

            // 设置层级缩进（每层左边距）
            int indentDp = 30;
            int indentPx = dpToPx(indentDp);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // Level 1 gets no margin and level 3 gets 2 × 30dp. The margin is written into the
            // row's existing layout params object rather than a new one.
            params.leftMargin = (node.level - 1) * indentPx;

            // 设置图标：叶子点，非叶子箭头
            if (node.isLeaf()) {
                dot.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the arrow's space, so leaf text lines up with
                // the text of sibling non-leaf rows.
                iconExpand.setVisibility(View.INVISIBLE);
            } else {
                dot.setVisibility(View.GONE);
                iconExpand.setVisibility(View.VISIBLE);
                iconExpand.setImageResource(
                        node.expanded == 1
                                ? R.drawable.ic_baseline_arrow_drop_down_24   // 展开
                                : R.drawable.ic_baseline_arrow_drop_right_24  // 折叠
                );
            }

            // 点击节点头切换展开/折叠
            header.setOnClickListener(v -> {
                if (!node.isLeaf()) {
                    node.expanded = node.expanded == 1 ? 0 : 1; // 切换状态
                    // Index 0 is the root because every rebuild starts from it, so the whole tree
                    // is flattened again with the new flag.
                    buildVisibleList(visibleNodes.get(0)); // 重新构建可见节点列表（第一个肯定是根节点）
                    notifyDataSetChanged(); // 刷新
                }
            });
        }
    }

    // 颜色混合函数：按alpha比例混合两个颜色
    public final int blendColors(int from, int to, float ratio) {
        // Linear interpolation per channel, truncated. For a red of 0 blended toward grey's 136 at
        // ratio 0.4, the result is 54.4, which becomes 54. Alpha is not carried over, so the
        // result is always opaque.
        float inverse = 1.0f - ratio;

        // 提取颜色通道并进行线性插值
        float r = Color.red(from) * inverse + Color.red(to) * ratio;
        float g = Color.green(from) * inverse + Color.green(to) * ratio;
        float b = Color.blue(from) * inverse + Color.blue(to) * ratio;

        // 合成最终颜色
        return Color.rgb((int) r, (int) g, (int) b);
    }

}
