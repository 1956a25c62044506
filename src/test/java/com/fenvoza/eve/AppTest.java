package com.fenvoza.eve;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvoza.eve.activity.LoginActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.server.EveServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the server replacement runs in this JVM (a fresh one, seeded from
 * stubs/server, for every test), the JVM's proxy setting sends the app's fixed hosts to it, and
 * the screens are opened from the program's start as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Password of every seeded login. */
	protected static final String PASSWORD = "123456";

	protected EveServer server;

	protected int port() {
		return 0;
	}

	@Before
	public void startServer() throws Exception {
		server = new EveServer();
		int port = server.start(port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; requests answer on other threads. */
	protected void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			pause(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the main looper until no request is open and nothing more arrives. */
	protected void settle() {
		int quiet = 0;
		long end = System.currentTimeMillis() + 15000;
		while (quiet < 4 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			pause(30);
			quiet = server.busy() == 0 && clientsIdle() && shadowOf(Looper.getMainLooper()).isIdle()
					? quiet + 1 : 0;
		}
	}

	/** The worker pools of the HTTP and image clients in stubs/: nothing queued or running. */
	private static final String[][] CLIENT_POOLS = { { "net.tsz.afinal.http.HttpHandler", "EXECUTOR" },
			{ "net.tsz.afinal.FinalBitmap", "LOADER" }, { "com.lidroid.xutils.http.HttpHandler", "EXECUTOR" } };

	private static boolean clientsIdle() {
		try {
			for (String[] pool : CLIENT_POOLS) {
				Field field = Class.forName(pool[0]).getDeclaredField(pool[1]);
				field.setAccessible(true);
				ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
				if (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) {
					return false;
				}
			}
			return true;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The test's own call that puts a login's users on trial (IsProbation 1), which opens what the
	 * app calls paid features; the server replacement answers 2 (confirmed staff: paid features
	 * closed) for everyone.
	 */
	protected void onTrial(String loginName) {
		for (JSONObject user : server.store().where("users", "LoginName", loginName)) {
			user.put("IsProbation", 1);
		}
	}

	/** Opens the launcher screen as the program starts. */
	protected LoginActivity start() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		settle();
		return login;
	}

	/** Logs in through the login screen as a user does and opens the main screen it leads to. */
	protected MainActivity login(String loginName) {
		LoginActivity login = start();
		type(login, R.id.et_username, loginName);
		type(login, R.id.et_pwd, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		Intent next = waitForStarted(login, MainActivity.class);
		MainActivity main = open(MainActivity.class, next);
		return main;
	}

	/** Waits until the activity starts the given screen, and returns the intent it used. */
	protected Intent waitForStarted(Activity from, Class<? extends Activity> target) {
		final Intent[] found = new Intent[1];
		waitFor(target.getSimpleName() + " to start", () -> {
			Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Opens a screen with the intent a caller built, and lets its first requests finish. */
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("view " + id, v);
		return ((TextView) v).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every text the screen shows, one view a line (what a user reads). */
	protected static String screenText(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
			CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
			sb.append(v.getClass().getSimpleName()).append(' ').append(id).append(": ")
					.append(shown == null ? "" : shown).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Draws the screen into a PNG (needs GraphicsMode NATIVE on the test class). */
	protected static File screenshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		int w = a.getResources().getDisplayMetrics().widthPixels;
		int h = a.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("screenshots", "target/screenshots") + "/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
