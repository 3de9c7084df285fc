/*
 * Gives each test a fresh web service on a free port and points DataManager at it. Before each
 * test it also clears any signed-in user and deactivates the local Database, so nothing carries
 * over between tests; after each test the service is stopped.
 */
package com.pelnemex.wds;

import com.pelnemex.wds.Helper.Database;
import com.pelnemex.wds.Manager.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.WdsWebService;

/** Each test runs against its own stand-in web service, started in-process, with nothing signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {
    protected WdsWebService service;

    @Before
    public void startService() throws IOException {
        // Port 0 picks a free port, and url() then reports the port actually used.
        service = new WdsWebService(0);
        service.start();
        DataManager.getInstance().setServiceAddr(service.url());
        DataManager.getInstance().setUserData(null);
        Database.deactivate();
    }

    @After
    public void stopService() {
        service.stop();
    }
}
