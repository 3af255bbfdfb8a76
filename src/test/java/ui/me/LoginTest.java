/*
 * Drives the me tab and the Login screen. It covers the prompt and links a signed-out user sees,
 * phone login with its field, network and password checks, and third-party login on three
 * platforms. The stored preference uid reads "0" while signed out, and login("0") returns to that
 * state between platforms. Tests follow each click to the activity it starts and read the toast,
 * the stored preferences or the me tab's name label.
 */
package ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ui.me.userrelate.MyLikeActivity;

/** The me tab, phone login and third-party login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends MeTestSupport {

	@Test
	public void meTabShowsTheLoginPromptOrTheUserAndOpensItsScreens() throws Exception {
		MainActivity main = meTab();
		assertEquals(str(R.string.click_login), text(main, R.id.tv_click_login));
		assertTrue(((ImageView) main.findViewById(R.id.image_user_phone)).getDrawable() != null);
		// While signed out, replies, likes and the login row all lead to Login, but settings opens
		// directly.
		click(main, R.id.mymoviereply_tv);
		next(main, Login.class);
		click(main, R.id.mylike_tv);
		next(main, Login.class);
		click(main, R.id.ll_click_login);
		next(main, Login.class);
		click(main, R.id.setting_tv);
		next(main, Setting.class);

		login("9003");
		// Message 13106 on the fragment's static handler makes the tab reload the signed-in user,
		// so the name changes to Lily.
		UserFragment.mhandle.sendEmptyMessage(13106);
		waitFor("the user's name", () -> "Lily".equals(text(main, R.id.tv_click_login)));
		assertEquals("http://api.mall-service.example/img/user_9003.png", pref("person_pic"));
		click(main, R.id.ll_click_login);
		next(main, PersonInforMation.class);
		click(main, R.id.mylike_tv);
		next(main, MyLikeActivity.class);
	}

	@Test
	public void phoneLoginChecksItsFieldsAndTheStoredPassword() throws Exception {
		MainActivity main = meTab();
		click(main, R.id.ll_click_login);
		Login login = follow(main, Login.class);
		// Each missing field is reported in order: phone first, then password.
		assertEquals(str(R.string.please_phonenumber), clickForToast(login, R.id.tv_login));
		type(login, R.id.et_phone, "13800138001");
		assertEquals(str(R.string.please_password), clickForToast(login, R.id.tv_login));
		type(login, R.id.et_password, "wrong-pass");
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, no_net is shown before any request. The saved network info is
		// put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(str(R.string.no_net), clickForToast(login, R.id.tv_login));
		shadowOf(cm).setActiveNetworkInfo(online);
		assertEquals(str(R.string.phone_login_failed), clickForToast(login, R.id.tv_login));
		// A failed login leaves the stored uid at "0".
		assertEquals("0", pref("uid"));

		type(login, R.id.et_password, "ajie2026");
		assertEquals(str(R.string.phone_login_success), clickForToast(login, R.id.tv_login));
		assertTrue(login.isFinishing());
		// A successful login stores the user's uid and birthday and finishes the Login screen.
		assertEquals("9001", pref("uid"));
		assertEquals("1990/05/12", pref("birthday"));
		waitFor("the me tab's name", () -> "阿杰".equals(text(main, R.id.tv_click_login)));

		Login again = start(Login.class);
		click(again, R.id.tv_fast_regiester);
		next(again, Regiester.class);
		click(again, R.id.tv_forget_password);
		next(again, ForgetPassword.class);
	}

	@Test
	public void thirdPartyLoginSignsInThroughOpenLoginForEachPlatform() throws Exception {
		MainActivity main = meTab();
		// Buttons and expected display names share their order: QQ, WeChat, Weibo.
		int[] buttons = { R.id.tv_third_qq, R.id.tv_third_weixiin, R.id.tv_third_weibo };
		String[] names = { "QQ用户", "Wechat用户", "SinaWeibo用户" };
		String last = "0";
		for (int i = 0; i < buttons.length; i++) {
			click(main, R.id.ll_click_login);
			final Login login = follow(main, Login.class);
			// Toasts are cleared so that auth_complete must come from this platform's login.
			ShadowToast.reset();
			click(login, buttons[i]);
			waitFor("the third-party login", login::isFinishing);
			assertEquals(str(R.string.auth_complete), toast());
			String uid = pref("uid");
			// Each platform signs in as a user other than the previous one.
			assertNotEquals(last, uid);
			last = uid;
			final String name = names[i];
			waitFor("the me tab's name", () -> name.equals(text(main, R.id.tv_click_login)));
			click(main, R.id.ll_click_login);
			next(main, PersonInforMation.class);
			// login("0") signs out, so the next round starts from the login prompt again.
			login("0");
		}
		// the same platform account signs in as the same user again
		String weibo = last;
		click(main, R.id.ll_click_login);
		Login login = follow(main, Login.class);
		click(login, R.id.tv_third_weibo);
		waitFor("the second Weibo login", login::isFinishing);
		// Signing in with Weibo again gives the same uid as the first Weibo login.
		assertEquals(weibo, pref("uid"));
	}
}
