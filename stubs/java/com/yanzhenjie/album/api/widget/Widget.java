// Plain stand-in for the Album library (com.yanzhenjie.album), a gallery and camera picker device: only the members this app calls, written from its callers.
package com.yanzhenjie.album.api.widget;

import android.content.Context;

/**
 * Colours and title of the picker screen, which has nothing to draw here.
 */
public class Widget {

    public static Builder newDarkBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder title(String title) {
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder toolBarColor(int color) {
            return this;
        }

        public Builder navigationBarColor(int color) {
            return this;
        }

        public Builder mediaItemCheckSelector(int normalColor, int checkedColor) {
            return this;
        }

        public Builder bucketItemCheckSelector(int normalColor, int checkedColor) {
            return this;
        }

        public Builder buttonStyle(ButtonStyle buttonStyle) {
            return this;
        }

        public Widget build() {
            return new Widget();
        }
    }

    public static class ButtonStyle {

        public static Builder newLightBuilder(Context context) {
            return new Builder();
        }

        public static class Builder {
            public Builder setButtonSelector(int normalColor, int highLightColor) {
                return this;
            }

            public ButtonStyle build() {
                return new ButtonStyle();
            }
        }
    }
}
