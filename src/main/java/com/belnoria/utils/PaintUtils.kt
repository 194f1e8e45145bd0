/*
 * Draws and measures wrapped text on an Android Canvas through StaticLayout. drawText splits the
 * text with CharSequenceUtils.autoSplitText, keeps at most maxLines lines, can swap the tail for
 * "...", and draws the result. getTextHeight and getTextLine lay the text out at the given width
 * to report its height, capped to limitLine lines, or its line count. getChartHeight reads font
 * metrics, and the Paint extension forwards to it. The layout-based methods stop early when width
 * is not positive.
 */
package com.belnoria.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

object PaintUtils {
    /**
     * 画文本
     */
    @JvmStatic
    fun drawText(
        canvas: Canvas,
        paint: TextPaint,
        text: CharSequence,
        width: Int,
        maxLines: Int = 1,
        align: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
        ellipsis: Boolean = false
    ) {
        if (width <= 0) {
            return
        }

        // Asks for one line more than maxLines, so a split result longer than maxLines means the
        // text overflows and must be cut.
        val str = CharSequenceUtils.autoSplitText(text, paint, width, maxLines + 1)
        val list = str.split("\n")
        val staticLayout: Layout = if (list.size > maxLines) {
            val builder = StringBuilder()

            for (index in 0..maxLines - 1) {
                if (index > 0) {
                    builder.append("\n")
                }

                builder.append(list[index])
            }

            var last = builder.toString()
            // Newlines are not counted, so the ellipsis branch is skipped when the kept lines
            // contain no characters.
            val length = last.replace("\n", "").length
            // 加上省略号
            if (ellipsis && length > 0) {
                val measureText = paint.measureText("...")

                // Replaces the fewest trailing characters whose width covers "...". For example,
                // if "..." measures 12px and the last character 8px, two characters are tried. If
                // only one or two characters exist and still fall short, the whole text becomes
                // "...".
                val sub1 = last.substring(last.length - 1, last.length)

                if (paint.measureText(sub1) >= measureText) {
                    val substring = last.substring(0, last.length - 1)
                    last = "${substring}..."
                } else if (length > 1) {
                    val sub2 = last.substring(last.length - 2, last.length)
                    if (paint.measureText(sub2) >= measureText) {
                        val substring = last.substring(0, last.length - 2)
                        last = "${substring}..."
                    } else if (length > 2) {
                        val substring = last.substring(0, last.length - 3)
                        last = "${substring}..."
                    } else {
                        last = "..."
                    }
                } else {
                    last = "..."
                }
            }
            StaticLayout(last, paint, width, align, 1f, 0f, false)
        } else {
            StaticLayout(str, paint, width, align, 1f, 0f, false)
        }
        // Draws at the canvas's current origin, so callers translate the canvas first.
        staticLayout.draw(canvas)
    }

    /**
     * 计算文本高度
     */
    fun getTextHeight(
        paint: TextPaint,
        text: CharSequence,
        width: Int,
        limitLine: Int
    ): Int {
        if (width <= 0) {
            return 0
        }
        var layout = StaticLayout(
            text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f,
            0f, false
        )

        if (layout.lineCount > limitLine) {
            // The end offset of line limitLine - 1 marks where the first limitLine lines stop. For
            // example, with limitLine 2 and five laid-out lines, the text is cut after line index
            // 1 and laid out again.
            val end = layout.getLineEnd(limitLine - 1)
            //得到text中第n行(第0行开始)的末尾字符，所以能截取出前n行

            if (end != -1) {
                val str = text.subSequence(0, end).toString()
                layout = StaticLayout(
                    str, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f,
                    0f, false
                )
            }
        }
        return layout.height
    }

    @JvmStatic
    fun getTextLine(
        text: CharSequence,
        paint: TextPaint,
        width: Int
    ): Int {
        if (width <= 0) {
            return 1
        }
        val layout = StaticLayout(
            text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f,
            0f, false
        )
        return layout.lineCount
    }

    @JvmStatic
    fun getChartHeight(paint: Paint, size: Float? = null, hasUnderLine: Boolean = true): Float {
        if (size != null) {
            // Changes the textSize of the caller's paint, so the new size stays after this call.
            paint.textSize = size
        }
        val metrics = paint.fontMetrics
        // bottom - top includes the font's extra top and bottom room, while descent - ascent is
        // the tighter glyph height.
        return if (hasUnderLine) {
            metrics.bottom - metrics.top
        } else {
            metrics.descent - metrics.ascent
        }
    }
}

/**
 * 文本行高，includePadding 为 true 时含字体上下留白（同 [PaintUtils.getChartHeight] 的 hasUnderLine）
 */
fun Paint.getChartHeight(includePadding: Boolean = true): Float {
    // Passing null keeps the paint's current textSize.
    return PaintUtils.getChartHeight(this, null, includePadding)
}
