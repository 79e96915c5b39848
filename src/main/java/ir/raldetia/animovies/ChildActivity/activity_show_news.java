/*
 * Screen that shows one news item, loaded by one of two paths chosen by the Refrens extra. When
 * that extra is news, NewsFetchTask fetches an XML document for the id extra on a background
 * thread and parses the first child element of its root. It then fills the title, source, time,
 * HTML body and images, and starts an ExoPlayer stream when one is given. Any other value is
 * appended to the messages URL and fetched as a JSON array with Volley. NewsJsonListener and
 * NewsUiUpdater handle that reply and write straight into this activity's package-visible views.
 * The lifecycle methods pause, resume and release the player once it exists.
 */
package ir.raldetia.animovies.ChildActivity;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.squareup.picasso.Picasso;

import com.appbook.son.R;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.HttpResponse;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.Other.UiHelper;
import ir.raldetia.animovies.Services.MyService;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class activity_show_news extends AppCompatActivity {
    /**
     * These views are left package-visible so NewsUiUpdater can write into them from outside this
     * class.
     */
    ImageView Img;
    ImageView ImgResorce;
    TextView TxtTitle;
    TextView TxtResource;
    TextView TxtTime;
    TextView TxtTitleToolbar;
    WebView Wv;
    ProgressBar progHorizontal;
    HttpResponse response;
    /**
     * Raw XML from the news request; it stays empty if the request fails.
     */
    String xmlResponse;
    /**
     * News HTML, written by the background parse and then edited and shown on the UI thread.
     */
    String body;
    /**
     * Value of the Refrens extra: news selects the XML path, and anything else becomes the last
     * part of the JSON URL.
     */
    String reference;
    String id;
    /**
     * Null until a stream URL is found, so every lifecycle method checks it before use.
     */
    SimpleExoPlayer player;
    SimpleExoPlayerView playerView;
    String url;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ACTIVITY:::", "DESTROY");
        // Releasing frees the player's decoders and network resources once the screen is gone.
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ACTIVITY:::", "PAUSE");
        // Playback stops while the screen is paused or hidden and restarts in onResume.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ACTIVITY:::", "RESUME");
        if (player != null) {
            Log.e("PLAY:::", "RESUME");
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("ACTIVITY:::", "STOP");
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_news);

        // Starting with empty strings means an empty body element leaves body as an empty string
        // rather than null when replaceAll runs.
        body = "";
        id = "";
        xmlResponse = "";
        reference = "";

        Img = (ImageView) findViewById(R.id.Img_ActShowNews);
        ImgResorce = (ImageView) findViewById(R.id.ImgResorce_ActShowNews);
        TxtTitle = (TextView) findViewById(R.id.TxtTitle_ActShowNews);
        TxtResource = (TextView) findViewById(R.id.TxtResource_ActShowNews);
        TxtTime = (TextView) findViewById(R.id.TxtTime_ActShowNews);
        TxtTitleToolbar = (TextView) findViewById(R.id.TxtTitleToolbar_ActShowNews);
        Wv = (WebView) findViewById(R.id.Wv_ActShowNews);
        progHorizontal = (ProgressBar) findViewById(R.id.progHorizontal_ActShowNews);
        RelativeLayout RelBack = (RelativeLayout) findViewById(R.id.RelBack_ActShowNews);
        RelativeLayout RelNewsDetials = (RelativeLayout) findViewById(R.id.RelNewsDetials_ActShowNews);
        playerView = (SimpleExoPlayerView) findViewById(R.id.exo_playerview);

        Bundle extras = getIntent().getExtras();
        // Without extras nothing is loaded and the screen stays empty.
        if (extras != null) {
            reference = extras.getString("Refrens");

            // This throws if the extras lack "Refrens", because reference would then be null.
            if (reference.equals("news")) {
                id = extras.getString("id");
                NewsFetchTask newsFetchTask = new NewsFetchTask(activity_show_news.this);
                newsFetchTask.execute();
            } else {
                loadJsonNews(this);
            }
        }

        RelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void loadJsonNews(final Context context) {
        try {
            // The reference is appended as the final part of the URL.
            String urlJsonArray = MyService.messagesUrl + AppConfig.apiPath + reference;
            // Volley delivers the JSON array to NewsJsonListener on the main thread, while errors
            // only show a toast.
            Volley.newRequestQueue(context).add(new JsonArrayRequest(Request.Method.GET, urlJsonArray, null, new NewsJsonListener(this, context), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                }
            }));
            Log.d("ddddsdkjsf", urlJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The progress bar is hidden as soon as the request is queued, before any response
        // arrives.
        progHorizontal.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Runs the news download and parse off the main thread. Every view change is posted back with
     * runOnUiThread, and onPostExecute hides the progress bar when the work ends.
     */
    private class NewsFetchTask extends AsyncTask<Void, Void, String> {

        Context context;

        public NewsFetchTask(Context c) {
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The id extra is appended after an ampersand as an id parameter to the address in
                // the url string resource.
                String url = getString(R.string.url) + "&id=" + id;
                Log.d("ddddsf", url);

                HttpClient client = new DefaultHttpClient();
                // With an empty default, a missing stream text leaves streamUrl too short to start
                // the player.
                final String defaultStreamUrl = "";

                cz.msebera.android.httpclient.client.methods.HttpGet getRequest = new cz.msebera.android.httpclient.client.methods.HttpGet(url);


                // If the request fails, the error is only printed and xmlResponse stays empty.
                // Parsing then throws and is caught below, where the error message is shown.
                try {
                    response = client.execute(getRequest);

                    xmlResponse = cz.msebera.android.httpclient.util.EntityUtils.toString(response.getEntity(), "UTF-8");
                } catch (cz.msebera.android.httpclient.client.ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("sdfssssxsjsi", "" + xmlResponse);

                final String title;
                final String time;
                final String imageUrl;
                final String resourceImageUrl;
                final String resourceTitle;
                final String streamUrl;

                // External general and parameter entities are switched off before parsing; a
                // parser that lacks these features is still used as it is.
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                try {
                    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // the platform parser may not support these features
                }
                try {
                    DocumentBuilder db = dbFactory.newDocumentBuilder();
                    Document doc = db.parse(new InputSource(new StringReader(xmlResponse)));

                    // Only the first child of the root is read. If that node is not an element,
                    // such as whitespace text, nothing is shown and no error appears.
                    Node nNode = doc.getDocumentElement().getChildNodes().item(0);

                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElement = (Element) nNode;
                        if (eElement.getElementsByTagName("id").item(0).getChildNodes().item(0) != null)
                            eElement.getElementsByTagName("id").item(0).getChildNodes().item(0).getNodeValue();
                        // Each field takes the text node under the first element with that tag
                        // name, or an empty string when the element has no child. A tag missing
                        // altogether makes item(0) null and throws, which lands in the catch below
                        // and shows the error toast.
                        title = eElement.getElementsByTagName("title").item(0).getChildNodes().item(0) != null ? eElement.getElementsByTagName("title").item(0).getChildNodes().item(0).getNodeValue() : "";
                        // body keeps its empty start value when the element is empty.
                        if (eElement.getElementsByTagName("body").item(0).getChildNodes().item(0) != null)
                            body = eElement.getElementsByTagName("body").item(0).getChildNodes().item(0).getNodeValue();
                        time = eElement.getElementsByTagName("PublishTime").item(0).getChildNodes().item(0) != null ? eElement.getElementsByTagName("PublishTime").item(0).getChildNodes().item(0).getNodeValue() : "";
                        imageUrl = eElement.getElementsByTagName("thumb_url1").item(0).getChildNodes().item(0) != null ? eElement.getElementsByTagName("thumb_url1").item(0).getChildNodes().item(0).getNodeValue() : "";
                        resourceImageUrl = eElement.getElementsByTagName("resource").item(0).getChildNodes().item(0) != null ? eElement.getElementsByTagName("resource").item(0).getChildNodes().item(0).getNodeValue() : "";
                        resourceTitle = eElement.getElementsByTagName("resTitle").item(0).getChildNodes().item(0) != null ? eElement.getElementsByTagName("resTitle").item(0).getChildNodes().item(0).getNodeValue() : "";
                        streamUrl = eElement.getElementsByTagName("StreamUrl").item(0).getChildNodes().item(0) != null ? eElement.getElementsByTagName("StreamUrl").item(0).getChildNodes().item(0).getNodeValue() : defaultStreamUrl;


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TxtTitleToolbar.setText(NumberFormatter.toPersianDigits(title));
                                TxtTitle.setText(NumberFormatter.toPersianDigits(title));
                                TxtResource.setText(NumberFormatter.toPersianDigits(resourceTitle));
                                TxtTime.setText(NumberFormatter.toPersianDigits(time));
                                // replaceAll treats the fixed phrase as a regular expression and
                                // swaps each occurrence for a line break.
                                body = body.replaceAll("ما را در کانال «آخرین خبر» دنبال کنید", "<br>");
                                // The asset base URL lets relative references in the wrapped HTML
                                // resolve against the app's assets.
                                Wv.loadDataWithBaseURL("file:///android_asset/", UiHelper.wrapHtmlBody(body), "text/html; charset=UTF-8", null, "about:blank");
                                if (imageUrl.length() > 10) {
                                    Picasso.with(context).load(imageUrl).into(activity_show_news.this.Img);
                                } else {
                                    activity_show_news.this.Img.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder));
                                }
                                if (resourceImageUrl.length() > 10) {
                                    Picasso.with(context).load(resourceImageUrl).into(activity_show_news.this.ImgResorce);
                                } else {
                                    activity_show_news.this.ImgResorce.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder));
                                }
                                // A stream URL longer than ten characters replaces the picture
                                // with the video player. Shorter strings, including the empty
                                // default, leave the image shown.
                                if (streamUrl.length() > 10) {
                                    playerView.setVisibility(View.VISIBLE);
                                    activity_show_news.this.Img.setVisibility(View.GONE);
                                    activity_show_news.this.url = streamUrl;
                                    try {
                                        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                                        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
                                        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                                        // The player is stored in the field so the lifecycle
                                        // methods can pause, resume and release it.
                                        player = ExoPlayerFactory.newSimpleInstance(activity_show_news.this, trackSelector);
                                        Uri uri = Uri.parse(streamUrl);
                                        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory("exoplayer")).createMediaSource(uri);
                                        // Play-when-ready is set before prepare, so playback
                                        // starts on its own once enough media has buffered.
                                        player.setPlayWhenReady(true);
                                        playerView.setPlayer(player);
                                        // prepare hands the player the progressive media source
                                        // built from the stream URL; failures here are only
                                        // printed.
                                        player.prepare(mediaSource);

                                        playerView.setControllerVisibilityListener(new com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener() {
                                            @Override
                                            public void onVisibilityChange(int visibility) {
                                                Log.e("Visibil", String.valueOf(visibility));
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Parse errors are reported on the UI thread, since a toast needs a looper
                    // thread and this worker has none.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is unused, and onPostExecute only hides the progress bar.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // This runs on the UI thread after doInBackground returns, on success and failure
            // alike.
            progHorizontal.setVisibility(View.GONE);
        }
    }
}
