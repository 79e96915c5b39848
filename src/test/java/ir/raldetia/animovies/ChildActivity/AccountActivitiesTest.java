/*
 * Runs the account screens end to end under Robolectric: login, signup, activation code and
 * forgotten password, all answered by a StandInServer. Each test starts the app at the splash
 * screen as a logged-out user and waits for the main screen. It then opens the login screen the
 * way the video screen does and works the other screens through their views. The helpers below
 * type into fields, click views and read popups. Each wait goes through host.runUntil, so the
 * looper, started activities and finished ones move along as on a device.
 */
package ir.raldetia.animovies.ChildActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.appbook.son.R;

import ir.raldetia.animovies.AppHost;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.activity_detials_video;
import ir.raldetia.animovies.activity_main;
import ir.raldetia.animovies.fragments.fragment_1;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account activities the video screen opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {
    /**
     * SEED is already registered with password "1234", so its signup is refused. WRONG and NEW are
     * new numbers: WRONG is signed up and never activated, and NEW is activated.
     */
    private static final String SEED = "09120000000";
    private static final String WRONG = "09351112233";
    private static final String NEW = "09351112244";
    private StandInServer server;
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void start() throws Exception {
        // The server listens on the port of the app's own URL, so the app's requests reach it
        // without other setup.
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        // These shared static fields are set back to logged out before the splash screen reads
        // them.
        AppConfig.loginState = "F";
        AppConfig.userName = "";
        AppConfig.token = "";
        MyService.usersUrl = null;
        fragment_1.currentFragment = fragment_1.signupFragment;
        // Marks the main screen's first messages as seen, so they do not open over the screens
        // under test.
        AppHost.firstMessagesSeen();
        host.startApp();
        // runUntil returns false after ten seconds without the main screen, which fails the setup.
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The login screen as the video screen opens it for a user not logged in. */
    private void openLoginFromVideo() {
        Activity from = host.current();
        // These are the extras the video screen sends; the first test checks that they come back
        // when login returns to the video.
        from.startActivity(new Intent(from, activity_login.class).putExtra("refrens", "ActDetialsVideo")
                .putExtra("videoid", "1").putExtra("title", "راه شمال").putExtra("poster", "p1.png")
                .putExtra("what", "1").putExtra("commentText", "سلام"));
        assertTrue(host.runUntil(3000, () -> host.current() instanceof activity_login));
    }

    private void type(int id, String text) {
        ((TextView) host.current().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        host.current().findViewById(id).performClick();
    }

    /**
     * Returns null when no popup shows or the popup has no title view, such as the buy-account
     * popup, so conditions can poll it at any moment.
     */
    private String popupMessage() {
        View popup = host.popup();
        TextView title = popup == null ? null : popup.findViewById(R.id.PopupShowMsg_TxtTitle);
        return title == null ? null : title.getText().toString();
    }

    /**
     * Expects a popup to be showing; with none, host.popup() is null and this call throws.
     */
    private void closePopup() {
        host.popup().findViewById(R.id.PopupShowMsg_BtnOk).performClick();
    }

    private void logIn(String mobile, String pass) {
        type(R.id.EditTxtUser_ActLogin, mobile);
        type(R.id.EditTxtPass_ActLogin, pass);
        click(R.id.BtnLogin_ActLogin);
    }

    private void signUp(String mobile) {
        type(R.id.EditTxtName_ActSignup, "رضا");
        type(R.id.EditTxtUser_ActSignup, mobile);
        type(R.id.EditTxtPass_ActSignup, "abc");
        click(R.id.BtnLogin_ActSignup);
    }

    private void enterCode(String code) {
        type(R.id.EditTxtUser_FrEncode, code);
        click(R.id.BtnLogin_FrEncode);
    }

    @Test
    public void logInFromVideoGoesBackToThatVideo() throws Exception {
        // Opens the account tab first, so the check at the end can see it switch from the login
        // fragment to the profile.
        activity_main.bottomNavigation.findViewById(R.id.frag1).performClick();
        assertTrue(host.runUntil(3000, () -> fragment_1.loginFragment.isVisible()));
        openLoginFromVideo();
        // A ten-digit number is rejected before any request, so the toast is already there and no
        // wait is needed.
        logIn("0912000000", "1234");
        assertEquals("شماره موبایل خود را صحیح وارد نمایید", ShadowToast.getTextOfLatestToast());
        logIn(SEED, "");
        assertEquals("لطفا تمام بخش را وارد نمایید", ShadowToast.getTextOfLatestToast());
        logIn(SEED, "4321");
        // A wrong password is refused by the server, and the app shows a popup rather than a
        // toast.
        assertTrue(host.runUntil(5000, () -> "شماره موبایل یا رمز عبور اشتباه است".equals(popupMessage())));
        closePopup();
        // With the server down the request fails; the app shows R.string.ErrorMsg and stays on the
        // login screen.
        server.stop();
        logIn(SEED, "1234");
        String error = RuntimeEnvironment.getApplication().getString(R.string.ErrorMsg);
        assertTrue(host.runUntil(10000, () -> error.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.current() instanceof activity_login);

        server.start();
        logIn(SEED, "1234");
        // Because of "refrens", a successful login opens the video screen with the same extras.
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_detials_video));
        Intent back = host.current().getIntent();
        assertEquals("1", back.getStringExtra("videoid"));
        assertEquals("راه شمال", back.getStringExtra("title"));
        assertEquals("سلام", back.getStringExtra("commentText"));
        assertEquals("T", AppConfig.loginState);
        assertEquals(server.user(SEED).token, AppConfig.token);
        // The account tab left open behind shows the profile.
        assertTrue(fragment_1.loginFragment.isHidden());
        assertFalse(fragment_1.profileFragment.isHidden());
        assertEquals(server.user(SEED).name, ((TextView) fragment_1.profileFragment.getView().findViewById(R.id.TxtName_FrgProfile)).getText().toString());
    }

    @Test
    public void signUpActivationCodeAndNotActivatedLogIn() {
        activity_main.bottomNavigation.findViewById(R.id.frag1).performClick();
        assertTrue(host.runUntil(3000, () -> fragment_1.loginFragment.isVisible()));
        openLoginFromVideo();
        click(R.id.TxtSignup_ActLogin);
        assertTrue(host.runUntil(3000, () -> host.current() instanceof activity_signup));
        // SEED is already known, so the server refuses the signup with a popup.
        signUp(SEED);
        assertTrue(host.runUntil(5000, () -> "این شماره موبایل قبلا ثبت شده است".equals(popupMessage())));
        closePopup();

        signUp(WRONG);
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_encode));
        assertTrue(text(R.id.TxtMsg_FrEncode).contains(WRONG));
        // The wrong-number link goes back to signup; the check below shows no user name was kept.
        click(R.id.TxtNumIsMisted_FrEncode);
        assertTrue(host.runUntil(3000, () -> host.current() instanceof activity_signup));
        assertEquals("", AppConfig.userName);

        signUp(NEW);
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_encode));
        assertFalse(server.user(NEW).active);
        // Adding a digit makes the code wrong; the app reports it both as a popup and as a toast.
        enterCode(server.lastCode(NEW) + "1");
        assertTrue(host.runUntil(5000, () -> "کد فعال سازی اشتباه است".equals(popupMessage())));
        assertEquals("کد فعال سازی اشتباه است", ShadowToast.getTextOfLatestToast());
        closePopup();

        // Runs 121 seconds of clock on the main looper at once, without host steps, so the resend
        // link becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.TxtTimer2_FrEncode).getVisibility());
        click(R.id.TxtTimer2_FrEncode);
        // Resending shows a message containing "دوباره" and starts the countdown again, while the
        // code screen stays open.
        assertTrue(host.runUntil(5000, () -> text(R.id.TxtMsg_FrEncode).contains("دوباره")));
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.TxtTimer_FrEncode).getVisibility());
        assertTrue(host.current() instanceof activity_encode);

        // The right code activates NEW on the server, logs it in and returns to the main screen
        // with the profile showing.
        enterCode(server.lastCode(NEW));
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_main));
        assertTrue(server.user(NEW).active);
        assertEquals("T", AppConfig.loginState);
        assertTrue(host.runUntil(3000, () -> fragment_1.profileFragment.isVisible() && !fragment_1.loginFragment.isVisible()));

        // The first number, never activated: log-in offers a new code for it, and yes opens the
        // code screen.
        openLoginFromVideo();
        // Logging in as the never-activated WRONG brings a popup with a confirm button instead of
        // the wrong-password message.
        logIn(WRONG, "abc");
        assertTrue(host.runUntil(5000, () -> host.popup() != null && host.popup().findViewById(R.id.PopupBuyAcc_BtnOk) != null));
        host.popup().findViewById(R.id.PopupBuyAcc_BtnOk).performClick();
        // Confirming opens the code screen with a message that a code was sent again to WRONG.
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_encode && text(R.id.TxtMsg_FrEncode).contains("دوباره به شماره " + WRONG)));
    }

    @Test
    public void forgotPasswordThenNewPasswordLogsIn() {
        openLoginFromVideo();
        click(R.id.TxtForgetPass_FrLoginFrg1);
        assertTrue(host.runUntil(3000, () -> host.current() instanceof activity_forgetpass));
        // Its login link opens the login screen without extras, which the back key leaves.
        click(R.id.TxtLogin__ActForgetPassword);
        assertTrue(host.runUntil(3000, () -> host.current() instanceof activity_login));
        host.back();
        assertTrue(host.runUntil(3000, () -> host.current() instanceof activity_forgetpass));

        // With the username empty, the app toasts before sending anything.
        click(R.id.BtnLogin_ActForgetPassword);
        assertEquals("نام کاربری را وارد نمایید", ShadowToast.getTextOfLatestToast());
        type(R.id.EditTxtUser_ActForgetPassword, SEED);
        click(R.id.BtnLogin_ActForgetPassword);
        // The code field appears only after the server has sent a code for SEED.
        assertTrue(host.runUntil(5000, () -> host.current().findViewById(R.id.LinCode_ActForgetPassword).getVisibility() == View.VISIBLE));
        String code = server.lastCode(SEED);
        // A wrong code is refused with a toast, and the code section stays so the right one can be
        // typed.
        type(R.id.EditTxtCode_ActForgetPassword, code + "1");
        click(R.id.BtnLogin_ActForgetPassword);
        assertTrue(host.runUntil(5000, () -> "کد تایید اشتباه است".equals(ShadowToast.getTextOfLatestToast())));
        type(R.id.EditTxtCode_ActForgetPassword, code);
        click(R.id.BtnLogin_ActForgetPassword);
        // The right code shows the password section.
        assertTrue(host.runUntil(5000, () -> host.current().findViewById(R.id.LinPass_ActForgetPassword).getVisibility() == View.VISIBLE));
        type(R.id.EditTxtPass_ActForgetPassword, "newpass");
        click(R.id.BtnLogin_ActForgetPassword);
        // Saving the new password opens the login screen again without extras.
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_login));

        // Opened without extras: the old password fails, the new one logs in and closes it.
        logIn(SEED, "1234");
        assertTrue(host.runUntil(5000, () -> "شماره موبایل یا رمز عبور اشتباه است".equals(popupMessage())));
        closePopup();
        logIn(SEED, "newpass");
        // Without the video's extras, a successful login opens the main screen instead of a video.
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_main));
        assertEquals("T", AppConfig.loginState);
    }
}
