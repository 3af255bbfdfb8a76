/*
 * Drives Register and Forgotten password through their toasts. Each check is tried with one bad
 * field at a time, then with valid fields. The sent code is read from where each screen keeps it:
 * a private field for Regiester, a stored preference for ForgetPassword. Users made with newUser,
 * or by registering, persist between calls, so a phone once registered is refused a second time
 * and a changed password replaces the old one. The last test calls the tasks' onPostExecute with a
 * null reply.
 */
package ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torvenia.lizhi_square.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register and forgotten password: the checks of each screen, the SMS code and the stand-in's user store. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends MeTestSupport {

	private static void countsDownAndResets(Activity a) {
		// Once a code is sent, the button counts down from 60 seconds, or shows 59 if a tick has
		// passed. Idling 61 seconds runs it out and resets the text.
		assertTrue(text(a, R.id.button_get_code), text(a, R.id.button_get_code).matches("\\((60|59)\\)秒"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取验证码", text(a, R.id.button_get_code));
	}

	@Test
	public void registerChecksPhoneCodeAndPasswordThenCreatesAndLogsInTheUser() throws Exception {
		Login login = start(Login.class);
		click(login, R.id.tv_fast_regiester);
		Regiester reg = follow(login, Regiester.class);
		// Eleven digits that do not start with 1 are refused before any request.
		type(reg, R.id.et_phone, "23800138000");
		assertEquals("手机号码填写有误", clickForToast(reg, R.id.button_get_code));
		type(reg, R.id.et_phone, "13800138002");
		// This number is expected to be registered already.
		assertEquals("该号码已经被注册使用", clickForToast(reg, R.id.button_get_code));

		String phone = newPhone();
		type(reg, R.id.et_phone, phone);
		assertEquals("请填写您刚收到的验证码", clickForToast(reg, R.id.button_get_code));
		countsDownAndResets(reg);
		// Regiester keeps the sent code only in a private field, so reflection reads it.
		Field f = Regiester.class.getDeclaredField("code");
		f.setAccessible(true);
		String code = (String) f.get(reg);
		assertTrue(code, code.matches("\\d{6}"));

		type(reg, R.id.et_phone, "1380");
		// A four-digit phone fails the format check on submit.
		assertEquals("请验证手机号码", clickForToast(reg, R.id.tv_submit));
		type(reg, R.id.et_phone, newPhone());
		// A valid number other than the one the code was sent to is refused as a mismatch.
		assertEquals("手机号码输入不一致", clickForToast(reg, R.id.tv_submit));
		type(reg, R.id.et_phone, phone);
		type(reg, R.id.et_password, "12345");
		// Passwords of 5 and 13 characters are refused, while the 8-character one below is
		// accepted.
		assertEquals("密码格式不正确", clickForToast(reg, R.id.tv_submit));
		type(reg, R.id.et_password, "1234567890123");
		assertEquals("密码格式不正确", clickForToast(reg, R.id.tv_submit));
		type(reg, R.id.et_password, "pass2026");
		// Chooses a wrong code that cannot equal the real one.
		type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码输入错误", clickForToast(reg, R.id.tv_submit));

		type(reg, R.id.et_code, code);
		assertEquals("注册成功", clickForToast(reg, R.id.tv_submit));
		assertTrue(reg.isFinishing());
		// Login logs the new user in with the saved phone and password
		waitFor("the automatic login", login::isFinishing);
		assertEquals(phone, pref("u_phonenumber"));
		assertEquals(phone, pref("u_name"));
		// The automatic login stores the phone as both phone number and name, and stores a real
		// uid.
		assertNotEquals("0", pref("uid"));

		// the phone is now taken
		Regiester again = start(Regiester.class);
		type(again, R.id.et_phone, phone);
		assertEquals("该号码已经被注册使用", clickForToast(again, R.id.button_get_code));
	}

	@Test
	public void forgottenPasswordSendsACodeChecksTheFieldsAndStoresTheNewPassword() throws Exception {
		String phone = newPhone();
		// Creates the account directly over HTTP with the old password.
		newUser(phone, "oldpass1");
		Login login = start(Login.class);
		click(login, R.id.tv_forget_password);
		ForgetPassword fp = follow(login, ForgetPassword.class);
		type(fp, R.id.et_phone, "1380013800");
		assertEquals("手机号码填写有误", clickForToast(fp, R.id.button_get_code));
		type(fp, R.id.et_phone, newPhone());
		assertEquals("该号码不存在", clickForToast(fp, R.id.button_get_code));
		type(fp, R.id.et_phone, phone);
		assertEquals("验证码发送成功", clickForToast(fp, R.id.button_get_code));
		countsDownAndResets(fp);
		// ForgetPassword stores the sent code in the preferences, where pref can read it.
		String code = pref("forget_password_code");
		assertTrue(code, code.matches("\\d{6}"));

		type(fp, R.id.et_phone, "123");
		assertEquals("请验证手机号码", clickForToast(fp, R.id.tv_submit));
		type(fp, R.id.et_phone, newPhone());
		assertEquals("两次手机号码输入不一致", clickForToast(fp, R.id.tv_submit));
		type(fp, R.id.et_phone, phone);
		// An empty code is refused before the password format is checked.
		assertEquals("请输入验证码", clickForToast(fp, R.id.tv_submit));
		type(fp, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		type(fp, R.id.et_password, "new");
		assertEquals("密码格式不对", clickForToast(fp, R.id.tv_submit));
		type(fp, R.id.et_password, "newpass9");
		assertEquals("验证码输入错误", clickForToast(fp, R.id.tv_submit));
		type(fp, R.id.et_code, code);
		assertEquals("修改密码成功", clickForToast(fp, R.id.tv_submit));
		assertTrue(fp.isFinishing());

		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "oldpass1");
		// The old password now fails and the new one works, so the reset replaced it in the user
		// store.
		assertEquals(str(R.string.phone_login_failed), clickForToast(login, R.id.tv_login));
		type(login, R.id.et_password, "newpass9");
		assertEquals(str(R.string.phone_login_success), clickForToast(login, R.id.tv_login));
		assertEquals(phone, pref("u_phonenumber"));
	}

	@Test
	public void aFailedRequestShowsAnErrorInsteadOfCrashing() throws Exception {
		// a request that fails leaves the task's reply null
		Regiester reg = start(Regiester.class);
		// Calling onPostExecute with null acts like a failed request; each task must handle it
		// without throwing.
		reg.new CheckIsExistedPhone().onPostExecute(null);
		assertEquals("发生错误", toast());
		reg.new AsyncGetValidateCode().onPostExecute(null);
		reg.new RegisterTask().onPostExecute(null);
		// A null register reply must not close the screen.
		assertTrue(!reg.isFinishing());
		ForgetPassword fp = start(ForgetPassword.class);
		// Clears the earlier toast so the check below sees only ForgetPassword's own toast.
		ShadowToast.reset();
		fp.new CheckIsExistedPhone().onPostExecute(null);
		assertEquals("发生错误", toast());
	}
}
