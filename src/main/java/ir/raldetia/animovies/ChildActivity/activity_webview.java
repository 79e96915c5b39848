/*
 * Opens a page in a WebView, taking its address and title from the "url" and "title" extras of the
 * starting intent. loadPage turns on JavaScript, zoom and wide-viewport layout, shows a loading
 * dialog that closes when a page finishes, shows an error toast on load errors, and keeps link
 * taps inside the same view. Without extras the title is not set and no page is loaded.
 */
package ir.raldetia.animovies.ChildActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appbook.son.R;

public class activity_webview extends AppCompatActivity {

    /**
     * Created by loadPage and closed by onPageFinished; it can be cancelled by the user.
     */
    ProgressDialog progressDialog;

    WebView webView;


    /**
     * The client is set before loadUrl so the first page already uses it for dialog, error and
     * link handling.
     */
    private void loadPage( String pageUrl){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال بارگذاری ...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        webView.setWebViewClient(new WebViewClient() {

            // Checked with isShowing because onPageFinished can run more than once, for example
            // after redirects or links opened in the view.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }}
             @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity_webview.this, activity_webview.this.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_SHORT).show();
             }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView rather
                // than handing it to another app.
                view.loadUrl(url);return true;
            }
        });
        webView.loadUrl(pageUrl);
    }

    /**
     * Calls finish after the default handling so Back always closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Instance Ui Elements
        TextView textViewTitle = (TextView) findViewById(R.id.TxtTitle_ActWebview);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.RelBack_ActWebview);
        webView = (WebView) findViewById(R.id.WebView_ActWebview);

        //   Set Listener
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_webview.this.onBackPressed();
            }
        });

        // Control Intent
        Bundle bundleRecive = getIntent().getExtras();
        // Both extras are read only when the intent has a bundle at all.
        if (bundleRecive != null) {

        String pageUrl = bundleRecive.getString("url");
        String title = bundleRecive.getString("title");

            //Set Title
            textViewTitle.setText(title);

            //Load Page
            loadPage(pageUrl);
        }
    }
}
