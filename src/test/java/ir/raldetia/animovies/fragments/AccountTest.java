/*
 * Tests the account tab (fragment_1) under Robolectric against a StandInServer. fragment_1 keeps
 * five child fragments in static fields (login, sign-up, profile, forgotten password, code entry),
 * and currentFragment holds the one it counts as shown. Each test resets the static AppConfig and
 * MyService state, opens the app up to activity_main and taps tab 1, expecting the login fragment.
 * Checks the app makes on the device itself are asserted right after the click. Answers from the
 * server are waited for with host.runUntil. The server's user records and lastCode let a test read
 * activation codes and active flags that the app never shows.
 */
package ir.raldetia.animovies.fragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appbook.son.R;

import ir.raldetia.animovies.AppHost;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.activity_main;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens of tab 1 (fragment_1's children) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String SEED = "09120000000";
    /**
     * A number that signUpActivationCodeAndNotActivatedLogIn signs up but never activates.
     */
    private static final String WRONG = "09351112233";
    /**
     * A number that the sign-up test signs up and then activates with the server's code.
     */
    private static final String NEW = "09351112244";
    private StandInServer server;
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void start() throws Exception {
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        // These fields are static and would carry one test's login into the next, so each is
        // reset.
        AppConfig.loginState = "F";
        AppConfig.userName = "";
        AppConfig.token = "";
        // versionCode 1 makes the profile's "update app" find a newer version; the profile test
        // later sets it to 2.
        AppConfig.versionCode = 1;
        // usersUrl is a static field of MyService and is cleared so no earlier test's value stays.
        MyService.usersUrl = null;
        // currentFragment is static too; it is set back to signupFragment so only() starts from
        // the same value in every test.
        fragment_1.currentFragment = fragment_1.signupFragment;
        // A user who has seen the main screen's first messages.
        AppHost.firstMessagesSeen();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** From the launcher to the main screen, then the account tab. */
    private void openTab1() {
        // openTab1 requires that the app reach activity_main within 10 s and that the login
        // fragment then show in tab 1.
        host.startApp();
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main));
        tab(R.id.frag1);
        assertTrue(host.runUntil(3000, () -> fragment_1.loginFragment.isVisible()));
    }

    private void tab(int id) {
        // Clicking the navigation item's view goes through the same click handling as a user's
        // tap. The 200 ms run lets the tab's fragment change take effect.
        activity_main.bottomNavigation.findViewById(id).performClick();
        host.run(200);
    }

    private static View view(Fragment fragment, int id) {
        // getView() is null once a fragment has no view, and this call would then throw
        // NullPointerException.
        return fragment.getView().findViewById(id);
    }

    private static void type(Fragment fragment, int id, String text) {
        ((TextView) view(fragment, id)).setText(text);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** The text of the message popup showing, or null. */
    private String popupMessage() {
        View popup = host.popup();
        // Both no popup at all and a popup without this title view give null. So a yes/no popup
        // (PopupBuyAcc) does not count as a message here.
        TextView title = popup == null ? null : popup.findViewById(R.id.PopupShowMsg_TxtTitle);
        return title == null ? null : title.getText().toString();
    }

    private void closePopup() {
        // This requires a message popup to be showing; otherwise popup() or findViewById returns
        // null and the click throws.
        host.popup().findViewById(R.id.PopupShowMsg_BtnOk).performClick();
    }

    private void logIn(String mobile, String pass) {
        type(fragment_1.loginFragment, R.id.EditTxtUser_FrLoginFrg1, mobile);
        type(fragment_1.loginFragment, R.id.EditTxtPass_FrLoginFrg1, pass);
        view(fragment_1.loginFragment, R.id.BtnLogin_FrLoginFrg1).performClick();
    }

    private static boolean only(Fragment shown) {
        // Each of the five fragments must be visible exactly when it is the expected one. For
        // example, login and profile both visible gives false.
        for (Fragment f : new Fragment[]{fragment_1.loginFragment, fragment_1.signupFragment, fragment_1.profileFragment,
                fragment_1.forgetPassFragment, fragment_1.encodeFragment}) {
            if (f.isVisible() != (f == shown)) return false;
        }
        // Even with the right fragment visible, fragment_1's own record of the current fragment
        // must agree.
        return fragment_1.currentFragment == shown;
    }

    private void signUp(String mobile) {
        Fragment signup = fragment_1.signupFragment;
        // The name "رضا" and the password "abc" entered here are what the sign-up test later
        // expects to see on the profile and to log in with.
        type(signup, R.id.EditTxtName_ActLogin, "رضا");
        type(signup, R.id.EditTxtUser_ActLogin, mobile);
        type(signup, R.id.EditTxtPass_ActLogin, "abc");
        view(signup, R.id.BtnLogin_ActLogin).performClick();
    }

    private void enterCode(String code) {
        type(fragment_1.encodeFragment, R.id.EditTxtUser_FrEncode, code);
        view(fragment_1.encodeFragment, R.id.BtnLogin_FrEncode).performClick();
    }

    @Test
    public void logInShowsProfileAndRefreshesFavourites() {
        openTab1();
        tab(R.id.frag5);
        // The favourites tab's view is captured before the login so a later check can show that
        // logging in replaced that view.
        View favouritesBefore = activity_main.tab5Fragment.getView();
        tab(R.id.frag1);

        logIn(SEED, "1234");
        assertTrue(host.runUntil(10000, () -> only(fragment_1.profileFragment)));
        StandInServer.User user = server.user(SEED);
        assertEquals("T", AppConfig.loginState);
        assertEquals(user.token, AppConfig.token);
        // The token is also saved in the "MyPrefers" preferences under "t", the key that
        // VideoScreenTest.logIn writes to log in at start.
        assertEquals(user.token, RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).getString("t", null));
        assertEquals(user.name, text(fragment_1.profileFragment, R.id.TxtName_FrgProfile));
        assertNotEquals(favouritesBefore, activity_main.tab5Fragment.getView());
    }

    @Test
    public void logInRefusesBadInputAndShowsServerAnswers() {
        openTab1();
        // A ten-digit number and an empty password are both refused on the device with toasts.
        // After 500 ms there is still no popup and the user is still logged out, so no request
        // ended in an answer.
        logIn("0912000000", "1234");
        assertEquals("شماره موبایل خود را صحیح وارد نمایید", ShadowToast.getTextOfLatestToast());
        logIn(SEED, "");
        assertEquals("لطفا تمام بخش را وارد نمایید", ShadowToast.getTextOfLatestToast());
        host.run(500);
        assertNull(popupMessage());
        assertEquals("F", AppConfig.loginState);

        // A wrong password gives the server's message popup, and closing it leaves only the login
        // fragment.
        logIn(SEED, "4321");
        assertTrue(host.runUntil(5000, () -> "شماره موبایل یا رمز عبور اشتباه است".equals(popupMessage())));
        closePopup();
        assertTrue(only(fragment_1.loginFragment));

        // With the server down, a correct login ends in the ErrorMsg toast and the state stays
        // "F".
        server.stop();
        logIn(SEED, "1234");
        String error = RuntimeEnvironment.getApplication().getString(R.string.ErrorMsg);
        assertTrue(host.runUntil(10000, () -> error.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("F", AppConfig.loginState);
    }

    @Test
    public void signUpActivationCodeAndNotActivatedLogIn() {
        openTab1();
        tab(R.id.frag5);
        View favouritesBefore = activity_main.tab5Fragment.getView();
        tab(R.id.frag1);
        // The sign-up link replaces the login fragment with the sign-up one.
        view(fragment_1.loginFragment, R.id.TxtSignup_FrLoginFrg1).performClick();
        host.run(200);
        assertTrue(only(fragment_1.signupFragment));
        signUp(SEED);
        // Signing up the seed number again gives the server's "already registered" message popup.
        assertTrue(host.runUntil(5000, () -> "این شماره موبایل قبلا ثبت شده است".equals(popupMessage())));
        closePopup();

        // A wrong number: its code screen, then "wrong number" back to sign-up.
        signUp(WRONG);
        // Signing up a new number moves to the code-entry fragment, whose message names the number
        // the code went to.
        assertTrue(host.runUntil(5000, () -> only(fragment_1.encodeFragment)));
        assertTrue(text(fragment_1.encodeFragment, R.id.TxtMsg_FrEncode).contains(WRONG));
        // The wrong-number link goes back to the sign-up fragment without activating anything.
        view(fragment_1.encodeFragment, R.id.TxtNumIsMisted_FrEncode).performClick();
        host.run(200);
        assertTrue(only(fragment_1.signupFragment));

        signUp(NEW);
        assertTrue(host.runUntil(5000, () -> only(fragment_1.encodeFragment)));
        // A new user stays inactive on the server until the right code is entered.
        assertFalse(server.user(NEW).active);
        // Adding "9" to the last code makes a string that cannot equal it. The wrong code shows
        // both the message popup and a toast with the same text.
        enterCode(server.lastCode(NEW) + "9");
        assertTrue(host.runUntil(5000, () -> "کد فعال سازی اشتباه است".equals(popupMessage())));
        assertEquals("کد فعال سازی اشتباه است", ShadowToast.getTextOfLatestToast());
        closePopup();

        // Resend once the countdown is over: a new code and a new countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        // The resend link shows once the main looper's clock has passed the countdown. Tapping it
        // sends a new code, changes the message and hides the link again for a new countdown.
        View resend = view(fragment_1.encodeFragment, R.id.TxtTimer2_FrEncode);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        assertTrue(host.runUntil(5000, () -> text(fragment_1.encodeFragment, R.id.TxtMsg_FrEncode).contains("دوباره")));
        assertEquals(View.GONE, resend.getVisibility());
        // Entering the latest code activates the user, logs in, and shows the profile with the
        // name given at sign-up. The favourites tab is rebuilt, as after a plain login.
        enterCode(server.lastCode(NEW));
        assertTrue(host.runUntil(5000, () -> only(fragment_1.profileFragment)));
        assertTrue(server.user(NEW).active);
        assertEquals("T", AppConfig.loginState);
        assertEquals("رضا", text(fragment_1.profileFragment, R.id.TxtName_FrgProfile));
        assertNotEquals(favouritesBefore, activity_main.tab5Fragment.getView());

        // The first number, never activated: log-in offers a new code for it, and yes shows the
        // code screen.
        view(fragment_1.profileFragment, R.id.TxtExit_FrProfile).performClick();
        // The exit link has logged out, so the login fragment is back when WRONG tries to log in.
        host.run(200);
        logIn(WRONG, "abc");
        // A not-activated user gets a yes/no popup rather than a message, so the wait looks for
        // its OK button.
        assertTrue(host.runUntil(5000, () -> host.popup() != null && host.popup().findViewById(R.id.PopupBuyAcc_BtnOk) != null));
        host.popup().findViewById(R.id.PopupBuyAcc_BtnOk).performClick();
        // OK sends a new code: the code fragment shows a message containing the resend phrase and
        // the number.
        assertTrue(host.runUntil(5000, () -> text(fragment_1.encodeFragment, R.id.TxtMsg_FrEncode).contains("دوباره به شماره " + WRONG)));
        assertTrue(only(fragment_1.encodeFragment));
    }

    @Test
    public void forgotPasswordInThreeSteps() {
        openTab1();
        // The forgotten-password fragment uses a single button for every step; which section is
        // visible decides what it sends.
        view(fragment_1.loginFragment, R.id.TxtForgetPass_FrLoginFrg1).performClick();
        host.run(200);
        assertTrue(only(fragment_1.forgetPassFragment));
        Fragment forget = fragment_1.forgetPassFragment;
        View button = view(forget, R.id.BtnLogin_ActForgetPassword);

        // An empty user name is refused on the device, so its toast is checked right away.
        button.performClick();
        assertEquals("نام کاربری را وارد نمایید", ShadowToast.getTextOfLatestToast());
        // An unknown number reaches the server, whose answer is a toast rather than a popup.
        type(forget, R.id.EditTxtUser_ActForgetPassword, "09990000000");
        button.performClick();
        assertTrue(host.runUntil(5000, () -> "کاربری با این شماره موبایل یافت نشد".equals(ShadowToast.getTextOfLatestToast())));

        type(forget, R.id.EditTxtUser_ActForgetPassword, SEED);
        button.performClick();
        // A known number shows the code section, and its title gives the number in Persian digits,
        // as NumberFormatter.toPersianDigits renders it.
        assertTrue(host.runUntil(5000, () -> view(forget, R.id.LinCode_ActForgetPassword).getVisibility() == View.VISIBLE));
        assertTrue(text(forget, R.id.TxtTitleCode_ActForgetPassword).contains(NumberFormatter.toPersianDigits(SEED)));
        String code = server.lastCode(SEED);
        // The code with "1" appended is wrong and gives a toast. The real code then shows the
        // new-password section.
        type(forget, R.id.EditTxtCode_ActForgetPassword, code + "1");
        button.performClick();
        assertTrue(host.runUntil(5000, () -> "کد تایید اشتباه است".equals(ShadowToast.getTextOfLatestToast())));
        type(forget, R.id.EditTxtCode_ActForgetPassword, code);
        button.performClick();
        // Each step blocks the screen until its answer, so a second tap sends nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The check that the progress dialog is showing, made right after the click, passes before
        // the answer arrives; this wait then covers the server's reply.
        assertTrue(host.runUntil(5000, () -> view(forget, R.id.LinPass_ActForgetPassword).getVisibility() == View.VISIBLE));
        type(forget, R.id.EditTxtPass_ActForgetPassword, "newpass");
        button.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Saving the new password returns to the login fragment with a success toast.
        assertTrue(host.runUntil(5000, () -> only(fragment_1.loginFragment)));
        assertEquals("رمز ورود جدید با موفقیت ثبت گردید", ShadowToast.getTextOfLatestToast());

        // The old password "1234" is now refused, and "newpass" logs in.
        logIn(SEED, "1234");
        assertTrue(host.runUntil(5000, () -> "شماره موبایل یا رمز عبور اشتباه است".equals(popupMessage())));
        closePopup();
        logIn(SEED, "newpass");
        assertTrue(host.runUntil(5000, () -> only(fragment_1.profileFragment)));
    }

    @Test
    public void profileShowsStateUpdatesAndLogsOut() {
        openTab1();
        logIn(SEED, "1234");
        Fragment profile = fragment_1.profileFragment;
        assertTrue(host.runUntil(5000, () -> only(profile)));
        // The seed user starts with an expired account and zero days. The last update time is
        // shown in Persian digits as year, month and day with 4, 2 and 2 digits, then hours and
        // minutes.
        assertEquals("منقضی شده", text(profile, R.id.TxtStateAcc));
        assertEquals("۰", text(profile, R.id.TxtSalAcc));
        assertTrue(text(profile, R.id.TxtUpdate_FrgProfile).matches("[۰-۹]{4}/[۰-۹]{2}/[۰-۹]{2} [۰-۹]{2}:[۰-۹]{2}"));

        // Paid outside the app: "update account" logs in again with the token.
        server.markPaid(SEED, 1);
        // After markPaid on the server, "update account" fetches the user again and the profile
        // shows the active state and "۳۰" days.
        view(profile, R.id.RelUpdateAcc_FrgProfile).performClick();
        assertTrue(host.runUntil(5000, () -> text(profile, R.id.TxtStateAcc).equals("فعال")));
        assertEquals("۳۰", text(profile, R.id.TxtSalAcc));

        // "Update app": the server's message for a newer version, NoUpdate otherwise.
        view(profile, R.id.RelUpdateApp_FrProfile).performClick();
        // The server knows a version newer than versionCode 1, so its message appears in a WebView
        // popup that mentions version ۲.
        assertTrue(host.runUntil(5000, () -> host.popup() != null && host.popup().findViewById(R.id.PopupShowMsgVW_WV) != null));
        WebView web = host.popup().findViewById(R.id.PopupShowMsgVW_WV);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("نسخه ۲ برنامه"));
        host.popup().findViewById(R.id.PopupShowMsgVW_BtnOk).performClick();
        // With versionCode raised to 2 there is nothing newer, and the plain NoUpdate message
        // popup appears instead.
        AppConfig.versionCode = 2;
        view(profile, R.id.RelUpdateApp_FrProfile).performClick();
        String noUpdate = RuntimeEnvironment.getApplication().getString(R.string.NoUpdate);
        assertTrue(host.runUntil(5000, () -> noUpdate.equals(popupMessage())));
        closePopup();

        // The other rows open their screens.
        int[] rows = {R.id.RelBuyAcc_FrProfileFrg1, R.id.RelSupport_FrProfile, R.id.RelHelMahak_FrProfile};
        // These are the class-name endings of the screens the three rows open, paired by index
        // with rows.
        String[] screens = {"activity_account_list", "activity_tikets", "activity_show_news"};
        for (int i = 0; i < rows.length; i++) {
            view(profile, rows[i]).performClick();
            // getNextStartedActivity takes the oldest started intent not yet read, so each row's
            // click is matched with the start it caused.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(started.getComponent().getClassName().endsWith(screens[i]));
        }

        tab(R.id.frag5);
        // The favourites view is captured before exit to show that logging out also rebuilds that
        // tab.
        View favourites = activity_main.tab5Fragment.getView();
        tab(R.id.frag1);
        view(profile, R.id.TxtExit_FrProfile).performClick();
        // Exit returns to the login fragment, sets loginState to "F" and empties userName.
        assertTrue(host.runUntil(3000, () -> only(fragment_1.loginFragment)));
        assertEquals("F", AppConfig.loginState);
        assertEquals("", AppConfig.userName);
        assertNotEquals(favourites, activity_main.tab5Fragment.getView());
    }
}
