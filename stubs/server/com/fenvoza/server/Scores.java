/*
 * Working replacement of the app's server, written for this project: EVE and attitude scores,
 * rankings and target completion, computed from stored rows.
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Tables read here (filled by the modules that evaluate work):
 * <ul>
 * <li>"eveCoefficients": UserID, Date "yyyy-MM-dd", Value (number): one row per scored piece of
 * work; a user's EVE figure for a period is the sum of its Values.</li>
 * <li>"attitudeScores": UserID, Date, Value: the attitude figure ("态度"), summed the same way.</li>
 * <li>"targets": UserID, CompletionRate (number, percent): the target completion figure is the
 * average over the user's targets.</li>
 * </ul>
 * No row gives 0. Ranks count the users of the same company with a larger figure.
 */
public class Scores {

	public static final String EVE = "eveCoefficients";
	public static final String ATTITUDE = "attitudeScores";

	/** Sum of a user's Values in a table between two dates (inclusive). */
	public static double sum(Store store, String table, Object userId, LocalDate from, LocalDate to) {
		double total = 0;
		for (JSONObject row : store.where(table, "UserID", userId)) {
			String d = row.getString("Date");
			if (d != null && d.length() >= 10) {
				LocalDate day = LocalDate.parse(d.substring(0, 10));
				if (!day.isBefore(from) && !day.isAfter(to)) {
					total += row.getDoubleValue("Value");
				}
			}
		}
		return total;
	}

	/** 1 + the number of users of the company with a larger sum. */
	public static int rank(Store store, String table, JSONObject user, LocalDate from, LocalDate to) {
		double mine = sum(store, table, user.get("ID"), from, to);
		int rank = 1;
		for (JSONObject other : store.where("users", "CompanyID", user.get("CompanyID"))) {
			if (sum(store, table, other.get("ID"), from, to) > mine) {
				rank++;
			}
		}
		return rank;
	}

	/**
	 * Ranking[] of a company for a period: the users with rows in it, largest sum first, as
	 * UserID, UserName, Value (text).
	 */
	public static List<JSONObject> ranking(Store store, String table, Object companyId, LocalDate from, LocalDate to) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : store.where("users", "CompanyID", companyId)) {
			boolean any = false;
			for (JSONObject row : store.where(table, "UserID", u.get("ID"))) {
				String d = row.getString("Date");
				if (d != null && d.length() >= 10) {
					LocalDate day = LocalDate.parse(d.substring(0, 10));
					any |= !day.isBefore(from) && !day.isAfter(to);
				}
			}
			if (any) {
				JSONObject r = new JSONObject(true);
				r.put("UserID", u.get("ID"));
				r.put("UserName", u.getString("UserName"));
				r.put("Sum", sum(store, table, u.get("ID"), from, to));
				list.add(r);
			}
		}
		list.sort((a, b) -> Double.compare(b.getDoubleValue("Sum"), a.getDoubleValue("Sum")));
		for (JSONObject r : list) {
			r.put("Value", num(r.getDoubleValue("Sum")));
			r.remove("Sum");
		}
		return list;
	}

	/** Average CompletionRate of the user's rows in "targets", 0 without targets. */
	public static double targetRate(Store store, JSONObject user) {
		List<JSONObject> targets = store.where("targets", "UserID", user.get("ID"));
		double total = 0;
		int n = 0;
		for (JSONObject t : targets) {
			Object rate = t.get("CompletionRate");
			if (rate != null) {
				try {
					total += Double.parseDouble(rate.toString().replace("%", "").trim());
					n++;
				} catch (NumberFormatException e) {
					// a rate that is not a number is left out
				}
			}
		}
		return n == 0 ? 0 : total / n;
	}

	/**
	 * The figures of the login answer for this month: EVECoefficient, EVERanking, UserCoefficient
	 * (attitude), CoefficientRanking, UserTargetCompletionRate, all as text.
	 */
	public static JSONObject summary(Store store, JSONObject user) {
		LocalDate now = LocalDate.now();
		LocalDate from = now.withDayOfMonth(1);
		LocalDate to = now.withDayOfMonth(now.lengthOfMonth());
		JSONObject s = new JSONObject(true);
		s.put("EVECoefficient", num(sum(store, EVE, user.get("ID"), from, to)));
		s.put("EVERanking", String.valueOf(rank(store, EVE, user, from, to)));
		s.put("UserCoefficient", num(sum(store, ATTITUDE, user.get("ID"), from, to)));
		s.put("CoefficientRanking", String.valueOf(rank(store, ATTITUDE, user, from, to)));
		s.put("UserTargetCompletionRate", num(targetRate(store, user)));
		return s;
	}

	/** A number as short text: 2 decimals at most, no trailing zeros ("12.5", "3", "0"). */
	public static String num(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
