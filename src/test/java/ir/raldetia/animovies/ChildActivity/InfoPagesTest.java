/*
 * Opens the info page screen with each value of its Refrens extra, the way the profile rows do,
 * after running MyService's start command as the app would. Each page's title, text and image come
 * from the StandInServer. The HTML body is read back from the WebView's last loadDataWithBaseURL
 * call, where the nightMode setting decides the colours. A page asked for while the server is down
 * must end in the app's error toast.
 */
package ir.raldetia.animovies.ChildActivity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appbook.son.R;

import ir.raldetia.animovies.AppHost;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Services.MyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
    private StandInServer server;
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        // Creates the service and delivers one start command, so whatever it sets up is ready
        // before a screen opens.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** As the profile's rows start it. */
    private activity_show_news open(String page) {
        host.launch(activity_show_news.class, new Intent(RuntimeEnvironment.getApplication(), activity_show_news.class)
                .putExtra("Refrens", page));
        // Returns the launched screen typed, so its views can be looked up directly.
        return host.current(activity_show_news.class);
    }

    private static String page(activity_show_news screen) {
        // Reads the HTML the screen last handed the WebView, which holds both the body and the
        // colour styles.
        return shadowOf((WebView) screen.findViewById(R.id.Wv_ActShowNews)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pagesShowTitleTextInDayOrNightAndImage() {
        // Help, at night: the page's image is loaded from the server.
        AppConfig.nightMode = "1";
        activity_show_news help = open("mahak");
        ImageView image = help.findViewById(R.id.Img_ActShowNews);
        // The server's picture for the page is 120x180.
        assertTrue(host.runUntil(5000, () -> image.getDrawable() != null && image.getDrawable().getIntrinsicHeight() == 180));
        assertEquals("راهنما", ((TextView) help.findViewById(R.id.TxtTitle_ActShowNews)).getText().toString());
        assertEquals("راهنما", ((TextView) help.findViewById(R.id.TxtTitleToolbar_ActShowNews)).getText().toString());
        assertTrue(page(help).contains("<body><p>برای پخش، فیلم را باز کنید و دکمه پخش را بزنید.</p></body>"));
        // With nightMode 1 the page gets a dark background and white text; the contact page below
        // checks the day colours.
        assertTrue(page(help).contains("background-color:#3F2D5F;color:#fff;"));
        host.back();

        // Contact, by day: a page with no image shows the placeholder.
        AppConfig.nightMode = "0";
        activity_show_news contact = open("share");
        TextView title = contact.findViewById(R.id.TxtTitle_ActShowNews);
        // The title is filled only when the server's reply arrives, so the test waits on the title
        // rather than on the launch.
        assertTrue(host.runUntil(5000, () -> title.getText().toString().equals("ارتباط با ما")));
        assertTrue(page(contact).contains("background-color:#fff;color:#000;"));
        assertEquals(R.drawable.placeholder, shadowOf(((ImageView) contact.findViewById(R.id.Img_ActShowNews)).getDrawable()).getCreatedFromResId());
        host.back();

        // The third page is asked for with no server, so only the error toast can appear.
        server.stop();
        open("moarefi");
        assertTrue(host.runUntil(5000, () -> RuntimeEnvironment.getApplication().getString(R.string.ErrorMsg)
                .equals(ShadowToast.getTextOfLatestToast())));
    }
}
