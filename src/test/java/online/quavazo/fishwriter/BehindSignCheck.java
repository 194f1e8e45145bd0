package online.quavazo.fishwriter;

import android.content.Context;

import online.quavazo.fishwriter.ui.act.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Tests begin behind MainActivity's native signature check: its library (libfishwriter.so) is not
 * part of this build, so it is not loaded, and the test starts where a passed check leads.
 */
@Implements(MainActivity.class)
public class BehindSignCheck extends ShadowActivity {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public boolean checkSign(Context context) {
        return true;
    }
}
