package com.dallavan.n3listenpractice;

import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the listening server's stand-in (python3's http.server over stubs/server, on 127.0.0.1
 * port 80, which stubs/hosts gives the app's host name) for the test run, and stops it at its end.
 */
public class StubServer extends RunListener {
	private Process server;

	@Override
	public void testRunStarted(Description description) throws Exception {
		server = new ProcessBuilder("python3", "-m", "http.server", "80", "--bind", "127.0.0.1",
				"--directory", "stubs/server").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the stub server did not start");
	}

	@Override
	public void testRunFinished(Result result) {
		server.destroy();
	}
}
