package online.quavazo.fishwriter;

import org.junit.Assume;

/**
 * The one assumption that every test opening an ObjectBox store makes: objectbox-linux ships its
 * native library for x86_64 only, so such a test skips itself on other machines (e.g. aarch64).
 */
public final class ObjectBoxTestSupport {

    private ObjectBoxTestSupport() {
    }

    public static void assumeObjectBoxNative() {
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("objectbox-linux ships x86_64 only, this is " + arch,
                "amd64".equals(arch) || "x86_64".equals(arch));
    }
}
