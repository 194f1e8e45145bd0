/*
 * Renders and edits a relationship graph of character nodes, directed links and grouping
 * rectangles on a canvas that can be panned and pinch-zoomed, and exposes the same elements to
 * accessibility services. Data enters through setNodesAndLinks and lives in three in-memory lists.
 * Drawing, hit testing and the accessibility helper all read those lists, while dialog and drag
 * edits change the boxes in them, pass them to the matching DAO and call invalidate to redraw.
 * Positions are kept on the boxes as whole dp values and used as canvas pixels for drawing.
 * viewToCanvas and the matrix built in onDraw map between view and canvas coordinates using
 * canvasOffset, scaleFactor and focus. onTouchEvent feeds both gesture detectors, then runs its
 * own drag state machine: it picks a target on ACTION_DOWN, moves it on ACTION_MOVE and writes it
 * back on ACTION_UP.
 */
package online.quavazo.fishwriter.module.other.relation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import me.zhouzhuo810.magpiex.utils.BaseUtil;
import me.zhouzhuo810.magpiex.utils.DisplayUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;
import me.zhouzhuo810.magpiex.utils.StrUtil;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.module.other.widget.BezierBorder;
import online.quavazo.fishwriter.module.other.widget.QuadraticBezierBounds;
import online.quavazo.fishwriter.module.write.data.box.CardBox;
import online.quavazo.fishwriter.module.write.data.box.RelationBox;
import online.quavazo.fishwriter.module.write.data.box.RelationLinkBox;
import online.quavazo.fishwriter.module.write.data.box.RelationNodeBox;
import online.quavazo.fishwriter.module.write.data.box.RelationRectBox;
import online.quavazo.fishwriter.module.write.data.dao.CardDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationLinkDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationNodeDao;
import online.quavazo.fishwriter.module.write.data.dao.RelationRectDao;
import online.quavazo.fishwriter.module.write.data.model.XPopDataEntity;
import online.quavazo.fishwriter.module.write.utils.PopUtil;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnCardDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnRelationRectDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnRelatonLinkDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnRelatonNodeDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.ThemeUtil;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class RelationGraphView extends View {
    /**
     * When true, taps, double taps and long presses are ignored, link labels cannot be grabbed,
     * and nodes and rectangles cannot be dragged, but the canvas can still be panned and zoomed;
     * its negation is also passed as the second argument of every DAO update call in this class.
     */
    public boolean mReadMode;
    public long mBookId;
    public long mRelationId;
    /**
     * These are the live lists shared by drawing, hit testing and the accessibility helper; they
     * are final so references handed out by the getters stay valid, and setNodesAndLinks refills
     * them in place. List order is drawing order, and hit tests walk backwards so the element
     * drawn last, on top, wins.
     */
    public final List<RelationRectBox> rects = new ArrayList<>();
    public final List<RelationNodeBox> nodes = new ArrayList<>();
    public final List<RelationLinkBox> links = new ArrayList<>();

    /**
     * Shared by every node draw; drawNodeWithText switches it to a stroke for the snap ring and
     * back to fill, so the fill style must be restored before the next node is drawn.
     */
    public final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used for both node names and link labels; each user sets its colour right before drawing,
     * because drawNodeWithText and drawArrowLineWithAutoGap both change it.
     */
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Template stroke for rectangle borders; drawAllLinks copies it for every link, so colours set
     * on the copies never reach this paint.
     */
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke used only for the grey preview line while a connection is being made.
     */
    public final Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final GestureDetector gestureDetector;
    public final float nodeSizeDp = 60f;
    public final float touchToleranceDp = 12f;
    /**
     * Perpendicular shift in dp given to each line of a two-way pair so the two lines and their
     * labels sit apart; every user converts it with dpToPx.
     */
    public final float offsetForDouble = 15f;
    public final float arrowSizeDp = 9f;

    //缩放相关
    public float lastTouchX, lastTouchY;
    /**
     * Clamped by ScaleListener to 0.5–3.0 and reset to 1 by resetCanvasPosition; hit radii meant
     * to stay a fixed size on screen are divided by it.
     */
    public float scaleFactor = 1.0f;  //缩放比例
    /**
     * Stays 0 until resetCanvasPosition moves it to the view centre; ScaleListener never changes
     * it and instead compensates through canvasOffset.
     */
    public float focusX = 0;  // 缩放中心X（视图坐标系）
    public float focusY = 0;  // 缩放中心Y（视图坐标系）
    public final ScaleGestureDetector scaleGestureDetector;
    /**
     * Rebuilt from scratch in every onDraw, so it carries nothing between frames.
     */
    public Matrix transform = new Matrix();  // 合并缩放和平移矩阵

    //夜间模式
    public boolean isDarkModeCache = false;

    //拖拽相关
    public boolean isScaling = false;
    /**
     * These drag flags are chosen on ACTION_DOWN, cleared by ACTION_POINTER_DOWN when a second
     * finger starts a pinch, and cleared again with the dragged objects on ACTION_UP or
     * ACTION_CANCEL.
     */
    public boolean isDraggingCanvas = false;  //是否拖动画布
    public boolean isDraggingNode = false; //是否正在拖动节点
    public boolean isDraggingRect = false; //是否正在拖动分组框
    public boolean enableSnap = true; // 默认启用磁吸
    /**
     * Set during a slow node drag and read by onDraw for the orange guide line and by
     * drawNodeWithText for the yellow ring; cleared on fast moves and when the finger lifts.
     */
    public RelationNodeBox snapTargetNode = null;   // 当前吸附的节点
    /**
     * "x" means centre X values were aligned, giving a vertical guide line; "y" gives a horizontal
     * one.
     */
    public String snapDirection = null;             // "x" or "y"
    public boolean enableBending = true;//是否启用角色连线的曲线以选择只显示直线
    public RelationLinkBox draggingLink = null; // 当前正在拖动文字的连线
    public boolean isDraggingLinkText = false;  // 是否正在拖动文字

    /**
     * Canvas pixels applied before scaling; saveCanvasOffset stores them on mRelationBox as whole
     * dp.
     */
    public float canvasOffsetX = 0, canvasOffsetY = 0; // 平移偏移量
    public RelationNodeBox draggingNode = null; // 当前拖动的节点
    public RelationRectBox draggingRect = null; // 当前拖动的分组框

    /**
     * NONE means a grabbed rectangle is moved rather than resized; a corner is picked on the first
     * MOVE of a rectangle drag and kept until the finger lifts.
     */
    public enum ResizeCorner {NONE, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT}

    public ResizeCorner currentResizeCorner = ResizeCorner.NONE;

    //连接线相关
    public RelationNodeBox connectingNode = null; // 起点节点
    /**
     * View coordinates of the finger, set on ACTION_DOWN and cleared on ACTION_UP; onDraw draws
     * the pending connection preview only while both this and connectingNode are set.
     */
    public PointF currentTouch = null;            // 当前手指位置
    /**
     * Refreshed on every snapped drag MOVE, so the speed is measured over the last event rather
     * than from ACTION_DOWN.
     */
    public long lastTouchTime = 0;   //上次触摸时间（用于节点磁吸时的拖拽速度算计）
    //记录上次点击的时间
    public long lastTapTime = 0;
    public final float doubleTapSlopPx;
    /**
     * Palette of twenty ARGB colour strings offered by the node and link dialogs; colors[0] is the
     * starting background for a new node.
     */
    public final String[] colors = new String[]{"#FF5E96F7", "#FF8578F6", "#FF70C497", "#FFF3AC54", "#FFED666B", "#FFBBBBBB", "#FF8D3F45",
            "#FF2E6C8E", "#FF9C1F5E", "#FF56B2D6", "#FF30B76A", "#FF1E90FF", "#FFFF69B4", "#FF228B22",
            "#FFFF8C00", "#FF8A2BE2", "#FF00CED1", "#FFDA70D6", "#FFCD5C5C", "#FF4682B4"};

    //是否锁定 设为true时不能编辑，也不能拖动角色、分组框和连线文字
    public boolean mLocked = false;
    /**
     * 20 dp in pixels; half the side of the square around each rectangle corner that counts as a
     * resize grab.
     */
    public float resizeThresholdPx;
    /**
     * Only forwarded to the card edit dialog.
     */
    public boolean mIsLandscape;


    /**
     * 获取当前显示的所有连线
     */
    public List<RelationLinkBox> getLinks() {
        // Returns the live list, so edits made by the caller show up on the next redraw and edits
        // made here are visible to the caller.
        return links;
    }

    /**
     * 获取当前显示的所有分组框
     */
    public List<RelationRectBox> getRects() {
        return rects;
    }

    /**
     * 获取当前显示的所有角色
     */
    public List<RelationNodeBox> getNodes() {
        return nodes;
    }

    /**
     * 设置只读模式，不可编辑
     *
     * @param readMode true 表示只读模式
     */
    public void setReadMode(boolean readMode) {
        // Does not redraw; the flag is read on the next touch or tap.
        this.mReadMode = readMode;
    }

    /**
     * 设置是否锁定编辑功能。
     *
     * @param locked true 表示被锁定，不能编辑，也不能拖动角色、分组框和连线文字；false 表示可操作
     */
    public void setLocked(boolean locked) {
        this.mLocked = locked;
    }

    /**
     * 是否被锁定
     *
     * @return true 表示被锁定，不能编辑，也不能拖动角色、分组框和连线文字；false 表示可操作
     */
    public boolean isLocked() {
        return mLocked;
    }

    /**
     * 启用或禁用节点磁吸功能。
     * <p>
     * 启用后，节点拖动时会自动对准其他节点的中心。
     *
     * @param enableSnap true 表示启用磁吸功能；false 表示禁用
     */
    public void setEnableSnap(boolean enableSnap) {
        this.enableSnap = enableSnap;
    }

    /**
     * 启用或禁用连线的弯曲效果。
     * <p>
     * 如果禁用，连线将以直线方式绘制。
     *
     * @param enableBending true 表示启用弯曲效果；false 表示使用直线
     */
    public void setEnableBending(boolean enableBending) {
        // Redraws because the flag decides whether stored label offsets bend links; with it off
        // labels sit at the line midpoint, and the stored offsets are kept but not applied.
        this.enableBending = enableBending;
        invalidate();
    }

    /**
     * 获取当前是否启用了连线的弯曲效果。
     *
     * @return 当前是否启用了连线的弯曲效果
     */
    public boolean getEnableBending() {
        return enableBending;
    }

    public RelationGraphView(Context c) {
        this(c, null);
    }

    public RelationGraphView(Context c, AttributeSet a) {
        super(c, a);
        doubleTapSlopPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, getResources().getDisplayMetrics());
        resizeThresholdPx = dpToPx(20);

        // Night mode is read once here; nodes with a fully transparent background use it to choose
        // white or black text.
        isDarkModeCache = ThemeUtil.isNightMode();
        bgPaint.setStyle(Paint.Style.FILL);
        nodePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTypeface(MyApp.getFont());
        titlePaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dpToPx(14f));
        textPaint.setTypeface(MyApp.getFont());
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(2f));
        tempPaint.setStyle(Paint.Style.STROKE);
        tempPaint.setStrokeWidth(dpToPx(2f));
        tempPaint.setColor(Color.GRAY); // 默认颜色
        // hintPaint is declared further down, but field initializers run before the constructor
        // body, so it already exists here.
        hintPaint.setStrokeWidth(dpToPx(1.5f));
        hintPaint.setStyle(Paint.Style.STROKE);
        float[] dash = new float[]{dpToPx(6), dpToPx(4)}; // 虚线段与间隔
        hintPaint.setPathEffect(new android.graphics.DashPathEffect(dash, 0));
        // Both detectors are fed at the top of onTouchEvent, so tap, long-press and scale
        // callbacks run alongside the manual drag handling.
        gestureDetector = new GestureDetector(c, new GestureListener());
        scaleGestureDetector = new ScaleGestureDetector(c, new ScaleListener());
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The helper maps nodes, links and rectangles to virtual accessibility views;
        // dispatchHoverEvent routes touch exploration to it.
        mA11yHelper = new GraphAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, mA11yHelper);
    }

    public final float dpToPx(float dp) {
        return DisplayUtil.dp2px(dp);
    }

    /**
     * Inverse of dpToPx using the app's display density; at density 3, 90 px becomes 30 dp.
     */
    public final float pxToDp(float px) {
        return px / BaseUtil.getApp().getResources().getDisplayMetrics().density;
    }

    /**
     * 设置分组框、角色与连线数据，并设置画布平移位置。
     */
    public void setNodesAndLinks(long bookId, long relationId, RelationBox relationBox, List<RelationRectBox> rects, List<RelationNodeBox> nodes, List<RelationLinkBox> links, PointF offset) {
        // offset is used directly as canvas pixels, the unit canvasOffsetX has everywhere else;
        // scale and focus are left unchanged.
        this.mBookId = bookId;
        this.mRelationId = relationId;
        this.mRelationBox = relationBox;
        this.canvasOffsetX = offset.x;
        this.canvasOffsetY = offset.y;
        // Clearing and refilling keeps the same list objects, so references obtained from the
        // getters stay attached to the data.
        this.rects.clear();
        this.nodes.clear();
        this.links.clear();
        this.rects.addAll(rects);
        this.nodes.addAll(nodes);
        this.links.addAll(links);
        // postInvalidate queues the redraw; notifyA11yDataChanged makes accessibility services
        // query again, because virtual ids are indexes into these lists and shift when the data
        // changes.
        postInvalidate();
        notifyA11yDataChanged();
    }

    /**
     * Rejects a link to the same node and a second link in the same direction with a toast; the
     * opposite direction is allowed and is later drawn as a two-way pair.
     */
    public final void _createLink(RelationNodeBox from, RelationNodeBox to) {
        if (from.getId() == to.getId()) {
            MyToastUtil.showToastTop("不能连接到自身");
            return;
        }
        // === 检查是否已存在同方向连接 ===
        for (RelationLinkBox link : links) {
            if (link.getFromId() == from.getId() && link.getToId() == to.getId()) {
                MyToastUtil.showToastTop("该方向连线已存在");
                return;
            }
        }
        // The default label names the direction, so nodes named A and B give "A -> B".
        String name = from.getName() + " -> " + to.getName();
        // The dialog starts from the last arrow and line-style choices, which onSave writes back
        // to SpUtil, and from the source node's colour.
        boolean doubleArrow = SpUtil.getBoolean("doubleArrow", false);
        boolean solidLine = SpUtil.getBoolean("solidLine", false);
        DialogUtils.showRelationLinkEditDialog(getContext(), "新建连线", colors, null, name, from.getBgColor(), doubleArrow, solidLine, false, new OnRelatonLinkDialogClickListener() {
            @Override
            public void onSave(String content, int doubleArrow, String colorStr, int solidLine) {
                RelationLinkBox link = new RelationLinkBox();
                // nanoTime serves as the id; findLink, the drawing keys and the accessibility keys
                // compare ids, so ids have to differ within a graph.
                link.setId(System.nanoTime());
                link.setFromId(from.getId());
                link.setToId(to.getId());
                link.setRelation(content);
                link.setLineColor(colorStr);
                link.setBookId(mBookId);
                link.setRelationId(mRelationId);
                link.setDoubleArrow(doubleArrow);
                link.setSolidLine(solidLine);
                link.setCreateTime(System.currentTimeMillis());
                link.setUpdateTime(System.currentTimeMillis());
                // Added to the list first and then saved; invalidate draws the new link.
                links.add(link);
                SpUtil.putBoolean("doubleArrow", doubleArrow == 1);
                SpUtil.putBoolean("solidLine", solidLine == 1);
                RelationLinkDao.update(link, !mReadMode);
                invalidate();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDelete() {

            }
        });
    }

    /**
     * 自定义辅助功能帮助类，用于向无障碍服务暴露虚拟视图。
     * 该类对 {@link RelationGraphView} 中的节点、连线和矩形框进行建模，使它们在无障碍模式下可被交互。
     * 它实现了 {@link ExploreByTouchHelper} 来处理无障碍服务中虚拟元素的命中测试、焦点和事件派发。
     */
    public class GraphAccessibilityHelper extends ExploreByTouchHelper {
        // 虚拟ID范围定义：节点从1开始，矩形和连线从较大的偏移量开始，以避免冲突。

        /**
         * 构造函数，构造 GraphAccessibilityHelper。
         *
         * @param host 此帮助类所附加的视图（通常是 RelationGraphView）
         */
        public GraphAccessibilityHelper(View host) {
            super(host);
        }

        @Override
        public int getVirtualViewAt(float x, float y) {
            // Hit order follows what lies on top visually: nodes first, then link label spots,
            // then rectangles. Virtual ids are 1 + node index, 10000 + index in dedupedLinks and
            // 100000 + rectangle index, and the ranges stay apart while there are fewer than 9999
            // nodes and 90000 deduplicated links.
            PointF canvasPoint = viewToCanvas(x, y);
            // 检测节点
            for (int i = nodes.size() - 1; i >= 0; i--) {
                RelationNodeBox node = nodes.get(i);
                // 计算节点中心点
                float centerX = node.dx() + node.size() / 2f;
                float centerY = node.dy() + node.size() / 2f;
                // 检查点击点是否在节点圆圈内
                double distance = Math.hypot(canvasPoint.x - centerX, canvasPoint.y - centerY);
                // A node is a circle of diameter size() placed at (dx(), dy()); any point within
                // the radius of its centre is a hit.
                if (distance <= node.size() / 2f) {
                    return i + 1; // 虚拟ID从1开始
                }
            }
            // 检测连线
            float linkThresholdPx = dpToPx(18f) / scaleFactor;
            // Uses the same deduplicated order as getVisibleVirtualViews, so the index returned
            // matches the ids listed there.
            List<RelationLinkBox> deduplicatedLinks = dedupedLinks();
            for (int i = deduplicatedLinks.size() - 1; i >= 0; i--) {
                RelationLinkBox link = deduplicatedLinks.get(i);
                PointF pos = getLinkAccessibilityCenter(link);
                if (pos == null) continue;
                double distance = Math.hypot(canvasPoint.x - pos.x, canvasPoint.y - pos.y);
                if (distance <= linkThresholdPx) {
                    return i + 10000;
                }
            }
            // 检测矩形
            for (int i = rects.size() - 1; i >= 0; i--) {
                if (rects.get(i).rect().contains(canvasPoint.x, canvasPoint.y)) {
                    return i + 100000;
                }
            }
            return ExploreByTouchHelper.INVALID_ID;
        }

        // 获取可见虚拟视图列表
        @Override
        public void getVisibleVirtualViews(List<Integer> visible) {
            // 添加所有节点
            for (int i = 0; i < nodes.size(); i++) {
                // Ids here must use the same bases and orderings as getVirtualViewAt and
                // onPopulateNodeForVirtualView, or focus lands on the wrong element.
                visible.add(i + 1);
            }
            // 添加去重后的连线
            List<RelationLinkBox> deduplicatedLinks = dedupedLinks();
            for (int i = 0; i < deduplicatedLinks.size(); i++) {
                visible.add(i + 10000);
            }
            // 添加所有矩形
            for (int i = 0; i < rects.size(); i++) {
                visible.add(i + 100000);
            }
        }

        // 填充虚拟视图节点信息
        @Override
        public void onPopulateNodeForVirtualView(int vid, AccessibilityNodeInfoCompat info) {
            // 首先检查是否为矩形（范围最大）
            if (vid >= 100000) {
                // Ranges are tested from the highest base down, because a rectangle id also
                // satisfies vid >= 10000.
                int idx = vid - 100000;
                // An id can refer past the end of a list after the data changes, hence the bounds
                // check; ExploreByTouchHelper requires parent bounds for every populated node, so
                // the fallback still sets a 1x1 rectangle.
                if (idx >= 0 && idx < rects.size()) {
                    RelationRectBox rect = rects.get(idx);
                    // 设置内容描述：优先使用标题，如果没有则显示“无标题”
                    String title = rect.getTitle();
                    String desc = title != null && !title.isEmpty() ? title : "无标题";
                    info.setContentDescription("分组框：" + desc);
                    info.setClassName(RelationGraphView.class.getName());
                    info.setFocusable(true);
                    info.setClickable(!mReadMode);
                    // 计算矩形在视图坐标系中的边界
                    RectF rectF = rect.rect();
                    Rect b = canvasRectToViewRect(rectF);
                    info.setBoundsInParent(b);
                } else {
                    info.setContentDescription("分组框");
                    info.setBoundsInParent(new Rect(0, 0, 1, 1));
                }
            }
            // 检查是否为连线
            else if (vid >= 10000) {
                int idx = vid - 10000;
                // Rebuilt on every call; the index only has meaning against the current links
                // list.
                List<RelationLinkBox> deduplicatedLinks = dedupedLinks();
                if (idx >= 0 && idx < deduplicatedLinks.size()) {
                    RelationLinkBox link = deduplicatedLinks.get(idx);
                    info.setContentDescription(buildLinkDescription(link));
                    info.setClassName(RelationGraphView.class.getName());
                    info.setFocusable(true);
                    info.setClickable(!mReadMode);
                    Rect linkBounds = getLinkViewBounds(link);
                    info.setBoundsInParent(linkBounds);
                } else {
                    info.setContentDescription("连线");
                    info.setBoundsInParent(new Rect(0, 0, 1, 1));
                }
            }
            // 否则为节点
            else {
                int idx = vid - 1;
                if (idx >= 0 && idx < nodes.size()) {
                    RelationNodeBox node = nodes.get(idx);
                    StringBuilder desc = new StringBuilder();
                    desc.append("角色：").append(node.getName());
                    // 遍历所有连线，查找从此节点出发的连线
                    for (RelationLinkBox link : links) {
                        if (link.getFromId() == node.getId()) {
                            // Links whose target id has no node in the list add nothing.
                            RelationNodeBox toNode = findNodeById(link.getToId());
                            if (toNode != null) {
                                String rel = link.getRelation();
                                if (rel != null && !rel.isEmpty()) {
                                    desc.append("，").append(rel).append("：").append(toNode.getName());
                                } else {
                                    desc.append("，连接到：").append(toNode.getName());
                                }
                            }
                        }
                    }
                    info.setContentDescription(desc.toString());
                    info.setClassName(RelationGraphView.class.getName());
                    info.setFocusable(true);
                    info.setClickable(!mReadMode);
                    float left = node.dx();
                    float top = node.dy();
                    float right = left + node.size();
                    float bottom = top + node.size();
                    Rect bounds = canvasRectToViewRect(new RectF(left, top, right, bottom));
                    info.setBoundsInParent(bounds);
                } else {
                    info.setContentDescription("角色");
                    info.setBoundsInParent(new Rect(0, 0, 1, 1));
                }
            }
        }

        // 处理无障碍动作事件
        @Override
        public boolean onPerformActionForVirtualView(int vid, int action, Bundle args) {
            // 只处理点击动作
            if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) return false;
            // 只读模式下不处理点击
            if (mReadMode) return false;

            // 处理矩形点击
            if (vid >= 100000) {
                // A click opens the same editor dialog that a single tap on that element opens.
                int idx = vid - 100000;
                if (idx >= 0 && idx < rects.size()) {
                    editRectDialog(rects.get(idx));
                    return true;
                }
            }
            // 处理连线点击
            else if (vid >= 10000) {
                int idx = vid - 10000;
                List<RelationLinkBox> deduplicatedLinks = dedupedLinks();
                if (idx >= 0 && idx < deduplicatedLinks.size()) {
                    editLinkDialog(deduplicatedLinks.get(idx));
                    return true;
                }
            }
            // 处理节点点击
            else {
                int idx = vid - 1;
                if (idx >= 0 && idx < nodes.size()) {
                    editNodeDialog(nodes.get(idx));
                    return true;
                }
            }
            // Ids that match no element return false, telling the framework the action was not
            // handled.
            return false;
        }

        // 获取去重后的连线列表（避免双向连线重复）
        public final List<RelationLinkBox> dedupedLinks() {
            // Puts each link next to its reverse and skips the reverse when the loop reaches it
            // later; [A->B, C->D, B->A] becomes [A->B, B->A, C->D]. Keys are "from->to" id
            // strings.
            List<RelationLinkBox> res = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (RelationLinkBox link : links) {
                String k1 = link.getFromId() + "->" + link.getToId();
                String k2 = link.getToId() + "->" + link.getFromId();
                if (seen.contains(k1) || seen.contains(k2)) continue;
                res.add(link);
                seen.add(k1);
                // 如果存在反向连线，一起添加（双向箭头）
                RelationLinkBox rev = findLink(link.getToId(), link.getFromId());
                if (rev != null) {
                    res.add(rev);
                    seen.add(k2);
                }
            }
            return res;
        }

        // 构建连线描述文本
        public final String buildLinkDescription(RelationLinkBox link) {
            // A name stays empty when its endpoint id has no node; the loop does not stop early,
            // so with repeated ids the last match wins.
            String fromName = "", toName = "";
            for (RelationNodeBox n : nodes) {
                if (n.getId() == link.getFromId()) fromName = n.getName();
                if (n.getId() == link.getToId()) toName = n.getName();
            }
            String rel = link.getRelation();
            if (rel != null && !rel.isEmpty()) {
                return "连线：" + fromName + " " + rel + " " + toName;
            } else {
                return "连线：" + fromName + " 连接到 " + toName;
            }
        }

        // 获取连线在画布上的中心点（考虑文字偏移）
        public final PointF getLinkAccessibilityCenter(RelationLinkBox link) {
            // 获取起点和终点节点
            RelationNodeBox fromNode = findNodeById(link.getFromId());
            RelationNodeBox toNode = findNodeById(link.getToId());
            if (fromNode == null || toNode == null) return null;
            // 计算节点中心点
            PointF fromCenter = fromNode.center();
            PointF toCenter = toNode.center();
            // 计算连线与节点边缘的交点
            PointF f = getNodeEdgePoint(fromCenter, toCenter, fromNode.size() / 2f);
            PointF t = getNodeEdgePoint(toCenter, fromCenter, toNode.size() / 2f);
            // 计算连线中点（显示连线标签的位置）
            PointF middle = new PointF((f.x + t.x) / 2f, (f.y + t.y) / 2f);
            // 如果有弯曲且设置了偏移，则应用偏移
            if (enableBending && (link.getTextOffsetX() != 0 || link.getTextOffsetY() != 0)) {
                middle.offset(link.getTextOffsetXInPx(), link.getTextOffsetYInPx());
            }
            return middle;
        }

        // 获取连线热点区域的边界矩形（视图坐标系）
        public final Rect getLinkViewBounds(RelationLinkBox link) {
            PointF pos = getLinkAccessibilityCenter(link);
            if (pos == null) return new Rect(0, 0, 1, 1);
            // The 18 dp radius is divided by the zoom here and multiplied back by
            // canvasRectToViewRect, so the box is 36 dp wide on screen at any zoom.
            float radius = dpToPx(18f); // 热点半径，单位：像素
            float scaledRadius = radius / scaleFactor;
            RectF canvasRect = new RectF(pos.x - scaledRadius, pos.y - scaledRadius, pos.x + scaledRadius, pos.y + scaledRadius);
            return canvasRectToViewRect(canvasRect);
        }

        // 将画布坐标系下的矩形转换为视图坐标系下的矩形，并裁剪到视图可见区域
        public final Rect canvasRectToViewRect(RectF canvasRect) {
            // Forward form of viewToCanvas: view = (canvas − focus + offset) × scale + focus. With
            // scale 2, focus 100 and offset 10, canvas x 50 maps to (50 − 100 + 10) × 2 + 100 =
            // 20, and viewToCanvas(20) gives 50 back.
            float left = (canvasRect.left - focusX + canvasOffsetX) * scaleFactor + focusX;
            float top = (canvasRect.top - focusY + canvasOffsetY) * scaleFactor + focusY;
            float right = (canvasRect.right - focusX + canvasOffsetX) * scaleFactor + focusX;
            float bottom = (canvasRect.bottom - focusY + canvasOffsetY) * scaleFactor + focusY;
            // Clamping to the view and forcing at least 1 px of width and height keeps bounds
            // non-empty for elements off screen; a node spanning x −200..−100 gets left 0 and
            // right 1.
            float clampedLeft = Math.max(0, left);
            float clampedTop = Math.max(0, top);
            float clampedRight = Math.min(getWidth(), right);
            float clampedBottom = Math.min(getHeight(), bottom);
            if (clampedRight <= clampedLeft) clampedRight = clampedLeft + 1;
            if (clampedBottom <= clampedTop) clampedBottom = clampedTop + 1;
            return new Rect((int) clampedLeft, (int) clampedTop, (int) clampedRight, (int) clampedBottom);
        }
    }

    /**
     * Stores the pan offset as whole dp: 301 px at density 2 is 150.5, which rounds to 151. Does
     * nothing while mRelationBox is null.
     */
    public final void saveCanvasOffset() {
        if (mRelationBox != null) {
            mRelationBox.setCanvasDx(Math.round((double) pxToDp(canvasOffsetX)));
            mRelationBox.setCanvasDy(Math.round((double) pxToDp(canvasOffsetY)));
            mRelationBox.setUpdateTime(System.currentTimeMillis());
            RelationDao.update(mRelationBox, !mReadMode);
        }
    }

    /**
     * 长按画布时显示操作菜单。
     * 提供创建新节点(角色)或分组框的选项。
     *
     * @param canvasX 长按位置的画布X坐标
     * @param canvasY 长按位置的画布Y坐标
     * @param viewX   长按位置的视图X坐标
     * @param viewY   长按位置的视图Y坐标
     */
    public final void showLongPressMenu(final float canvasX, final float canvasY, final float viewX, final float viewY) {
        // The popup is placed in screen coordinates, so the view's on-screen origin is added to
        // the press position; the canvas coordinates are kept by the menu actions to place the new
        // element.
        int[] location = new int[2];
        getLocationOnScreen(location);
        PointF sp = new PointF(location[0], location[1]);
        sp.offset(viewX, viewY);
        List<XPopDataEntity> packetList = new ArrayList<>();
        packetList.add(new XPopDataEntity("新建角色", new XPopDataEntity.OnClick() {
            @Override
            public void onClick(String text) {
                addNodeDialog(canvasX, canvasY);
            }
        }));
        packetList.add(new XPopDataEntity("新建分组框", new XPopDataEntity.OnClick() {
            @Override
            public void onClick(String text) {
                addRectDialog(canvasX, canvasY);
            }
        }));
        PopUtil.showPopAt(getContext(), sp, packetList);
    }

    public GraphAccessibilityHelper mA11yHelper;

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // The accessibility helper gets the hover event first, which is how touch exploration
        // finds virtual views; anything it does not handle takes the normal View path.
        if (mA11yHelper.dispatchHoverEvent(event)) return true;
        return super.dispatchHoverEvent(event);
    }

    public final void notifyA11yDataChanged() {
        // invalidateRoot makes accessibility services query the whole virtual tree again.
        mA11yHelper.invalidateRoot();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Both detectors see every event before the switch, so single tap, double tap, long press
        // and pinch callbacks fire while a drag is tracked here; every event is consumed.
        scaleGestureDetector.onTouchEvent(e);
        gestureDetector.onTouchEvent(e);
        int action = e.getActionMasked();
        int pointerCount = e.getPointerCount();
        float x = e.getX();
        float y = e.getY();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch and cancels any drag, so the scale gesture does
                // not also move a node, rectangle, label or the canvas.
                if (pointerCount >= 2) {
                    isScaling = true;
                    isDraggingCanvas = false;
                    isDraggingNode = false;
                    isDraggingRect = false;
                    isDraggingLinkText = false;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the drag flags stay off, so the remaining finger
                // does not pan until a new ACTION_DOWN.
                if (isScaling && pointerCount == 2) {
                    isScaling = false;
                    isDraggingCanvas = false;
                    isDraggingNode = false;
                    isDraggingRect = false;
                }
                return true;
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                // The drag target is chosen in priority order: a link label (only while bending is
                // on and not in read mode), then a node, then a rectangle's border band, otherwise
                // the canvas.
                PointF tp = viewToCanvas(x, y);
                RelationLinkBox clickedText = null;
                if (enableBending && !mReadMode) {
                    clickedText = findLinkTextAtViewPoint(new PointF(x, y), dpToPx(10f));
                }
                // When locked, a label hit is refused and the node, rectangle and canvas checks
                // run instead, which also refuse node and rectangle drags.
                if (clickedText != null && !mLocked) {
                    draggingLink = clickedText;
                    isDraggingLinkText = true;
                    lastDragX = x;
                    lastDragY = y;
                    // Keeps scrolling parents from taking over the gesture while an element is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    draggingNode = findNodeAt(tp.x, tp.y);
                    if (draggingNode != null && !mReadMode && !mLocked) {
                        isDraggingNode = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // Only the band around a rectangle's border grabs it, so presses deep
                        // inside still pan the canvas.
                        draggingRect = findRectBorderAt(tp.x, tp.y);
                        if (draggingRect != null && !mReadMode && !mLocked) {
                            isDraggingRect = true;
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // isDraggingCanvas is set here even when a rectangle was grabbed; the MOVE
                        // handler tests the rectangle first, so the rectangle moves and the canvas
                        // stays put.
                        isDraggingCanvas = true;
                        // Panning leaves the parent free to intercept the gesture.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    draggingLink = null;
                    isDraggingLinkText = false;
                }
                // Kept for the connection preview and as the starting time for the snap speed.
                currentTouch = new PointF(x, y);
                lastTouchTime = System.currentTimeMillis();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isScaling) {
                    // Label dragging adds each event's canvas delta, in whole dp, to the link's
                    // stored offset; lastDragX/Y hold the previous event so the delta is per
                    // event, not from ACTION_DOWN.
                    if (isDraggingLinkText && draggingLink != null && !mReadMode && !mLocked) {
                        PointF currentCanvas = viewToCanvas(x, y);
                        PointF lastCanvas = viewToCanvas(lastDragX, lastDragY);
                        // Deltas are taken in canvas space, so at scale 2 a 20 px finger move is
                        // 10 canvas px before the dp conversion.
                        float dxDelta = pxToDp(currentCanvas.x - lastCanvas.x);
                        float dyDelta = pxToDp(currentCanvas.y - lastCanvas.y);
                        long newOffsetX = draggingLink.getTextOffsetX() + Math.round(dxDelta);
                        long newOffsetY = draggingLink.getTextOffsetY() + Math.round(dyDelta);
                        draggingLink.setTextOffsetX(newOffsetX);
                        draggingLink.setTextOffsetY(newOffsetY);
                        lastDragX = x;
                        lastDragY = y;
                        invalidate();
                    } else if (isDraggingNode && draggingNode != null && !mReadMode && !mLocked) {
                        // lastTouchX/Y are updated at the end of every MOVE, so dxMove and dyMove
                        // are the change since the previous event.
                        PointF startCanvas = viewToCanvas(lastTouchX, lastTouchY);
                        PointF currentCanvas = viewToCanvas(x, y);
                        float dxMove = pxToDp(currentCanvas.x - startCanvas.x);
                        float dyMove = pxToDp(currentCanvas.y - startCanvas.y);
                        float newDx = draggingNode.getDx() + dxMove;
                        float newDy = draggingNode.getDy() + dyMove;
                        if (enableSnap) {
                            // Speed is this event's move in dp over elapsed ms, with at least 1 ms
                            // so there is no division by zero; 3 dp in 16 ms is about 0.19 dp/ms,
                            // under 0.3, so snapping is tried, while 10 dp in 16 ms is not.
                            long dtTouch = Math.max(1, System.currentTimeMillis() - lastTouchTime);
                            lastTouchTime = System.currentTimeMillis();
                            float dmTouch = (float) Math.sqrt(dxMove * dxMove + dyMove * dyMove);
                            float speed = dmTouch / dtTouch;
                            final float SPEED_THRESHOLD = 0.3f;  // dp/ms
                            if (speed < SPEED_THRESHOLD) {
                                // A snap replaces only the axis it aligned; the other coordinate
                                // keeps the dragged value.
                                SnapResult res = snapToNearestNodeByAxis(newDx, newDy, draggingNode, dxMove, dyMove);
                                if (res.snapDx != null) newDx = res.snapDx;
                                if (res.snapDy != null) newDy = res.snapDy;
                                snapTargetNode = res.target;
                                snapDirection = res.direction;
                            } else {
                                snapTargetNode = null;
                                snapDirection = null;
                            }
                        } else {
                            snapTargetNode = null;
                            snapDirection = null;
                        }
                        // Positions are stored as whole dp, so each event's result is rounded
                        // before it goes on the box.
                        draggingNode.setDx(Math.round((double) newDx));
                        draggingNode.setDy(Math.round((double) newDy));
                        invalidate();
                    } else if (isDraggingRect && draggingRect != null && !mReadMode && !mLocked) {
                        // The corner is tested at the current finger position in canvas
                        // coordinates on the first MOVE and then kept until the finger lifts.
                        if (currentResizeCorner == ResizeCorner.NONE) {
                            PointF tpMove = viewToCanvas(x, y);
                            currentResizeCorner = getResizeCorner(tpMove, draggingRect.rect());
                        }
                        if (currentResizeCorner != ResizeCorner.NONE) {
                            // resizeRectByCorner takes view coordinates and converts both points
                            // itself.
                            resizeRectByCorner(x, y, lastTouchX, lastTouchY, draggingRect, currentResizeCorner);
                        } else {
                            PointF startCanvas = viewToCanvas(lastTouchX, lastTouchY);
                            PointF currentCanvas = viewToCanvas(x, y);
                            float dxMove = pxToDp(currentCanvas.x - startCanvas.x);
                            float dyMove = pxToDp(currentCanvas.y - startCanvas.y);
                            float newDx = draggingRect.getDx() + dxMove;
                            float newDy = draggingRect.getDy() + dyMove;
                            draggingRect.setDx(Math.round((double) newDx));
                            draggingRect.setDy(Math.round((double) newDy));
                        }
                        invalidate();
                    } else if (isDraggingCanvas) {
                        // Dividing by the zoom keeps content under the finger because the offset
                        // is applied before scaling: at scale 2 a 40 px swipe changes the offset
                        // by 20.
                        canvasOffsetX += (x - lastTouchX) / scaleFactor;
                        canvasOffsetY += (y - lastTouchY) / scaleFactor;
                        invalidate();
                    }
                }
                // Updated even while scaling, so no delta spans the pinch.
                lastTouchX = x;
                lastTouchY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only what this gesture dragged is written back, once, when the finger lifts or
                // the gesture is cancelled, not on every MOVE.
                if (isDraggingCanvas) saveCanvasOffset();
                if (isDraggingNode && draggingNode != null) {
                    draggingNode.setUpdateTime(System.currentTimeMillis());
                    RelationNodeDao.update(draggingNode, !mReadMode);
                }
                if (isDraggingRect && draggingRect != null) {
                    draggingRect.setUpdateTime(System.currentTimeMillis());
                    RelationRectDao.update(draggingRect, !mReadMode);
                }
                if (isDraggingLinkText && draggingLink != null) {
                    draggingLink.setUpdateTime(System.currentTimeMillis());
                    RelationLinkDao.update(draggingLink, !mReadMode);
                }
                // All gesture state is cleared, including the resize corner and snap guide, and
                // the redraw removes the guide line and yellow ring.
                isScaling = false;
                isDraggingCanvas = false;
                isDraggingNode = false;
                isDraggingRect = false;
                isDraggingLinkText = false;
                draggingNode = null;
                draggingLink = null;
                draggingRect = null;
                currentTouch = null;
                snapTargetNode = null;
                snapDirection = null;
                currentResizeCorner = ResizeCorner.NONE;
                isDraggingRect = false;
                draggingRect = null;
                invalidate();
                return true;
        }
        return true;
    }

    /**
     * 判断矩形的哪个边角被点击
     */
    public final ResizeCorner getResizeCorner(PointF point, RectF rect) {
        float x = point.x, y = point.y;

        // Corners are checked top-left, top-right, bottom-left, bottom-right, so where grab
        // squares overlap on a small rectangle the earlier corner wins.
        if (isPointInCornerArea(x, y, rect.left, rect.top)) {
            return ResizeCorner.TOP_LEFT;
        } else if (isPointInCornerArea(x, y, rect.right, rect.top)) {
            return ResizeCorner.TOP_RIGHT;
        } else if (isPointInCornerArea(x, y, rect.left, rect.bottom)) {
            return ResizeCorner.BOTTOM_LEFT;
        } else if (isPointInCornerArea(x, y, rect.right, rect.bottom)) {
            return ResizeCorner.BOTTOM_RIGHT;
        }

        return ResizeCorner.NONE;
    }

    public final boolean isPointInCornerArea(float x, float y, float cornerX, float cornerY) {
        // A square test, not a circle: both axes must be within resizeThresholdPx of the corner,
        // so at density 3 (60 px) a point 50 px right and 59 px below still qualifies.
        return Math.abs(x - cornerX) <= resizeThresholdPx &&
                Math.abs(y - cornerY) <= resizeThresholdPx;
    }

    /**
     * 根据边角拖动调整矩形的大小。
     *
     * @param x          当前触摸X坐标（视图坐标系）
     * @param y          当前触摸Y坐标（视图坐标系）
     * @param lastTouchX 上一触摸X坐标
     * @param lastTouchY 上一触摸Y坐标
     * @param rect       要调整大小的矩形
     * @param corner     被拖动的边角
     */
    public final void resizeRectByCorner(float x, float y, float lastTouchX, float lastTouchY,
                                         RelationRectBox rect, ResizeCorner corner) {
        // The dragged corner follows the finger while the opposite corner stays fixed, with the
        // finger delta converted to dp in canvas space.
        PointF cp1 = viewToCanvas(x, y);
        PointF cp2 = viewToCanvas(lastTouchX, lastTouchY);
        float dxCanvas = cp1.x - cp2.x;
        float dyCanvas = cp1.y - cp2.y;
        float dxDp = pxToDp(dxCanvas);
        float dyDp = pxToDp(dyCanvas);
        switch (corner) {
            // Dragging top-left by (+10, +5) dp adds 10 to dx and 5 to dy and takes 10 and 5 from
            // width and height; a step that would leave a side under 50 dp, such as width 55
            // shrinking by 10, is dropped whole.
            case TOP_LEFT:
                long newDx = rect.getDx() + Math.round(dxDp);
                long newDy = rect.getDy() + Math.round(dyDp);
                long newWidth = rect.getWidth() - Math.round(dxDp);
                long newHeight = rect.getHeight() - Math.round(dyDp);
                // Both sizes are checked before anything is set, so position and size change
                // together and the fixed corner does not drift.
                if (newWidth >= 50 && newHeight >= 50) {
                    rect.setDx(newDx);
                    rect.setDy(newDy);
                    rect.setWidth(newWidth);
                    rect.setHeight(newHeight);
                }
                break;
            case TOP_RIGHT:
                long newDy2 = rect.getDy() + Math.round(dyDp);
                long newWidth2 = rect.getWidth() + Math.round(dxDp);
                long newHeight2 = rect.getHeight() - Math.round(dyDp);
                if (newWidth2 >= 50 && newHeight2 >= 50) {
                    rect.setDy(newDy2);
                    rect.setWidth(newWidth2);
                    rect.setHeight(newHeight2);
                }
                break;
            case BOTTOM_LEFT:
                long newDx3 = rect.getDx() + Math.round(dxDp);
                long newWidth3 = rect.getWidth() - Math.round(dxDp);
                long newHeight3 = rect.getHeight() + Math.round(dyDp);
                if (newWidth3 >= 50 && newHeight3 >= 50) {
                    rect.setDx(newDx3);
                    rect.setWidth(newWidth3);
                    rect.setHeight(newHeight3);
                }
                break;
            case BOTTOM_RIGHT:
                long newWidth4 = rect.getWidth() + Math.round(dxDp);
                long newHeight4 = rect.getHeight() + Math.round(dyDp);
                if (newWidth4 >= 50 && newHeight4 >= 50) {
                    rect.setWidth(newWidth4);
                    rect.setHeight(newHeight4);
                }
                break;
        }
    }

    /**
     * Runs 150 ms after a tap unless a double tap cancelled it. In connection mode any tap ends
     * the mode and makes a link only when a different node was tapped; otherwise the first hit
     * among node, link label, link line and rectangle interior opens its editor.
     */
    public final void onSingleTap(float viewX, float viewY) {
        if (mReadMode) return;
        PointF canvasXY = viewToCanvas(viewX, viewY);
        float cx = canvasXY.x;
        float cy = canvasXY.y;
        RelationNodeBox clickedNode = findNodeAt(cx, cy);
        RelationLinkBox clickedText = null;
        if (connectingNode != null) {
            if (clickedNode != null && clickedNode.getId() != connectingNode.getId()) {
                _createLink(connectingNode, clickedNode);
                connectingNode = null;
                currentTouch = null;
                invalidate();
                return;
            } else {
                connectingNode = null;
                currentTouch = null;
                invalidate();
                return;
            }
        }
        if (clickedNode != null) {
            editNodeDialog(clickedNode);
            return;
        }
        // Labels are hit-tested only while bending is on; with it off, a tap near a label reaches
        // the line test below.
        if (enableBending) {
            clickedText = findLinkTextAtViewPoint(new PointF(viewX, viewY), dpToPx(10f));
        }
        if (clickedText != null) {
            editLinkDialog(clickedText);
            return;
        }
        // The line test covers a band around each drawn segment, including the two shifted lines
        // of a two-way pair.
        RelationLinkBox clickedLink = findLinkAtViewPoint(new PointF(viewX, viewY), dpToPx(12f));
        if (clickedLink != null) {
            editLinkDialog(clickedLink);
            return;
        }
        // Rectangles are matched by their interior here, unlike the border band used for dragging,
        // so a tap anywhere inside opens the rectangle editor.
        RelationRectBox clickedRect = findRectAt(cx, cy);
        if (clickedRect != null) {
            editRectDialog(clickedRect);
        }
    }

    /**
     * Turns detector callbacks into taps, double taps and long presses; single taps wait 150 ms on
     * the main looper so a following double tap can cancel them.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public final Handler handler = new Handler(Looper.getMainLooper());
        public boolean isDoubleTap = false;

        private GestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector only reports the rest of a gesture when onDown returns true.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mReadMode || mLocked) return true;
            final float tapX = e.getX();
            final float tapY = e.getY();
            // The tap position is copied into finals because the MotionEvent can be recycled
            // before the delayed runnable runs.
            handler.postDelayed(() -> {
                if (!isDoubleTap) {
                    onSingleTap(tapX, tapY);
                }
                isDoubleTap = false;
            }, 150);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mReadMode || mLocked) return true;
            isDoubleTap = true;
            // Removes the pending single-tap runnable so the first tap of the pair does not also
            // open an editor.
            handler.removeCallbacksAndMessages(null);
            RelationLinkBox clickedText = null;
            if (enableBending) {
                clickedText = findLinkTextAtViewPoint(new PointF(e.getX(), e.getY()), dpToPx(10f));
            }
            if (clickedText != null) {
                // Double-tapping a label zeroes its offset, which straightens the curved link, and
                // saves it.
                clickedText.setTextOffsetX(0L);
                clickedText.setTextOffsetY(0L);
                clickedText.setUpdateTime(System.currentTimeMillis());
                RelationLinkDao.update(clickedText, !mReadMode);
                invalidate();
            } else {
                // A double tap anywhere else opens the new-node dialog at that canvas point, even
                // on top of an existing node.
                PointF canvasXY = viewToCanvas(e.getX(), e.getY());
                float canvasX = canvasXY.x;
                float canvasY = canvasXY.y;
                addNodeDialog(canvasX, canvasY);
            }
            isDoubleTap = false;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mReadMode || mLocked) return;
            isDoubleTap = false;
            // Long presses during a pinch are ignored; on a node one starts connection mode,
            // elsewhere it shows the create menu.
            if (!isScaling) {
                PointF canvasXY = viewToCanvas(e.getX(), e.getY());
                float canvasX = canvasXY.x;
                float canvasY = canvasXY.y;
                RelationNodeBox node = findNodeAt(canvasX, canvasY);
                if (node != null) {
                    onLongPressNode(node);
                } else {
                    showLongPressMenu(canvasX, canvasY, e.getX(), e.getY());
                }
            }
        }
    }

    // 节点线磁吸结果结构
    public static class SnapResult {
        /**
         * A null snapDx or snapDy means that axis was not snapped; values are top-left node
         * positions in dp, not centres.
         */
        public Float snapDx;            // 用于调整当前点X
        public Float snapDy;            // 用于调整当前点Y
        public RelationNodeBox target;        // 目标节点
        public String direction;        // "x" or "y"

        private SnapResult() {
        }
    }

    // 磁吸逻辑实现
    public final SnapResult snapToNearestNodeByAxis(float dx, float dy, RelationNodeBox dragging, float dmTouchX, float dmTouchY) {
        // Only the axis of dominant movement is tested: mostly sideways moves compare centre X
        // values, letting the node line up in a column with another, otherwise centre Y values.
        // The nearest node centre under 2 dp away wins; a 60 dp node dragged to dx 98.5 beside a
        // same-size node at dx 100 has centres 128.5 and 130, 1.5 apart, so snapDx becomes 100.
        SnapResult res = new SnapResult();
        res.snapDx = null;
        res.snapDy = null;
        res.target = null;
        res.direction = null;
        final float SNAP_CENTER_DP = 2;   // 中心吸附距离
        boolean moveX = Math.abs(dmTouchX) > Math.abs(dmTouchY);
        float curCenterX = dx + dragging.sizeDp() / 2f;
        float curCenterY = dy + dragging.sizeDp() / 2f;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        if (moveX) {
            for (RelationNodeBox n : nodes) {
                // Identity comparison skips the node being dragged.
                if (n == dragging) continue;
                float nodeCenterX = n.getDx() + n.sizeDp() / 2f;
                float d = Math.abs(curCenterX - nodeCenterX);
                if (d < SNAP_CENTER_DP && d < bestDx) {
                    bestDx = d;
                    res.snapDx = nodeCenterX - dragging.sizeDp() / 2f;
                    res.target = n;
                    res.direction = "x";
                }
            }
        } else {
            for (RelationNodeBox n : nodes) {
                if (n == dragging) continue;
                float nodeCenterY = n.getDy() + n.sizeDp() / 2f;
                float d = Math.abs(curCenterY - nodeCenterY);
                if (d < SNAP_CENTER_DP && d < bestDy) {
                    bestDy = d;
                    res.snapDy = nodeCenterY - dragging.sizeDp() / 2f;
                    res.target = n;
                    res.direction = "y";
                }
            }
        }
        return res;
    }

    // 视图坐标转换为画布坐标
    public final PointF viewToCanvas(float x, float y) {
        // Inverse of the onDraw matrix: undo the scale about the focus, then the pan. With scale
        // 2, focus (0,0) and offset (50,0), view x 300 maps to 300 / 2 − 50 = 100.
        float cx = (x - focusX) / scaleFactor + focusX - canvasOffsetX;
        float cy = (y - focusY) / scaleFactor + focusY - canvasOffsetY;
        return new PointF(cx, cy);
    }

    public final double distance(PointF a, PointF b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    // 拖动连线文字时上一次的触摸位置
    public float lastDragX, lastDragY;

    /**
     * Walks from the end so the node drawn last, on top, wins where nodes overlap.
     */
    public final RelationNodeBox findNodeAt(float cx, float cy) {
        for (int i = nodes.size() - 1; i >= 0; i--) { // 遍历所有节点
            RelationNodeBox n = nodes.get(i);
            double d = Math.hypot(cx - (n.dx() + n.size() / 2f),
                    cy - (n.dy() + n.size() / 2f));
            if (d <= n.size() / 2f) return n;
        }
        return null;
    }

    // 查找点击的矩形
    public final RelationRectBox findRectAt(float cx, float cy) {
        for (int i = rects.size() - 1; i >= 0; i--) {
            RelationRectBox rect = rects.get(i);
            if (rect.rect().contains(cx, cy)) {
                return rect;
            }
        }
        return null;
    }

    public final RelationRectBox findRectBorderAt(float canvasX, float canvasY) {
        // A hit is any point within the 20 dp tolerance, in pixels, of the border on either side:
        // inside the rectangle grown by it but not inside the rectangle shrunk by it. If the
        // rectangle is no more than twice the tolerance wide or tall, the shrunk RectF is empty,
        // contains returns false, and the whole grown area counts.
        float borderTolerancePx = dpToPx(20f);
        for (int i = rects.size() - 1; i >= 0; i--) {
            RelationRectBox rectBox = rects.get(i);
            RectF rect = rectBox.rect();
            RectF outer = new RectF(
                    rect.left - borderTolerancePx,
                    rect.top - borderTolerancePx,
                    rect.right + borderTolerancePx,
                    rect.bottom + borderTolerancePx
            );
            if (outer.contains(canvasX, canvasY)) {
                RectF inner = new RectF(
                        rect.left + borderTolerancePx,
                        rect.top + borderTolerancePx,
                        rect.right - borderTolerancePx,
                        rect.bottom - borderTolerancePx
                );
                if (!inner.contains(canvasX, canvasY)) {
                    return rectBox;
                }
            }
        }
        return null;
    }

    public final RelationNodeBox findNodeById(long id) {
        for (RelationNodeBox b : nodes) if (b.getId() == id) return b;
        return null;
    }

    /**
     * Returns the first link in that direction; _createLink refuses to add a second one.
     */
    public final RelationLinkBox findLink(long fromId, long toId) {
        for (RelationLinkBox l : links) {
            if (l.getFromId() == fromId && l.getToId() == toId) return l;
        }
        return null;
    }

    /**
     * 确认后删除指定的节点，同时删除所有与该节点相关的连线
     *
     * @param box 要删除的节点
     */
    public final void confirmToDeleteNode(RelationNodeBox box) {
        DialogUtils.showMsgDialog(getContext(), "确定删除角色【" + box.getName() + "】吗？", new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // The node is deleted from storage, then every link touching it is removed from
                // the in-memory list through the iterator, which avoids a
                // ConcurrentModificationException while walking the list, and last the node
                // itself.
                RelationNodeDao.delete(box);
                Iterator<RelationLinkBox> iterator = links.iterator();
                while (iterator.hasNext()) {
                    RelationLinkBox link = iterator.next();
                    if (link.getFromId() == box.getId() || link.getToId() == box.getId()) {
                        iterator.remove(); // 安全删除
                    }
                }
                nodes.remove(box);
                invalidate(); // 重绘界面
            }
        });

    }

    /**
     * 确认并删除指定的分组框
     *
     * @param rect 要删除的分组框
     */
    public final void confirmToDeleteRect(RelationRectBox rect) {
        DialogUtils.showMsgDialog(getContext(), "确定删除该分组框吗？", new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                RelationRectDao.delete(rect);
                rects.remove(rect);
                invalidate(); // 重绘界面
            }
        });

    }

    /**
     * Edits the card found by editNodeDialog; the dialog's colour int is stored both as an int and
     * as an eight-digit ARGB hex string, so 0xFF5E96F7 becomes "#FF5E96F7".
     */
    public final void editCard(CardBox cardBox) {
        DialogUtils.showCardEditDialog(getContext(), mIsLandscape, "编辑卡片",
                cardBox.getName(), cardBox.getRemark(),
                cardBox.getCustomAttrs(),
                cardBox.getLabels(),
                cardBox.getAliasName(),
                cardBox.toAndroidColor(),
                false,
                true, cardBox.getIsHighlight() == 1, new OnCardDialogClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick(String cardName, String cardRemark, String customAttrs, String labels, String aliasNameStr, boolean onlyForCurrent, int novelColor) {
                        String colorString = String.format("#%08X", novelColor);
                        cardBox.setName(cardName);
                        cardBox.setRemark(cardRemark);
                        cardBox.setCustomAttrs(customAttrs);
                        cardBox.setAliasName(aliasNameStr);
                        cardBox.setLabels(labels);
                        cardBox.setColorString(colorString);
                        cardBox.setColorValueAndroid(novelColor);
                        // The dialog's onlyForCurrent flag is what is stored in isHighlight, as 1
                        // or 0.
                        cardBox.setIsHighlight(onlyForCurrent ? 1 : 0);
                        cardBox.setUpdateTime(System.currentTimeMillis());
                        CardDao.update(cardBox, !mReadMode);
                    }
                });
    }

    /**
     * Resolves both endpoint names for the dialog title, stopping at the first match and leaving a
     * name empty when its node is missing.
     */
    public final void editLinkDialog(RelationLinkBox link) {
        String fromName = "";
        for (RelationNodeBox n : nodes) {
            if (n.getId() == link.getFromId()) {
                fromName = n.getName();
                break;
            }
        }
        String toName = "";
        for (RelationNodeBox n : nodes) {
            if (n.getId() == link.getToId()) {
                toName = n.getName();
                break;
            }
        }
        String name = (fromName + " -> " + toName);
        boolean doubleArrow = link.getDoubleArrow() == 1;
        boolean solidLine = link.getSolidLine() == 1;
        DialogUtils.showRelationLinkEditDialog(getContext(), "编辑连线", colors, link.getRelation(), name, link.getLineColor(), doubleArrow, solidLine, false, new OnRelatonLinkDialogClickListener() {
            @Override
            public void onDelete() {
                // Deleted by id in storage and by object from the list; the reverse link of a pair
                // stays and is then drawn as a one-way link.
                RelationLinkDao.delete(link.getId());
                links.remove(link);
                invalidate();
            }

            @Override
            public void onSave(String content, int doubleArrow, String colorStr, int solidLine) {
                link.setRelation(content);
                link.setDoubleArrow(doubleArrow);
                link.setLineColor(colorStr);
                link.setSolidLine(solidLine);
                link.setUpdateTime(System.currentTimeMillis());
                RelationLinkDao.update(link, !mReadMode);
                invalidate();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Looks up a card in the same book by the node's name and offers the middle button only when
     * one is found; with mBookId 0 no lookup is made.
     */
    public final void editNodeDialog(RelationNodeBox box) {
        CardBox relativeCard = null;
        if (mBookId != 0) {
            // The first search result is taken, so with several matches the order returned by
            // CardDao decides.
            List<CardBox> cardList = CardDao.getAllCardsByBookIdSearchName(mBookId, box.getName());
            if (!cardList.isEmpty()) {
                relativeCard = cardList.get(0);
            }
        }
        CardBox finalRelativeCard = relativeCard;
        DialogUtils.showRelationNodeEditDialog(getContext(), "编辑角色", colors, box.getName(), box.getBgColor(), box.getBgColor(), finalRelativeCard != null ? "查看卡片" : null, false, new OnRelatonNodeDialogClickListener() {
            @Override
            public void onMiddle() {
                if (finalRelativeCard != null) {
                    editCard(finalRelativeCard);
                }
            }

            @Override
            public void onDelete() {
                confirmToDeleteNode(box);
            }

            @Override
            public void onSave(String name, String bgColor, boolean updateLineColor) {
                box.setName(name);
                box.setBgColor(bgColor);
                box.setUpdateTime(System.currentTimeMillis());
                RelationNodeDao.update(box, !mReadMode);
                // Optionally recolours only links that start at this node, giving them the new
                // node colour and saving them in one putAll batch; incoming links keep their
                // colour.
                if (updateLineColor) {
                    List<RelationLinkBox> linkList = new ArrayList<>();
                    for (RelationLinkBox linkBox : links) {
                        if (linkBox.getFromId() == box.getId()) {
                            linkList.add(linkBox);
                        }
                    }
                    if (!linkList.isEmpty()) {
                        for (RelationLinkBox linkBox : linkList) {
                            linkBox.setLineColor(box.getBgColor());
                            linkBox.setUpdateTime(System.currentTimeMillis());
                        }
                        RelationLinkDao.putAll(linkList);
                    }
                }
                invalidate();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The palette's first entry is passed as both colour arguments of a new node.
     */
    public final void addNodeDialog(float canvasX, float canvasY) {
        DialogUtils.showRelationNodeEditDialog(getContext(), "新建角色", colors, null, colors[0], colors[0], null, false, new OnRelatonNodeDialogClickListener() {
            @Override
            public void onDelete() {

            }

            @Override
            public void onSave(String name, String bgColor, boolean updateLineColor) {
                RelationNodeBox box = new RelationNodeBox();
                box.setId(System.nanoTime());
                box.setName(name);
                box.setShowBg(1);
                box.setBgColor(bgColor);
                box.setTextColor("#FFFFFFFF");
                // Positions are stored in dp; subtracting 30 dp, half of nodeSizeDp, puts the
                // press at the centre of a 60 dp node, so a press at canvas 600 px with density 3
                // gives 200 − 30 = 170 dp.
                box.setDx(Math.round((double) (pxToDp(canvasX) - 30)));
                box.setDy(Math.round((double) (pxToDp(canvasY) - 30)));
                box.setBookId(mBookId);
                box.setRelationId(mRelationId);
                box.setCreateTime(System.currentTimeMillis());
                box.setUpdateTime(System.currentTimeMillis());
                // Appended last, so the new node is drawn on top and is the first one found by hit
                // tests.
                nodes.add(box);
                RelationNodeDao.update(box, !mReadMode);
                invalidate();
            }

            @Override
            public void onMiddle() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Unlike a node, the new rectangle's top-left corner sits at the press point, and it starts
     * 200 by 150 dp.
     */
    public final void addRectDialog(float canvasX, float canvasY) {
        DialogUtils.showRelationRectEditDialog(getContext(), "新建分组框", null, null, null, null, null, false, new OnRelationRectDialogClickListener() {
            @Override
            public void onDelete() {

            }

            @Override
            public void onSave(String title, String textColor, String bgColor, String borderColor, boolean dashLine) {
                RelationRectBox box = new RelationRectBox();
                box.setId(System.nanoTime());
                box.setTitle(title);
                box.setIsDashBorder(dashLine ? 1 : 0);
                box.setBgColor(bgColor);
                box.setTextColor(textColor);
                box.setBorderColor(borderColor);
                box.setDx(Math.round((double) pxToDp(canvasX)));
                box.setDy(Math.round((double) pxToDp(canvasY)));
                box.setWidth(200L);
                box.setHeight(150L);
                box.setBookId(mBookId);
                box.setRelationId(mRelationId);
                box.setCreateTime(System.currentTimeMillis());
                box.setUpdateTime(System.currentTimeMillis());
                rects.add(box);
                RelationRectDao.update(box, !mReadMode);
                invalidate();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Only title and style change here; size and position change through dragging.
     */
    public final void editRectDialog(RelationRectBox rectBox) {
        DialogUtils.showRelationRectEditDialog(getContext(), "编辑分组框", rectBox.getTitle(), rectBox.getTextColor(), rectBox.getBgColor(), rectBox.getBorderColor(), rectBox.getIsDashBorder() == 1, false, new OnRelationRectDialogClickListener() {
            @Override
            public void onDelete() {
                confirmToDeleteRect(rectBox);
            }

            @Override
            public void onSave(String title, String textColor, String bgColor, String borderColor, boolean dashLine) {
                rectBox.setTitle(title);
                rectBox.setIsDashBorder(dashLine ? 1 : 0);
                rectBox.setBgColor(bgColor);
                rectBox.setTextColor(textColor);
                rectBox.setBorderColor(borderColor);
                rectBox.setUpdateTime(System.currentTimeMillis());
                RelationRectDao.update(rectBox, !mReadMode);
                invalidate();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 处理长按节点事件。
     * 用作连线起点。
     *
     * @param node 被长按的节点
     */
    public final void onLongPressNode(RelationNodeBox node) {
        // Only records the start node; the link is made by the next single tap on another node in
        // onSingleTap, and currentTouch is cleared so no preview is drawn from an old position.
        connectingNode = node;
        currentTouch = null;
        MyToastUtil.showToastTop("已选择 " + node.getName() + " 作为连接起点，点击另一个角色完成连接，点击空白取消");
    }

    /**
     * 检查指定点是否点击到了连线的文字标签区域。
     *
     * @param viewPoint    视图坐标系中的点
     * @param hitThreshold 点击检测的阈值（像素）
     * @return 点击到的连线标签，如果未点击到则返回 null
     */
    public final RelationLinkBox findLinkTextAtViewPoint(PointF viewPoint, float hitThreshold) {
        // Only links with a non-empty label are tried, in list order. The hit radius is twice the
        // threshold in canvas pixels and is not divided by the zoom, so with the 10 dp callers
        // pass, a point within 20 dp worth of canvas pixels of the label centre is a hit.
        PointF canvasPoint = viewToCanvas(viewPoint.x, viewPoint.y);
        float cx = canvasPoint.x, cy = canvasPoint.y;

        for (RelationLinkBox lb : links) {
            if (StrUtil.isEmpty(lb.getRelation())) continue;
            RelationNodeBox fb = findNodeById(lb.getFromId());
            RelationNodeBox tb = findNodeById(lb.getToId());
            if (fb == null || tb == null) continue;

            // 计算连线文字的实际位置
            PointF linkTextPos = calculateLinkTextPosition(fb, tb, lb, hitThreshold);

            if (Math.hypot(cx - linkTextPos.x, cy - linkTextPos.y) < 2 * hitThreshold) {
                return lb;
            }
        }
        return null;
    }

    /**
     * 计算连线标签的中心画布坐标，考虑双向连线的偏移以及自定义文本偏移量。
     *
     * @param fb            起始节点
     * @param tb            目标节点
     * @param lb            连线数据对象
     * @param arrowVertical 未使用
     * @return 连线标签中心的画布坐标
     */
    public final PointF calculateLinkTextPosition(RelationNodeBox fb, RelationNodeBox tb, RelationLinkBox lb, float arrowVertical) {
        // Follows the label placement of drawArrowLineWithAutoGap: the midpoint of the edge
        // points, shifted by offsetForDouble dp along the normal (−uy, ux) when a reverse link
        // exists, then by the stored offset while bending is on.
        PointF fc = fb.center(), tc = tb.center();
        PointF s = getNodeEdgePoint(fc, tc, fb.size() / 2f);
        PointF e = getNodeEdgePoint(tc, fc, tb.size() / 2f);
        double dx = e.x - s.x, dy = e.y - s.y;
        double len = Math.hypot(dx, dy);
        // Coincident edge points have no direction, so the label sits on them.
        if (len < 0.001) {
            return new PointF(s.x, s.y);
        }

        double ux = dx / len, uy = dy / len;
        double px = -uy, py = ux;
        boolean hasReverse = findLink(lb.getToId(), lb.getFromId()) != null;
        double curveOffset = hasReverse ? dpToPx(offsetForDouble) : 0f;
        // side is 1 here because curveOffset is never negative; the reverse link's label lands on
        // the other side because its reversed direction flips the normal.
        double side = curveOffset >= 0 ? 1 : -1;
        double vx = px * side * curveOffset;
        double vy = py * side * curveOffset;
        PointF sOff = new PointF((float) (s.x + vx), (float) (s.y + vy));
        PointF eOff = new PointF((float) (e.x + vx), (float) (e.y + vy));
        PointF mid = new PointF((sOff.x + eOff.x) / 2f, (sOff.y + eOff.y) / 2f);
        // 考虑保存的偏移量
        if (enableBending && (lb.getTextOffsetX() != 0 || lb.getTextOffsetY() != 0)) {
            return new PointF(mid.x + lb.getTextOffsetXInPx(), mid.y + lb.getTextOffsetYInPx());
        }
        return mid;
    }

    /**
     * 根据视图坐标查找连线。
     *
     * @param viewPoint    视图坐标系中的点
     * @param hitThreshold 点击检测阈值（像素）
     * @return 命中的连线，如果未命中则返回 null
     */
    public final RelationLinkBox findLinkAtViewPoint(PointF viewPoint, float hitThreshold) {
        // For a two-way pair, both shifted lines are tested on the first link of the pair met in
        // list order, and whichever line was hit is returned; the reverse band is built from e to
        // s with a negated offset, which lands where drawAllLinks draws the reverse.
        PointF canvasPoint = viewToCanvas(viewPoint.x, viewPoint.y);

        for (RelationLinkBox lb : links) {
            RelationNodeBox fb = findNodeById(lb.getFromId());
            RelationNodeBox tb = findNodeById(lb.getToId());
            if (fb == null || tb == null) continue;

            PointF fc = fb.center(), tc = tb.center();
            PointF s = getNodeEdgePoint(fc, tc, fb.size() / 2f);
            PointF e = getNodeEdgePoint(tc, fc, tb.size() / 2f);

            RelationLinkBox reverse = findLink(lb.getToId(), lb.getFromId());
            if (reverse != null) {
                float curveOffset = dpToPx(offsetForDouble);
                Path curve = buildLineHitPath(s, e, curveOffset, dpToPx(2f), dpToPx(9f));
                if (pointInPath(curve, canvasPoint)) {
                    return lb;
                }
                curve = buildLineHitPath(e, s, -curveOffset, dpToPx(2f), dpToPx(9f));
                if (pointInPath(curve, canvasPoint)) {
                    return reverse;
                }
            } else {
                Path straight = buildLineHitPath(s, e, 0.0, dpToPx(2f), dpToPx(9f));
                if (pointInPath(straight, canvasPoint)) {
                    return lb;
                }
            }
        }
        return null;
    }

    /**
     * 构建一条线的点击检测路径（包括箭头）。
     *
     * @param s            起点
     * @param e            终点
     * @param curveOffset  曲线偏移量
     * @param strokePx     线条宽度（像素）
     * @param arrowSizePx  箭头大小（像素）
     * @return 构建的点击检测路径
     */
    public final Path buildLineHitPath(PointF s, PointF e, double curveOffset, float strokePx, float arrowSizePx) {
        // The hit area is a quadrilateral along the shifted segment whose half thickness is
        // stroke/2 + arrow/2 + 2 px; 2 dp and 9 dp at density 3 give 3 + 13.5 + 2 = 18.5 px on
        // each side.
        double dx = e.x - s.x, dy = e.y - s.y;
        double len = Math.hypot(dx, dy);
        Path path = new Path();
        if (len < 0.001) {
            // A zero-length line has no direction to build a band from, so a circle is used
            // instead.
            path.addCircle(s.x, s.y, strokePx + arrowSizePx, Path.Direction.CW);
            return path;
        }
        double ux = dx / len, uy = dy / len;
        double px = -uy, py = ux;
        // The sign of curveOffset cancels out, so the band is shifted by |curveOffset| along the
        // normal of s→e.
        float side = curveOffset >= 0 ? 1 : -1;
        double vx = px * curveOffset * side, vy = py * curveOffset * side;
        PointF sOff = new PointF((float) (s.x + vx), (float) (s.y + vy));
        PointF eOff = new PointF((float) (e.x + vx), (float) (e.y + vy));
        double halfThick = strokePx / 2f + arrowSizePx / 2f;
        double padding = 2.0;
        double hx = px * (halfThick + padding), hy = py * (halfThick + padding);
        PointF a = new PointF((float) (sOff.x + hx), (float) (sOff.y + hy));
        PointF b = new PointF((float) (sOff.x - hx), (float) (sOff.y - hy));
        PointF c = new PointF((float) (eOff.x - hx), (float) (eOff.y - hy));
        PointF d = new PointF((float) (eOff.x + hx), (float) (eOff.y + hy));
        path.moveTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(c.x, c.y);
        path.lineTo(d.x, d.y);
        path.close();
        return path;
    }

    /**
     * 判断点 (x, y) 是否在指定的 Path 区域内。
     *
     * @param path  要检测的路径
     * @param point 要检测的点
     * @return 如果点在路径内则返回 true，否则返回 false
     */
    public final boolean pointInPath(Path path, PointF point) {
        // Region.setPath needs a clip region, so the path's bounds rounded outward serve as the
        // clip; the point is truncated to whole pixels, so the test is only pixel-accurate.
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path,
                new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                        (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        return region.contains((int) point.x, (int) point.y);
    }

    /**
     * 计算从一个中心点朝向另一个中心点的节点边缘点。
     *
     * @param center 起始中心点
     * @param target 目标中心点
     * @param r      半径
     * @return 边缘点坐标
     */
    public final PointF getNodeEdgePoint(PointF center, PointF target, float r) {
        // Moves r along the unit vector from centre toward target: centre (0,0), target (30,40)
        // and r 10 give length 50, unit (0.6, 0.8) and edge (6, 8).
        float dx = target.x - center.x;
        float dy = target.y - center.y;
        double len = Math.hypot(dx, dy);

        if (len < 0.001) {
            // 当中心点和目标点距离过近时，返回中心点本身
            return new PointF(center.x, center.y);
        }

        // 计算方向向量
        float ux = dx / (float) len;
        float uy = dy / (float) len;

        // 计算边缘点：从中心点沿方向向量延伸半径距离
        float edgeX = center.x + ux * r;
        float edgeY = center.y + uy * r;

        return new PointF(edgeX, edgeY);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the two ids are saved; the lists, pan offset and zoom are not part of the saved
        // state.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.bookId = mBookId;
        ss.relationId = mRelationId;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State of any other type goes straight to View so the default restore still works.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.mBookId = ss.bookId;
        this.mRelationId = ss.relationId;
    }

    public final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // save and restore bracket the graph matrix so nothing drawn after onDraw inherits it.
        canvas.save();

        // 构建合并变换矩阵
        transform.reset();
        // Translating, then scaling about the focus gives view = (canvas + offset − focus) × scale
        // + focus, the exact inverse of viewToCanvas, so drawing and hit tests agree.
        transform.postTranslate(canvasOffsetX, canvasOffsetY);
        transform.postScale(scaleFactor, scaleFactor, focusX, focusY);
        canvas.concat(transform);

        // 绘制分组框
        drawAllRects(canvas, rects);

        // 绘制连接箭头
        drawAllLinks(canvas, links);

        // 绘制正在建立连接的线
        if (connectingNode != null && currentTouch != null) {
            // The preview runs from the start node's edge to the finger with no label; it shows
            // only while a touch is in progress during connection mode.
            PointF startCanvas = connectingNode.center();
            PointF touchCanvas = viewToCanvas(currentTouch.x, currentTouch.y); // 当前触摸点转换到画布坐标
            PointF edge = getNodeEdgePoint(startCanvas, touchCanvas, connectingNode.size() / 2f);
            tempPaint.setStyle(Paint.Style.STROKE);
            tempPaint.setColor(Color.GRAY);
            drawArrowLineWithAutoGap(canvas, edge, touchCanvas, edge, touchCanvas, "", tempPaint, dpToPx(30f), 6.0, 10.0, dpToPx(9f), textPaint, 0, false, new PointF(0, 0), enableBending, -1, -1, null, false);
        }

        //磁吸线绘制
        if (snapTargetNode != null && snapDirection != null) {
            // The guide spans the visible canvas area plus 1000 px either way, computed from the
            // view corners so it covers the screen at any pan or zoom.
            hintPaint.setColor(0x80FF8C00); // 半透明橙色
            PointF canvasStart = viewToCanvas(0, 0);
            PointF canvasEnd = viewToCanvas(getWidth(), getHeight());
            if ("x".equals(snapDirection)) {
                float cx = snapTargetNode.dx() + snapTargetNode.size() / 2f;
                // 延伸足够含盖视图区域
                canvas.drawLine(cx, canvasStart.y - 1000, cx, canvasEnd.y + 1000, hintPaint);
            } else if ("y".equals(snapDirection)) {
                float cy = snapTargetNode.dy() + snapTargetNode.size() / 2f;
                canvas.drawLine(canvasStart.x - 1000, cy, canvasEnd.x + 1000, cy, hintPaint);
            }
        }

        // 绘制角色
        for (RelationNodeBox n : nodes) {
            // Nodes are drawn last so they cover link ends and rectangles.
            drawNodeWithText(canvas, n);
        }

        canvas.restore();
    }

    public final void drawNodeWithText(Canvas canvas, RelationNodeBox node) {
        // With equal width and height and a corner radius of size/2, the rounded rectangle is a
        // circle.
        float x = node.dx();
        float y = node.dy();
        float size = node.size();
        float centerX = x + size / 2f;
        float left = x, top = y, right = x + size, bottom = y + size;
        int bgColor = node.toBgColor();
        boolean transparentBg = Color.alpha(bgColor) == 0;
        nodePaint.setColor(node.toBgColor());
        canvas.drawRoundRect(new RectF(left, top, right, bottom), node.size() / 2f, node.size() / 2f, nodePaint);
        // The snap ring reuses nodePaint and puts it back to FILL so the next node's background is
        // filled.
        if (node == snapTargetNode) {
            nodePaint.setStyle(Paint.Style.STROKE);
            nodePaint.setStrokeWidth(4);
            nodePaint.setColor(Color.YELLOW);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), node.size() / 2f, node.size() / 2f, nodePaint);
            nodePaint.setStyle(Paint.Style.FILL);
        }
        // A fully transparent background shows the canvas, so the text colour follows the cached
        // night-mode flag instead of the node's own text colour.
        int textColor = transparentBg ? (isDarkModeCache ? Color.WHITE : Color.BLACK) : node.toTextColor();
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        String text = node.getName();
        float textWidth = textPaint.measureText(text);
        float availableWidth = size;
        // The layout width is the smaller of the node size and the text width, so a short name
        // stays on one line and a long one wraps inside the node.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) Math.min(availableWidth, textWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        float textHeight = staticLayout.getHeight();
        // Centres the text block vertically: a 60 px node with a 20 px tall layout starts its text
        // at y + 20.
        float textY = y + (size - textHeight) / 2f;
        float textX = centerX;
        canvas.save();
        canvas.translate(textX, textY);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    public final void drawAllRects(Canvas canvas, List<RelationRectBox> rects) {
        // Title paint settings are applied once for all rectangles.
        titlePaint.setTextSize(dpToPx(20f));
        titlePaint.setFakeBoldText(true);
        DashPathEffect dashEffect = new DashPathEffect(new float[]{dpToPx(6), dpToPx(4)}, 0);
        float radius = dpToPx(6);
        for (RelationRectBox rectBox : rects) {
            RectF r = rectBox.rect();
            bgPaint.setColor(rectBox.toBgColor());
            canvas.drawRoundRect(r, radius, radius, bgPaint);
            linePaint.setColor(rectBox.toBorderColor());
            if (rectBox.getIsDashBorder() == 1) {
                linePaint.setPathEffect(dashEffect);
            } else {
                linePaint.setPathEffect(null);
            }
            canvas.drawRoundRect(r, radius, radius, linePaint);
            String title = rectBox.getTitle();
            if (!StrUtil.isEmpty(title)) {
                titlePaint.setColor(rectBox.toTextColor());
                Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
                float textHeight = fontMetrics.bottom - fontMetrics.top;
                // Puts the title's vertical centre two thirds of a line height below the top edge;
                // subtracting (descent + ascent)/2 turns that centre into the baseline drawText
                // needs.
                float baselineY = r.top + (textHeight * 2f / 3f);
                float ty = baselineY - (titlePaint.descent() + titlePaint.ascent()) / 2f;
                canvas.drawText(title, r.centerX(), ty, titlePaint);
            }
        }
        // The dash effect is cleared because drawAllLinks copies linePaint for every link, and a
        // leftover dash would be copied into the link strokes.
        linePaint.setPathEffect(null);
    }

    // 绘制所有连线，双向连线各自偏移到两侧
    public final void drawAllLinks(Canvas canvas, List<RelationLinkBox> links) {
        // Each node pair is drawn once: both direction keys are recorded, so when the loop reaches
        // the reverse link it is skipped. Links with a missing endpoint are skipped too.
        Set<String> drawn = new HashSet<>();
        for (RelationLinkBox link : links) {
            RelationNodeBox f = findNodeById(link.getFromId());
            RelationNodeBox t = findNodeById(link.getToId());
            if (f == null || t == null) continue;
            String key = link.getFromId() + "->" + link.getToId();
            String inv = link.getToId() + "->" + link.getFromId();
            if (drawn.contains(key) || drawn.contains(inv)) continue;
            RelationLinkBox reverse = findLink(link.getToId(), link.getFromId());
            PointF fc = f.center();
            PointF tc = t.center();
            PointF s = getNodeEdgePoint(fc, tc, f.size() / 2f);
            PointF e = getNodeEdgePoint(tc, fc, t.size() / 2f);
            // A two-way pair is drawn as two lines shifted by offsetForDouble dp, each with its
            // own colour, label and arrow settings; the reverse call swaps the endpoints, and the
            // flipped normal puts it on the other side, while the negated offset's sign cancels in
            // drawArrowLineWithAutoGap.
            if (reverse != null) {
                float curveOffset = dpToPx(offsetForDouble);
                // A fresh Paint per link keeps that link's colour out of the shared linePaint.
                Paint forward = new Paint(linePaint);
                forward.setColor(link.toLineColor());
                drawArrowLineWithAutoGap(canvas, s, e, fc, tc, link.getRelation(), forward, f.size() / 2f, 4.0, dpToPx(10f), dpToPx(9f), textPaint, curveOffset, link.getDoubleArrow() == 1, new PointF(link.getTextOffsetXInPx(), link.getTextOffsetYInPx()), enableBending, link.getId(), -1, null, link.getSolidLine() == 1);
                Paint backward = new Paint(linePaint);
                backward.setColor(reverse.toLineColor());
                drawArrowLineWithAutoGap(canvas, e, s, tc, fc, reverse.getRelation(), backward, t.size() / 2f, 4.0, dpToPx(10f), dpToPx(9f), textPaint, -curveOffset, reverse.getDoubleArrow() == 1, new PointF(reverse.getTextOffsetXInPx(), reverse.getTextOffsetYInPx()), enableBending, reverse.getId(), -1, null, reverse.getSolidLine() == 1);
                drawn.add(key);
                drawn.add(inv);
            } else {
                Paint p = new Paint(linePaint);
                p.setColor(link.toLineColor());
                drawArrowLineWithAutoGap(canvas, s, e, fc, tc, link.getRelation(), p, f.size() / 2f, 6.0, dpToPx(10f), dpToPx(9f), textPaint, 0, link.getDoubleArrow() == 1, new PointF(link.getTextOffsetXInPx(), link.getTextOffsetYInPx()), enableBending, link.getId(), -1, null, link.getSolidLine() == 1);
                drawn.add(key);
            }
        }
    }

    public final void drawArrowLineWithAutoGap(Canvas canvas, PointF s, PointF e, PointF fromCenter, PointF toCenter, String label, Paint amp, float nodeRadius, double textPadding, double arrowshortenlen, double arrow_size, TextPaint tp, double curveOffset, boolean doubleArrow, PointF textOffset, boolean enableBending, long id, long selectedId, PointF selfLoopTextOffset, boolean isSolidLine) {
        // isSelfLoop is true only when a selectedId other than −1 matches id; it then adds
        // selfLoopTextOffset to the label point and, when that offset is given, forces the curved
        // path.
        boolean isSelfLoop = (selectedId != -1 && id == selectedId);
        double dx0 = e.x - s.x;
        double dy0 = e.y - s.y;
        double len0 = Math.hypot(dx0, dy0);
        // A zero-length link draws nothing, not even its label.
        if (len0 < 0.001) return;
        double ux = dx0 / len0;
        double uy = dy0 / len0;
        double px = -uy;
        double py = ux;
        // The sign of curveOffset cancels, so the line is shifted by |curveOffset| along the
        // normal (−uy, ux) of s→e.
        double vx = px * curveOffset * (curveOffset >= 0 ? 1 : -1);
        double vy = py * curveOffset * (curveOffset >= 0 ? 1 : -1);
        PointF sOff = new PointF((float) (s.x + vx), (float) (s.y + vy));
        PointF eOff = new PointF((float) (e.x + vx), (float) (e.y + vy));
        PointF mid = new PointF((sOff.x + eOff.x) / 2f, (sOff.y + eOff.y) / 2f);
        // tw is 0 for an empty label, so the straight-line gap then depends only on text height
        // and padding.
        float tw = StrUtil.isEmpty(label) ? 0f : tp.measureText(label);
        float th = tp.descent() - tp.ascent();

        PointF centerForLabel = new PointF(mid.x, mid.y);
        if (enableBending) {
            centerForLabel.offset(textOffset.x, textOffset.y);
        }
        if (isSelfLoop && selfLoopTextOffset != null) {
            centerForLabel.offset(selfLoopTextOffset.x, selfLoopTextOffset.y);
        }
        // The label box is the text size plus 6 px horizontal and 4 px vertical padding per side
        // around the label point; curved drawing skips dashes whose midpoint falls inside it.
        RectF labelRect = new RectF(centerForLabel.x - tw / 2 - 6, centerForLabel.y - th / 2 - 4, centerForLabel.x + tw / 2 + 6, centerForLabel.y + th / 2 + 4);
        // A curve is used only when bending is on and the link has a stored offset, and only for a
        // non-empty label.
        boolean hasCurve = enableBending && (textOffset.x != 0 || textOffset.y != 0);
        if (isSelfLoop && selfLoopTextOffset != null) {
            hasCurve = true;
        }
        // The control point is 2·label − (from + to)/2, so the curve passes through the label at t
        // = 0.5, where 0.25·from + 0.5·control + 0.25·to equals the label point; centres (0,0) and
        // (200,0) with the label at (100,50) give control (100,100).
        PointF control = new PointF((float) (centerForLabel.x * 2f - fromCenter.x * 0.5 - toCenter.x * 0.5), (float) (centerForLabel.y * 2f - fromCenter.y * 0.5 - toCenter.y * 0.5));
        if (hasCurve) {
            if (!label.isEmpty()) {
                Path curvePath = new Path();
                // The curve runs from centre to centre; nodes drawn afterwards cover the parts
                // inside them.
                curvePath.moveTo(fromCenter.x, fromCenter.y);
                curvePath.quadTo(control.x, control.y, toCenter.x, toCenter.y);
                drawDashedPathWithGap(canvas, curvePath, labelRect, amp, dpToPx(6), dpToPx(4), isSolidLine);
                if (Math.hypot(eOff.x - control.x, eOff.y - control.y) > 0.1) {
                    // Searching from the target centre finds where the curve leaves the target
                    // circle, which becomes the arrow tip pointing away from the control point;
                    // both ends use nodeRadius, which drawAllLinks takes from the line's start
                    // node.
                    QuadraticBezierCircleHit hit = new QuadraticBezierCircleHit(toCenter, control, fromCenter, nodeRadius);
                    PointF interPoint = hit.firstIntersection();
                    if (interPoint != null) {
                        if (!StrUtil.isEmpty(label)) {
                            tp.setColor(amp.getColor());
                            canvas.drawText(label, labelRect.centerX(), labelRect.centerY() - (tp.descent() + tp.ascent()) / 2f, tp);
                        }
                        drawArrowHead(canvas, interPoint, control, amp.getColor(), (float) arrow_size);
                        if (doubleArrow && Math.hypot(control.x - sOff.x, control.y - sOff.y) > 0.1) {
                            QuadraticBezierCircleHit hitForward = new QuadraticBezierCircleHit(fromCenter, control, toCenter, nodeRadius);
                            PointF interPoint4 = hitForward.firstIntersection();
                            if (interPoint4 != null) {
                                drawArrowHead(canvas, interPoint4, control, amp.getColor(), (float) arrow_size);
                            }
                        }
                        // Returns so the straight-line drawing below is not added; when no
                        // crossing is found, control falls through to it.
                        return;
                    }
                }
            }
        }

        // 直线渲染
        double half_w = tw * 0.5;
        double half_h = th * 0.5;
        // gap is the half-extent of the label box along the line, |ux|·w/2 + |uy|·h/2; a
        // horizontal line with 60 px of text gives 30, and padding 6 makes 36.
        double gap = half_w * Math.abs(ux) + half_h * Math.abs(uy);
        double gap_pad = gap + textPadding;
        // The gap is capped so each side keeps at least arrowshortenlen of line: with len0 100 and
        // 10 px the cap is 40, so a 36 gap draws from the start to mid − 36 and from mid + 36 to
        // the end.
        double maxAllowed = Math.max(0.0, len0 / 2.0 - arrowshortenlen);
        double gap_final = Math.min(gap_pad, maxAllowed);
        double visStartX = mid.x - gap_final * ux;
        double visStartY = mid.y - gap_final * uy;
        double visEndX = mid.x + gap_final * ux;
        double visEndY = mid.y + gap_final * uy;
        PointF vs = new PointF((float) visStartX, (float) visStartY);
        PointF ve = new PointF((float) visEndX, (float) visEndY);

        // An empty label leaves no gap; otherwise each half is drawn only when longer than half a
        // pixel.
        if (label.isEmpty()) {
            drawDashedLine(canvas, sOff, eOff, amp, dpToPx(6), dpToPx(4), isSolidLine);
        } else {
            if (distance(vs, sOff) > 0.5) {
                drawDashedLine(canvas, sOff, vs, amp, dpToPx(6), dpToPx(4), isSolidLine);
            }
            if (distance(eOff, ve) > 0.5) {
                drawDashedLine(canvas, ve, eOff, amp, dpToPx(6), dpToPx(4), isSolidLine);
            }
        }
        if (!StrUtil.isEmpty(label)) {
            tp.setColor(amp.getColor());
            canvas.drawText(label, labelRect.centerX(), labelRect.centerY() - (tp.descent() + tp.ascent()) / 2f, tp);
        }
        // The end arrow's tip sits on the end edge point pointing from start to end; doubleArrow
        // adds a tip at the start pointing back.
        drawArrowHead(canvas, eOff, sOff, amp.getColor(), (float) arrow_size);
        if (doubleArrow) {
            drawArrowHead(canvas, sOff, eOff, amp.getColor(), (float) arrow_size);
        }
    }

    /**
     * 沿着路径绘制虚线，避免绘制在指定的矩形范围内。
     * 如果isSolidLine为true，则不绘制虚线，绘制为实线
     * 通过PathMeasure将路径拆分为小段进行处理
     */
    public final void drawDashedPathWithGap(Canvas canvas, Path path, RectF rect, Paint paint, float dashLen, float gapLen, boolean isSolidLine) {
        // Walks the path with PathMeasure in dashLen steps; solid mode draws every step and dashed
        // mode alternates dash and gap. A step is skipped when its midpoint lies in the label box,
        // which leaves room for the text, and each step is a straight chord of the curve.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float totalLength = pathMeasure.getLength();

        if (isSolidLine) {
            float distance = 0;
            while (distance < totalLength) {
                float step = Math.min(dashLen, totalLength - distance);
                float[] start = new float[2];
                float[] end = new float[2];
                pathMeasure.getPosTan(distance, start, null);
                distance += step;
                pathMeasure.getPosTan(distance, end, null);
                float midX = (start[0] + end[0]) / 2;
                float midY = (start[1] + end[1]) / 2;
                if (!rect.contains(midX, midY)) {
                    canvas.drawLine(start[0], start[1], end[0], end[1], paint);
                }
            }
        } else {
            float distance = 0;
            boolean drawLine = true;
            while (distance < totalLength) {
                float segLength = drawLine ? Math.min(dashLen, totalLength - distance) : Math.min(gapLen, totalLength - distance);
                if (drawLine) {
                    float[] start = new float[2];
                    float[] end = new float[2];
                    pathMeasure.getPosTan(distance, start, null);
                    pathMeasure.getPosTan(distance + segLength, end, null);
                    float midX = (start[0] + end[0]) / 2;
                    float midY = (start[1] + end[1]) / 2;
                    if (!rect.contains(midX, midY)) {
                        canvas.drawLine(start[0], start[1], end[0], end[1], paint);
                    }
                }
                distance += segLength;
                drawLine = !drawLine;
            }
        }
    }

    /**
     * 绘制虚线或实线直线
     */
    public final void drawDashedLine(Canvas c, PointF start, PointF end, Paint paint, float dash, float gap, boolean isSolidLine) {
        // Dashes begin at the start point and repeat every dash + gap, with the last one cut at
        // the end: length 25, dash 6 and gap 4 draw 0–6, 10–16 and 20–25.
        if (isSolidLine) {
            c.drawLine(start.x, start.y, end.x, end.y, paint);
            return;
        }
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float len = (float) Math.hypot(dx, dy);
        // A near-zero length is skipped to avoid dividing by it.
        if (len < 1e-6) return;
        float ux = dx / len;
        float uy = dy / len;
        float drawn = 0f;
        while (drawn < len) {
            float segStart = drawn;
            float segEnd = Math.min(len, drawn + dash);
            c.drawLine(
                    start.x + ux * segStart,
                    start.y + uy * segStart,
                    start.x + ux * segEnd,
                    start.y + uy * segEnd,
                    paint
            );
            drawn += dash + gap;
        }
    }

    /**
     * 绘制箭头（等边三角形，尖端为 tip，方向由 base->tip）
     */
    public final void drawArrowHead(Canvas canvas, PointF tip,
                                    PointF base, int color,
                                    float arrowLengthPx) {
        // Each side runs arrowLengthPx back from the tip at ±30° (π/6) from the base-to-tip
        // direction, giving equal sides and 60° angles; a new fill Paint per call leaves the
        // caller's stroke paint untouched.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        float angle = (float) Math.atan2(tip.y - base.y,
                tip.x - base.x);   // 方向
        Path path = new Path();
        path.moveTo(tip.x, tip.y);
        // 两侧两点
        path.lineTo(tip.x - arrowLengthPx *
                        (float) Math.cos(angle - Math.PI / 6),
                tip.y - arrowLengthPx *
                        (float) Math.sin(angle - Math.PI / 6));
        path.lineTo(tip.x - arrowLengthPx *
                        (float) Math.cos(angle + Math.PI / 6),
                tip.y - arrowLengthPx *
                        (float) Math.sin(angle + Math.PI / 6));
        path.close();
        canvas.drawPath(path, p);
    }

    /**
     * 计算二次贝塞尔曲线与圆的第一个交点，曲线以圆心为起点。
     * 通过在曲线参数 t 上取样来查找第一个交点。
     */
    public static class QuadraticBezierCircleHit {
        /**
         * P0 of the curve is the circle centre, so f(0) = −radius² is negative for any non-zero
         * radius and the search looks for the first sign change.
         */
        public final PointF center;
        public final PointF p1;
        public final PointF p2;
        public final double radius;

        /**
         * 构造函数，构造贝塞尔曲线-圆交点计算器。
         *
         * @param center 圆心，同时也是贝塞尔曲线起点
         * @param p1     贝塞尔曲线控制点
         * @param p2     贝塞尔曲线终点
         * @param radius 圆半径
         */
        public QuadraticBezierCircleHit(PointF center, PointF p1, PointF p2, double radius) {
            this.center = center;
            this.p1 = p1;
            this.p2 = p2;
            this.radius = radius;
        }

        /**
         * 给定t，计算贝塞尔曲线上的点。
         * B(t) = (1-t)²*P0 + 2*(1-t)*t*P1 + t²*P2，P0 为圆心
         */
        public final PointF bezier(double t) {
            double mt = 1 - t;
            double x = mt * mt * center.x + 2 * mt * t * p1.x + t * t * p2.x;
            double y = mt * mt * center.y + 2 * mt * t * p1.y + t * t * p2.y;
            return new PointF((float) x, (float) y);
        }

        /**
         * 计算曲线上的点到圆心的距离平方减去半径平方。
         * 用于判断曲线与圆是否相交的函数。
         */
        public final double f(double t) {
            PointF b = bezier(t);
            double dx = b.x - center.x;
            double dy = b.y - center.y;
            return dx * dx + dy * dy - radius * radius;
        }

        /**
         * 使用二分法求解方程的根。
         */
        public final double solve(double a, double b, double tol, int maxIter) {
            // Bisection on f over [a, b], keeping the half whose ends differ in sign (fa·fm ≤ 0
            // keeps the left). The tolerance is on f itself, in squared pixels; 30 halvings of a
            // 0.01 interval leave a bracket about 1e-11 wide, whose midpoint is returned.
            double fa = f(a);
            for (int i = 0; i < maxIter; i++) {
                double m = (a + b) * 0.5;
                double fm = f(m);
                if (Math.abs(fm) < tol) return m;
                if (fa * fm <= 0) {
                    b = m;
                } else {
                    a = m;
                    fa = fm;
                }
            }
            return (a + b) * 0.5;
        }

        /**
         * 查找贝塞尔曲线与圆的第一个交点。
         * 在 [0, 1] 区间上取 intervalSamples 个样本，找到第一个到达圆上或圆外的样本后二分求解。
         */
        public PointF firstIntersection(int intervalSamples, double eps) {
            double prevT = 0;
            // With 100 samples t steps by 0.01; the first sample on or outside the circle brackets
            // the crossing together with the previous inside sample. null means every sample
            // stayed inside, as when the other end lies inside the same circle.
            for (int i = 1; i <= intervalSamples; i++) {
                double t = (double) i / intervalSamples;
                double f = f(t);
                if (f >= 0) { // 该采样点已在圆上或圆外
                    double inter = solve(prevT, t, eps, 30);
                    return bezier(inter);
                }
                prevT = t;
            }
            return null; // 整条曲线都在圆内
        }

        public PointF firstIntersection() {
            return firstIntersection(100, 1e-6);
        }
    }

    /**
     * Carries only bookId and relationId through the framework's view-state saving.
     */
    public static class SavedState extends BaseSavedState {
        /**
         * 当前绑定的 Book 的 ID，用于数据库操作。
         */
        long bookId;
        /**
         * 当前关联的 Relation 的 ID，用于数据库操作。
         */
        long relationId;

        /**
         * 从 Parcelable 超类状态构造保存状态实例。
         *
         * @param superState 超类的 Parcelable 状态
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * 从 Parcel 中读取保存的状态，使用读取顺序：bookId，relationId。
         *
         * @param in 包含序列化状态数据的输入 Parcel
         */
        private SavedState(Parcel in) {
            super(in);
            bookId = in.readLong();
            relationId = in.readLong();
        }

        /**
         * 将保存的状态写入 Parcel，用于序列化。
         *
         * @param out   用于保存状态的目标 Parcel
         * @param flags Parcelable 操作的附加标志
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Parcel values are positional, so this write order must match the order the reading
            // constructor uses.
            out.writeLong(bookId);
            out.writeLong(relationId);
        }

        /**
         * The framework looks up this creator through the static field named CREATOR when it
         * rebuilds the state.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            /**
             * 从 Parcel 构造 SavedState。
             *
             * @param in 反序列化的 Parcel
             * @return 新的 SavedState 实例
             */
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            /**
             * 由框架调用以创建数组的 SavedState。
             *
             * @param size 数组大小
             * @return 指定大小的 SavedState[] 数组
             */
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void setLandscape(boolean isLandscape) {
        this.mIsLandscape = isLandscape;
    }

    /**
     * 重置画布视图，将所有角色节点居中显示。
     * 计算所有节点的边界框，将缩放比例重置为 1，并调整画布偏移量使内容居中。
     * 如果没有节点，则不执行任何操作。
     */
    public void resetCanvasPosition() {
        if (nodes.isEmpty()) return;

        // Only nodes are measured; rectangles and curved links do not affect the centring.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        for (RelationNodeBox node : nodes) {
            float dx = node.dx();
            float dy = node.dy();
            minX = Math.min(minX, dx);
            minY = Math.min(minY, dy);
            maxX = Math.max(maxX, dx + node.size());
            maxY = Math.max(maxY, dy + node.size());
        }
        scaleFactor = 1.0f;
        // The focus moves to the view centre and the offset maps the node box centre there: a 1000
        // px wide view with nodes spanning 100..300 gives focus 500, centre 200, offset 300, and
        // viewToCanvas(500) = 500 − 300 = 200. getWidth and getHeight are 0 before layout, which
        // would put the focus at the origin.
        focusX = getWidth() / 2f;
        focusY = getHeight() / 2f;
        float centerX = (minX + maxX) / 2f;
        float centerY = (minY + maxY) / 2f;
        canvasOffsetX = focusX - centerX * scaleFactor;
        canvasOffsetY = focusY - centerY * scaleFactor;
        saveCanvasOffset();  // 持久化新的偏移量
        invalidate();
        MyToastUtil.showToastTop("已回到中间位置");
    }

    /**
     * 计算给定矩形、节点和连线集合的总边界框。
     * <p>
     * 该方法将考虑所有节点坐标、连线标签偏移量以及矩形位置，
     * 并在节点最大坐标上加上两倍内边距。
     *
     * @param rects    要考虑的矩形列表。
     * @param nodes    要考虑的节点列表。
     * @param links    要考虑的连线列表。
     * @param paddings 图形内容周围的内边距。
     * @return 一个包含所有元素的边界 RectF。
     */
    public final RectF calculateGraphBounds(List<RelationRectBox> rects, List<RelationNodeBox> nodes, List<RelationLinkBox> links, float paddings) {
        // Node maxima use each node's top-left corner, and 2 × padding is then added to the
        // maximum sides only; a node at 400 with 90 px padding gives maxX 580.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (RelationNodeBox n : nodes) {
            float x = n.dx();
            float y = n.dy();
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        maxX += paddings * 2f;
        maxY += paddings * 2f;

        // A bent link can bulge past the nodes, so its curve is rebuilt between the edge points
        // with a control point from the centre midpoint plus the stored offset, and the extreme
        // points reported by QuadraticBezierBounds widen the bounds; any side it reports as null
        // is left as it was.
        if (enableBending) {
            for (RelationLinkBox lb : links) {
                if (lb.getTextOffsetX() == 0 && lb.getTextOffsetY() == 0) continue;
                // findNodeById searches this view's nodes field, not the nodes argument.
                RelationNodeBox fromNode = findNodeById(lb.getFromId());
                RelationNodeBox toNode = findNodeById(lb.getToId());
                if (fromNode != null && toNode != null) {
                    PointF fc = fromNode.center();
                    PointF tc = toNode.center();
                    PointF s = getNodeEdgePoint(fc, tc, fromNode.size() / 2f);
                    PointF e = getNodeEdgePoint(tc, fc, toNode.size() / 2f);
                    PointF originalMid = new PointF((fc.x + tc.x) / 2f, (fc.y + tc.y) / 2f);
                    PointF textOffset = new PointF(lb.getTextOffsetXInPx(), lb.getTextOffsetYInPx());
                    PointF mid = new PointF(originalMid.x + textOffset.x, originalMid.y + textOffset.y);
                    PointF control = new PointF(mid.x * 2f - s.x * 0.5f - e.x * 0.5f, mid.y * 2f - s.y * 0.5f - e.y * 0.5f);
                    QuadraticBezierBounds bounds = new QuadraticBezierBounds(s, control, e);
                    BezierBorder b = bounds.getBounds();
                    PointF left = b.left;
                    PointF right = b.right;
                    PointF top = b.top;
                    PointF bottom = b.bottom;
                    if (left != null)
                        minX = Math.min(left.x, minX);
                    if (top != null)
                        minY = Math.min(top.y, minY);
                    if (right != null)
                        maxX = Math.max(right.x, maxX);
                    if (bottom != null)
                        maxY = Math.max(bottom.y, maxY);
                }
            }
        }

        if (rects != null) {
            for (RelationRectBox rect : rects) {
                RectF r = rect.rect();
                minX = Math.min(r.left, minX);
                minY = Math.min(r.top, minY);
                maxX = Math.max(r.right, maxX);
                maxY = Math.max(r.bottom, maxY);
            }
        }
        // With nothing measured the minima are still Float.MAX_VALUE and the maxima near
        // −Float.MAX_VALUE, so this comparison catches the empty case.
        if (minX > maxX || minY > maxY) {
            // Nothing to measure, so the bounds are empty at the origin.
            return new RectF(0f, 0f, 0f, 0f);
        }
        return new RectF(minX, minY, maxX, maxY);
    }


    /**
     * 渲染整个关系图为 Bitmap。
     * <p>
     * 此方法根据提供的数据和边界计算，创建一个包含整个关系图的位图，
     * 并平移画布以容纳整个内容。
     *
     * @return 包含所有图形元素的 Bitmap。
     */
    public Bitmap renderFullGraph(List<RelationRectBox> rects, List<RelationNodeBox> nodes, List<RelationLinkBox> links) {
        // Draws with no view transform, so the bitmap is at scale 1 whatever the current zoom and
        // pan. The extra 100 px and the translate leave a 50 px margin on each side: bounds (−20,
        // 10, 480, 310) give a 600 × 400 bitmap translated by (70, 40).
        RectF bounds = calculateGraphBounds(rects, nodes, links, DisplayUtil.dp2px(30f));
        Bitmap result = Bitmap.createBitmap((int) (bounds.width() + 100f), (int) (bounds.height() + 100f), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(result);

        // The background follows the night-mode setting at export time.
        tempCanvas.drawColor(ThemeUtil.isNightMode() ? 0xFF2E2E2E : 0xFFF5F6F9);

        // 应用变换
        tempCanvas.translate(-bounds.left + 50, -bounds.top + 50);

        // drawAllLinks resolves endpoints through this view's own nodes and links fields, so a
        // link in the passed list whose endpoints are not in this view's nodes is skipped.
        drawAllRects(tempCanvas, rects);  // 绘制分组框
        drawAllLinks(tempCanvas, links);  // 绘制连接箭头
        for (RelationNodeBox n : nodes) {
            drawNodeWithText(tempCanvas, n);
        }

        return result;
    }

    /**
     * Supplied by setNodesAndLinks; saveCanvasOffset writes the pan offset into it.
     */
    public RelationBox mRelationBox;

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // isScaling also stops drags in onTouchEvent and long presses in the gesture listener
            // until the pinch ends.
            isScaling = true;
            return true;  // 必须返回true才能继续接收事件
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            isScaling = false;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // 保存当前缩放中心点的位置
            PointF before = viewToCanvas(detector.getFocusX(), detector.getFocusY());
            // 计算新缩放比例
            float scaleFactorDelta = detector.getScaleFactor();
            // Zoom keeps the canvas point under the pinch centre fixed by correcting the offset
            // rather than moving focusX/Y: from scale 1 to 2 with focus 0, offset 0 and the pinch
            // at x 100, before is 100, after is 50, the offset becomes −50, and viewToCanvas(100)
            // = 50 + 50 = 100 again.
            scaleFactor *= scaleFactorDelta;
            // 限制缩放范围（0.5 到 3.0）
            scaleFactor = Math.max(0.5f, Math.min(scaleFactor, 3.0f));
            // 计算新缩放比例下，原中心点的新位置
            PointF after = viewToCanvas(detector.getFocusX(), detector.getFocusY());
            // 调整偏移，使中心点保持在相同位置
            canvasOffsetX += (after.x - before.x);
            canvasOffsetY += (after.y - before.y);
            invalidate();
            return true;
        }
    }
}
