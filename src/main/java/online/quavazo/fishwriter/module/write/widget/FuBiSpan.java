/*
 * A foreground-colour span that also carries a long id. The parcel constructor reads the id right
 * after the base colour, the same order writeToParcel writes them, so the two must change
 * together.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.os.Parcel;
import android.text.style.ForegroundColorSpan;

/**
 * 用途：携带 fuBiId 的前景色 Span
 */
public class FuBiSpan extends ForegroundColorSpan {

    private long fuBiId;

    public FuBiSpan(long fuBiId, int color) {
        super(color);
        this.fuBiId = fuBiId;
    }

    public FuBiSpan(Parcel src) {
        super(src);
        fuBiId = src.readLong();
    }

    public long getFuBiId() {
        return fuBiId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(fuBiId);
    }
}
