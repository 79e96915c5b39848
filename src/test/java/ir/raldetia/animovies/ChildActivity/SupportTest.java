/*
 * Walks the ticket screens against a StandInServer whose support object answers and closes
 * tickets, with MyService's start command run and the seed user logged in before each test. One
 * test sends a ticket, sees it listed as open, opens it after support answers and replies. Another
 * seeds five tickets straight over HTTP, pages through them and opens the closed one. The last
 * covers empty fields, a server that is down, and an answer the server refuses because the ticket
 * was closed. Views are read through rows, which sees only the rows the list has laid out, and
 * list, which looks up the current screen on every call.
 */
package ir.raldetia.animovies.ChildActivity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbook.son.R;

import ir.raldetia.animovies.AppHost;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.models.Ticket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private StandInServer server;
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        // The URLs as the service fills them, and the seed user logged in as login leaves it.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        StandInServer.User user = server.user("09120000000");
        AppConfig.userName = user.mobile;
        AppConfig.token = user.token;
        AppConfig.name = user.name;
        AppConfig.loginState = "T";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The texts of one view in each row the list shows. */
    private static List<String> rows(RecyclerView list, int id) {
        // Only laid-out children are read, so the result follows what is on screen, not the
        // adapter's size. Rows without the view are skipped.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private RecyclerView list(int id) {
        // Looks up the current screen each time, since the tests move between screens.
        return host.current().findViewById(id);
    }

    @Test
    public void newTicketIsSentListedAnsweredBySupportAndAnswered() {
        // From the profile's "support" row.
        host.launch(activity_tikets.class, new Intent(RuntimeEnvironment.getApplication(), activity_tikets.class));
        // Lets the list's first request finish before the new ticket button is pressed.
        host.run(1000);
        host.current().findViewById(R.id.LinBtnNewTiket_ActTikets).performClick();
        assertTrue(host.runUntil(3000, () -> host.current() instanceof activity_send_tiket));
        ((EditText) host.current().findViewById(R.id.EditTxtTitle_ActSendTiket)).setText("درخواست فیلم");
        ((EditText) host.current().findViewById(R.id.EditTxtDes_ActSendTiket)).setText("لطفا فیلم تازه بگذارید");
        host.current().findViewById(R.id.LinBtnSubmit_ActSendTiket).performClick();
        assertTrue(host.runUntil(5000, () -> host.popup() != null));
        // A fresh server for each test numbers this first ticket 1.
        assertEquals("تیکت شما با شماره 1 ثبت شد",
                ((TextView) host.popup().findViewById(R.id.PopupShowMsg_TxtTitle)).getText().toString());
        host.popup().findViewById(R.id.PopupShowMsg_BtnOk).performClick();

        // OK closes the message and returns to the list, which must then show the new ticket once.
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_tikets
                && rows(list(R.id.Recycler_ActTiketss), R.id.ItemListTikets_TxtTiketTitle).size() == 1));
        assertEquals("باز", rows(list(R.id.Recycler_ActTiketss), R.id.ItemListTikets_TxtStateOpen).get(0));

        // Support answers before the ticket is opened, so the ticket screen loads both messages.
        server.support.answerTicket("1", "فیلم هفته بعد اضافه می شود");
        list(R.id.Recycler_ActTiketss).getChildAt(0).findViewById(R.id.ItemListTikets_LinBtnView).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_show_tiket
                && rows(list(R.id.Recycler_ActShowTikets), R.id.TxtDes_ItemTiket).size() == 2));
        assertEquals(List.of("لطفا فیلم تازه بگذارید", "فیلم هفته بعد اضافه می شود"),
                rows(list(R.id.Recycler_ActShowTikets), R.id.TxtDes_ItemTiket));
        // The user's message and support's reply are labelled by sender, in the order they were
        // sent.
        assertEquals(List.of("کاربر", "پشتیبان"), rows(list(R.id.Recycler_ActShowTikets), R.id.TxtUserName_ItemTiket));
        // The closed notice stays hidden while the ticket is open.
        assertEquals(View.GONE, host.current().findViewById(R.id.TxtMsgCloseTiket_ActShowTiket).getVisibility());

        host.current().findViewById(R.id.LinBtnSendAnswer_ActShowTiket).performClick();
        assertTrue(host.runUntil(3000, () -> host.current() instanceof activity_send_tiket));
        // In answer mode the title row is hidden, so only the text is sent.
        assertEquals(View.GONE, host.current().findViewById(R.id.LinTitle_ActSendTiket).getVisibility());
        ((EditText) host.current().findViewById(R.id.EditTxtDes_ActSendTiket)).setText("ممنون");
        host.current().findViewById(R.id.LinBtnSubmit_ActSendTiket).performClick();
        assertTrue(host.runUntil(5000, () -> host.popup() != null));
        assertEquals("پاسخ شما ثبت شد", ((TextView) host.popup().findViewById(R.id.PopupShowMsg_TxtTitle)).getText().toString());
        host.popup().findViewById(R.id.PopupShowMsg_BtnOk).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_show_tiket
                && rows(list(R.id.Recycler_ActShowTikets), R.id.TxtDes_ItemTiket).size() == 3));
        // The reply is appended after the two earlier messages.
        assertEquals("ممنون", rows(list(R.id.Recycler_ActShowTikets), R.id.TxtDes_ItemTiket).get(2));
    }

    /** The user sends a ticket from elsewhere (another device), straight to the server. */
    private void ticketFromElsewhere(String title) throws Exception {
        // Setting doOutput makes HttpURLConnection send a POST. The form body goes to the ticket
        // URL the service filled, plus apiPath and new.
        HttpURLConnection c = (HttpURLConnection) new URL(MyService.ticketUrl + AppConfig.apiPath + "new").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("user_name=" + AppConfig.userName + "&tit=" + URLEncoder.encode(title, "UTF-8")
                + "&des=" + URLEncoder.encode(title, "UTF-8") + "&child_id=").getBytes(StandardCharsets.UTF_8));
        // getResponseCode completes the request, and anything but 200 fails the test at once.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void ticketsComePageByPageAndAClosedOneCannotBeAnswered() throws Exception {
        String[] titles = {"اول", "دوم", "سوم", "چهارم", "پنجم"};
        // Sent in this order, the tickets get numbers 1 to 5, so closing 2 closes the second
        // title.
        for (String title : titles) ticketFromElsewhere(title);
        server.support.closeTicket("2");
        host.launch(activity_tikets.class, new Intent(RuntimeEnvironment.getApplication(), activity_tikets.class));
        RecyclerView tickets = list(R.id.Recycler_ActTiketss);
        // The first page holds four tickets, newest first, so the oldest is left for the second
        // page.
        assertTrue(host.runUntil(5000, () -> rows(tickets, R.id.ItemListTikets_TxtTiketTitle).size() == 4));
        assertEquals(List.of("پنجم", "چهارم", "سوم", "دوم"), rows(tickets, R.id.ItemListTikets_TxtTiketTitle));
        assertEquals(List.of("باز", "باز", "باز", "بسته شده"), rows(tickets, R.id.ItemListTikets_TxtStateOpen));
        // The second page comes when the list is scrolled to its end; past it the server has no more.
        tickets.scrollToPosition(3);
        // The screen's own list is read, and only its non-null entries are counted, since its size
        // would count nulls too.
        List<Ticket> held = ((activity_tikets) host.current()).tickets;
        assertTrue(host.runUntil(8000, () -> held.stream().filter(t -> t != null).count() == 5));
        // Scrolling to the last entry brings the oldest ticket into view.
        tickets.scrollToPosition(held.size() - 1);
        host.run(500);
        assertTrue(rows(tickets, R.id.ItemListTikets_TxtTiketTitle).contains("اول"));
        // Past the fifth ticket the server has nothing more, so after a long wait the count must
        // still be five.
        host.run(5000);
        assertEquals(5, held.stream().filter(t -> t != null).count());

        tickets.scrollToPosition(0);
        host.run(500);
        // The fourth row from the top is the closed second ticket, and clicking the row opens it
        // with its single message.
        tickets.getChildAt(3).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_show_tiket
                && rows(list(R.id.Recycler_ActShowTikets), R.id.TxtDes_ItemTiket).equals(List.of("دوم"))));
        // A closed ticket shows the notice and hides both ways of answering.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.TxtMsgCloseTiket_ActShowTiket).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.LinBtnSendAnswer_ActShowTiket).getVisibility());
        assertEquals(View.GONE, host.current().findViewById(R.id.FloatSendTiket_ActShowTiket).getVisibility());
    }

    @Test
    public void refusedTicketsAndServerDown() throws Exception {
        // As the list's "new ticket" button starts it: empty fields are marked and nothing is sent.
        host.launch(activity_send_tiket.class, new Intent(RuntimeEnvironment.getApplication(), activity_send_tiket.class)
                .putExtra("action", "New"));
        View submit = host.current().findViewById(R.id.LinBtnSubmit_ActSendTiket);
        submit.performClick();
        host.run(1000);
        // Both required fields are flagged and the toast appears. Nothing reaches the server, so
        // no popup opens.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.ImgTxt1_ActSendTiket).getVisibility());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.ImgTxt2_ActSendTiket).getVisibility());
        assertEquals("لطفا فیلد های اجباری را تکمیل نمایید", ShadowToast.getTextOfLatestToast());
        assertNull(host.popup());

        // Server down: the error toast, and the button can be pressed again.
        server.stop();
        ((EditText) host.current().findViewById(R.id.EditTxtTitle_ActSendTiket)).setText("عنوان");
        ((EditText) host.current().findViewById(R.id.EditTxtDes_ActSendTiket)).setText("متن");
        submit.performClick();
        assertTrue(host.runUntil(5000, () -> getString(R.string.ErrorMsg).equals(ShadowToast.getTextOfLatestToast())));
        // The button is enabled again after the failed send, so the user can retry.
        assertTrue(submit.isEnabled());
        assertNull(host.popup());
        // Back on the list, its load fails as well. That gives this test's third toast, after the
        // required-fields and send error toasts.
        host.back();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_tikets));
        assertTrue(host.runUntil(5000, () -> ShadowToast.shownToastCount() == 3));
        assertEquals(getString(R.string.ErrorMsg), ShadowToast.getTextOfLatestToast());
        host.back();

        // Support closes a ticket while its answer is being written: the server's refusal is shown.
        server.start();
        // The fresh server numbers this ticket 1, and the answer screen is then opened for it as
        // an open ticket.
        ticketFromElsewhere("اشکال در پخش");
        host.launch(activity_send_tiket.class, new Intent(RuntimeEnvironment.getApplication(), activity_send_tiket.class)
                .putExtra("action", "Answer").putExtra("id", "1").putExtra("stateopen", "T"));
        // The ticket is closed after the screen opened, so the screen still allows the answer and
        // only the server refuses it.
        server.support.closeTicket("1");
        ((EditText) host.current().findViewById(R.id.EditTxtDes_ActSendTiket)).setText("هنوز پخش نمی شود");
        host.current().findViewById(R.id.LinBtnSubmit_ActSendTiket).performClick();
        assertTrue(host.runUntil(5000, () -> host.popup() != null));
        assertEquals("این تیکت بسته شده است", ((TextView) host.popup().findViewById(R.id.PopupShowMsg_TxtTitle)).getText().toString());
    }

    /**
     * Looks up an application string, usable from the lambdas and from a static context.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
