/*
 * Robolectric tests of the account screens: the profile page, login prompts on protected entries,
 * nickname and avatar editing, password change, the message list, favourites and expired-token
 * handling. Each test logs in or creates an account, drives the activities with clicks and typed
 * text, and uses await to poll until asynchronous requests settle. Only then does it assert on
 * views, toasts, preferences or the server's own answers. Started activities are read from the
 * shadow activity, and follow and returnResult carry a screen forward and then deliver its result
 * back. Fresh accounts from newAccount keep the tests' server state apart.
 */
package com.lj.propertygang.mine;

import static com.lj.propertygang.login.LoginTest.info;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;
import com.lj.propertygang.WebActivity;
import com.lj.propertygang.home.oldhouse.activity.OldHouseInfoActivity;
import com.lj.propertygang.utils.Urls;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.king.photo.activity.AlbumActivity;
import com.lj.propertygang.MainActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.login.LoginActivity;
import com.lj.propertygang.mine.activity.EditNameActivity;
import com.lj.propertygang.mine.activity.EditPsdActivity;
import com.lj.propertygang.mine.activity.MessageActivity;
import com.lj.propertygang.mine.activity.MineActivity;
import com.lj.propertygang.mine.activity.MyCollectionActivity;
import com.lj.propertygang.mine.activity.UserInfoActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Extends ListTest for the list, pull, pullOffline and awaitRows helpers that the message and
 * favourites tests use.
 */
public class MineTest extends ListTest {

	/**
	 * Most tests call this only after logging in, so the screen starts with the stored token and
	 * login flag.
	 */
	private MineActivity mine() {
		return launch(MineActivity.class, new Intent(app, MineActivity.class));
	}

	/** The bitmap an ImageView shows, or null. */
	private static Bitmap shown(ImageView view) {
		// Only a BitmapDrawable yields a bitmap. Any other drawable, or none at all, gives null,
		// so await can poll until an avatar has actually loaded.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void showsTheUserFromGetinfoAndLogsOut() throws Exception {
		String mobile = newAccount();
		login(mobile, "123456");
		String token = pref(PreferenceKeys.token);
		MineActivity mine = mine();
		View root = mine.getWindow().getDecorView();
		ImageView logo = (ImageView) mine.findViewById(R.id.userlogo);
		// The avatar loads asynchronously, so the test waits for a bitmap before it reads the name
		// or the width.
		await(() -> shown(logo) != null);
		// For a fresh account, the name field is expected to show the mobile number.
		assertEquals(mobile, text(root, R.id.name));
		assertEquals(160, shown(logo).getWidth()); // the stand-in's avatar picture

		click(mine, R.id.exit);
		// Logout finishes asynchronously, so the test waits for the logged-out label before
		// checking the exit button and the preferences.
		await(() -> "未登录".equals(text(root, R.id.name)));
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.exit).getVisibility());
		assertEquals("0", pref(PreferenceKeys.isLogin));
		assertEquals("", pref(PreferenceKeys.token));
		// Queries the server with the pre-logout token and checks its answer code. This verifies
		// the logout on the server as well as in local preferences.
		assertEquals("200011", info(token).get("code").getAsString());
	}

	@Test
	public void protectedEntriesAskALoggedOutUserToLogInAndGoOnAfterIt() throws Exception {
		// Built through a controller rather than launch, so the test can pause and resume this
		// same instance later.
		ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class,
				new Intent(app, MineActivity.class)).setup();
		MineActivity mine = controller.get();
		// Entries and expected screens are paired by index. Entry i must ask for login with
		// request code i + 1; for example, msgrl at index 2 uses code 3.
		int[] entries = {R.id.r0, R.id.r1, R.id.msgrl};
		Class<?>[] screens = {MyCollectionActivity.class, EditPsdActivity.class, MessageActivity.class};
		for (int i = 0; i < entries.length; i++) {
			click(mine, entries[i]);
			IntentForResult asked = shadowOf(mine).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
			assertEquals(i + 1, asked.requestCode);
			// The recorded login intent is cleared first. Feeding back result code 1 must then
			// make the screen open the entry's own screen.
			shadowOf(mine).clearNextStartedActivities();
			shadowOf(mine).receiveResult(asked.intent, 1, new Intent());
			assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		}

		String mobile = newAccount();
		click(mine, R.id.info);
		// The info entry asks for login with request code 0, unlike the three entries above.
		assertEquals(0, shadowOf(mine).peekNextStartedActivityForResult().requestCode);
		// This time a real login runs in LoginActivity, and its result is handed back to the
		// profile screen.
		LoginActivity login = (LoginActivity) follow(mine);
		logIn(login, mobile, "123456");
		returnResult(mine, login);
		// The user-info intent is awaited only after a pause and resume, so the test cycles the
		// lifecycle before polling for it.
		controller.pause().resume();
		await(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Intent info = shadowOf(mine).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
		// The started screen must carry the new mobile as phone and the flag value 1.
		assertEquals(mobile, info.getStringExtra("phone"));
		assertEquals("1", info.getStringExtra("flag"));
	}

	@Test
	public void userInfoEditsTheNicknameAndUploadsAnAvatarPickedInTheAlbum() throws Exception {
		String mobile = newAccount();
		login(mobile, "123456");
		String token = pref(PreferenceKeys.token);
		MineActivity mine = mine();
		// Waiting for the mobile in the name field ensures the user data has loaded before the
		// info screen opens.
		await(() -> mobile.equals(text(mine.getWindow().getDecorView(), R.id.name)));
		click(mine, R.id.info);
		UserInfoActivity user = (UserInfoActivity) follow(mine);
		View root = user.getWindow().getDecorView();
		assertEquals(mobile, text(root, R.id.mobile));

		click(user, R.id.r3);
		EditNameActivity edit = (EditNameActivity) follow(user);
		type(edit, R.id.name, "新昵称");
		click(edit, R.id.save);
		await(edit::isFinishing);
		returnResult(user, edit);
		// After the edit screen finishes and returns, the new nickname must show on the info
		// screen and also in the server's user data for the token.
		assertEquals("新昵称", text(root, R.id.name));
		assertEquals("新昵称", info(token).getAsJsonObject("data").get("nickName").getAsString());

		// Writes a 7×5 PNG into public Pictures so the album has a known image. Its width of 7
		// later tells the new avatar apart from the 160-wide one.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		File png = new File(pictures, "me.png");
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		click(user, R.id.r1);
		// The avatar row opens a popup, and its xc view leads to the album.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.xc).performClick();
		AlbumActivity album = (AlbumActivity) follow(user);
		// The album's grid is the first child of the content view. Item 0 is clicked as the image
		// written above.
		GridView grid = (GridView) ((android.view.ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
		grid.performItemClick(null, 0, 0);
		returnResult(user, album);
		ImageView logo = (ImageView) user.findViewById(R.id.userlogo);
		// A width of 7 shows the avatar now displays the picked image, not the earlier one.
		await(() -> shown(logo) != null && shown(logo).getWidth() == 7);
		assertEquals("修改成功", toast());
	}

	@Test
	public void editPasswordChecksTheFieldsAndTheOldPasswordThenTheNewOneLogsIn() throws Exception {
		String mobile = newAccount();
		login(mobile, "123456");
		MineActivity mine = mine();
		await(() -> mobile.equals(text(mine.getWindow().getDecorView(), R.id.name)));
		click(mine, R.id.r1);
		EditPsdActivity edit = (EditPsdActivity) follow(mine);
		assertEquals(mobile, text(edit.getWindow().getDecorView(), R.id.phone));
		// Empty or mismatched fields are rejected before any request, one toast per click, in
		// order: old, new, confirmation, then whether the two new ones match.
		click(edit, R.id.edit);
		assertEquals("请输入原密码", toast());
		type(edit, R.id.oldpsd, "000000");
		click(edit, R.id.edit);
		assertEquals("请输入密码", toast());
		type(edit, R.id.newpsd, "new135");
		click(edit, R.id.edit);
		assertEquals("请输入确认密码", toast());
		type(edit, R.id.newpsdagain, "new136");
		click(edit, R.id.edit);
		assertEquals("两次输入密码不一致", toast());
		type(edit, R.id.newpsdagain, "new135");
		click(edit, R.id.edit);
		// Only once every local check passes is the request sent, so the wrong old password is
		// reported asynchronously.
		await(() -> "原密码错误".equals(toast()));
		type(edit, R.id.oldpsd, "123456");
		click(edit, R.id.edit);
		await(edit::isFinishing);
		assertEquals("修改成功", toast());
		// Resets the login flag so logging in again with the new password can be seen to set it
		// back to 1.
		setPref(PreferenceKeys.isLogin, "0");
		login(mobile, "new135");
		assertEquals("1", pref(PreferenceKeys.isLogin));
	}

	@Test
	public void messagesPageByTenAndATapOpensTheMessage() throws Exception {
		// Uses an existing account that is expected to hold more than ten messages.
		login("13800000001", "123456");
		MessageActivity messages = launch(MessageActivity.class, new Intent(app, MessageActivity.class));
		ListView list = ListTest.list(messages);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertTrue(ListTest.pull(messages, false));
		// Footer views are subtracted, so a count above 10 means a second page of data rows was
		// appended.
		await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > 10);

		// Fetches the first message's id directly from the server with count=1, to build the URL
		// the tap must open.
		String first = JsonParser.parseString(HTTPRequestUtil.httGet(Urls.getmsglist + "?uid=&count=1&page=1",
				pref(PreferenceKeys.token))).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")
				.get(0).getAsJsonObject().get("id").getAsString();
		list.getAdapter().getView(0, null, list).performClick();
		Intent web = shadowOf(messages).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("消息", web.getStringExtra("title"));
		// The expected URL joins the base, the URL-encoded token and the message id.
		assertEquals(Urls.url + "/page/msg/" + Uri.encode(pref(PreferenceKeys.token)) + "/" + first,
				web.getStringExtra("url"));
	}

	@Test
	public void aListingFavouritedOnItsDetailScreenShowsUnderItsType() throws Exception {
		chooseCity();
		login(newAccount(), "123456");
		OldHouseInfoActivity detail = launch(OldHouseInfoActivity.class,
				new Intent(app, OldHouseInfoActivity.class).putExtra("fang_id", "1"));
		// The detail screen's mDialog returns to null once loading ends, and the same wait follows
		// the favourite click.
		await(() -> detail.mDialog == null);
		click(detail, R.id.collectrl);
		await(() -> detail.mDialog == null);

		MyCollectionActivity collection = launch(MyCollectionActivity.class, new Intent(app, MyCollectionActivity.class));
		ListView list = ((PullToRefreshListView) collection.findViewById(R.id.lv)).getRefreshableView();
		await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("望京花园 南北通透两居", text(list.getAdapter().getView(0, null, list), R.id.name));
		// Keeps the first tab's adapter so the wait can detect the swap after the second tab is
		// clicked. That tab must be empty, because only one listing was favourited.
		ListAdapter ershou = list.getAdapter();
		((ViewGroup) collection.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
		await(() -> list.getAdapter() != ershou);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void hotlineDials() {
		// Needs no login. The call intent and its number are read from the shadow activity.
		MineActivity mine = mine();
		click(mine, R.id.r4);
		Intent call = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:0000-5550100"), call.getData());
	}

	@Test
	public void anExpiredTokenShowsTheDialogAndClearsTheLogin() throws Exception {
		// Fakes a logged-in state with a token string the server is expected to reject.
		setPref(PreferenceKeys.isLogin, "1");
		setPref(PreferenceKeys.token, "expired");
		MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
		// With MainActivity as parent and tab 1 selected, the test can check later that confirming
		// the dialog brings the main screen back to tab 0.
		main.getTabHost().setCurrentTab(1);
		MineActivity mine = mine();
		shadowOf(mine).setParent(main);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录失效，请重新登录", ((TextView) shadowOf(dialog).getView()).getText().toString());
		// While the dialog is open, a logout attempt fails with a toast and leaves the flag at 1.
		// Only the dialog's positive button clears the login.
		click(mine, R.id.exit);
		await(() -> "请求失败".equals(toast()));
		assertEquals("1", pref(PreferenceKeys.isLogin));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work queued by the click runs before the preferences are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", pref(PreferenceKeys.isLogin));
		assertEquals("", pref(PreferenceKeys.token));
		assertEquals(0, main.getTabHost().getCurrentTab());

		setPref(PreferenceKeys.isLogin, "1");
		setPref(PreferenceKeys.token, "expired");
		MyCollectionActivity collection = launch(MyCollectionActivity.class, new Intent(app, MyCollectionActivity.class));
		// Compares against the first dialog so the wait matches only a new dialog raised by the
		// favourites screen.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", pref(PreferenceKeys.isLogin));
		// From favourites, confirming the dialog opens MainActivity, unlike the tab switch above.
		assertEquals(MainActivity.class.getName(), shadowOf(collection).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Counts data rows only: the adapter count minus footers, so 11 entries with one footer give
	 * 10. It returns -1 before any adapter is set, so waits for positive counts stay false.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void messagesSurviveAFailedFirstLoadAndAFailedPull() throws Exception {
		login("13800000001", "123456");
		// Opens the screen through openOffline, so the first load is the failed one this test
		// covers.
		MessageActivity messages = openOffline(MessageActivity.class);
		ListView list = ListTest.list(messages);
		// A pull-down afterwards must still fill the first page of 10 rows.
		assertTrue(ListTest.pull(messages, true));
		ListTest.awaitRows(list, 10);
		// Resets toasts so the wait below can only match a failure from the next pull.
		ShadowToast.reset();
		assertTrue(ListTest.pullOffline(messages, false));
		await(() -> "请求失败".equals(toast()));
		// A failed pull-up must keep the 10 rows and leave paging on, so a later pull-up still
		// adds rows.
		assertEquals(10, rows(list));
		assertTrue("pull-up is still on", ListTest.pull(messages, false));
		await(() -> rows(list) > 10);
	}

	@Test
	public void collectionSurvivesAFailedFirstLoad() throws Exception {
		login(newAccount(), "123456");
		// Favourites one listing through the API before the screen opens, so the reload after the
		// failed first load must show exactly one row.
		HTTPRequestUtil.httGet(Urls.add + "?uid=&fang_type=ershou&fang_id=1", pref(PreferenceKeys.token));
		MyCollectionActivity collection = openOffline(MyCollectionActivity.class);
		ListView list = ListTest.list(collection);
		assertTrue(ListTest.pull(collection, true));
		await(() -> rows(list) == 1);
	}

	@Test
	public void collectionReportsAFailedPullAndPagesAgainAfterATabSwitch() throws Exception {
		login(newAccount(), "123456");
		String token = pref(PreferenceKeys.token);
		// Favourites 21 listings, one more than the 20-row page the test expects, so the second
		// page holds a single row.
		for (JsonElement f : JsonParser.parseString(HTTPRequestUtil.httGet(Urls.getflist + "?uid=&fang_type=ershou&count=21"))
				.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")) {
			HTTPRequestUtil.httGet(Urls.add + "?uid=&fang_type=ershou&fang_id=" + f.getAsJsonObject().get("id").getAsString(), token);
		}
		MyCollectionActivity collection = launch(MyCollectionActivity.class, new Intent(app, MyCollectionActivity.class));
		ListView list = ListTest.list(collection);
		await(() -> rows(list) == 20);
		assertTrue(ListTest.pullOffline(collection, false));
		await(() -> "请求失败".equals(toast()));
		assertEquals(20, rows(list));
		assertTrue("pull-up is still on", ListTest.pull(collection, false));
		// 21 rows: the 20 from page one plus the one left over.
		assertEquals(21, rows(list));

		ViewGroup tabs = (ViewGroup) collection.findViewById(R.id.mRadioGroup_content);
		// Switches to tab 1 and back to tab 0, waiting each time for a new adapter so each switch
		// has taken effect.
		for (int tab : new int[] {1, 0}) {
			ListAdapter old = list.getAdapter();
			tabs.getChildAt(tab).performClick();
			await(() -> list.getAdapter() != old);
		}
		// After the round trip, the list restarts at 20 rows and can page to 21 again.
		assertEquals(20, rows(list));
		assertTrue("pull-up is on again in a new tab", ListTest.pull(collection, false));
		assertEquals(21, rows(list));

		// Logs the token out on the server without the screen knowing. The next refresh must then
		// raise the dialog and keep the 21 rows already shown.
		PostUtil.post(Urls.logout + "?uid=", new HashMap<String, String>(), null, token);
		assertTrue(ListTest.pull(collection, true));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(21, rows(list));
	}
}
