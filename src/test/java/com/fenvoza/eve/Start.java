/*
 * Starts the server replacement on a port and opens the launcher screen, then prints its text and
 * a screenshot path; when the login property is set, it logs in and does the same for each of the
 * main screen's five tabs.
 */
package com.fenvoza.eve;

import com.fenvoza.eve.activity.LoginActivity;
import com.fenvoza.eve.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the server replacement on local port 8090 (-Dport=N for another),
 * the launcher screen under Robolectric with the proxy setting pointed at that server; prints what
 * the screen shows and saves target/screenshots/login.png. With -Dlogin=<login name> it also logs
 * in and saves each tab of the main screen. Not part of the test run (surefire excludes it).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

	@Override
	protected int port() {
		// Read from the port system property; when it is not set, 8090 is used.
		return Integer.getInteger("port", 8090);
	}

	@Test
	public void program() throws Exception {
		System.out.println("Server replacement listening on 127.0.0.1:" + server.port());
		LoginActivity login = start();
		System.out.println("== LoginActivity ==\n" + screenText(login));
		System.out.println("Screenshot: " + screenshot(login, "login").getAbsolutePath());
		String name = System.getProperty("login");
		if (name != null && !name.isEmpty()) {
			MainActivity main = login(name);
			for (int page = 0; page < 5; page++) {
				main.ChangeMain(page);
				// Lets queued work finish, so the printed text and the screenshot show the newly
				// selected tab.
				settle();
				System.out.println("== MainActivity, tab " + page + " ==\n" + screenText(main));
				System.out.println("Screenshot: " + screenshot(main, "main" + page).getAbsolutePath());
			}
		}
	}
}
