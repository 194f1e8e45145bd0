/*
 * Edit-dialog callback that appends the right-button text to the card tag list adapter.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import online.quavazo.fishwriter.module.write.adapter.WriteCardTagRvAdapter;

public class CardTagAddListener implements OnEditDialogClickListener {

    private final WriteCardTagRvAdapter tagRvAdapter;

    public CardTagAddListener(WriteCardTagRvAdapter tagRvAdapter) {
        this.tagRvAdapter = tagRvAdapter;
    }

    @Override
    public void onLeftClick(String desc) {

    }

    @Override
    public void onRightClick(String s1) {
        // The confirmed string is added as given; no trimming or duplicate check happens here.
        tagRvAdapter.addData(s1);
    }
}
