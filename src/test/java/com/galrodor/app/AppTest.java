/*
 * Subclasses run under RobolectricTestRunner and inherit an @After that calls AppHost.close();
 * under JUnit 4, a subclass's own @After methods run before it.
 */
package com.galrodor.app;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: Robolectric plays the device, and every started activity ends with the test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void closeActivities() {
        AppHost.close();
    }
}
