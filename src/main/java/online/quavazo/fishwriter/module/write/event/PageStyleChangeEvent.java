/*
 * Carries the PageStyle the page changed to; the constructor stores the reference as passed.
 */
package online.quavazo.fishwriter.module.write.event;

import online.quavazo.fishwriter.ui.widget.page.PageStyle;

/**
 * describe：页面风格改变
 */
public class PageStyleChangeEvent {
    public PageStyle mPageStyle;

    public PageStyleChangeEvent(PageStyle mPageStyle) {
        this.mPageStyle = mPageStyle;
    }
}
