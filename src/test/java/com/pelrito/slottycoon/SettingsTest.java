/*
 * Checks the Settings singleton under Robolectric, initializing it with the test application
 * before each test. One test asserts that AppOpens counts at most once per session and counts
 * again once a new session starts. The other asserts that CheckAndSet answers a key's previous
 * flag and then sets it.
 */
package com.pelrito.slottycoon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Settings settings = Settings.getInstance();

    @Before
    public void setUp() {
        settings.Initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void appOpensCountsOncePerSession() throws Exception {
        Field newSession = Settings.class.getDeclaredField("NewSession");
        newSession.setAccessible(true);
        // NewSession is static, so set takes null in place of an object.
        newSession.set(null, true);

        assertEquals(1, (int) settings.AppOpens());
        assertEquals(1, (int) settings.AppOpens());

        newSession.set(null, true);
        assertEquals(2, (int) settings.AppOpens());
    }

    @Test
    public void checkAndSetAnswersTheOldValueAndSetsIt() {
        assertFalse(settings.CheckAndSet("purchased"));
        assertTrue(settings.CheckAndSet("purchased"));
        assertFalse(settings.CheckAndSet("tutorial"));
    }
}
