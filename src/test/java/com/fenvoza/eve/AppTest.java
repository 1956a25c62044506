/*
 * Base for Robolectric tests of the app. Before each test it starts a new EveServer and points the
 * JVM's HTTP proxy at it, so the app's requests to its fixed host reach that server; the server is
 * stopped after the test. Helpers open screens the way a user reaches them, type and click, answer
 * choice screens, read back the texts shown, and call the server directly with a login's token.
 * Because requests are answered on worker threads, settle and waitFor pump the main looper until
 * the server, the clients' pools and the looper are all quiet, or until a condition holds.
 */
package com.fenvoza.eve;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvoza.eve.activity.LoginActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.SingleChoiceActivity;
import com.fenvoza.server.EveServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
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

	/**
	 * A new server is set in startServer for every test, so data changed in one test never reaches
	 * the next.
	 */
	protected EveServer server;

	/**
	 * This value is passed to start, and the port start returns is the one the proxy setting gets.
	 * A subclass can override it.
	 */
	protected int port() {
		return 0;
	}

	@Before
	public void startServer() throws Exception {
		server = new EveServer();
		int port = server.start(port());
		// The proxy properties are process-wide, so every plain-HTTP connection that follows these
		// JVM properties, including send's, goes to this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; requests answer on other threads. */
	protected void waitFor(String what, BooleanSupplier condition) {
		// Fails the test after 30 seconds. The condition is checked after each idle of the main
		// looper, about 20 ms apart.
		long end = System.currentTimeMillis() + 30000;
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
		long end = System.currentTimeMillis() + 30000;
		// Four quiet rounds in a row, about 120 ms, are needed because a reply can arrive between
		// checks and post more work. After 30 seconds the loop stops without failing.
		while (quiet < 4 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			pause(30);
			// Any one busy source resets the count to 0.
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
				// Reads the static executor fields by reflection. A missing class or field throws
				// IllegalStateException.
				Field field = Class.forName(pool[0]).getDeclaredField(pool[1]);
				field.setAccessible(true);
				ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
				// A pool counts as busy while a task runs or waits in its queue.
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
			// Restores the interrupt flag instead of swallowing it.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The test's own call that puts a login's users on trial (IsProbation 1), which opens what the
	 * app calls paid features; the server replacement answers 2 (confirmed staff: paid features
	 * closed) for everyone.
	 */
	protected void onTrial(String loginName) {
		// Changes the stored rows directly, so only requests made after this call see the new
		// value.
		for (JSONObject user : server.store().where("users", "LoginName", loginName)) {
			user.put("IsProbation", 1);
		}
	}

	/** Makes another app present (a device's), whose activity answers the intent. */
	protected static void install(String packageName, String activityName, Intent answers) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		// Registers both the package and a resolve entry, so an intent matching answers resolves
		// to that activity.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(app);
		// setPackage also changes the intent the caller passed in.
		pm.addResolveInfoForIntent(answers.setPackage(packageName), info);
	}

	/** Opens the launcher screen as the program starts. */
	protected LoginActivity start() {
		// setup runs create, start, post-create, resume and visible. settle then lets the screen's
		// first requests finish.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		settle();
		return login;
	}

	/** Logs in through the login screen as a user does and opens the main screen it leads to. */
	protected MainActivity login(String loginName) {
		LoginActivity login = start();
		// The values are typed into the fields rather than set in the store, so the login screen's
		// own checks and request run.
		type(login, R.id.et_username, loginName);
		type(login, R.id.et_pwd, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// Waits for the intent LoginActivity starts and then builds MainActivity from it, because
		// Robolectric does not start the next activity by itself.
		Intent next = waitForStarted(login, MainActivity.class);
		MainActivity main = open(MainActivity.class, next);
		return main;
	}

	/** Logs in and opens a tab of the main screen (1 plans, 2 results, 3 data or CRM, 4 me). */
	protected MainActivity tab(String loginName, int tab) {
		MainActivity main = login(loginName);
		// ChangeMain is called directly instead of by tapping the tab bar.
		main.ChangeMain(tab);
		settle();
		return main;
	}

	/** Waits until the activity starts the given screen, and returns the intent it used. */
	protected Intent waitForStarted(Activity from, Class<? extends Activity> target) {
		final Intent[] found = new Intent[1];
		waitFor(target.getSimpleName() + " to start", () -> {
			Intent i;
			// Drains the queue of started intents. Intents for other screens are taken off the
			// queue and are not seen by a later call.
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

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks a day in the date dialog a button opens (yyyy-MM-dd) and confirms it. */
	protected static void pickDate(View button, String date) {
		button.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate counts months from 0, hence the minus 1: 2015-03-08 passes 2015, 2, 8.
		LocalDate day = LocalDate.parse(date);
		d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the click's listener, and anything it posts, run before the method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the SingleChoiceActivity a screen started by tapping the row showing label. */
	protected void pick(Activity from, String label) {
		Intent ask = waitForStarted(from, SingleChoiceActivity.class);
		SingleChoiceActivity choice = open(SingleChoiceActivity.class, ask);
		ListView list = ((PullToRefreshListView) choice.findViewById(R.id.ptr_data)).getRefreshableView();
		// Position 0 is never compared. The search starts at 1 and runs until a row equals label,
		// so a missing label ends in an exception from the adapter.
		int row = 1;
		while (!label.equals(list.getAdapter().getItem(row))) {
			row++;
		}
		// getView builds a fresh row for the click. The choice screen's result intent is then
		// handed back to from as its activity result.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(from).receiveResult(ask, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		settle();
	}

	/** Answers the SingleChoiceActivity for hours a screen started: types them and confirms. */
	protected void typeHours(Activity from, String hours) {
		Intent ask = waitForStarted(from, SingleChoiceActivity.class);
		SingleChoiceActivity choice = open(SingleChoiceActivity.class, ask);
		type(choice, R.id.et_time, hours);
		choice.findViewById(R.id.btn_ok).performClick();
		// The OK press must finish the choice screen, which means the typed hours were accepted.
		assertTrue(choice.isFinishing());
		// The result code the choice screen set is passed on as it is, unlike pick, which always
		// passes RESULT_OK.
		shadowOf(from).receiveResult(ask, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		settle();
	}

	/** Every shown text below a view (edit fields too), one a line. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		shown(v, sb);
		return sb.toString();
	}

	private static void shown(View v, StringBuilder sb) {
		// An invisible or gone view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text is skipped, and hints are not read here, unlike in collect.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				shown(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The shown texts of a list's rows (below its headers, above its footers). */
	protected static String listText(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Adapter positions put the headers first and the footers last, and only the positions
		// between them are read. A missing adapter gives an empty string.
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null
				&& i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (v != null) {
				sb.append(texts(v));
			}
		}
		return sb.toString();
	}

	/** The position of the first row of a list that shows the text. */
	protected static int indexOf(ListView lv, String shown) {
		// Positions here include header rows, unlike in listText.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(shown)) {
				return i;
			}
		}
		throw new AssertionError("no row " + shown);
	}

	/**
	 * A request as the app sends it, with a token of the login, to the app's host (the proxy
	 * setting sends it to the server replacement); a body of the content type when not null. The
	 * body of the answer.
	 */
	protected String send(String login, String method, String path, String contentType, String body) {
		try {
			// The host is fixed and reaches the test server only through the proxy properties set
			// in startServer.
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.eve-server.example/" + path).openConnection();
			c.setRequestMethod(method);
			// The token is issued by the server for the first users row with that LoginName.
			c.setRequestProperty("token", server.issueToken(server.store().first("users", "LoginName", login)));
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", contentType);
				c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
			}
			// An error status makes getInputStream throw IOException, which fails the test as an
			// AssertionError.
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A request with form fields as name, value pairs (the query of a GET or DELETE, else a form
	 * body); the answer parsed.
	 */
	protected JSONObject call(String login, String method, String path, String... fields) {
		StringBuilder form = new StringBuilder();
		try {
			// Fields must come in name, value pairs: "MessageType", "0" becomes MessageType=0, and
			// each later pair is joined with an ampersand.
			for (int i = 0; i < fields.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// A query with no fields gets no question mark.
		boolean query = "GET".equals(method) || "DELETE".equals(method);
		return JSON.parseObject(query ? send(login, method, path + (form.length() > 0 ? "?" + form : ""), null, null)
				: send(login, method, path, "application/x-www-form-urlencoded", form.toString()));
	}

	/** A request with a JSON body (none when null); the answer parsed. */
	protected JSONObject callJson(String login, String method, String path, String json) {
		// A null json sends no body, because send skips the output for a null body.
		return JSON.parseObject(send(login, method, path, "application/json", json));
	}

	/** The Message of a refused request (its Code is not 200). */
	protected static String refusal(JSONObject answer) {
		// Fails with the whole answer as the message when Code is "200".
		assertFalse(answer.toJSONString(), "200".equals(answer.getString("Code")));
		return answer.getString("Message");
	}

	/** A count of the main screen's badges (a position of GetBacklogMessageCount) for the login. */
	protected int badge(String login, int position) {
		// Takes the element of the Data array at position and reads its MessageCount.
		return call(login, "GET", "api/BacklogMessage/GetBacklogMessageCount", "MessageType", "0").getJSONArray("Data")
				.getJSONObject(position).getIntValue("MessageCount");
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
			// A view without an id prints an empty name, and an id resolves to its resource entry
			// name.
			String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
			// An empty field prints its hint, so placeholder text shows up too.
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

	/** Measures and lays the whole screen out at the display's size, as it is drawn. */
	protected static View layOut(Activity a) {
		View root = a.getWindow().getDecorView();
		int w = a.getResources().getDisplayMetrics().widthPixels;
		int h = a.getResources().getDisplayMetrics().heightPixels;
		// EXACTLY forces the root to the display's width and height, as a window would.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		return root;
	}

	/** Draws the screen into a PNG (needs GraphicsMode NATIVE on the test class). */
	protected static File screenshot(Activity a, String name) throws Exception {
		View root = layOut(a);
		int w = root.getWidth();
		int h = root.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The folder comes from the system property screenshots, defaulting to target/screenshots,
		// and is created when missing. The file is named after name with .png added.
		File file = new File(System.getProperty("screenshots", "target/screenshots") + "/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
