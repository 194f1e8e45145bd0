/*
 * Calls AccountUtil.checkVp with a lifecycle owner in the RESUMED state and records each
 * callback's isVp, days and answered values, waiting until a new one arrives. Between calls the
 * tests change the user's VIP days on the server, the user id, the cached flag or whether the
 * server runs. They then check how the answer and AccountUtil's cached flag follow.
 */
package online.quavazo.fishwriter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.module.write.utils.WriteSpUtil;

import org.junit.Test;

/** The VIP check against the app's server (its stand-in), and how its answer is cached. */
public class CheckVpTest extends ServerTest {

    private final List<Object[]> results = new ArrayList<>();

    private void check(boolean useCache) {
        // The owner is moved to RESUMED as it is built, before checkVp receives it.
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            {
                registry.setCurrentState(Lifecycle.State.RESUMED);
            }

            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        // Recording the count first lets await wait for exactly one new callback after this call.
        int before = results.size();
        AccountUtil.checkVp(owner, "CheckVpTest", useCache,
                (isVp, forever, days, answered, hasTry, useDays) -> results.add(new Object[]{isVp, days, answered}));
        await(() -> results.size() > before);
    }

    private Object[] last() {
        return results.get(results.size() - 1);
    }

    @Test
    public void serverAnswerDecidesAndIsCached() {
        // With no one signed in, the answer is not VIP.
        check(false);
        assertEquals(false, last()[0]);

        String id = signIn("vip@mail.example");
        // enableIncSync set on the server's user record must turn on the incremental-backup
        // preference once a positive answer arrives.
        server.user(id).put("enableIncSync", true);
        server.setVip(id, 5);
        check(false);
        assertEquals(true, last()[0]);
        assertEquals(5, last()[1]);
        assertTrue(AccountUtil.isVpCache());
        assertTrue(WriteSpUtil.isIncrementalBackupEnable());

        // a cached yes is used without asking
        server.setVip(id, 0);
        // With useCache true, the cached yes is returned even though the server now holds 0 days.
        // With useCache false, the server is asked, and those 0 days clear the cache.
        check(true);
        assertEquals(true, last()[0]);
        // asking again: the days ran out
        check(false);
        assertEquals(false, last()[0]);
        assertFalse(AccountUtil.isVpCache());
    }

    @Test
    public void refusalsAndFailuresDropTheCache() {
        signIn("vip@mail.example");
        // An unknown user id still gets an answer (answered true), but it is a no, and the cached
        // yes is dropped.
        AccountUtil.setUserId("unknown");
        AccountUtil.setVpCache(true);
        check(false);
        assertEquals(false, last()[0]);
        assertEquals(true, last()[2]);
        assertFalse(AccountUtil.isVpCache());

        AccountUtil.setVpCache(true);
        // the server is gone, the proxy setting stays: the request fails on this machine
        server.stop();
        check(false);
        // A failed request reports answered false and still clears the cache, so a failure never
        // keeps an old yes.
        assertEquals(false, last()[2]);
        assertFalse(AccountUtil.isVpCache());
    }
}
