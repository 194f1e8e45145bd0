package com.belnoria.utils

import android.graphics.Paint

object CharSequenceUtils {
    /**
     * 按宽度自动换行：在放不下的位置插入 "\n"（原有换行保留），最多返回 maxLines 行
     */
    @JvmStatic
    fun autoSplitText(text: CharSequence, paint: Paint, width: Int, maxLines: Int): String {
        val lines = ArrayList<String>()
        for (paragraph in text.toString().split("\n")) {
            var start = 0
            do {
                if (lines.size >= maxLines) {
                    return lines.joinToString("\n")
                }
                // At least one char per line, so a char wider than width cannot stall the loop.
                val count = paint.breakText(paragraph, start, paragraph.length, true, width.toFloat(), null)
                    .coerceAtLeast(1)
                val end = (start + count).coerceAtMost(paragraph.length)
                lines.add(paragraph.substring(start, end))
                start = end
            } while (start < paragraph.length)
        }
        return lines.joinToString("\n")
    }
}
