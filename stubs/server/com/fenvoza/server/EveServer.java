/*
 * Working replacement of the app's server, written for this project (the original server cannot be
 * had). Java on the JDK's com.sun.net.httpserver with fastjson; data in memory, seeded from
 * stubs/server/seed.json.
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The app's server. The app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so a request line carries the absolute URL of one of the app's fixed
 * hosts; only the path counts here.
 *
 * <h2>How to add a module (one per area: messages, targets, plans, ...)</h2>
 * <ol>
 * <li>Create {@code stubs/server/com/fenvoza/server/<Area>Module.java} implementing {@link Module}.
 * Every class of this package whose name ends in "Module" is found and registered at start (see
 * {@link #modules()}): there is no list to edit.</li>
 * <li>In {@code register(EveServer s)} add routes:
 * {@code s.route("GET", "api/Plan/GetAppPlanDetail", r -> Reply.ok(...))}. Paths are written as
 * the app writes them, without the leading slash; they match case-insensitively and with leading
 * or trailing slashes ignored. For an id as last segment use
 * {@code s.prefix("DELETE", "api/Plan/", r -> ... r.tail ...)}. A path registered twice stops the
 * start with an error.</li>
 * <li>In a handler: {@link Request#param(String)} reads query, form and multipart fields by any
 * case, {@link Request#json()} a JSON body, {@link Request#me()} the logged-in user (a failure
 * envelope "401" when the token is missing), {@code throw new Failure("message")} answers a
 * failure envelope whose Message the app toasts.</li>
 * <li>Answer with {@link Reply}: {@code ok(data)} = {"Code":"200","Message":"","Data":data},
 * {@code ok(data, "toast")}, {@code page(list, r)} = {"rows":[..],"total":n} (paged by page and
 * rows/raws), {@code raw(value)} = a bare array, number or text, {@code json(obj)} = an object
 * without envelope, {@code fail(code, message)}.</li>
 * <li>Data: {@code s.store()} holds named tables of JSONObject rows ({@link Store#insert},
 * {@link Store#find}, {@link Store#where}, {@link Store#delete}); seed rows for a new table go into
 * seed.json under a new key, or into a file stubs/server/data/<name>.json of the same form.</li>
 * <li>Main screen badges: {@code s.badge(Backlog.PLANS_TO_APPROVE, (store, user) -> n)} feeds one
 * of the nine positions of GetBacklogMessageCount; {@link Backlog#message} files a to-do message
 * for a user (listed by GetUnreadMessages, counted at position 0). Login figures (EVE and attitude
 * scores, rankings, target completion) are computed in {@link Scores} from the tables named there.</li>
 * </ol>
 * Modules so far: AccountModule (log in, passwords, profile, job duties), HomeModule (MainActivity's
 * opening calls), AttachmentModule (upload, download, delete, list by guids).
 * <p>
 * Tests: {@code EveServer s = new EveServer(); int port = s.start(0);} then set the proxy
 * properties; {@code s.issueToken(s.store().first("users", "LoginName", "leader"))} gives a valid
 * token for a stored login. Start command: {@code java -cp <test classes>:<fastjson jar>
 * com.fenvoza.server.EveServer [port]} in the project root.
 */
public class EveServer {

	/** Plain text answer and stderr line for a path no module serves. */
	private static final String NO_ROUTE = "EveServer: no route for ";

	private final Store store = new Store();
	private final Backlog backlog = new Backlog();
	private final Map<String, Handler> exact = new HashMap<String, Handler>();
	private final List<Object[]> prefixes = new ArrayList<Object[]>();
	private final Map<String, Object> tokens = new HashMap<String, Object>();
	private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
	private HttpServer http;
	private int port;

	public EveServer() {
		store.loadSeed();
		route("POST", "api/Common/ErrorData", r -> {
			// The app reports a body containing "$ref" here; keep it and show it to developers.
			JSONObject row = new JSONObject();
			row.put("errorurl", r.param("errorurl"));
			row.put("errordata", r.param("errordata"));
			row.put("errorpara", r.param("errorpara"));
			store.insert("errorReports", row);
			System.err.println("EveServer: the app reported a $ref body from " + r.param("errorurl"));
			return Reply.ok(null);
		});
		for (Module m : modules()) {
			m.register(this);
		}
	}

	/** Starts listening on the loopback interface; 0 takes a free port. Returns the bound port. */
	public int start(int wanted) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0);
		http.createContext("/", this::handle);
		http.start();
		port = http.getAddress().getPort();
		return port;
	}

	public int port() {
		return port;
	}

	/** Requests received and not yet answered (tests wait for 0 before reading a screen). */
	public int busy() {
		return busy.get();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	public Store store() {
		return store;
	}

	public Backlog backlog() {
		return backlog;
	}

	/** Registers a handler for a method and a path such as "api/Account/AppLoginNew". */
	public void route(String method, String path, Handler handler) {
		String key = method.toUpperCase() + " " + trim(path).toLowerCase();
		if (exact.containsKey(key)) {
			throw new IllegalStateException("EveServer: route registered twice: " + key);
		}
		exact.put(key, handler);
	}

	/**
	 * Registers a handler for every path below a prefix such as "api/Plan/"; the rest of the path
	 * (the id) is in {@link Request#tail}. Exact routes win over prefixes.
	 */
	public void prefix(String method, String pathPrefix, Handler handler) {
		String p = trim(pathPrefix).toLowerCase() + "/";
		for (Object[] e : prefixes) {
			if (e[0].equals(method.toUpperCase()) && e[1].equals(p)) {
				throw new IllegalStateException("EveServer: prefix registered twice: " + method + " " + p);
			}
		}
		prefixes.add(new Object[] { method.toUpperCase(), p, handler });
	}

	/** Adds a count to one position of the badge array (see {@link Backlog}). */
	public void badge(int position, Backlog.Tally tally) {
		backlog.feed(position, tally);
	}

	/** A fresh token mapped to the user row; the app sends it back in the "token" header. */
	public String issueToken(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		synchronized (tokens) {
			tokens.put(token, user.get("ID"));
		}
		return token;
	}

	/** The user row a token was issued for, or null. */
	public JSONObject userFor(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		Object id;
		synchronized (tokens) {
			id = tokens.get(token);
		}
		return id == null ? null : store.find("users", id);
	}

	private void handle(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			answer(ex);
		} finally {
			busy.decrementAndGet();
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		Reply reply;
		String method = ex.getRequestMethod().toUpperCase();
		String path = pathOf(ex.getRequestURI());
		try {
			Request req = new Request(this, ex, path);
			Handler h = exact.get(method + " " + path.toLowerCase());
			if (h == null) {
				String lower = path.toLowerCase();
				String best = null;
				for (Object[] e : prefixes) {
					String p = (String) e[1];
					if (e[0].equals(method) && lower.startsWith(p) && lower.length() > p.length()
							&& (best == null || p.length() > best.length())) {
						best = p;
						h = (Handler) e[2];
					}
				}
				if (best != null) {
					req.tail = path.substring(best.length());
				}
			}
			if (h == null) {
				System.err.println(NO_ROUTE + method + " " + path);
				reply = Reply.text(404, NO_ROUTE + method + " " + path);
			} else {
				try {
					reply = h.handle(req);
				} catch (Failure f) {
					reply = Reply.fail(f.code, f.getMessage());
				}
			}
		} catch (Exception e) {
			System.err.println("EveServer: error in " + method + " " + path);
			e.printStackTrace();
			reply = Reply.text(500, "EveServer: " + e);
		}
		reply.send(ex);
	}

	/**
	 * The path without leading and trailing slashes. A proxied request line is absolute
	 * (http://host//api/x keeps "//api/x" as its path); a direct "//api/x" parses as authority
	 * "api", which is put back.
	 */
	static String pathOf(URI uri) {
		String p = uri.getPath() == null ? "" : uri.getPath();
		if (uri.getScheme() == null && uri.getAuthority() != null) {
			p = "/" + uri.getAuthority() + p;
		}
		return trim(p);
	}

	static String trim(String p) {
		int a = 0;
		int b = p.length();
		while (a < b && p.charAt(a) == '/') {
			a++;
		}
		while (b > a && p.charAt(b - 1) == '/') {
			b--;
		}
		return p.substring(a, b);
	}

	/**
	 * Every class of this package named "...Module" that implements Module, in name order, found
	 * beside this class (a class folder or a jar; looked up through the class loader, which also
	 * works inside Robolectric's sandbox).
	 */
	static List<Module> modules() {
		String pkg = EveServer.class.getPackage().getName();
		TreeSet<String> names = new TreeSet<String>();
		try {
			URL self = EveServer.class.getResource("EveServer.class");
			if ("jar".equals(self.getProtocol())) {
				JarFile jar = ((JarURLConnection) self.openConnection()).getJarFile();
				String dir = pkg.replace('.', '/') + "/";
				for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements();) {
					String n = en.nextElement().getName();
					if (n.startsWith(dir) && n.indexOf('/', dir.length()) < 0) {
						names.add(n.substring(dir.length()));
					}
				}
			} else {
				String[] files = new File(self.toURI()).getParentFile().list();
				if (files != null) {
					names.addAll(Arrays.asList(files));
				}
			}
			List<Module> list = new ArrayList<Module>();
			for (String n : names) {
				if (n.endsWith("Module.class") && n.indexOf('$') < 0) {
					Class<?> c = Class.forName(pkg + "." + n.substring(0, n.length() - ".class".length()), true,
							EveServer.class.getClassLoader());
					if (Module.class.isAssignableFrom(c) && !c.isInterface()) {
						list.add((Module) c.getDeclaredConstructor().newInstance());
					}
				}
			}
			return list;
		} catch (Exception e) {
			throw new IllegalStateException("EveServer: cannot load the modules", e);
		}
	}

	/**
	 * The file this class was loaded from (the .class file in a class folder, or the jar): the
	 * seed is looked for in stubs/server above it.
	 */
	static File loadedFrom() {
		try {
			URL self = EveServer.class.getResource("EveServer.class");
			if ("jar".equals(self.getProtocol())) {
				return new File(((JarURLConnection) self.openConnection()).getJarFileURL().toURI());
			}
			return new File(self.toURI());
		} catch (Exception e) {
			return null;
		}
	}

	/** Start command: port from args[0], 8090 by default. */
	public static void main(String[] args) throws IOException {
		int wanted = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		EveServer server = new EveServer();
		int bound = server.start(wanted);
		System.out.println("EveServer listening on port " + bound);
	}
}
