/*
 * Starts one StandInServer before each test class and stops it afterwards. Subclasses reach it
 * through the shared static server field.
 */
package com.britelin.hscard;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.StandInServer;

/** Job tests that need the backend: the stand-in server runs on 127.0.0.1:8689 for the whole class. */
public abstract class WithServer {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(8689);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
