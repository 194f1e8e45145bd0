/*
 * RecyclerView adapter that inflates one fixed layout for every card and hands each card's root
 * view, item and position to a caller-supplied Binder, so all per-item UI logic lives outside the
 * adapter. The holder only keeps the inflated view, and viewType is ignored, so there is a single
 * view type.
 */
package online.quavazo.fishwriter.module.write.widget.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    /**
     * 数据源，支持任意对象类型
     */
    public final List items;

    /**
     * 单个卡片的布局ID
     */
    public final int layoutResId;

    /**
     * UI绑定回调接口，业务层通过它处理数据与View绑定
     */
    public final Binder binder;

    /**
     * 构造函数
     *
     * @param items 数据源集合
     * @param layoutResId 卡片布局资源ID
     * @param binder UI绑定回调实现
     */
    public CardAdapter(List items, int layoutResId, Binder binder) {
        this.items = items;
        this.layoutResId = layoutResId;
        this.binder = binder;
    }

    /**
     * 刷新适配器数据，通知UI更新
     */
    public void setData(List newItems) {
        // The same list object passed to the constructor is emptied and refilled, so the caller's
        // list changes too and must support clear and addAll; notifyDataSetChanged then rebinds
        // every visible card.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * 创建ViewHolder
     * 根据传入的布局ID，将布局文件转换为View并传递给ViewHolder
     */
    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself, while passing
        // parent still lets the layout's root params be resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return new CardViewHolder(view);
    }

    /**
     * 绑定数据与UI
     * 核心逻辑：将数据源对象和View交给binder处理
     */
    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Object item = items.get(position);
        // 业务层通过binder自行实现所有UI绑定逻辑
        binder.bind(holder.itemView, item, position);
    }

    /**
     * 返回数据总数
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero cards.
        return items == null ? 0 : items.size();
    }

    /**
     * 核心接口 Binder
     * 业务层必须实现此接口，自定义Item的UI绑定、点击事件、背景设置等所有逻辑
     * 适配器只负责创建View，不处理任何业务UI逻辑
     */
    public interface Binder {
        /**
         * 绑定UI的回调方法
         *
         * @param itemView 当前卡片的根布局View（可用于setBackground、设置点击事件等）
         * @param data 当前位置对应的数据对象
         * @param position 当前卡片的位置
         */
        void bind(View itemView, Object data, final int position);
    }

    /**
     * 内部ViewHolder
     * 仅负责缓存View，不绑定任何数据
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public CardViewHolder(View itemView) {
            super(itemView);
        }
    }

}
