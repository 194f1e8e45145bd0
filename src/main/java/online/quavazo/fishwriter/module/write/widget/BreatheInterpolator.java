/*
 * Maps animation progress to a breathing pulse: over the first third the value rises along a sine
 * from 0 to 1, over the rest it falls back to 0 along a squared sine, and an input of 1 gives 0.
 */
package online.quavazo.fishwriter.module.write.widget;

import android.animation.TimeInterpolator;

/**
 * 按紧凑呼吸排列的插值器
 * 先放大到1，再缩小
 */
public class BreatheInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float v) {
        float v1 = v * 6;
        float ret;
        if (v1 >= 0 && v1 < 6 * (1 - 0.6666666f)) {
            float tmp = 6 * 1f / 3f;
            ret = (float) (0.5 + 0.5 * Math.sin(3.1416f / tmp * (v1 - tmp / 2 - 0)));
        } else if (v1 >= 6 * (1 - 0.6666666f) && v1 < 6) {
            float tmp = 6 * 0.6666666f;
            double tmpV = 0.5 + 0.5 * Math.sin(3.1416f / tmp * (v1 - 8f / 3f * 6f / 2 - 0));
            ret = (float) Math.pow(tmpV, 2);
        } else {
            ret = 0f;
        }
        return ret;
    }
}
