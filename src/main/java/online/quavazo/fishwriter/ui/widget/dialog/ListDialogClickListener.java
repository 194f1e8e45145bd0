/*
 * Callback for a list dialog that receives an index and an item.
 */
package online.quavazo.fishwriter.ui.widget.dialog;

public interface ListDialogClickListener<T> {
    void onClick(int index, T item);
}
