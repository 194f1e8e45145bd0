package online.quavazo.fishwriter.ui.widget.page;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a chapter into the pages of the reader. The title comes first, in its own paint; then
 * each paragraph of the text, broken into lines that fit the width. A line goes on the page while
 * its height still fits; otherwise a new page begins with it. The last line of a paragraph ends in
 * "\n", so the pages' lines joined give back the title and the paragraphs.
 */
public class PageSplitter {

    private final Paint titlePaint;
    private final Paint textPaint;
    private final int width;
    private final int height;
    private final int titleSpacing;
    private final int lineSpacing;
    private final int paragraphSpacing;

    /**
     * @param width            width of a line, px
     * @param height           height of the text area of a page, px
     * @param titleSpacing     space below each title line, px
     * @param lineSpacing      space below each text line, px
     * @param paragraphSpacing extra space below the last line of the title and of each paragraph, px
     */
    public PageSplitter(Paint titlePaint, Paint textPaint, int width, int height,
                        int titleSpacing, int lineSpacing, int paragraphSpacing) {
        this.titlePaint = titlePaint;
        this.textPaint = textPaint;
        this.width = width;
        this.height = height;
        this.titleSpacing = titleSpacing;
        this.lineSpacing = lineSpacing;
        this.paragraphSpacing = paragraphSpacing;
    }

    /**
     * Height a line takes, without the spacing below it.
     */
    public float lineHeight(boolean title) {
        return (title ? titlePaint : textPaint).getTextSize();
    }

    /**
     * Space below a line: its own spacing, and the paragraph spacing after a paragraph's last line.
     */
    public float spaceAfter(boolean title, String line) {
        return (title ? titleSpacing : lineSpacing) + (line.endsWith("\n") ? paragraphSpacing : 0);
    }

    /**
     * Paragraphs that hold only blanks are left out.
     */
    public List<TxtPage> split(String title, String content) {
        List<TxtPage> pages = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        int titleLines = 0;
        float used = 0;
        List<String> paragraphs = new ArrayList<>();
        boolean hasTitle = title != null && !title.trim().isEmpty();
        if (hasTitle) {
            paragraphs.add(title.trim());
        }
        if (content != null) {
            for (String p : content.replace("\r", "").split("\n")) {
                if (!p.trim().isEmpty()) {
                    paragraphs.add(p);
                }
            }
        }
        for (int i = 0; i < paragraphs.size(); i++) {
            boolean isTitle = hasTitle && i == 0;
            Paint paint = isTitle ? titlePaint : textPaint;
            String rest = paragraphs.get(i);
            while (!rest.isEmpty()) {
                if (!lines.isEmpty() && used + lineHeight(isTitle) > height) {
                    pages.add(page(pages.size(), title, lines, titleLines));
                    lines = new ArrayList<>();
                    titleLines = 0;
                    used = 0;
                }
                int count = fit(rest, paint);
                String line = rest.substring(0, count);
                rest = rest.substring(count);
                if (rest.isEmpty()) {
                    line += "\n";
                }
                lines.add(line);
                if (isTitle) {
                    titleLines++;
                }
                used += lineHeight(isTitle) + spaceAfter(isTitle, line);
            }
        }
        if (!lines.isEmpty()) {
            pages.add(page(pages.size(), title, lines, titleLines));
        }
        return pages;
    }

    /**
     * How many chars of text fit in the width, whole code points only, at least one.
     */
    private int fit(String text, Paint paint) {
        float lineWidth = 0;
        int count = 0;
        while (count < text.length()) {
            int next = count + Character.charCount(text.codePointAt(count));
            lineWidth += paint.measureText(text, count, next);
            if (lineWidth > width && count > 0) {
                break;
            }
            count = next;
        }
        return count;
    }

    private static TxtPage page(int position, String title, List<String> lines, int titleLines) {
        TxtPage page = new TxtPage();
        page.position = position;
        page.title = title;
        page.lines = lines;
        page.titleLines = titleLines;
        return page;
    }
}
