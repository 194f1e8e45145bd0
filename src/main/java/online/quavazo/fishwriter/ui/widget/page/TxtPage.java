/*
 * Plain mutable holder with four public fields and no behavior; the list is raw-typed.
 */
package online.quavazo.fishwriter.ui.widget.page;

import java.util.List;

public class TxtPage {

    public int position;
    public String title;
    public List lines;
    public int titleLines;
}
