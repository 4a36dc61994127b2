/*
 * Starts two API servers from stubs/ApiServer.java as child JVMs before all tests and checks
 * ApiClient against them: login, profile, raw calls, logout, a refused login, and calls made
 * before any login. One server takes a free port and a login with JSON-special characters. The
 * other listens on port 8081 with login admin, which the example test expects Test.main to print.
 */
package api;

import com.sellanor.horiforge.lwjgl3.Test;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The client against the server stand-in in stubs/, started as the README starts it. */
class ApiClientTest {
	/**
	 * Holds a quote and a backslash, so the login must survive JSON escaping on the way out and
	 * back.
	 */
	static final String LOGIN = "ad\"m\\in";
	static Process example, server;
	static String url;

	static Process serve(String port, String login, String password) throws Exception {
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		// Runs the server source file directly with the java launcher of the running JVM. Error
		// output is merged into standard output.
		return new ProcessBuilder(java, "stubs/ApiServer.java", port, login, password).redirectErrorStream(true).start();
	}

	/** The port that the server says it listens on. */
	static int port(Process process) throws Exception {
		// Blocks until the server prints its first line. A null line means it exited before
		// printing anything.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		assertNotNull(line, "the server did not start");
		return Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
	}

	@BeforeAll
	static void start() throws Exception {
		example = serve("8081", "admin", "PASSWORD_PLACEHOLDER");
		// Port 0 lets the server pick a free port, and port reads the real one back.
		server = serve("0", LOGIN, "secret");
		url = "http://localhost:" + port(server) + "/";
		// Waits for the example server too, so the example test does not race its start.
		port(example);
	}

	@AfterAll
	static void stop() {
		example.destroy();
		server.destroy();
	}

	@org.junit.jupiter.api.Test
	void examplePrintsTheTokenAndTheProfile() {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Captures everything Test.main prints, with autoflush on. The console is restored in
		// finally.
		System.setOut(new PrintStream(out, true));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		// Expects a 36-character token of hex digits and dashes, then the profile, each followed
		// by line breaks.
		assertTrue(out.toString().matches("(?s)Token: [-0-9a-f]{36}\\R+Me: UserMe\\{ userId='admin' }\\R+"), out.toString());
	}

	@org.junit.jupiter.api.Test
	void loginThenMeGivesTheLoginIntactAndLogoutEndsIt() {
		ApiClient client = new ApiClient(url);
		client.login(LOGIN, "secret");
		assertEquals(LOGIN, client.me().userId);
		assertEquals("{\"userId\": \"ad\\\"m\\\\in\"}", client.getRaw("/me"));
		ApiException missing = assertThrows(ApiException.class, () -> client.postRaw("/nothing", "{}"));
		assertTrue(missing.getMessage().contains("404"), missing.getMessage());

		client.logout();
		assertEquals("Not logged in", assertThrows(ApiException.class, () -> client.getRaw("/me")).getMessage());
	}

	@org.junit.jupiter.api.Test
	void callsBeforeLoginFailWithoutARequest() {
		// Nothing listens on port 1, so a request would fail otherwise.
		ApiClient client = new ApiClient("http://localhost:1");
		assertEquals("Not logged in", assertThrows(ApiException.class, client::me).getMessage());
		assertEquals("Not logged in", assertThrows(ApiException.class, () -> client.postRaw("/x", "{}")).getMessage());
	}

	@org.junit.jupiter.api.Test
	void aRefusedLoginFails() {
		ApiClient client = new ApiClient(url);
		ApiException refused = assertThrows(ApiException.class, () -> client.login(LOGIN, "wrong"));
		assertTrue(refused.getMessage().contains("401"), refused.getMessage());
		assertNull(client.getToken());
	}
}
