/*
 * Exercises OfficeRentActivity under Robolectric with ListTest's helpers. It covers a daily-rent
 * preset that narrows the list, top promotion through the pay popup (with login first when the
 * user is logged out), WeChat pay answers delivered to WXPayEntryActivity, and the failure, paging
 * and order-sign checks it shares with the other listing screens. Tests that need a user make a
 * fresh one with newAccount, and most call chooseCity before the screen opens.
 */
package com.lj.propertygang.home.officerent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.home.houseprice.activity.HouseSelectActivity;
import com.lj.propertygang.login.LoginActivity;
import com.lj.propertygang.utils.Urls;
import com.lj.propertygang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import java.util.concurrent.Callable;

public class OfficeRentActivityTest extends ListTest {

	@Test
	public void dailyRentPresetFiltersAndPullsPage() throws Exception {
		chooseCity();
		OfficeRentActivity a = open(OfficeRentActivity.class);
		assertPages(a);
		HouseSelectActivity sel = (HouseSelectActivity) choose(a, R.id.yzjrl);
		assertEquals("选择日租金", text(sel.findViewById(R.id.titlerl), R.id.title));
		// Index 2 of the rent list is the preset whose label, 1-3元, then shows in the sjtv of the
		// yzjrl row and bounds every price row.
		tap(sel, R.id.lv, 2);
		back(a, sel);
		assertEquals("1-3元", text(a.findViewById(R.id.yzjrl), R.id.sjtv));
		assertAllIn(a, R.id.price, 1, 3);
	}

	@Test
	public void loggedOutUserLogsInFirst_AlipayAnswersUnpaid() throws Exception {
		String mobile = newAccount();
		chooseCity();
		OfficeRentActivity a = open(OfficeRentActivity.class);
		row(a, 0).findViewById(R.id.yzdrl).performClick();
		// peek leaves the login intent queued so follow can start it next; request code 1 is what
		// the logged-out click uses.
		assertEquals(1, shadowOf(a).peekNextStartedActivityForResult().requestCode);
		LoginActivity login = (LoginActivity) follow(a);
		logIn(login, mobile, "123456");
		returnResult(a, login);
		// The popup appears after the login result without a second click, so the row click is
		// carried through login.
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("15.0元", text(pop, R.id.price));
		pop.findViewById(R.id.zfbimg).performClick();
		pop.findViewById(R.id.pay).performClick();
		awaitToast("支付失败");
	}

	@Test
	public void pinnedRowOnlyToasts_WeChatAnswerReloadsOnlyWhenPaid() throws Exception {
		login(newAccount(), "123456");
		chooseCity();
		final OfficeRentActivity a = open(OfficeRentActivity.class);
		// The listing named 国贸 办公出租26 is the pinned one in this data; its row index is found by
		// scanning names from row 0.
		int pinned = 0;
		while (!text(row(a, pinned), R.id.name).equals("国贸 办公出租26")) {
			pinned++;
		}
		row(a, pinned).findViewById(R.id.yzdrl).performClick();
		assertEquals("该信息已置顶", toast());
		// A pinned row only toasts: no pay popup has been shown so far in this test.
		assertNull(shadowOf(app).getLatestPopupWindow());

		row(a, 0).findViewById(R.id.yzdrl).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pay).performClick();
		// Waits for mDialog to clear after pay, so the later null check reflects only what the
		// cancelled answer does.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.mDialog == null;
			}
		});
		// The adapter from before any answer is kept for awaitReload to compare against once the
		// paid answer arrives.
		ListAdapter old = adapter(a);
		// A cancelled answer still finishes WXPayEntryActivity and toasts failure.
		assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
		assertEquals("支付失败", toast());
		// The receiver opens its loading dialog as it starts a reload.
		assertNull(a.mDialog);
		// Only the ERR_OK answer leads to the reload.
		weChatAnswers(BaseResp.ErrCode.ERR_OK);
		assertEquals("支付成功", toast());
		awaitReload(a, old);
	}

	/** Plays the WeChat client: sends its pay answer through the SDK's channel to WXPayEntryActivity. */
	private WXPayEntryActivity weChatAnswers(int errCode) throws Exception {
		// Builds the answer as the WeChat client would: a PayResp written into a bundle addressed
		// to this package's WXPayEntryActivity, with the token entry under wx_token_key.
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = WXPayEntryActivity.class.getName();
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		// send only records the intent under Robolectric, so launch creates the activity from it,
		// and idling the main looper lets its answer handling and toasts run.
		assertTrue(MMessageActV2.send(app, args));
		WXPayEntryActivity entry = launch(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		return entry;
	}

	@Test
	public void failureCodeFromTheListToastsRequestFailed() throws Exception {
		// Urls.getflist is a static field, so the original is saved and restored in finally; a
		// failed assertion cannot leave the swapped URL in place for later requests.
		String getflist = Urls.getflist;
		// Without a token this path answers code 200011: the server's failure as the list sees it.
		Urls.getflist = Urls.url + "/favor/getlist";
		try {
			chooseCity();
			launch(OfficeRentActivity.class, new Intent(app, OfficeRentActivity.class).putExtra("keyword", ""));
			awaitToast("请求失败");
		} finally {
			Urls.getflist = getflist;
		}
	}

	@Test
	public void failedFirstLoadThenPullShowsThePage() throws Exception {
		chooseCity();
		assertPullAfterFailedFirstLoad(OfficeRentActivity.class);
	}

	@Test
	public void sortAfterTheLastPagePagesAgain() throws Exception {
		chooseCity();
		assertSortAfterLastPage(OfficeRentActivity.class);
	}

	@Test
	public void weChatOrderKeepsTheSlashesOfItsSign() throws Exception {
		// The expected sign contains both / and + and must come back exactly as given.
		assertEquals("q5/K+w==", weChatOrderSign(OfficeRentActivity.class));
	}
}
