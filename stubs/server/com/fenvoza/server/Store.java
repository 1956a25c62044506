/*
 * Working replacement of the app's server, written for this project: the data, in memory.
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Named tables of JSONObject rows, each row with a numeric "ID" (given by insert when absent), plus
 * the bytes of uploaded files by guid. Seeded from stubs/server/seed.json ({"table":[rows],...};
 * keys starting with "_" are comments) and from every stubs/server/data/*.json of the same form.
 *
 * Tables of the seed: companies, departments, jobs, jobDuties, jobActions, users, customers,
 * contacts, products, processes, processSkills, processSkillLinks. Tables filled at run time by
 * the core: attachments, messages (see Backlog), tokens are kept by EveServer.
 */
public class Store {

	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** The rows of a table (created empty when new). The list is live: prefer the helpers below. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds a row; gives it the next "ID" of its table when it has none. Returns the row. */
	public synchronized JSONObject insert(String name, JSONObject row) {
		Object id = row.get("ID");
		int last = lastIds.containsKey(name) ? lastIds.get(name) : 0;
		if (id == null || "".equals(id)) {
			last++;
			row.put("ID", last);
		} else {
			try {
				last = Math.max(last, Integer.parseInt(id.toString()));
			} catch (NumberFormatException e) {
				// a non-numeric id stays as it is
			}
		}
		lastIds.put(name, last);
		table(name).add(row);
		return row;
	}

	/** The row whose ID equals id (compared as text), or null. */
	public synchronized JSONObject find(String name, Object id) {
		return first(name, "ID", id);
	}

	/** The first row whose field equals value (compared as text), or null. */
	public synchronized JSONObject first(String name, String field, Object value) {
		for (JSONObject row : table(name)) {
			if (same(row.get(field), value)) {
				return row;
			}
		}
		return null;
	}

	/** The first row matching a test, or null. */
	public synchronized JSONObject first(String name, Predicate<JSONObject> test) {
		for (JSONObject row : table(name)) {
			if (test.test(row)) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose field equals value (compared as text), in table order. */
	public synchronized List<JSONObject> where(String name, String field, Object value) {
		return where(name, row -> same(row.get(field), value));
	}

	/** The rows matching a test, in table order (a copy). */
	public synchronized List<JSONObject> where(String name, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : table(name)) {
			if (test.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	/** Removes the row with this ID; false when there is none. */
	public synchronized boolean delete(String name, Object id) {
		return remove(name, row -> same(row.get("ID"), id)) > 0;
	}

	/** Removes the rows matching a test; returns how many. */
	public synchronized int remove(String name, Predicate<JSONObject> test) {
		List<JSONObject> t = table(name);
		int before = t.size();
		t.removeIf(test);
		return before - t.size();
	}

	public synchronized void putFile(String guid, byte[] data) {
		files.put(guid, data);
	}

	public synchronized byte[] file(String guid) {
		return files.get(guid);
	}

	public synchronized void removeFile(String guid) {
		files.remove(guid);
	}

	/** Equal as text; null equals only null. */
	public static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.toString().equals(b.toString());
	}

	/** Two rows of the same company (CompanyID). */
	public static boolean sameCompany(JSONObject a, JSONObject b) {
		return same(a.get("CompanyID"), b.get("CompanyID"));
	}

	/** A field as boolean (true, "true", 1, "1"). */
	public static boolean flag(JSONObject row, String field) {
		Object v = row.get(field);
		return v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
	}

	/** The time now as "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return now("yyyy-MM-dd HH:mm:ss");
	}

	/** The time now in a DateTimeFormatter pattern (e.g. "yyyy-MM-dd HH:mm"). */
	public static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	/** The text, or "" for null. */
	public static String text(String v) {
		return v == null ? "" : v;
	}

	/** A number as plain text without trailing zeros ("0" for zero). */
	public static String plain(BigDecimal v) {
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}

	/** Loads every {"table":[rows]} key of a seed object. */
	public synchronized void load(JSONObject seed) {
		for (Map.Entry<String, Object> e : seed.entrySet()) {
			if (e.getKey().startsWith("_") || !(e.getValue() instanceof JSONArray)) {
				continue;
			}
			for (Object row : (JSONArray) e.getValue()) {
				insert(e.getKey(), (JSONObject) row);
			}
		}
	}

	/**
	 * Reads seed.json and data/*.json from stubs/server below the working directory (mvn test and
	 * the start command run in the project root), else from a stubs/server found above the place
	 * the classes were loaded from (target/test-classes), else seed.json on the class path.
	 */
	void loadSeed() {
		List<File> dirs = new ArrayList<File>();
		dirs.add(new File("stubs/server"));
		for (File f = EveServer.loadedFrom(); f != null; f = f.getParentFile()) {
			dirs.add(new File(f, "stubs/server"));
		}
		try {
			for (File dir : dirs) {
				File seed = new File(dir, "seed.json");
				if (seed.isFile()) {
					load(parse(Files.readAllBytes(seed.toPath())));
					File[] more = new File(dir, "data").listFiles((d, n) -> n.endsWith(".json"));
					if (more != null) {
						Arrays.sort(more);
						for (File f : more) {
							load(parse(Files.readAllBytes(f.toPath())));
						}
					}
					return;
				}
			}
			try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
				if (in == null) {
					throw new IllegalStateException("EveServer: stubs/server/seed.json not found");
				}
				load(parse(in.readAllBytes()));
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException("EveServer: cannot read the seed", e);
		}
	}

	private static JSONObject parse(byte[] data) {
		return JSON.parseObject(new String(data, StandardCharsets.UTF_8), Feature.OrderedField);
	}
}
