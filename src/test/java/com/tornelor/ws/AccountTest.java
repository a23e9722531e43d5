/*
 * Robolectric tests of the account screens: login, registration, the My tab, profile editing,
 * contact and settings. Each test drives real activities by typing and clicking, then checks
 * toasts, finishing screens, started intents and the values kept in the Mation preference file.
 * Some tests also read server state back with post. Several steps assume that the member made by
 * login() has the password secret1.
 */
package com.tornelor.ws;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.tornelor.ws.Entity.CurseItem;
import com.tornelor.ws.activity.CallMeActivity_;
import com.tornelor.ws.activity.ChangeInformationActivity_;
import com.tornelor.ws.activity.ChangePasswordActivity_;
import com.tornelor.ws.activity.CourseListActivity_;
import com.tornelor.ws.activity.HomeActivity_;
import com.tornelor.ws.activity.InformationActivity_;
import com.tornelor.ws.activity.LoginActivity_;
import com.tornelor.ws.activity.LoginInforActivity_;
import com.tornelor.ws.activity.MycarActivity_;
import com.tornelor.ws.activity.RegistActivity_;
import com.tornelor.ws.activity.SettingActivity_;
import com.tornelor.ws.activity.UrlFragmentActivity;
import com.tornelor.ws.utils.Futil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * Reads a key the way the app does, so "" means the key was never written or has been cleared.
     */
    static String stored(String key) {
        return Futil.getValue(RuntimeEnvironment.getApplication(), key, 2).toString();
    }

    /**
     * Login screen: a wrong password gives a toast and keeps the screen; the right one with
     * remember ticked finishes it and stores the session and password; a new screen comes
     * prefilled; a bare state-1 reply logs nobody in.
     */
    @Test
    public void logInWithRememberedPassword() throws Exception {
        String name = login();
        // Clearing session_key first means the later non-empty check can only pass if this login
        // wrote a new key.
        Futil.saveValue(RuntimeEnvironment.getApplication(), "session_key", "", 2);
        RegistActivity_ screen = start(RegistActivity_.class, new Intent());
        type(screen, R.id.user, name);
        type(screen, R.id.password, "wrong-password");
        click(screen, R.id.next_button);
        waitForToast("用户名或密码错误");
        assertFalse(screen.isFinishing());

        type(screen, R.id.password, "secret1");
        // Ticking remember is what makes the password appear in the preferences and be refilled
        // below.
        click(screen, R.id.remeber);
        click(screen, R.id.next_button);
        waitFor(screen::isFinishing);
        assertFalse(stored("session_key").isEmpty());
        assertEquals("secret1", stored("password"));

        RegistActivity_ again = start(RegistActivity_.class, new Intent());
        assertEquals(name, text(again, R.id.user));
        assertEquals("secret1", text(again, R.id.password));
        // A fresh screen reads back the stored name and password and shows img_press.
        assertEquals(View.VISIBLE, again.findViewById(R.id.img_press).getVisibility());

        // a reply without the member's data is no login: the screen stays and nothing is saved
        Futil.saveValue(RuntimeEnvironment.getApplication(), "password", "", 2);
        reply("{\"state\":\"1\"}");
        type(again, R.id.password, "secret3");
        click(again, R.id.next_button);
        // Nothing is awaited here, because the expected outcome is that nothing changes.
        settle();
        assertFalse(again.isFinishing());
        // The password was blanked just before, so "" proves this reply saved nothing.
        assertEquals("", stored("password"));
    }

    /**
     * Registration: three bad forms each toast and start no screen. A valid form opens
     * LoginInforActivity_ for phone and QQ, which finishes both screens, stores the name and sends
     * the QQ that member_info returns. A name already taken is refused, even when the reply is a
     * bare state 1.
     */
    @Test
    public void registerChecksTheFormThenSendsPhoneAndQq() throws Exception {
        LoginActivity_ form = start(LoginActivity_.class, new Intent());
        // Each row holds user, password1, password2 and the expected toast: an empty name,
        // passwords that differ, then a five-character password under the six-character minimum.
        String[][] cases = {{"", "123456", "123456", "用户名密码不能为空"}, {"li", "123456", "654321", "两次输入的密码不同"},
                {"li", "12345", "12345", "密码至少需要6位"}};
        for (String[] input : cases) {
            type(form, R.id.user, input[0]);
            type(form, R.id.password1, input[1]);
            type(form, R.id.password2, input[2]);
            click(form, R.id.next_button);
            waitForToast(input[3]);
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        // nanoTime modulo 100000 adds a suffix from 0 to 99999, so a rerun is unlikely to pick a
        // name that is already taken.
        String name = "li" + System.nanoTime() % 100000;
        type(form, R.id.user, name);
        type(form, R.id.password1, "123456");
        type(form, R.id.password2, "123456");
        click(form, R.id.next_button);
        // The form's three fields travel as the extras user, password1 and password2, as the
        // direct start below shows.
        LoginInforActivity_ details = next(form, LoginInforActivity_.class);
        type(details, R.id.phone, "13911112222");
        type(details, R.id.qq, "424242");
        click(details, R.id.next_button);
        waitFor(details::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals(name, stored("name"));
        // Reads the member back from the server with type gain, proving the details screen sent
        // the QQ.
        assertEquals("424242", post("member_info", "type", "gain").getJSONObject("return_data").getString("qq"));

        // Started directly with the name just registered, so the server answers that it exists.
        LoginInforActivity_ taken = start(LoginInforActivity_.class, new Intent().putExtra("user", name)
                .putExtra("password1", "123456").putExtra("password2", "123456"));
        click(taken, R.id.next_button);
        waitForToast("用户名已存在");
        assertFalse(taken.isFinishing());

        reply("{\"state\":\"1\"}");
        click(taken, R.id.next_button);
        settle();
        // The latest toast is still the earlier one and the screen stays open, so a reply with
        // state 1 alone does not count as a registration.
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(taken.isFinishing());
    }

    /**
     * The My tab follows the login state. Logged out, the header reads 注册/, fm_my2 shows and every
     * entry opens the login screen. Logged in, the header shows the name, fm_my2 is gone and each
     * entry opens its own screen.
     */
    @Test
    public void myTabHeaderAndEntriesFollowTheLoginState() throws Exception {
        HomeActivity_ home = start(HomeActivity_.class, new Intent());
        click(home, R.id.my_lly);
        assertEquals("注册/", text(home, R.id.fm_my));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fm_my2).getVisibility());
        // entries and screens are paired by index, so their orders must match.
        int[] entries = {R.id.setinformation_rel, R.id.my_course_rel, R.id.rel_car, R.id.call_me_rel, R.id.setting_rel};
        for (int entry : entries) {
            click(home, entry);
            next(home, RegistActivity_.class);
        }
        // One 请登录 toast is awaited after all five entries have started RegistActivity_.
        waitForToast("请登录");

        String name = login();
        // A new HomeActivity_ is started so the header is built after the login.
        home = start(HomeActivity_.class, new Intent());
        click(home, R.id.my_lly);
        assertEquals(name, text(home, R.id.fm_my));
        assertEquals(View.GONE, home.findViewById(R.id.fm_my2).getVisibility());
        Class<?>[] screens = {InformationActivity_.class, CourseListActivity_.class, MycarActivity_.class, CallMeActivity_.class, SettingActivity_.class};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            // Only the class of the started intent is checked; the screen itself is not run.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Profile: the information screen shows the member's data, then the address and the user name
     * are each edited through ChangeInformationActivity_, whose title follows the row tapped, and
     * a new profile screen shows both changes.
     */
    @Test
    public void profileIsShownAndAFieldEdited() throws Exception {
        String name = login();
        final InformationActivity_ profile = start(InformationActivity_.class, new Intent());
        // Fields are read only after linearlayout has turned visible.
        waitFor(() -> profile.findViewById(R.id.linearlayout).getVisibility() == View.VISIBLE);
        assertEquals(name, text(profile, R.id.user));
        // 13800000000 is the phone expected for the member that login() sets up.
        assertEquals("13800000000", text(profile, R.id.phone));

        click(profile, R.id.addr_rel);
        ChangeInformationActivity_ edit = next(profile, ChangeInformationActivity_.class);
        assertEquals("地址修改", text(edit, R.id.title));
        type(edit, R.id.edittext, "上海市");
        click(edit, R.id.next_button);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        click(profile, R.id.user_rel);
        edit = next(profile, ChangeInformationActivity_.class);
        assertEquals("账号修改", text(edit, R.id.title));
        type(edit, R.id.edittext, name + "new");
        click(edit, R.id.next_button);
        waitFor(edit::isFinishing);
        // Renaming the account also rewrites the stored "name".
        assertEquals(name + "new", stored("name"));
        final InformationActivity_ after = start(InformationActivity_.class, new Intent());
        // The test waits on the address, then expects the new name on the same screen.
        waitFor(() -> text(after, R.id.addr).equals("上海市"));
        assertEquals(name + "new", text(after, R.id.user));
    }

    /**
     * The contact screen shows its title and closes on back.
     */
    @Test
    public void contactUs() {
        CallMeActivity_ screen = start(CallMeActivity_.class, new Intent());
        assertEquals("联系我们", text(screen, R.id.title));
        click(screen, R.id.back);
        assertTrue(screen.isFinishing());
    }

    /**
     * Settings: the learning page opens in UrlFragmentActivity at a rewritten address, about opens
     * the contact screen, and the password change rejects empty fields and a wrong old password
     * before succeeding. Clearing the cache shows a toast. Logging out clears session_key,
     * finishes home and settings and opens login.
     */
    @Test
    public void settingsPagesPasswordCacheAndLogOut() throws Exception {
        String name = login();
        // Home is started first so the logout step can check that it finishes too.
        HomeActivity_ home = start(HomeActivity_.class, new Intent());
        SettingActivity_ settings = start(SettingActivity_.class, new Intent());
        click(settings, R.id.rel_learn);
        UrlFragmentActivity page = next(settings, UrlFragmentActivity.class);
        assertEquals("学习方法", text(page, R.id.title));
        assertEquals("http://127.0.0.1:" + server.port() + "/app/share_url_ws_learn.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        click(settings, R.id.rel_aboutwe);
        next(settings, CallMeActivity_.class);

        click(settings, R.id.rel_changepassword);
        ChangePasswordActivity_ password = next(settings, ChangePasswordActivity_.class);
        click(password, R.id.next_button);
        waitForToast("密码不能为空");
        type(password, R.id.old_password, "not-mine");
        type(password, R.id.password1, "secret2");
        type(password, R.id.password2, "secret2");
        click(password, R.id.next_button);
        waitForToast("原密码错误");
        assertFalse(password.isFinishing());
        type(password, R.id.old_password, "secret1");
        click(password, R.id.next_button);
        waitFor(password::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A server login with secret2 that returns state 1 proves the new password took effect
        // there.
        assertEquals("1", post("login", "type", "login", "name", name, "password", "secret2").getString("state"));

        click(settings, R.id.rel_clean);
        waitForToast("清除成功");

        click(settings, R.id.exit_tv);
        // Logging out empties session_key, the value Futil sends with every request.
        assertEquals("", stored("session_key"));
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(RegistActivity_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
