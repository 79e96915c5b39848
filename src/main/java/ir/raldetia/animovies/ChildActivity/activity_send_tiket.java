/*
 * Form screen that submits a support ticket, either a new one with title and description or an
 * answer to an existing ticket with a description only, chosen by the action extra. The submit
 * click validates the fields, then sendTicket posts them with Volley to MyService.ticketUrl plus
 * AppConfig.apiPath plus new or answer. A server reply is shown in a full-screen popup whose
 * button leaves through onBackPressed. That opens the ticket view after an answer, passing id and
 * stateopen back, or the ticket list otherwise. A failed request re-enables the submit button for
 * another try.
 */
package ir.raldetia.animovies.ChildActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Services.MyService;

import java.util.HashMap;
import java.util.Map;

public class activity_send_tiket extends AppCompatActivity {

    /**
     * Either New or Answer, read from the intent; any other value makes a submit send nothing.
     */
    String action;
    /**
     * Ticket id and open state from the intent, used as child_id when answering and handed back to
     * activity_show_tiket on leaving.
     */
    String id;
    String stateOpen;
    EditText EditTxtTitle;
    EditText EditTxtDes;
    ImageView ImgError1;
    ImageView ImgError2;
    LinearLayout LinBtnSubmit;
    LinearLayout LinTitle;
    String UrlTiket;
    /**
     * Set by a failed check during one click and reset at the end of that click, so each click
     * validates afresh.
     */
    boolean Error = false;
    ProgressDialog progressDialog;
    TextView TxtToolBar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i;
        // After an answer the user returns to the same ticket, so its id and state are passed
        // back; a new ticket returns to the list.
        if (action.equals("Answer")) {
            i = new Intent(this, activity_show_tiket.class);
            i.putExtra("id", id);
            i.putExtra("stateopen", stateOpen);
        } else {
            i = new Intent(this, activity_tikets.class);
        }
        startActivity(i);
        this.overridePendingTransition(R.anim.act_slide_in2, R.anim.act_slide_out2);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_tiket);

        if (AppConfig.userName.equals("")) {
            finish();
        }

        EditTxtTitle = (EditText) findViewById(R.id.EditTxtTitle_ActSendTiket);
        EditTxtDes = (EditText) findViewById(R.id.EditTxtDes_ActSendTiket);
        LinBtnSubmit = (LinearLayout) findViewById(R.id.LinBtnSubmit_ActSendTiket);
        LinTitle = (LinearLayout) findViewById(R.id.LinTitle_ActSendTiket);
        RelativeLayout RelBack = (RelativeLayout) findViewById(R.id.RelBack_ActShowNews);
        ImgError1 = (ImageView) findViewById(R.id.ImgTxt1_ActSendTiket);
        ImgError2 = (ImageView) findViewById(R.id.ImgTxt2_ActSendTiket);
        TxtToolBar = (TextView) findViewById(R.id.TxtToolBar_ActSendTiket);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            action = bundle.getString("action");
            id = bundle.getString("id");
            stateOpen = bundle.getString("stateopen");
            // Answers have no title of their own, so the title row is hidden and the title check
            // is skipped for them.
            if (action.equals("Answer")) {
                TxtToolBar.setText("پاسخ به تیکت");
                LinTitle.setVisibility(View.GONE);
            }
        }

        LinBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefixing an empty string turns the Editable into a String.
                String title = "" + EditTxtTitle.getText();
                String description = "" + EditTxtDes.getText();
                // The title is required only for new tickets, the description for both kinds.
                if (action.equals("New") && title.length() < 1) {
                    ImgError1.setVisibility(View.VISIBLE);
                    Error = true;
                }
                if (description.length() < 1) {
                    ImgError2.setVisibility(View.VISIBLE);
                    Error = true;
                }
                if (Error) {
                    Toast toast = Toast.makeText(getApplicationContext(), "لطفا فیلد های اجباری را تکمیل نمایید", Toast.LENGTH_LONG);
                    // Toast.getView() returns null for text toasts on newer Android; the toast is
                    // then shown unstyled.
                    View toastView = toast.getView();
                    if (toastView != null) {
                    toastView.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.Yellow), PorterDuff.Mode.SRC_IN);
                    TextView messageView = (TextView) toastView.findViewById(android.R.id.message);
                    messageView.setTextColor(getApplicationContext().getResources().getColor(R.color.Black));
                    }
                    toast.show();
                }

                UrlTiket = MyService.ticketUrl + AppConfig.apiPath;

                if (!Error && action.equals("New")) {
                    // The button stays disabled while the request runs, so repeated taps send no
                    // duplicates; only the error listener turns it back on.
                    LinBtnSubmit.setEnabled(false);
                    String url = UrlTiket + "new";
                    sendTicket(url, AppConfig.userName, title, description, "");
                } else if (!Error && action.equals("Answer")) {
                    LinBtnSubmit.setEnabled(false);
                    String url = UrlTiket + "answer";
                    sendTicket(url, AppConfig.userName, "", description, id);
                }
                Error = false;
            }
        });


        RelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    /**
     * Shows a non-cancelable progress dialog and queues one POST to url. The title is empty for
     * answers and childid is empty for new tickets, so the server gets all four parameters every
     * time.
     */
    public void sendTicket(String url, final String user_name, final String title, final String des, final String childid) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال بارگذاری");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // POST request carrying the ticket fields as form parameters
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = li.inflate(R.layout.popup_show_msg, null);
                // The popup fills the screen and is focusable, so it takes input until it is
                // dismissed.
                final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                popup.setFocusable(true);
                popup.update();
                Button Btn = (Button) popupView.findViewById(R.id.PopupShowMsg_BtnOk);
                TextView TxtTitle = (TextView) popupView.findViewById(R.id.PopupShowMsg_TxtTitle);
                TextView Txt2 = (TextView) popupView.findViewById(R.id.PopupShowMsg_Txt2);
                // The raw response body is shown as the popup title, and the second text line is
                // hidden.
                TxtTitle.setText(result);
                Txt2.setVisibility(View.GONE);
                Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Leaving through onBackPressed starts the matching ticket screen and
                        // finishes this one.
                        onBackPressed();
                        popup.dismiss();
                    }
                });
                popup.showAtLocation(LinBtnSubmit, Gravity.CENTER, 0, 0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the form stays filled in, so re-enabling the button lets the user
                // resend it.
                LinBtnSubmit.setEnabled(true);
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form-encoded body parameters of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("user_name", user_name);
                params.put("tit", title);
                params.put("des", des);
                params.put("child_id", childid);
                return params;
            }
        });

    }

}
