/*
 * Edit-dialog callback that appends the right-button text to the card alias list adapter.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import online.quavazo.fishwriter.module.write.adapter.WriteCardAliasRvAdapter;

public class CardAliasAddListener implements OnEditDialogClickListener {

    private final WriteCardAliasRvAdapter aliasRvAdapter;

    public CardAliasAddListener(WriteCardAliasRvAdapter aliasRvAdapter) {
        this.aliasRvAdapter = aliasRvAdapter;
    }

    @Override
    public void onLeftClick(String desc) {

    }

    @Override
    public void onRightClick(String s1) {
        // The confirmed string is added as given; no trimming or duplicate check happens here.
        aliasRvAdapter.addData(s1);
    }
}
