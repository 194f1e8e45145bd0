/*
 * A foreground-colour text span that also carries a card id, which survives parcelling.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.os.Parcel;
import android.text.style.ForegroundColorSpan;

public class CardSpan extends ForegroundColorSpan {
    private long cardId;
    public CardSpan(long cardId, int color) {
        super(color);
        this.cardId = cardId;
    }

    /**
     * Reads the colour first and the id second, matching the order in which writeToParcel writes
     * them.
     */
    public CardSpan(Parcel src) {
        super(src);
        this.cardId = src.readLong();
    }

    public long getCardId() {
        return cardId;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(cardId);
    }
}
