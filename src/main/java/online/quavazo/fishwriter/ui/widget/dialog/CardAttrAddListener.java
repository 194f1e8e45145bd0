/*
 * Word-dialog callback that turns a confirmed word and its extra text into a card attribute,
 * appends it to the attribute list, and then updates the list's visibility.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import online.quavazo.fishwriter.data.model.CardAttrEntity;
import online.quavazo.fishwriter.module.write.adapter.WriteCardAttrsRvAdapter;

public class CardAttrAddListener implements OnWordDialogClickListener {

    private final WriteCardAttrsRvAdapter attrsRvAdapter;
    private final RecyclerView rvAttrs;

    public CardAttrAddListener(WriteCardAttrsRvAdapter attrsRvAdapter, RecyclerView rvAttrs) {
        this.attrsRvAdapter = attrsRvAdapter;
        this.rvAttrs = rvAttrs;
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick(String word, String ext, int qty) {
        CardAttrEntity entity = new CardAttrEntity(word, ext);
        // The index is 1-based and taken from the current count: with three items already in the
        // adapter, the new entity gets 4.
        entity.setIndex(attrsRvAdapter.getItemCount() + 1);
        attrsRvAdapter.addData(entity);
        // Visibility is recomputed after the add, so the list is hidden only when the adapter
        // still reports zero items.
        rvAttrs.setVisibility(attrsRvAdapter.getItemCount() == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
