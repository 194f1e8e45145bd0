package online.quavazo.fishwriter;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves io.objectbox to the normal class loader. A JNI library can be
 * bound to one class loader only: without this, the second class loader that loads ObjectBox in
 * the same JVM (a plain JUnit test, or another Robolectric sandbox) fails with "Native Library
 * .../libobjectbox-jni-linux-x64.so already loaded in another classloader". ObjectBox talks to
 * Android only through reflection (androidContext(Object)), so it needs no instrumentation.
 *
 * <p>Robolectric reuses a sandbox whose InstrumentationConfiguration is equal(), and equals()
 * ignores the not-acquired packages: a sandbox made earlier by a plain RobolectricTestRunner
 * (which does acquire io.objectbox) would be reused. Not acquiring one named class as well makes
 * the configuration differ, so this runner always gets its own sandbox.
 */
public class AppRobolectricTestRunner extends RobolectricTestRunner {
    public AppRobolectricTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("io.objectbox")
                .doNotAcquireClass("io.objectbox.BoxStore")
                .build();
    }
}
