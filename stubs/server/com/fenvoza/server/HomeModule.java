/*
 * Working replacement of the app's server, written for this project: the calls MainActivity and
 * its tabs make on opening (badge counts, to-do drawer, bonus and ranking panels, start images).
 */
package com.fenvoza.server;

import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/**
 * Tables read (filled by other modules; empty answers while nothing is stored):
 * <ul>
 * <li>"messages": see Backlog.</li>
 * <li>"results" (ResultModule: State, CheckScoreLevel, CheckTimeString) and "redEnvelopeRules"
 * (ToolsModule's seed: CompanyID, Level, Money): the reports rated yesterday at a level with a red
 * envelope make the red-envelope panel.</li>
 * <li>"eveCoefficients": see Scores: last month's and last week's top three.</li>
 * <li>"evaluationMessages": UserID, IsRead, and the LatestEvaluationMessage fields (Name, PlanID,
 * PlanResultID, CheckScore, ResultScoreLevel, ...): the unread ones make the "上级评估" badge.</li>
 * <li>"startImages": CompanyID, Guid (an attachment): the start page images.</li>
 * </ul>
 */
public class HomeModule implements Module {

	@Override
	public void register(EveServer s) {
		Store store = s.store();

		// G api/BacklogMessage/GetBacklogMessageCount?MessageType=0 -> Count[9], read by position.
		s.route("GET", "api/BacklogMessage/GetBacklogMessageCount",
				r -> Reply.ok(s.backlog().counts(store, r.me())));

		// G api/BacklogMessage/GetUnreadMessages page, raws -> {"rows":[MyBacklogMessage]}.
		s.route("GET", "api/BacklogMessage/GetUnreadMessages", r -> Reply.page(Backlog.unread(store, r.me()), r));

		// G api/BacklogMessage/GetAuditResultCount -> a bare number: the reports to review.
		s.route("GET", "api/BacklogMessage/GetAuditResultCount",
				r -> Reply.raw(s.backlog().count(store, r.me(), Backlog.REPORTS_TO_REVIEW)));

		// G api/PlanBonus/GetYesterdayBonus -> Bonus[]: my red envelopes of yesterday, i.e. my
		// reports rated yesterday at a level that has a red envelope (ToolsModule's rule).
		s.route("GET", "api/PlanBonus/GetYesterdayBonus", r -> {
			JSONObject me = r.me();
			String yesterday = LocalDate.now().minusDays(1).toString();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject x : store.where("results", x -> Store.same(x.get("UserID"), me.get("ID"))
					&& x.getIntValue("State") == ResultModule.EVALUATED && x.getString("CheckTimeString") != null
					&& x.getString("CheckTimeString").startsWith(yesterday))) {
				JSONObject rule = store.first("redEnvelopeRules",
						e -> Store.sameCompany(e, me)
								&& Store.same(e.get("Level"), x.getString("CheckScoreLevel")));
				if (rule != null) {
					JSONObject v = new JSONObject(true);
					v.put("ID", String.valueOf(x.get("ID")));
					v.put("UserName", me.getString("UserName"));
					v.put("BonusesTypeString", x.getString("CheckScoreLevel"));
					v.put("BonusesMoney", rule.getDoubleValue("Money"));
					list.add(v);
				}
			}
			return Reply.ok(list);
		});

		// G api/EVECoefficient/GetEVECoefficientRankingByMonth -> Ranking[] top 3 of last month.
		s.route("GET", "api/EVECoefficient/GetEVECoefficientRankingByMonth", r -> {
			LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(1);
			return Reply.ok(top3(store, r.me(), first, first.withDayOfMonth(first.lengthOfMonth())));
		});

		// G api/EVECoefficient/GetEVECoefficientRankingByWeek -> Ranking[] top 3 of last week.
		s.route("GET", "api/EVECoefficient/GetEVECoefficientRankingByWeek", r -> {
			LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1);
			return Reply.ok(top3(store, r.me(), monday, monday.plusDays(6)));
		});

		// G api/AppUpdate/StartImage?MobileType=android -> guid[]. LoginActivity asks before it
		// stores the new token, so the user may be unknown: then every company's images.
		s.route("GET", "api/AppUpdate/StartImage", r -> {
			List<String> guids = new ArrayList<String>();
			for (JSONObject img : store.table("startImages")) {
				if (r.user == null || Store.sameCompany(img, r.user)) {
					guids.add(img.getString("Guid"));
				}
			}
			return Reply.ok(guids);
		});

		// G api/Result/GetLatestEvaluationMessage -> LatestEvaluationMessage[] not yet read.
		s.route("GET", "api/Result/GetLatestEvaluationMessage", r -> {
			JSONObject me = r.me();
			return Reply.ok(store.where("evaluationMessages",
					m -> Store.same(m.get("UserID"), me.get("ID")) && !Store.flag(m, "IsRead")));
		});

		// G api/User/GetTopLeaderDirectReports -> one {ID, userName} (DataFragment and NewDataFragment
		// parse an object): for the top leader the first user reporting to him, else ID 0 (the caller).
		s.route("GET", "api/User/GetTopLeaderDirectReports", r -> {
			JSONObject me = r.me();
			JSONObject first = Store.flag(me, "IsTopLeader") ? store.first("users", "SuperiorID", me.get("ID")) : null;
			JSONObject v = new JSONObject(true);
			v.put("ID", first == null ? 0 : first.get("ID"));
			v.put("userName", first == null ? "" : first.getString("UserName"));
			return Reply.ok(v);
		});
	}

	private static List<JSONObject> top3(Store store, JSONObject me, LocalDate from, LocalDate to) {
		List<JSONObject> all = Scores.ranking(store, Scores.EVE, me.get("CompanyID"), from, to);
		return new ArrayList<JSONObject>(all.subList(0, Math.min(3, all.size())));
	}
}
