/*
 * Drives the announcement and message screens end to end under Robolectric and checks both what
 * the screens show and what the inherited server field's store holds afterwards. Each test logs
 * in, clicks through activities and waits for background requests with waitFor or settle. Results
 * of finished screens are handed back by hand with receiveResult, so a list reloads only after
 * that call. The helpers at the end read pull-to-refresh lists through the wrapped adapter, so
 * counts leave out the loading rows. The assertions rest on the fixture's user IDs, notices and
 * messages, so changing that data changes the expected numbers.
 */
package com.fenvoza.eve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvoza.eve.AppTest;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.MyBacklogMessageActivity;
import com.fenvoza.eve.activity.MyEVEMessageActivity;
import com.fenvoza.eve.activity.NoticeActivity;
import com.fenvoza.eve.activity.NoticeDetailActivity;
import com.fenvoza.eve.activity.SendNoticeActivity;
import com.fenvoza.eve.activity.SendNoticeManListActivity;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.server.Backlog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** EVE messages and announcements and the rules they rest on. */
public class MessagesTest extends AppTest {

	/** The leader picks recipients, uploads a picture and publishes; the detail lists the file. */
	@Test
	public void publishAnnouncementWithRecipientsAndFile() throws Exception {
		MainActivity main = tab("leader", 4);
		main.findViewById(R.id.btn_notice).performClick();
		NoticeActivity notices = open(NoticeActivity.class, waitForStarted(main, NoticeActivity.class));
		// The add button depends on who is logged in: here it is visible, while readAnnouncement
		// asserts it is GONE for a recipient.
		assertEquals(View.VISIBLE, notices.findViewById(R.id.btn_right).getVisibility());
		notices.findViewById(R.id.btn_right).performClick();
		Intent toSend = waitForStarted(notices, SendNoticeActivity.class);
		SendNoticeActivity send = open(SendNoticeActivity.class, toSend);
		// A form with no title gets the same text the server returns for a blank title in
		// publishRefusals, and nothing is published here.
		send.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入标题", toast());

		send.findViewById(R.id.btn1).performClick();
		Intent toPick = waitForStarted(send, SendNoticeManListActivity.class);
		SendNoticeManListActivity pick = open(SendNoticeManListActivity.class, toPick);
		ListView people = (ListView) pick.findViewById(R.id.ptr_people);
		// Rows are built fresh from the adapter, so every person is reached, not only laid-out
		// children. Since the row view is then dropped, the check-box click has to record the
		// choice in the adapter's data for it to reach the result.
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			View row = people.getAdapter().getView(i, null, people);
			String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
			if (name.equals("张伟") || name.equals("刘洋")) {
				row.findViewById(R.id.checkBox1).performClick();
			}
		}
		pick.findViewById(R.id.btn_right).performClick();
		// The picker's result is handed back by hand; the button then shows both picked names
		// joined by a comma, in an order that differs from the click order.
		shadowOf(send).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("刘洋,张伟", text(send, R.id.btn1));

		GridView grid = (GridView) send.findViewById(R.id.gridView1);
		// The first grid cell is the add-picture slot; its dialog's item at index 1 starts a
		// chooser for a result, whose intent is taken next.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView1).performClick();
		AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(source).clickOnItem(1);
		Intent chooser = shadowOf(send).getNextStartedActivityForResult().intent;
		// The file only needs a few bytes; its length is compared with the downloaded copy at the
		// end.
		File picture = File.createTempFile("plan", ".png");
		picture.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		}
		shadowOf(send).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The grid going from one cell to two is the sign that the upload finished and the picture
		// is attached.
		waitFor("the upload", () -> grid.getAdapter().getCount() == 2);

		type(send, R.id.et_title, "年会安排");
		type(send, R.id.et_plan_content, "本周五晚六点在三楼举行年会。");
		send.findViewById(R.id.btn_submit).performClick();
		waitFor("the announcement to be published", send::isFinishing);
		assertEquals("发布成功", toast());
		JSONObject notice = server.store().first("notices", "NoticeTitle", "年会安排");
		// SendCopyUser keeps the recipients' user IDs as the app sent them, and each recipient
		// gets exactly one type-14 message whose DataID is the new notice's ID.
		assertEquals("4,3", notice.getString("SendCopyUser"));
		for (int user : new int[] { 3, 4 }) {
			assertEquals(1, server.store().where("messages", m -> m.getIntValue("UserID") == user
					&& m.getIntValue("MessageType") == 14 && notice.getString("ID").equals(m.getString("DataID"))).size());
		}

		// Back on the list, the author's own announcement is under 历史公告, with its file.
		shadowOf(notices).receiveResult(toSend, Activity.RESULT_OK, null);
		settle();
		ListView history = list(notices.mHistoryNoticesFragment.mainView);
		// Position 1 below is the first real row, because position 0 of the list is the
		// pull-to-refresh header that rows() unwraps.
		assertEquals(2, count(history));
		history.performItemClick(null, 1, 0);
		NoticeDetailActivity detail = open(NoticeDetailActivity.class, waitForStarted(notices, NoticeDetailActivity.class));
		assertEquals("年会安排", text(detail, R.id.textView2));
		assertEquals("本周五晚六点在三楼举行年会。", text(detail, R.id.title));
		GridView files = (GridView) detail.findViewById(R.id.gridView1);
		assertEquals(1, files.getAdapter().getCount());
		// Tapping the file downloads it into the app's folder and opens it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		files.performItemClick(null, 0, 0);
		Intent view = waitForAction(detail, Intent.ACTION_VIEW);
		File saved = new File(view.getData().getPath());
		// Canonical paths are compared so different spellings of the same folder still match;
		// equal lengths show the whole file came back.
		assertEquals(new File(FileUtils.RecordFolder, picture.getName()).getCanonicalPath(), saved.getCanonicalPath());
		assertEquals(picture.length(), saved.length());
	}

	/** A recipient sees the new announcement under 未读公告, reads it, and it moves to 历史公告. */
	@Test
	public void readAnnouncement() {
		// Publishes straight through the server, skipping the screens: "3" is the recipient's user
		// ID and an empty Files means no attachment.
		publish("leader", "3", "端午值班安排", "端午节期间请按排班表值班。", "");
		MainActivity main = login("zhangwei");
		assertEquals("1", text(main, R.id.companyannouncement_count));
		main.findViewById(R.id.tv_companyannouncement).performClick();
		NoticeActivity notices = open(NoticeActivity.class, waitForStarted(main, NoticeActivity.class));
		assertEquals(View.GONE, notices.findViewById(R.id.btn_right).getVisibility());
		ListView unread = list(notices.mUnreadNoticesFragment.mainView);
		assertEquals(1, count(unread));
		// History already holds one announcement before this one is read, so reading should move
		// it from 1 to 2.
		assertEquals(1, count(list(notices.mHistoryNoticesFragment.mainView)));

		unread.performItemClick(null, 1, 0);
		Intent toDetail = waitForStarted(notices, NoticeDetailActivity.class);
		NoticeDetailActivity detail = open(NoticeDetailActivity.class, toDetail);
		assertEquals("端午值班安排", text(detail, R.id.textView2));
		assertEquals("王建国", text(detail, R.id.textView1));
		// Handing RESULT_OK back is what makes both pages reload: unread goes from 1 to 0 and
		// history from 1 to 2.
		shadowOf(notices).receiveResult(toDetail, Activity.RESULT_OK, null);
		settle();
		assertEquals(0, count(list(notices.mUnreadNoticesFragment.mainView)));
		assertEquals(2, count(list(notices.mHistoryNoticesFragment.mainView)));
		// Reading it also finishes its to-do message, and the announcement badge counts down.
		assertEquals(1, noticeMessage(3).getIntValue("MessageState"));
		assertEquals(0, badge("zhangwei", Backlog.ANNOUNCEMENTS));
	}

	/** The drawer and the to-do list open what a message names, mark it read, list it as read. */
	@Test
	public void workThroughToDoMessages() {
		publish("leader", "3", "周会改期", "周会改到周四上午。", "");
		// Adds a second message for user 3, so there are at least two unread to work through.
		Backlog.message(server.store(), 3, 0, "2", "您有一条新的EVE消息", null);
		JSONObject me = server.store().find("users", 3);
		// The expected counts come from the store, not fixed numbers, so other fixture messages
		// for user 3 do not break the test; the title text ends with a space.
		int unread = Backlog.unread(server.store(), me).size();
		int read = server.store().where("messages", m -> m.getIntValue("UserID") == 3 && m.getIntValue("MessageState") == 1).size();
		MainActivity main = login("zhangwei");
		assertEquals("您有" + unread + "条待办消息 ", text(main, R.id.tv_pen_title));
		ListView drawer = (ListView) main.findViewById(R.id.listView1);
		// Opening the drawer's first message marks it read, so the title count drops by one before
		// the to-do list is opened.
		drawer.performItemClick(null, 0, 0);
		waitForStarted(main, MyEVEMessageActivity.class);
		assertEquals("您有" + (unread - 1) + "条待办消息 ", text(main, R.id.tv_pen_title));

		// Switches the main screen to tab index 4, where the to-do button is.
		main.ChangeMain(4);
		settle();
		main.findViewById(R.id.btn_todo).performClick();
		MyBacklogMessageActivity todo = open(MyBacklogMessageActivity.class,
				waitForStarted(main, MyBacklogMessageActivity.class));
		ListView todoList = list(todo.mUnreadNoticesFragment.mainView);
		assertEquals(unread - 1, count(todoList));
		assertEquals(read + 1, count(list(todo.mHistoryNoticesFragment.mainView)));
		assertEquals("王建国发布了公告：周会改期", rowTexts(todoList).get(0));
		// Opening the announcement's message from the to-do list marks it read too; a fresh
		// activity is needed to see the reloaded counts, unread minus 2 and read plus 2.
		todoList.performItemClick(null, 1, 0);
		waitForStarted(todo, NoticeActivity.class);
		settle();

		todo = open(MyBacklogMessageActivity.class, new Intent(main, MyBacklogMessageActivity.class));
		assertEquals(unread - 2, count(list(todo.mUnreadNoticesFragment.mainView)));
		ListView readList = list(todo.mHistoryNoticesFragment.mainView);
		assertEquals(read + 2, count(readList));
		assertTrue(rowTexts(readList).contains("王建国发布了公告：周会改期"));
	}

	/** My EVE messages: the company's and my own. */
	@Test
	public void readMyEveMessages() {
		MainActivity main = tab("zhangwei", 4);
		main.findViewById(R.id.btn_MyEVEMessages).performClick();
		MyEVEMessageActivity eve = open(MyEVEMessageActivity.class, waitForStarted(main, MyEVEMessageActivity.class));
		ListView list = ((PullToRefreshListView) eve.findViewById(R.id.ptr_achievements)).getRefreshableView();
		List<String> rows = rowTexts(list);
		assertEquals(2, rows.size());
		assertEquals("端午节放假三天，祝大家节日快乐！", rows.get(0));
		assertEquals("张伟，祝您生日快乐！", rows.get(1));
		for (int button : new int[] { R.id.button1, R.id.button2, R.id.button3 }) {
			assertFalse(eve.findViewById(button).isShown());
		}
	}

	/** Publishing is refused without permission 1, without a title, to another company, with a missing file. */
	@Test
	public void publishRefusals() {
		// Each case is a separate request; in the "3,7" case user 7 makes the whole request fail,
		// even though user 3 alone would be accepted. The blank title is a single space.
		assertEquals("您没有发布公告的权限", refusal(publish("liming", "3", "标题", "内容", "")));
		assertEquals("请输入标题", refusal(publish("leader", "3", " ", "内容", "")));
		assertEquals("发送对象不存在", refusal(publish("leader", "3,7", "标题", "内容", "")));
		assertEquals("附件不存在", refusal(publish("leader", "3", "标题", "内容", "NO-SUCH-GUID")));
		// Only the fixture notice remains and no type-14 message exists, so a refused request
		// leaves nothing behind, not even for user 3 in the mixed-recipient case.
		assertEquals(1, server.store().table("notices").size());
		assertTrue(server.store().where("messages", m -> m.getIntValue("MessageType") == 14).isEmpty());
	}

	/** Announcements and messages are only reachable by the people they are addressed to. */
	@Test
	public void othersCannotReadOrMarkWhatIsNotTheirs() {
		publish("leader", "3", "预算评审", "下周一评审预算。", "");
		String id = server.store().first("notices", "NoticeTitle", "预算评审").getString("ID");
		for (String stranger : new String[] { "liuyang", "zhaolei" }) {
			// Both outsiders get the not-found refusal for the ID and an empty unread list.
			assertEquals("公告不存在", refusal(call(stranger, "GET", "api/Notice/GetNoteID", "id", "" + id)));
			assertEquals("[]", call(stranger, "GET", "api/Notice/GetUnreadNotices").getString("Data"));
		}
		JSONObject todo = noticeMessage(3);
		// Marking someone else's message is refused, and its state is still 0 afterwards.
		assertEquals("消息不存在",
				refusal(call("liuyang", "GET", "api/BacklogMessage/GetUpdateMessageState", "id", "" + todo.get("ID"))));
		assertEquals(0, todo.getIntValue("MessageState"));
		// The author sees it in the history without a read mark of his own; the recipient's is unread.
		assertTrue(call("leader", "GET", "api/Notice/GetHistoryNotices", "page", "1", "rows", "20").toJSONString().contains("预算评审"));
		assertTrue(call("zhangwei", "GET", "api/Notice/GetUnreadNotices").toJSONString().contains("预算评审"));
	}

	/** Waits until the activity starts an intent of this action. */
	private Intent waitForAction(Activity from, String action) {
		// A one-element array, because the lambda cannot assign to a local variable.
		Intent[] found = new Intent[1];
		waitFor(action, () -> {
			// getNextStartedActivity takes each started intent off the queue, so intents with
			// other actions are dropped while polling and cannot be checked later.
			Intent i = shadowOf(from).getNextStartedActivity();
			if (i != null && action.equals(i.getAction())) {
				found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The user's to-do message of type 14 (an announcement). */
	private JSONObject noticeMessage(int user) {
		return server.store().first("messages", m -> m.getIntValue("UserID") == user && m.getIntValue("MessageType") == 14);
	}

	/**
	 * Posts the announcement form as name-value pairs; the JSON answer is returned for refusal
	 * checks.
	 */
	private JSONObject publish(String login, String to, String title, String content, String files) {
		return call(login, "POST", "api/Notice/PostSaveNotice", "Title", title, "SendCopyUser", to, "Content", content,
				"Files", files);
	}

	/** The list of a message or notice page (a pull-to-refresh list). */
	private static ListView list(View page) {
		// Notice pages hold their list under ptr_notice and message pages under ptr_achievements;
		// if neither id is found the call throws.
		View ptr = page.findViewById(R.id.ptr_notice);
		if (ptr == null) {
			ptr = page.findViewById(R.id.ptr_achievements);
		}
		return ((PullToRefreshListView) ptr).getRefreshableView();
	}

	/** The rows of a list without the loading rows around them. */
	private static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		// Pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter; unwrapping it
		// leaves only the data rows, so counts and positions start at the first message.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView list) {
		return rows(list).getCount();
	}

	/** The first text of every row (the message or notice title). */
	private static List<String> rowTexts(ListView list) {
		List<String> out = new ArrayList<String>();
		Adapter a = rows(list);
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built fresh and its textView2 read, which holds the title the tests
			// compare.
			out.add(((TextView) a.getView(i, null, list).findViewById(R.id.textView2)).getText().toString());
		}
		return out;
	}
}
