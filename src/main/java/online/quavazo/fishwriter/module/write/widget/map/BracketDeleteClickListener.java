/*
 * Confirm-dialog callback for deleting the bracket held by the given menu listener. The left
 * button does nothing. The right button removes the bracket from the map's list, clears the
 * selection if it pointed at that bracket, notifies the view and requests a redraw.
 */
package online.quavazo.fishwriter.module.write.widget.map;

import online.quavazo.fishwriter.ui.widget.dialog.OnTwoBtnClickListener;

public class BracketDeleteClickListener implements OnTwoBtnClickListener {
    public final BracketMenuClickListener menuListener;

    public BracketDeleteClickListener(BracketMenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {
        menuListener.mapView.bracketNodes.remove(menuListener.bracket);
        if (menuListener.mapView.selectedBracket == menuListener.bracket) menuListener.mapView.selectedBracket = null;
        menuListener.mapView.onBracketDeleted(menuListener.bracket);
        menuListener.mapView.invalidate();
    }
}
