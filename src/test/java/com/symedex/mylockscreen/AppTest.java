/*
 * Gives each test a fresh AppTestSupport in @Before, with its own app server and a new EventBus,
 * and closes it in @After, which stops that server and resets the consent state for the next test.
 */
package com.symedex.mylockscreen;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's test classes: the SDKs' stand-in servers start in @BeforeClass, which runs
 * before Robolectric creates the app, and each test has its own app server in support.
 */
public abstract class AppTest {

    protected AppTestSupport support;

    @BeforeClass
    public static void startServers() throws Exception {
        AppTestSupport.startServers();
    }

    @Before
    public void startAppServer() throws Exception {
        support = new AppTestSupport(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopAppServer() throws Exception {
        support.close();
    }
}
