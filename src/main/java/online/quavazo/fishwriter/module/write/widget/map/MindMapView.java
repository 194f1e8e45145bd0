/*
 * Nodes are laid out in map coordinates with the root centred on (0,0). measure sizes the whole
 * tree and sets the parent and level links, then placeChildren stacks each side's subtrees
 * vertically around their parent. onDraw shifts by mOffsetX/mOffsetY and scales by mScale, and
 * toMapX/toMapY undo the same transform for touches. Touch state is shared across calls: onDown
 * and onLongPress pick what is being dragged, onScroll moves it, and onTouchEvent settles it on
 * ACTION_UP. setRoot must be followed by layoutRoot before drawing or hit tests find nodes,
 * because nodeRect stays null until layout. Node edits are written through MindMapNodeDao unless
 * in read mode, and bracket edits are passed to the listener.
 */
package online.quavazo.fishwriter.module.write.widget.map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.MyApp;
import online.quavazo.fishwriter.module.write.data.box.MindMapBracketBox;
import online.quavazo.fishwriter.module.write.data.box.MindMapNodeBox;
import online.quavazo.fishwriter.module.write.data.dao.MindMapNodeDao;
import online.quavazo.fishwriter.ui.widget.dialog.DialogUtils;
import online.quavazo.fishwriter.ui.widget.dialog.OnEditDialogClickListener;
import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

/**
 * The mind map: the root in the middle, its children to the right or left (their direction), each
 * level further out, joined by curves. Nodes are edited from a tap menu, a double tap edits the
 * text, a node dragged onto another moves there. Curly brackets (花括号) stand free on the map,
 * placed relative to the root. The map pans with one finger and zooms with two. In read mode or
 * when locked nothing can be changed.
 */
public class MindMapView extends View {

    /**
     * Receives bracket edits so they can be stored. onBracketChanged calls onChanged after
     * updateTime has been stamped.
     */
    public interface OnBracketChangedListener {
        void onChanged(MindMapBracketBox bracket);

        void onDeleted(MindMapBracketBox bracket);
    }

    /**
     * Drawn in list order and hit-tested in reverse, so a later bracket wins where two overlap.
     * setBracketNodes keeps the caller's list itself, so adding a bracket also adds it to that
     * list.
     */
    public List<MindMapBracketBox> bracketNodes = new ArrayList<>();
    /**
     * Only this bracket draws a frame and handles, can be dragged or resized, and opens its menu
     * on a tap.
     */
    public MindMapBracketBox selectedBracket;
    public MindMapBracketBox copiedBracketStyle;

    private MindMapNodeBox mRoot;
    /**
     * Read mode blocks editing, and save skips the store. Locked blocks editing and shows a toast
     * when a node is tapped.
     */
    private boolean mReadMode;
    private boolean mLocked;
    /**
     * A pinch clamps it to 0.3..3. setScaleFactor sets it without that clamp.
     */
    private float mScale = 1f;
    /**
     * Screen position, in pixels, of map point (0,0), which is the root's centre after layout.
     */
    private float mOffsetX;
    private float mOffsetY;
    private OnBracketChangedListener mBracketListener;

    /**
     * One Paint is shared by measuring and drawing. Each step sets its own style, colour and text
     * size, because whatever the previous step left behind is still set.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each connector curve and brace, and reset before each use.
     */
    private final Path mPath = new Path();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    /**
     * What the finger that went down holds: a node being moved, a bracket being moved or resized.
     */
    private MindMapNodeBox mDragNode;
    private MindMapBracketBox mDragBracket;
    /**
     * 0 moves the bracket, 1 means the top handle was grabbed, 2 the bottom handle.
     */
    private int mDragBracketPart;
    /**
     * Last finger position already used, in map pixels. During a bracket drag it moves only in
     * whole-dp steps.
     */
    private float mDragX;
    private float mDragY;

    public MindMapView(Context context) {
        this(context, null);
    }

    public MindMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float old = mScale;
                // The ratio uses the clamped scale, so the offsets stay consistent when the clamp
                // takes effect.
                mScale = Math.max(0.3f, Math.min(3f, mScale * detector.getScaleFactor()));
                // Zooms about the pinch focus, so the map point under the fingers stays put. For
                // example, with focus 500, offset 100 and scale going 1→2, map x is (500−100)/1 =
                // 400 and the new offset is 500 − 400·2 = −300, giving (500+300)/2 = 400 again.
                mOffsetX = detector.getFocusX() - (detector.getFocusX() - mOffsetX) * mScale / old;
                mOffsetY = detector.getFocusY() - (detector.getFocusY() - mOffsetY) * mScale / old;
                invalidate();
                return true;
            }
        });
    }

    // ===========================================================
    // 数据与状态

    public void setRoot(MindMapNodeBox root) {
        // Does not lay out or redraw. Call layoutRoot after it.
        mRoot = root;
    }

    public MindMapNodeBox getRoot() {
        return mRoot;
    }

    public void setReadMode(boolean readMode) {
        // Does not redraw, and takes effect at the next gesture or save.
        mReadMode = readMode;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void setScaleFactor(float scale) {
        // The offset stays unchanged, so the zoom is about map point (0,0), which is the root's
        // centre.
        mScale = scale;
        invalidate();
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setBracketNodes(List<MindMapBracketBox> brackets) {
        // A null list becomes an empty one. The selection is cleared because it could point to a
        // bracket that is no longer in the list.
        bracketNodes = brackets == null ? new ArrayList<>() : brackets;
        selectedBracket = null;
        invalidate();
    }

    public void setOnBracketChangedListener(OnBracketChangedListener listener) {
        mBracketListener = listener;
    }

    public void onBracketChanged(MindMapBracketBox bracket) {
        // The stamp is set before the listener runs, so the listener stores the new time.
        bracket.setUpdateTime(System.currentTimeMillis());
        if (mBracketListener != null) {
            mBracketListener.onChanged(bracket);
        }
    }

    public void onBracketDeleted(MindMapBracketBox bracket) {
        if (mBracketListener != null) {
            mBracketListener.onDeleted(bracket);
        }
    }

    private boolean editable() {
        return !mReadMode && !mLocked;
    }

    // ===========================================================
    // 布局

    public void layoutRoot() {
        // Keeps the current offset, so after an edit the map stays where the user left it.
        layoutRoot(false);
    }

    /**
     * Measures and places every node; with center, moves the view so the root is in the middle.
     */
    public void layoutRoot(boolean center) {
        if (mRoot == null) {
            return;
        }
        // Sizes come first because both placement and the left/right split need nodeWidth and
        // nodeHeight.
        measure(mRoot);
        List<MindMapNodeBox> right = new ArrayList<>();
        List<MindMapNodeBox> left = new ArrayList<>();
        // Any direction other than "left", null included, goes to the right side.
        for (MindMapNodeBox child : mRoot.children) {
            (isLeft(child) ? left : right).add(child);
        }
        // Centring the root on (0,0) makes every map position relative to the root's centre.
        // Brackets and bracketAbsX rely on this.
        mRoot.nodeRect = new RectF(-mRoot.nodeWidth / 2, -mRoot.nodeHeight / 2, mRoot.nodeWidth / 2, mRoot.nodeHeight / 2);
        // Each side begins 40dp outside the root and is centred on y = 0, the root's middle.
        placeChildren(right, mRoot.nodeRect.right + dpToPx(40), 0, false);
        placeChildren(left, mRoot.nodeRect.left - dpToPx(40), 0, true);
        if (center) {
            // Needs the view to have its size already. Before that getWidth() is 0 and the root
            // lands in the top-left corner.
            mOffsetX = getWidth() / 2f;
            mOffsetY = getHeight() / 2f;
        }
        invalidate();
    }

    private boolean isLeft(MindMapNodeBox node) {
        // Only the root's children are split by this. Deeper nodes follow their ancestor's side
        // through placeChildren's toLeft, and layout ignores their own direction.
        return "left".equals(node.getDirection());
    }

    /**
     * Recurses over the whole tree, collapsed parts included. It sets parent and level on each
     * child but leaves the root's own level as it stands.
     */
    private void measure(MindMapNodeBox node) {
        applyTextStyle(node);
        float width = 0;
        String[] lines = lines(node);
        for (String line : lines) {
            width = Math.max(width, mPaint.measureText(line));
        }
        // The 24dp padding is 12dp on each side, to match drawNode's 12dp text inset. For example,
        // lines measuring 20 and 40 px at density 2 give a width of 40 + 48 = 88 px.
        node.nodeWidth = width + dpToPx(24);
        // Line count times font spacing, plus 12dp: 6dp above and 6dp below, matching drawNode's
        // 6dp top inset.
        node.nodeHeight = lines.length * mPaint.getFontSpacing() + dpToPx(12);
        for (MindMapNodeBox child : node.children) {
            child.parent = node;
            child.level = node.level + 1;
            measure(child);
        }
    }

    private float subtreeHeight(MindMapNodeBox node) {
        // A collapsed node takes only its own height, because its children are not shown.
        if (node.children.isEmpty() || node.expanded == 0) {
            return node.nodeHeight;
        }
        float sum = 0;
        for (MindMapNodeBox child : node.children) {
            sum += subtreeHeight(child) + dpToPx(12);
        }
        // The last child's trailing gap is dropped, and the result is never less than the node
        // itself. With children of 30 and 50 at density 1 it gives 30+12+50+12−12 = 92.
        return Math.max(node.nodeHeight, sum - dpToPx(12));
    }

    /**
     * Stacks nodes one under another, the block centred on centerY, starting at x (their inner
     * edge: left edge on the right side, right edge on the left side).
     */
    private void placeChildren(List<MindMapNodeBox> nodes, float x, float centerY, boolean toLeft) {
        // Starting at minus one gap leaves n−1 gaps for n blocks. Heights 30 and 50 at density 1
        // give a total of 92, so top = centerY − 46.
        float total = -dpToPx(12);
        for (MindMapNodeBox node : nodes) {
            total += subtreeHeight(node) + dpToPx(12);
        }
        float top = centerY - total / 2;
        for (MindMapNodeBox node : nodes) {
            float h = subtreeHeight(node);
            // Each node is centred in its own block. Continuing that example, the first cy is
            // −46+15 = −31, then top moves to −4 and the second cy is −4+25 = 21.
            float cy = top + h / 2;
            // On the left side x is the right edge, so the box extends leftwards from it.
            float left = toLeft ? x - node.nodeWidth : x;
            node.nodeRect = new RectF(left, cy - node.nodeHeight / 2, left + node.nodeWidth, cy + node.nodeHeight / 2);
            // Collapsed subtrees are not placed and keep an old or null nodeRect. Drawing, hit
            // tests and export all skip collapsed children.
            if (node.expanded != 0) {
                // The children are centred on this node's middle, 40dp further out on the same
                // side.
                placeChildren(node.children, toLeft ? node.nodeRect.left - dpToPx(40) : node.nodeRect.right + dpToPx(40), cy, toLeft);
            }
            top += h + dpToPx(12);
        }
    }

    // ===========================================================
    // 绘制

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Translate comes before scale, so map point p shows at offset + p·scale. toMapX/toMapY
        // are the inverse of this.
        canvas.translate(mOffsetX, mOffsetY);
        canvas.scale(mScale, mScale);
        drawGraph(canvas);
        canvas.restore();
    }

    private void drawGraph(Canvas canvas) {
        // Nodes are drawn only after layoutRoot has set the root's box. Brackets are drawn anyway,
        // relative to 0 while there is no box.
        if (mRoot != null && mRoot.nodeRect != null) {
            drawNode(canvas, mRoot);
        }
        for (MindMapBracketBox bracket : bracketNodes) {
            drawBracket(canvas, bracket);
        }
    }

    /**
     * Connectors and child subtrees are drawn before this node's box, so the box lies on top of
     * where its lines start.
     */
    private void drawNode(Canvas canvas, MindMapNodeBox node) {
        if (node.expanded != 0) {
            for (MindMapNodeBox child : node.children) {
                if (child.nodeRect == null) {
                    continue;
                }
                // The side is taken from where the boxes are, not from the direction field, so any
                // depth is handled.
                boolean left = child.nodeRect.right <= node.nodeRect.left;
                float sx = left ? node.nodeRect.left : node.nodeRect.right;
                float ex = left ? child.nodeRect.right : child.nodeRect.left;
                float sy = node.nodeRect.centerY();
                float ey = child.nodeRect.centerY();
                mPath.reset();
                mPath.moveTo(sx, sy);
                // Both control points sit at the middle x, so the curve leaves and arrives
                // horizontally as an S shape.
                mPath.cubicTo((sx + ex) / 2, sy, (sx + ex) / 2, ey, ex, ey);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dpToPx(2));
                // Each connector takes the child's line colour.
                mPaint.setColor(child.getDefLeverLineColor());
                canvas.drawPath(mPath, mPaint);
                drawNode(canvas, child);
            }
        }
        float radius = dpToPx(6);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(node.getDefLeverBgColor());
        canvas.drawRoundRect(node.nodeRect, radius, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        // The node being dragged gets a thicker border in the highlight colour until the finger
        // lifts.
        mPaint.setStrokeWidth(dpToPx(node == mDragNode ? 3 : 1));
        mPaint.setColor(node == mDragNode ? Color.parseColor("#2196F3") : node.getDefLeverBorderColor());
        canvas.drawRoundRect(node.nodeRect, radius, radius, mPaint);
        // The text style is set again because drawing the children changed the paint's text size
        // and weight.
        applyTextStyle(node);
        // The 12dp and 6dp insets match the padding added in measure, so the text fits the box.
        drawMarkedLines(canvas, lines(node), node.nodeRect.left + dpToPx(12), node.nodeRect.top + dpToPx(6), node.getDefLeverTextColor());
    }

    /**
     * Draws lines of text; what stands inside [ ] is marked red.
     */
    private void drawMarkedLines(Canvas canvas, String[] lines, float x, float top, int color) {
        mPaint.setStyle(Paint.Style.FILL);
        // ascent() is negative, so the first baseline lies one ascent below top and the glyph tops
        // start at top.
        float baseline = top - mPaint.ascent();
        for (String line : lines) {
            float cx = x;
            // A nesting counter, reset on each line, so an unclosed '[' marks only the rest of its
            // own line.
            int depth = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                // The count rises before the colour is chosen and falls after the character is
                // drawn, so both brackets are marked as well. In "a[b]c", "[b]" is marked and a
                // and c are not; a ']' with nothing open is ignored.
                if (c == '[') {
                    depth++;
                }
                mPaint.setColor(depth > 0 ? Color.parseColor("#E53935") : color);
                String s = String.valueOf(c);
                canvas.drawText(s, cx, baseline, mPaint);
                // Characters are drawn one at a time so that each one can get its own colour. The
                // x position moves on by each character's measured width.
                cx += mPaint.measureText(s);
                if (c == ']' && depth > 0) {
                    depth--;
                }
            }
            baseline += mPaint.getFontSpacing();
        }
    }

    private String[] lines(MindMapNodeBox node) {
        String content = node.getContent() == null ? "" : node.getContent();
        // The limit −1 keeps trailing empty strings, so "a\n" gives two lines and the box makes
        // room for the empty last one. Null content gives one empty line.
        return content.split("\n", -1);
    }

    private void applyTextStyle(MindMapNodeBox node) {
        mPaint.setTypeface(MyApp.getFont());
        // The node's font size is taken in dp.
        mPaint.setTextSize(dpToPx(1) * node.getDefFontSize());
        mPaint.setFakeBoldText(node.getDefLeverBold());
    }

    // ===========================================================
    // 花括号：x、y为相对根节点中心的位置，dp

    public float bracketAbsX(MindMapBracketBox bracket) {
        // The offset in dp is added to the root's centre in pixels. The int cast drops any
        // fraction of a dp.
        return rootCenterX() + dpToPx((int) bracket.getX());
    }

    public float bracketAbsY(MindMapBracketBox bracket) {
        return rootCenterY() + dpToPx((int) bracket.getY());
    }

    private float rootCenterX() {
        // With no laid-out root, 0 is used as the centre, which is the map origin.
        return mRoot == null || mRoot.nodeRect == null ? 0 : mRoot.nodeRect.centerX();
    }

    private float rootCenterY() {
        return mRoot == null || mRoot.nodeRect == null ? 0 : mRoot.nodeRect.centerY();
    }

    /**
     * Places a new bracket with its top at the given map position.
     */
    public void addBracketAt(float x, float y) {
        // The pixel position is turned back into dp relative to the root. For example, at density
        // 2 with the root at 0, a map x of 100 becomes x = 50.
        MindMapBracketBox bracket = new MindMapBracketBox();
        bracket.setId(System.nanoTime());
        bracket.setX(Math.round((x - rootCenterX()) / dpToPx(1)));
        bracket.setY(Math.round((y - rootCenterY()) / dpToPx(1)));
        // 80dp tall by default, which is above the 30dp floor used when resizing.
        bracket.setHeight(80);
        bracket.setText("花括号");
        bracketNodes.add(bracket);
        // The new bracket is selected and reported at once, so the listener can store it and the
        // next tap opens its menu.
        selectedBracket = bracket;
        onBracketChanged(bracket);
        invalidate();
    }

    /**
     * Only the right button applies the input. The text is stored as typed, an empty one included.
     */
    public void editBracketText(MindMapBracketBox bracket) {
        DialogUtils.showOneLineEditDialog(getContext(), "编辑花括号文字", bracket.getText(), false, "请输入文字",
                new OnEditDialogClickListener() {
                    @Override
                    public void onLeftClick(String inputText) {
                    }

                    @Override
                    public void onRightClick(String inputText) {
                        bracket.setText(inputText);
                        onBracketChanged(bracket);
                        invalidate();
                    }
                });
    }

    /**
     * The area a bracket covers: the brace, then its text beside it (left of it when flipped).
     */
    private RectF bracketRect(MindMapBracketBox bracket) {
        // Also sets the paint's text style as a side effect, which drawBracket relies on.
        float x = bracketAbsX(bracket);
        float y = bracketAbsY(bracket);
        float h = dpToPx((int) bracket.getHeight());
        applyBracketText(bracket);
        // The brace takes 16dp and the text its width plus 16dp. This is the area used for hit
        // tests and export bounds.
        float textWidth = mPaint.measureText(bracket.getText() == null ? "" : bracket.getText()) + dpToPx(16);
        float brace = dpToPx(16);
        // Only a flipped value of 1 grows the area to the left of x. Any other value grows it to
        // the right.
        return bracket.getFlipped() == 1 ? new RectF(x - brace - textWidth, y, x, y + h) : new RectF(x, y, x + brace + textWidth, y + h);
    }

    private void applyBracketText(MindMapBracketBox bracket) {
        MindMapStyleConfig style = MindMapStyleConfig.getInstance();
        mPaint.setTypeface(MyApp.getFont());
        // The bracket's own size is used when it is above 0, otherwise the style default.
        mPaint.setTextSize(dpToPx(1) * (bracket.getFontSize() > 0 ? bracket.getFontSize() : style.getBracketFontSize()));
        // Bold is on if either the bracket or the style asks for it, so a bracket cannot turn off
        // bold that the style has set.
        mPaint.setFakeBoldText(bracket.getIsBold() == 1 || style.getBracketBold());
    }

    private void drawBracket(Canvas canvas, MindMapBracketBox bracket) {
        MindMapStyleConfig style = MindMapStyleConfig.getInstance();
        // The area is computed first because its top and bottom are where the brace ends.
        RectF rect = bracketRect(bracket);
        boolean flipped = bracket.getFlipped() == 1;
        float x = bracketAbsX(bracket);
        float top = rect.top;
        float bottom = rect.bottom;
        float mid = (top + bottom) / 2;
        // Signed, so the same path code draws the brace either way. The tip reaches x + 2w, 16dp
        // from x.
        float w = dpToPx(8) * (flipped ? -1 : 1);
        // 花括号：两段弧线在中间汇成尖角
        mPath.reset();
        // The brace curves out by w, runs straight down to 8dp above the middle, curves to the tip
        // and back, then does the same again towards the bottom.
        mPath.moveTo(x, top);
        mPath.quadTo(x + w, top, x + w, top + dpToPx(8));
        mPath.lineTo(x + w, mid - dpToPx(8));
        mPath.quadTo(x + w, mid, x + 2 * w, mid);
        mPath.quadTo(x + w, mid, x + w, mid + dpToPx(8));
        mPath.lineTo(x + w, bottom - dpToPx(8));
        mPath.quadTo(x + w, bottom, x, bottom);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dpToPx(2));
        // A missing or unparseable colour falls back to the style default.
        mPaint.setColor(parseColorSafe(bracket.getBracketLineColor(), style.getBracketLineColor()));
        canvas.drawPath(mPath, mPaint);

        applyBracketText(bracket);
        String text = bracket.getText() == null ? "" : bracket.getText();
        float textWidth = mPaint.measureText(text);
        // The text starts 8dp past the tip. When flipped, its right edge ends 8dp before the tip.
        float textLeft = flipped ? x + 2 * w - dpToPx(8) - textWidth : x + 2 * w + dpToPx(8);
        // Background box around one line height centred on mid, with 4dp padding at the sides and
        // 2dp above and below.
        RectF textRect = new RectF(textLeft - dpToPx(4), mid - mPaint.getFontSpacing() / 2 - dpToPx(2),
                textLeft + textWidth + dpToPx(4), mid + mPaint.getFontSpacing() / 2 + dpToPx(2));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(parseColorSafe(bracket.getBgColor(), style.getBracketBgColor()));
        canvas.drawRoundRect(textRect, dpToPx(4), dpToPx(4), mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dpToPx(1));
        mPaint.setColor(parseColorSafe(bracket.getBorderColor(), style.getBracketBorderColor()));
        canvas.drawRoundRect(textRect, dpToPx(4), dpToPx(4), mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(parseColorSafe(bracket.getTextColor(), style.getBracketTextColor()));
        // Moving the baseline by half of ascent+descent centres the glyphs on mid.
        canvas.drawText(text, textLeft, mid - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);

        if (bracket == selectedBracket) {
            // 选中：虚线框与上下两个调整高度的手柄
            mPaint.setStyle(Paint.Style.STROKE);
            // The frame uses the 1dp stroke still set from the border step.
            mPaint.setColor(Color.parseColor("#2196F3"));
            canvas.drawRect(rect, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            // Handles sit at the brace ends, matching the 12dp top and bottom zones that onDown
            // tests.
            canvas.drawCircle(x, top, dpToPx(6), mPaint);
            canvas.drawCircle(x, bottom, dpToPx(6), mPaint);
        }
    }

    public int parseColorSafe(String color, int fallback) {
        // Null or empty gives the fallback without parsing.
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public float dpToPx(int dp) {
        // Takes whole dp. Callers cast or round to int first, so a fraction of a dp is lost.
        return dp * getResources().getDisplayMetrics().density;
    }

    // ===========================================================
    // 导出

    /**
     * The whole map drawn on a bitmap at scale 1 with a margin, or null when it is too large.
     */
    public Bitmap renderFullGraph() {
        if (mRoot == null || mRoot.nodeRect == null) {
            return null;
        }
        // The bounds cover the visible nodes and every bracket, all in map coordinates. mScale and
        // the offsets play no part.
        RectF bounds = new RectF(mRoot.nodeRect);
        unionNodes(mRoot, bounds);
        for (MindMapBracketBox bracket : bracketNodes) {
            bounds.union(bracketRect(bracket));
        }
        float margin = dpToPx(24);
        // For example, bounds from −200 to 300 are 500 px wide; with a 48 px margin (density 2)
        // the bitmap is 596 px wide.
        int width = (int) (bounds.width() + 2 * margin);
        int height = (int) (bounds.height() + 2 * margin);
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(MindMapStyleConfig.getInstance().isNightMode ? Color.parseColor("#1E1E1E") : Color.WHITE);
            // Moves bounds.left to the margin: in that example the shift is 48 + 200 = 248, so map
            // x −200 lands at 48.
            canvas.translate(margin - bounds.left, margin - bounds.top);
            MindMapBracketBox selected = selectedBracket;
            // The selection is cleared during the draw so that the frame and handles are left out
            // of the image, then restored.
            selectedBracket = null;
            drawGraph(canvas);
            selectedBracket = selected;
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    private void unionNodes(MindMapNodeBox node, RectF bounds) {
        if (node.nodeRect != null) {
            bounds.union(node.nodeRect);
        }
        // Collapsed subtrees are not shown, so they are left out of the bounds.
        if (node.expanded != 0) {
            for (MindMapNodeBox child : node.children) {
                unionNodes(child, bounds);
            }
        }
    }

    // ===========================================================
    // 触摸

    private float toMapX(float x) {
        // The inverse of onDraw's transform. For example, with offset 300 and scale 2, a touch at
        // 500 maps to 100.
        return (x - mOffsetX) / mScale;
    }

    private float toMapY(float y) {
        return (y - mOffsetY) / mScale;
    }

    /**
     * Depth-first, a parent before its children, and the first hit wins. Collapsed subtrees are
     * not searched.
     */
    private MindMapNodeBox findNode(MindMapNodeBox node, float x, float y) {
        if (node == null || node.nodeRect == null) {
            return null;
        }
        if (node.nodeRect.contains(x, y)) {
            return node;
        }
        if (node.expanded != 0) {
            for (MindMapNodeBox child : node.children) {
                MindMapNodeBox found = findNode(child, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private MindMapBracketBox findBracket(float x, float y) {
        // Walks backwards so that the bracket drawn last, which lies on top, is the one found.
        for (int i = bracketNodes.size() - 1; i >= 0; i--) {
            RectF rect = bracketRect(bracketNodes.get(i));
            // bracketRect returns a new RectF, so widening it by 8dp for easier hits changes
            // nothing else.
            rect.inset(-dpToPx(8), -dpToPx(8));
            if (rect.contains(x, y)) {
                return bracketNodes.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector goes first so that isInProgress is current when the gesture
        // listener's onScroll runs.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A node is dropped only on ACTION_UP. A cancel discards the drag.
            if (mDragNode != null && action == MotionEvent.ACTION_UP) {
                dropNode(mDragNode, toMapX(event.getX()), toMapY(event.getY()));
            }
            if (mDragBracket != null) {
                // A bracket drag is reported on both UP and CANCEL, since its changes were made in
                // place while moving.
                onBracketChanged(mDragBracket);
            }
            mDragNode = null;
            mDragBracket = null;
            invalidate();
        }
        // Returns true always so that the view receives the rest of every gesture.
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Each gesture starts with nothing held. A node is picked up only by onLongPress.
            mDragNode = null;
            mDragBracket = null;
            float x = toMapX(e.getX());
            float y = toMapY(e.getY());
            mDragX = x;
            mDragY = y;
            // Only the already selected bracket can be grabbed, so the first tap on a bracket
            // selects it rather than moving it.
            if (editable() && selectedBracket != null && findBracket(x, y) == selectedBracket) {
                mDragBracket = selectedBracket;
                float top = bracketAbsY(selectedBracket);
                float bottom = top + dpToPx((int) selectedBracket.getHeight());
                // The top handle is checked first, then the bottom. Height never goes below 30dp,
                // which is more than the 24dp the two zones cover, so they cannot overlap.
                mDragBracketPart = Math.abs(y - top) < dpToPx(12) ? 1 : Math.abs(y - bottom) < dpToPx(12) ? 2 : 0;
            }
            // Returning true lets the detector go on to scroll, tap and long-press events.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ignored while pinching, so that panning does not fight the zoom.
            if (mScaleDetector.isInProgress()) {
                return true;
            }
            float x = toMapX(e2.getX());
            float y = toMapY(e2.getY());
            if (mDragBracket != null) {
                // Moves are counted in whole dp. For example, at density 3 a 4 px move gives dx =
                // 1, mDragX moves on 3 px, and the leftover pixel counts towards the next step.
                long dx = Math.round((x - mDragX) / dpToPx(1));
                long dy = Math.round((y - mDragY) / dpToPx(1));
                if (dx == 0 && dy == 0) {
                    return true;
                }
                if (mDragBracketPart == 1) {
                    // The top moves with the finger and the height changes by the opposite amount,
                    // so the bottom stays where it is.
                    mDragBracket.setY(mDragBracket.getY() + dy);
                    // Height is in dp, with 30 as the floor.
                    mDragBracket.setHeight(Math.max(30, mDragBracket.getHeight() - dy));
                } else if (mDragBracketPart == 2) {
                    mDragBracket.setHeight(Math.max(30, mDragBracket.getHeight() + dy));
                } else {
                    mDragBracket.setX(mDragBracket.getX() + dx);
                    mDragBracket.setY(mDragBracket.getY() + dy);
                }
                // Only the part that was applied is taken off, so rounding does not build up into
                // drift.
                mDragX += dx * dpToPx(1);
                mDragY += dy * dpToPx(1);
            } else if (mDragNode != null) {
                // A dragged node does not move while the finger does. Only the position is
                // tracked; dropNode acts on release.
                mDragX = x;
                mDragY = y;
            } else {
                // distanceX/Y is the previous position minus the current one, in screen pixels, so
                // subtracting it moves the map with the finger whatever the scale.
                mOffsetX -= distanceX;
                mOffsetY -= distanceY;
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float x = toMapX(e.getX());
            float y = toMapY(e.getY());
            MindMapBracketBox bracket = findBracket(x, y);
            if (bracket != null) {
                // The first tap selects a bracket and a second tap opens its menu, which only
                // happens when the map is editable.
                if (bracket == selectedBracket && editable()) {
                    showBracketMenu(bracket);
                } else {
                    selectedBracket = bracket;
                }
                invalidate();
                return true;
            }
            // Tapping anything other than a bracket clears the bracket selection.
            selectedBracket = null;
            MindMapNodeBox node = findNode(mRoot, x, y);
            if (node != null && editable()) {
                showNodeMenu(node);
            } else if (node != null && mLocked) {
                MyToastUtil.showToastTop("思维导图已锁定，请先解锁");
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!editable()) {
                return true;
            }
            float x = toMapX(e.getX());
            float y = toMapY(e.getY());
            MindMapBracketBox bracket = findBracket(x, y);
            // Any bracket can be edited this way, not only the selected one. Brackets take
            // priority over nodes.
            if (bracket != null) {
                editBracketText(bracket);
                return true;
            }
            MindMapNodeBox node = findNode(mRoot, x, y);
            if (node != null) {
                editNode(node);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!editable()) {
                return;
            }
            float x = toMapX(e.getX());
            float y = toMapY(e.getY());
            MindMapNodeBox node = findNode(mRoot, x, y);
            // The root has no parent, so it cannot be dragged. A long press on the root or on a
            // bracket does nothing.
            if (node != null && node != mRoot) {
                // 长按节点后拖动到另一个节点上移动它
                mDragNode = node;
                invalidate();
            } else if (node == null && findBracket(x, y) == null) {
                List<DialogUtils.GridMenu> menus = new ArrayList<>();
                menus.add(new DialogUtils.GridMenu("新建花括号", "addBracket"));
                // The bracket is placed at the map point that was pressed.
                DialogUtils.showGridMenuDialog(getContext(), "操作", menus, 1, false, menu -> addBracketAt(x, y));
            }
        }
    }

    // ===========================================================
    // 编辑节点

    private void showBracketMenu(MindMapBracketBox bracket) {
        List<DialogUtils.GridMenu> menus = new ArrayList<>();
        menus.add(new DialogUtils.GridMenu("编辑文字", "edit"));
        menus.add(new DialogUtils.GridMenu("文字颜色", "textColor"));
        menus.add(new DialogUtils.GridMenu("背景颜色", "bgColor"));
        menus.add(new DialogUtils.GridMenu("边框颜色", "borderColor"));
        menus.add(new DialogUtils.GridMenu("括号颜色", "bracketColor"));
        menus.add(new DialogUtils.GridMenu("字体变大", "fontBig"));
        menus.add(new DialogUtils.GridMenu("字体变小", "fontSmall"));
        menus.add(new DialogUtils.GridMenu("翻转方向", "flip"));
        menus.add(new DialogUtils.GridMenu("复制格式", "copyStyle"));
        menus.add(new DialogUtils.GridMenu("粘贴格式", "pasteStyle"));
        menus.add(new DialogUtils.GridMenu("默认样式", "defStyle"));
        menus.add(new DialogUtils.GridMenu("再加一个", "add"));
        menus.add(new DialogUtils.GridMenu("删除", "del"));
        // The menu's actions are handled by BracketMenuClickListener, which gets this view and the
        // bracket.
        BracketMenuClickListener listener = new BracketMenuClickListener(this, bracket);
        DialogUtils.showGridMenuDialog(getContext(), "花括号", menus, 3, false,
                menu -> listener.onMenuClick((DialogUtils.GridMenu) menu));
    }

    private void showNodeMenu(MindMapNodeBox node) {
        List<DialogUtils.GridMenu> menus = new ArrayList<>();
        menus.add(new DialogUtils.GridMenu("编辑内容", "edit"));
        menus.add(new DialogUtils.GridMenu("新增下级", "addChild"));
        // The root has no parent, so it gets no entries that add siblings or delete.
        if (node != mRoot) {
            menus.add(new DialogUtils.GridMenu("新增同级(上方)", "addAbove"));
            menus.add(new DialogUtils.GridMenu("新增同级(下方)", "addBelow"));
        }
        if (!node.children.isEmpty()) {
            menus.add(new DialogUtils.GridMenu(node.expanded == 0 ? "展开" : "收起", "toggle"));
        }
        // Bold changes the text width, so the bold action below lays the map out again.
        menus.add(new DialogUtils.GridMenu(node.getIsBold() == 1 ? "取消加粗" : "加粗", "bold"));
        if (node != mRoot) {
            menus.add(new DialogUtils.GridMenu("删除节点", "delete"));
        }
        DialogUtils.showGridMenuDialog(getContext(), "节点操作", menus, 3, false, item -> {
            String id = ((DialogUtils.GridMenu) item).titleId;
            switch (id) {
                case "edit":
                    editNode(node);
                    break;
                case "addChild":
                    // A new child goes last. The direction passed is kept only when the parent is
                    // the root.
                    addNode(node, node.children.size(), isLeft(node) ? "left" : "right");
                    break;
                case "addAbove":
                    // Inserting at the node's own index puts the new node above it, and index + 1
                    // puts it below.
                    addNode(node.parent, node.parent.children.indexOf(node), node.getDirection());
                    break;
                case "addBelow":
                    addNode(node.parent, node.parent.children.indexOf(node) + 1, node.getDirection());
                    break;
                case "toggle":
                    // Only laid out again, not saved, so expanding or collapsing is not written to
                    // the store here.
                    node.expanded = node.expanded == 0 ? 1 : 0;
                    layoutRoot();
                    break;
                case "bold":
                    node.setIsBold(node.getIsBold() == 1 ? 0 : 1);
                    save(node);
                    layoutRoot();
                    break;
                case "delete":
                    DialogUtils.showMsgDialog(getContext(), "确认删除该节点及其下级节点么？", new OnTwoBtnClickListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            deleteNode(node);
                        }
                    });
                    break;
                default:
                    break;
            }
        });
    }

    private void editNode(MindMapNodeBox node) {
        DialogUtils.showOneLineEditDialog(getContext(), "编辑内容", node.getContent(), false, "请输入内容",
                new OnEditDialogClickListener() {
                    @Override
                    public void onLeftClick(String inputText) {
                    }

                    @Override
                    public void onRightClick(String inputText) {
                        // Saved and laid out again, because the new text can change the node's
                        // size and so its neighbours' places.
                        node.setContent(inputText);
                        save(node);
                        layoutRoot();
                    }
                });
    }

    private void addNode(MindMapNodeBox parent, int index, String direction) {
        MindMapNodeBox node = new MindMapNodeBox();
        node.setId(System.nanoTime());
        // The map id is taken from the root unless that is 0, in which case the parent's is used.
        node.setMapId(mRoot.getMapId() != 0 ? mRoot.getMapId() : parent.getMapId());
        node.setBookId(mRoot.getBookId());
        node.setPid(parent.getId());
        node.setContent("新节点");
        // Only children of the root get a side. Deeper nodes follow the side of their ancestor.
        node.setDirection(parent == mRoot ? direction : null);
        node.setCreateTime(System.currentTimeMillis());
        node.parent = parent;
        node.level = parent.level + 1;
        // The parent is expanded so that the new node is visible.
        parent.expanded = 1;
        // The index is clamped to 0..size, so an out-of-range value puts the node at one end
        // instead of throwing.
        parent.children.add(Math.max(0, Math.min(index, parent.children.size())), node);
        // resort stores every sibling with its new sortIndex. This is also the first time the new
        // node is stored.
        resort(parent);
        layoutRoot();
        // The edit dialog opens straight away on the placeholder text.
        editNode(node);
    }

    private void deleteNode(MindMapNodeBox node) {
        // Only the in-memory link is removed. The rows are kept and flagged through markDeleted.
        node.parent.children.remove(node);
        markDeleted(node);
        layoutRoot();
    }

    private void markDeleted(MindMapNodeBox node) {
        // Depth-first: the node is flagged and saved before its children.
        node.setIsDelete(1);
        save(node);
        for (MindMapNodeBox child : node.children) {
            markDeleted(child);
        }
    }

    /**
     * Drops a dragged node: on the root, it goes to the root's side where the finger is; on a node
     * of the same parent, near its top or bottom edge, it is put above or below it; on any other
     * node it becomes that node's last child.
     */
    private void dropNode(MindMapNodeBox node, float x, float y) {
        MindMapNodeBox target = findNode(mRoot, x, y);
        // Dropping on the node itself or anywhere inside its own subtree does nothing, because
        // that would cut the subtree off from the root.
        if (target == null || target == node || isDescendant(target, node)) {
            return;
        }
        MindMapNodeBox oldParent = node.parent;
        // Reordering needs the same parent, a target other than the root, and a drop within the
        // target's top or bottom quarter. On a box 40 px tall that is the top 10 px or the bottom
        // 10 px; the middle 20 px makes the node a child instead.
        if (target.parent == oldParent && target != mRoot
                && (y < target.nodeRect.top + target.nodeRect.height() / 4 || y > target.nodeRect.bottom - target.nodeRect.height() / 4)) {
            // The node is removed before the index is read. For example, with [A,N,B] and N
            // dropped low on B, the list becomes [A,B], B's index is 1 + 1 = 2, and the result is
            // [A,B,N].
            oldParent.children.remove(node);
            int index = oldParent.children.indexOf(target) + (y > target.nodeRect.centerY() ? 1 : 0);
            oldParent.children.add(index, node);
            if (oldParent == mRoot) {
                // Among the root's children, the moved node takes the target's side.
                node.setDirection(target.getDirection());
            }
            resort(oldParent);
        } else {
            oldParent.children.remove(node);
            // The old parent is renumbered so that its sortIndex values stay 0..n−1 without a gap.
            resort(oldParent);
            target.children.add(node);
            target.expanded = 1;
            node.parent = target;
            // Level is not set here. layoutRoot calls measure, which sets parent and level again
            // for the whole tree.
            node.setPid(target.getId());
            if (target == mRoot) {
                // The side is chosen by which half of the root the finger is over.
                node.setDirection(x < mRoot.nodeRect.centerX() ? "left" : "right");
            }
            resort(target);
        }
        layoutRoot();
    }

    private boolean isDescendant(MindMapNodeBox node, MindMapNodeBox ancestor) {
        // Walks up parent links from node. These links come from measure or an earlier move, so
        // the tree must have been laid out.
        for (MindMapNodeBox p = node.parent; p != null; p = p.parent) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the children's order as their sortIndex.
     */
    private void resort(MindMapNodeBox parent) {
        // Every child is saved, even one whose position did not change.
        for (int i = 0; i < parent.children.size(); i++) {
            MindMapNodeBox child = parent.children.get(i);
            child.setSortIndex(i);
            save(child);
        }
    }

    private void save(MindMapNodeBox node) {
        // Read mode keeps everything in memory only.
        if (mReadMode) {
            return;
        }
        node.setUpdateTime(System.currentTimeMillis());
        MindMapNodeDao.update(node, true);
    }
}
