/*
 * Used as a JUnit rule, starts the server in before() and stops it in after(), even when the test
 * fails.
 */
package testsupport;

import backend.SdkBackend;

import org.junit.rules.ExternalResource;

/** The back-end stand-in, running for each test. */
public class Backend extends ExternalResource {
    public SdkBackend server;

    @Override
    protected void before() throws Exception {
        server = App.startBackend();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
