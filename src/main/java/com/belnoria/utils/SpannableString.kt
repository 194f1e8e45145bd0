/*
 * Builds styled text step by step. Each addSpan appends text and remembers where that piece
 * starts, color covers exactly the last appended piece, and create hands back the builder itself.
 */
package com.belnoria.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * 富文本拼接：Builder.appendMode().addSpan(文本).color(颜色)...create()
 */
object SpannableString {

    /**
     * The constructor is private, so appendMode is the only way to get a Builder.
     */
    class Builder private constructor() {
        private val builder = SpannableStringBuilder()
        /**
         * Start offset of the last appended piece; color spans from here to the current end.
         */
        private var spanStart = 0

        /**
         * 追加一段文本，之后的样式方法作用于这一段
         */
        fun addSpan(text: CharSequence): Builder {
            spanStart = builder.length
            builder.append(text)
            return this
        }

        fun color(color: Int): Builder {
            // Example: addSpan("ab") then addSpan("cd").color(c) colors offsets 2 to 4 only.
            // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking the color.
            builder.setSpan(ForegroundColorSpan(color), spanStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun create(): CharSequence {
            // Returns the live builder, so later calls on this Builder still change the returned
            // text.
            return builder
        }

        companion object {
            @JvmStatic
            fun appendMode(): Builder {
                return Builder()
            }
        }
    }
}
