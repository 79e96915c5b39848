package ir.raldetia.animovies.ChildActivity;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.appbook.son.R;

import ir.raldetia.animovies.AppHost;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.activity_main;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewQuestionTest {
    private StandInServer server;
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        // Runs MyService's create and start command once, the same call MyServiceTest uses to fill
        // the service's static URLs from the url string resource.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void webPageShowsTheUrlUnderItsTitleAndKeepsLinks() {
        // The trailing slash makes url exactly the string the WebView must report as last loaded,
        // and lets the link below be built by appending a relative path.
        String url = RuntimeEnvironment.getApplication().getString(R.string.url) + "/";
        // As the home screen's offer button starts it.
        host.launch(activity_webview.class, new Intent(RuntimeEnvironment.getApplication(), activity_webview.class)
                .putExtra("title", "پیشنهاد ویژه این هفته").putExtra("url", url));
        assertEquals("پیشنهاد ویژه این هفته", ((TextView) host.current().findViewById(R.id.TxtTitle_ActWebview)).getText().toString());
        WebView web = host.current().findViewById(R.id.WebView_ActWebview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The latest dialog is taken as the loading indicator: it must be showing until the client
        // reports the page finished, and hidden after.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadow.getWebViewClient().onPageFinished(web, url);
        assertFalse(loading.isShowing());

        String link = url + "pay/request.php?id=09120000000&post=1";
        // A true return means the client handles the link itself. The next check shows it loads
        // the link in the same WebView, and after host.run(500) the web screen is still current.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadow.getLastLoadedUrl());
        host.run(500);
        assertTrue(host.current() instanceof activity_webview);
    }

    @Test
    public void rightAnswerStoresFirstRunFlagAndOpensMain() {
        host.launch(activity_question.class, new Intent(RuntimeEnvironment.getApplication(), activity_question.class));
        String question = ((TextView) host.current().findViewById(R.id.TxtQuestion)).getText().toString();
        // The screen may show either of two questions. The check on the question's ending picks
        // the matching answer, so the test passes whichever question was shown.
        String answer = question.endsWith("تهران") ? "تهران" : "نوروز";
        EditText input = host.current().findViewById(R.id.EditTxtAnswer);

        // Clicking with the field empty must give the prompt toast, not the wrong-answer one.
        host.current().findViewById(R.id.BtnOkAnswer).performClick();
        assertEquals("لطفا پاسخ را وارد نمایید", ShadowToast.getTextOfLatestToast());
        input.setText("هفت");
        host.current().findViewById(R.id.BtnOkAnswer).performClick();
        assertEquals("پاسخ شما اشتباه می باشد", ShadowToast.getTextOfLatestToast());
        host.run(200);
        // After a wrong answer and host.run(200), the first-run key must still be absent and the
        // question screen still current.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).getString("avalinejra", null));
        assertTrue(host.current() instanceof activity_question);

        input.setText(answer);
        host.current().findViewById(R.id.BtnOkAnswer).performClick();
        // Only the right answer leads on: main must become current within runUntil's 3000, and by
        // then the key holds the string "true", not a boolean.
        assertTrue(host.runUntil(3000, () -> host.current() instanceof activity_main));
        assertEquals("true", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).getString("avalinejra", null));
    }
}
