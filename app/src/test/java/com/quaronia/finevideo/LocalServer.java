package com.quaronia.finevideo;

import com.quaronia.finevideo.http.RetrofitHelper;

import org.junit.rules.ExternalResource;

import stubs.server.AppServer;

/** The stand-in server on a free loopback port for each test, with the app pointed at it. */
public class LocalServer extends ExternalResource {
    private AppServer server;

    @Override
    protected void before() throws Throwable {
        server = new AppServer(0);
        server.start();
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(RetrofitHelper.BASE_URL_PROPERTY);
    }

    public AppServer server() {
        return server;
    }
}
