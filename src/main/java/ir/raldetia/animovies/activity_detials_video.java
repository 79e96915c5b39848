/*
 * Shows one movie or series: it posts the video id to the details endpoint, fills the screen from
 * the reply, and wires the play, download, favourite and comment actions. ReadDetails is the hub.
 * Its reply sets the media type, the JSON link list, the favourite flag, the raw comment JSON that
 * LoadMoreComment pages through, and the play/download gating flags in AppConfig that the button
 * handlers read later. Pull-to-refresh and the disconnect popup both clear the shared lists and
 * fields, then call ReadDetails again. Login and subscription prompts open other screens and
 * finish this one, passing along the extras needed to reopen it. The AppConfig session values
 * survive recreation through onSaveInstanceState and the restore step in InitializeValue.
 */
package ir.raldetia.animovies;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import com.appbook.son.R;

import ir.raldetia.animovies.ChildActivity.activity_account_list;
import ir.raldetia.animovies.ChildActivity.activity_login;
import ir.raldetia.animovies.ChildActivity.activity_splash;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.Other.UiHelper;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.adapters.CommentAdapter;
import ir.raldetia.animovies.adapters.FilmHomeAdapter;
import ir.raldetia.animovies.adapters.PlaylistAdapter;
import ir.raldetia.animovies.models.Comment;
import ir.raldetia.animovies.models.PlaylistItem;
import ir.raldetia.animovies.models.VideoItem;
import ir.raldetia.animovies.fragments.fragment_5;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity expects intent extras "videoid", "title" and "poster", and optionally "what" and
 * "commentText". All setup happens in InitializeValue, called from onCreate. Network replies from
 * Volley run on the main thread, so the handlers update views and the shared lists directly.
 */
public class activity_detials_video extends AppCompatActivity {
    //----------------------------------------------------Value
    private ImageView ImgNightMode_ActDetials;
    ImageView ImgPoster_ActDetilsVideo;
    TextView TxtTitle_ActDetilsVideo, TxtView_ActDetilsVideo, TxtTime_ActDetilsVideo, TxtJenre_ActDetilsVideo,
            TxtCountry_ActDetilsVideo, TxtImdb_ActDetilsVideo, TxtTitleToolbar_ActDetialsVideo;
    private TextView TxtMoreComment;
    WebView WvDes_ActDetilsVideo;
    RecyclerView RecyclerRelated_ActDetilsVideo;
    Button BtnPlay_ActDetilsVideo, BtnDownload_ActDetilsVideo, BtnReportFilm_ActDetilsVideo, BtnSendComment_ActDetilsVideo;
    RecyclerView RecyclerComments_ActDetilsVideo;
    EditText EditTxtComment_ActDetilsVideo;
    RelativeLayout RelLoadingCommect_ActDetilsVideo;

    /**
     * These are Bundle keys for the AppConfig values saved in onSaveInstanceState and read back in
     * InitializeValue. Each key is assigned once at the start of InitializeValue and must stay
     * identical in both places, or a restored session value comes back null.
     */
    private String UserNameKey, StateAccKey, DownloadStateKey, PlayStateKey, LoginStateKey, TokenKey, BodyKey;
    /**
     * This is the Bundle key for AppConfig.exDownloaderState, kept separate from the other keys
     * but saved and restored the same way.
     */
    private String exDownloaderKey;

    //-------------------------------------------------------Array
    private List<Comment> items;
    /**
     * The adapter over items, the comment list. LoadMoreComment appends to items and SendComment
     * inserts at index 0. Both then call notifyDataSetChanged on this adapter.
     */
    private CommentAdapter adapter;
    /**
     * Related titles parsed from the "related_movie" field of the details reply. They are shown in
     * a reversed horizontal list and cleared before every reload.
     */
    private List<VideoItem> relatedItems;
    private FilmHomeAdapter relatedAdapter;
    /**
     * Entries for the play popup. The list object lives as long as the activity, but a new adapter
     * over it is built on each play click and the list is refilled from the current link JSON.
     */
    List<PlaylistItem> playlistItems;
    PlaylistAdapter playlistAdapter;
    /**
     * Entries for the download popup, handled the same way as playlistItems. Each entry carries
     * "download" as its action instead of "play".
     */
    List<PlaylistItem> downloadItems;
    PlaylistAdapter downloadAdapter;

    /**
     * These hold a JSON array text of link objects from "download_link". Only the one matching the
     * is_movie flag gets filled. An empty string means the details have not arrived yet, and the
     * play and download buttons then show a wait toast instead of a popup.
     */
    String serialLink, movieLink;
    ProgressBar ProgBtn1, ProgBtn2, ProgBtn3;
    /**
     * Only ever reset to "" during refresh and retry. Nothing in this class reads it.
     */
    String exLink;
    /**
     * videoid comes from the intent and is sent with every request. mediaType starts as the "what"
     * extra and is overwritten by ReadDetails: "seryal" picks serialLink and skips the name prefix
     * in the download list, while any other value picks movieLink.
     */
    String videoid, mediaType;
    /**
     * Title and poster come from the intent and are reused in playlist entries and in the login
     * intent. commentSrtingSave holds a draft comment handed back through the "commentText" extra.
     */
    String title, posterLink, commentSrtingSave;
    /**
     * The raw "comments" JSON array text from the last details reply. LoadMoreComment re-parses it
     * on every call instead of keeping parsed objects.
     */
    private String JsonAllComments;
    /**
     * The index of the next comment in JsonAllComments to append. It is reset to 0 when a details
     * reply is parsed and advanced once per comment added.
     */
    int PageCommentJson;
    /**
     * The favourite flag from the server: "T" means the title is a favourite, "F" means it is not.
     * Set from the details reply and from Favorite replies; emptied on refresh, in which case a
     * favourite click sends the "del" request.
     */
    String favoriteState;
    /**
     * Set once the user taps the favourite button, whatever the server answers. onBackPressed
     * reads it to decide whether the favourites tab list is reloaded.
     */
    boolean refreshBefor;

    /**
     * The pull-to-refresh container. Its spinner doubles as the loading indicator for ReadDetails
     * and is stopped in both the success and the error callbacks.
     */
    private SwipeRefreshLayout SwipeActDetils;


    /**
     * Looks up the views, resets the per-screen state, restores the AppConfig session from a saved
     * Bundle, and sets up the UI from the intent extras. It then starts the first details load and
     * attaches all click handlers. Most of the handlers are attached only when the intent has
     * extras.
     */
    private void InitializeValue(Bundle savedInstanceState) {
        SwipeActDetils = (SwipeRefreshLayout) findViewById(R.id.Swipe_ActDetils);
        // The spinner is turned on before the first request, so the screen shows loading until
        // ReadDetails' success or error callback turns it off.
        SwipeActDetils.setRefreshing(true);
        UserNameKey = "user_name_Config";
        StateAccKey = "StateAcc_Config";
        DownloadStateKey = "state_download_Config";
        PlayStateKey = "state_play_Config";
        LoginStateKey = "LoginState";
        TokenKey = "token_Config";
        BodyKey = "Body";
        exDownloaderKey = "StateExDownloader";

        ImgNightMode_ActDetials = (ImageView) findViewById(R.id.ImgRelNightMode_ActDetialsVideo);
        ImageView ImgEye_ActDetials = (ImageView) findViewById(R.id.ImgEye_ActDetialsVideo);
        ImageView ImgTime_ActDetials = (ImageView) findViewById(R.id.ImgTime_ActDetialsVideo);
        ImageView ImgGenre_ActDetials = (ImageView) findViewById(R.id.ImgGenre_ActDetialsVideo);
        ImageView ImgCountru_ActDetials = (ImageView) findViewById(R.id.ImgEarth_ActDetialsVideo);
        ImgPoster_ActDetilsVideo = (ImageView) findViewById(R.id.ImgPoster_ActDetialsVideo);
        TxtMoreComment = findViewById(R.id.TxtMoreComment);
        TxtTitle_ActDetilsVideo = (TextView) findViewById(R.id.TxtTitle_ActDetialsVideo);
        TxtView_ActDetilsVideo = (TextView) findViewById(R.id.TxtView_ActDetialsVideo);
        TxtTime_ActDetilsVideo = (TextView) findViewById(R.id.TxtTime_ActDetialsVideo);
        TxtJenre_ActDetilsVideo = (TextView) findViewById(R.id.TxtJenre_ActDetialsVideo);
        TxtCountry_ActDetilsVideo = (TextView) findViewById(R.id.TxtCountry_ActDetialsVideo);
        TxtImdb_ActDetilsVideo = (TextView) findViewById(R.id.TxtImdb_ActDetialsVideo);
        TxtTitleToolbar_ActDetialsVideo = (TextView) findViewById(R.id.TxtTitleToolbar_ActDetialsVideo);
        WvDes_ActDetilsVideo = (WebView) findViewById(R.id.WvDes_ActDetialsVideo);
        RecyclerRelated_ActDetilsVideo = (RecyclerView) findViewById(R.id.RecyclerRelated_ActDetialsVideo);
        BtnPlay_ActDetilsVideo = (Button) findViewById(R.id.BtnPlay_ActDetialsVideo);
        BtnDownload_ActDetilsVideo = (Button) findViewById(R.id.BtnDownload_ActDetialsVideo);
        BtnReportFilm_ActDetilsVideo = (Button) findViewById(R.id.BtnReportFilm_ActDetialsVideo);
        BtnSendComment_ActDetilsVideo = (Button) findViewById(R.id.BtnSendComment_ActDetilsVideo);
        EditTxtComment_ActDetilsVideo = (EditText) findViewById(R.id.EditTxtComment_ActDetilsVideo);
        RelLoadingCommect_ActDetilsVideo = (RelativeLayout) findViewById(R.id.RelLoadingCommect_ActDetilsVideo);
        RelativeLayout RelBack_ActDetils = (RelativeLayout) findViewById(R.id.RelBack_ActDetialsVideo);
        RelativeLayout RelNightMode_ActDetils = (RelativeLayout) findViewById(R.id.RelNightMode_ActDetialsVideo);

        ProgBtn1 = (ProgressBar) findViewById(R.id.ProgBtn1);
        ProgBtn2 = (ProgressBar) findViewById(R.id.ProgBtn2);
        ProgBtn3 = (ProgressBar) findViewById(R.id.ProgBtn3);

        // Every link, list and flag starts empty here. The play and download handlers treat an
        // empty link as "not loaded yet", so these resets are what make the buttons wait for the
        // details reply.
        serialLink = "";
        movieLink = "";
        JsonAllComments = "";
        PageCommentJson = 0;
        items = new ArrayList<>();
        relatedItems = new ArrayList<>();
        playlistItems = new ArrayList<>();
        downloadItems = new ArrayList<>();
        favoriteState = "";
        refreshBefor = false;

        // The saved Bundle refills the static AppConfig session fields, using the same keys
        // written in onSaveInstanceState. Without a Bundle, as on a fresh launch, the current
        // AppConfig values are kept unchanged.
        if (savedInstanceState != null) {
            AppConfig.userName = savedInstanceState.getString(UserNameKey);
            AppConfig.accountState = savedInstanceState.getString(StateAccKey);
            AppConfig.downloadState = savedInstanceState.getString(DownloadStateKey);
            AppConfig.playState = savedInstanceState.getString(PlayStateKey);
            AppConfig.loginState = savedInstanceState.getString(LoginStateKey);
            AppConfig.token = savedInstanceState.getString(TokenKey);
            AppConfig.body = savedInstanceState.getString(BodyKey);
            AppConfig.exDownloaderState = savedInstanceState.getString(exDownloaderKey);
        }

        new NumberFormatter();
        // Picks the day or night icon set for the info row from AppConfig.nightMode. The value "1"
        // selects the night icons and any other value selects the day icons.
        if (AppConfig.nightMode.equals("1")) {
            ImgEye_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_night));
            ImgTime_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.ic_time_night));
            ImgGenre_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.ic_genre_night));
            ImgCountru_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth_night));
        } else {
            ImgEye_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_day));
            ImgTime_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.ic_time_day));
            ImgGenre_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.ic_genre_day));
            ImgCountru_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.ic_earth_day));
        }

        // With no extras at all, none of the play, download, night-mode or comment-paging handlers
        // are attached. Only the back, favourite and send-comment handlers below this block are
        // wired.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoid = extras.getString("videoid");
            // "what" defaults to "" so the equals checks in the button handlers do not meet null
            // before ReadDetails sets the real type.
            mediaType = extras.getString("what", "");
            // The lists, adapters, first load and refresh listener are set up only for a non-empty
            // id. The adapters are created here and used unguarded later, by LoadMoreComment and
            // the refresh and retry paths.
            if (!videoid.equals("")) {


                RecyclerComments_ActDetilsVideo = (RecyclerView) findViewById(R.id.RecyclerComments_ActDetialsVideo);
                // Nested scrolling is turned off so this list scrolls with the enclosing page
                // instead of on its own.
                RecyclerComments_ActDetilsVideo.setNestedScrollingEnabled(false);
                RecyclerComments_ActDetilsVideo.setLayoutManager(new LinearLayoutManager(activity_detials_video.this));
                adapter = new CommentAdapter(items, activity_detials_video.this, RecyclerComments_ActDetilsVideo);
                RecyclerComments_ActDetilsVideo.setAdapter(adapter);


                // The related list is horizontal with reverseLayout set to true. Item 0 is
                // therefore drawn at the end edge, matching a right-to-left reading order.
                RecyclerRelated_ActDetilsVideo.setLayoutManager(new LinearLayoutManager(activity_detials_video.this, LinearLayoutManager.HORIZONTAL, true));
                relatedAdapter = new FilmHomeAdapter(relatedItems, activity_detials_video.this);
                RecyclerRelated_ActDetilsVideo.setAdapter(relatedAdapter);


                // This is the first load. It runs after both adapters exist, because its success
                // callback notifies them.
                ReadDetails(activity_detials_video.this);

                // A refresh empties every list and link before reloading. This keeps ReadDetails
                // from appending a second copy of the related titles, and leaves play and download
                // disabled until the new reply lands.
                SwipeActDetils.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        items.clear();
                        downloadItems.clear();
                        playlistItems.clear();
                        relatedItems.clear();
                        adapter.notifyDataSetChanged();
                        relatedAdapter.notifyDataSetChanged();
                        serialLink = "";
                        movieLink = "";
                        exLink = "";
                        favoriteState = "";
                        ReadDetails(activity_detials_video.this);

                    }
                });

            }
            // Title and poster come from the intent rather than the details reply. They are shown
            // right away, before the network answers.
            title = extras.getString("title");
            posterLink = extras.getString("poster");
            commentSrtingSave = "";
            // "commentText" is present when this screen is reopened with a draft, as in the intent
            // built by showLoginPopup. It lets a comment typed before logging in reappear in the
            // box.
            if (extras.getString("commentText") != null) {
                commentSrtingSave = extras.getString("commentText");
            }
            TxtTitle_ActDetilsVideo.setText(title);
            TxtTitleToolbar_ActDetialsVideo.setText(title);
            // An empty poster link loads the bundled placeholder. Otherwise the image is loaded
            // with the same placeholder shown until it arrives.
            if (posterLink.length() == 0) {
                Picasso.with(activity_detials_video.this)
                        .load(R.drawable.placeholder)
                        .into(ImgPoster_ActDetilsVideo);
            } else {
                // This transformation has radius 0 and margin 0, so the corners stay square.
                RoundedCornersTransformation transformation = new RoundedCornersTransformation(0, 0);
                RequestCreator request = Picasso.with(activity_detials_video.this).load(posterLink);
                request.transform(transformation);
                request.placeholder(R.drawable.placeholder);
                request.into(ImgPoster_ActDetilsVideo);
            }
            if (commentSrtingSave.length() > 0) {
                EditTxtComment_ActDetilsVideo.setText(commentSrtingSave);
            }

            // The lamp icon reflects the current mode: "0" shows lamp_on and any other value shows
            // lamp_off.
            if (AppConfig.nightMode.equals("0")) {
                ImgNightMode_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.lamp_on));
            } else {
                ImgNightMode_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.lamp_off));
            }

            // Switching the theme flips AppConfig.nightMode between "0" and "1" and persists it.
            // It then relaunches through the splash screen and finishes this activity, so the
            // whole UI is rebuilt with the new resources.
            RelNightMode_ActDetils.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppConfig.nightMode.equals("0")) {
                        AppConfig.nightMode = "1";
                        UiHelper.saveNightMode(activity_detials_video.this);
                        ImgNightMode_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.lamp_off));
                        Intent intent = new Intent(activity_detials_video.this, activity_splash.class);
                        startActivity(intent);
                        finish();
                    } else {
                        AppConfig.nightMode="0";
                        UiHelper.saveNightMode(activity_detials_video.this);
                        ImgNightMode_ActDetials.setImageDrawable(getResources().getDrawable(R.drawable.lamp_on));
                        Intent intent = new Intent(activity_detials_video.this, activity_splash.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });

            BtnPlay_ActDetilsVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String Link;
                    // "seryal" is the only value that selects serialLink. Every other media type,
                    // including the initial empty one, plays from movieLink.
                    if (mediaType.equals("seryal")) {
                        Link = serialLink;
                    } else {
                        Link = movieLink;
                    }
                    if (!Link.equals("")) {
                        // playing is restricted unless the server explicitly sent "F"
                        boolean stateLimit = false;
                        // Traced: playState "F" makes the first test false and the else-if true,
                        // so there is no limit. Values such as "T" or "" make the first test true
                        // and set the limit.
                        if (AppConfig.playState.equals("T") || !AppConfig.playState.equals("F")) {
                            stateLimit = true;
                        } else if (AppConfig.playState.equals("F")) {
                            stateLimit = false;
                        }

                        // A limited play needs both a login, meaning a non-empty userName and
                        // loginState "T", and accountState "T". Failing the login test shows the
                        // login prompt, and failing only the account test shows the subscription
                        // prompt.
                        if (stateLimit) {
                            if (AppConfig.userName.equals("") || !AppConfig.loginState.equals("T")) {
                                showLoginPopup("play");
                                stateLimit = true;
                            } else {
                                if (!AppConfig.accountState.equals("T")) {
                                    showSubscriptionPopup();
                                    stateLimit = true;
                                } else stateLimit = false;
                            }
                        }
                        // Reached either when playState is "F" or when the user is logged in with
                        // an active account. The popup is full screen and focusable, so back and
                        // outside touches go to it.
                        if (!stateLimit) {
                            LayoutInflater layoutINfater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View PlaylistWindow = layoutINfater.inflate(R.layout.popup_show_playlist, null);
                            final PopupWindow popupWindow = new PopupWindow(PlaylistWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            popupWindow.setFocusable(true);
                            popupWindow.update();

                            RelativeLayout RelBtnShowDl = (RelativeLayout) PlaylistWindow.findViewById(R.id.PopupPlayLis_RelBtnShowDl);
                            RelativeLayout LinBtnOK = (RelativeLayout) PlaylistWindow.findViewById(R.id.PopupPlayList_LinBtnOk);
                            RecyclerView RecyclerViewPlayList = (RecyclerView) PlaylistWindow.findViewById(R.id.PopupPlayList_Recycler);
                            ImageView IcClose= PlaylistWindow.findViewById(R.id.PopupPlayLis_IcClose);

                            TextView TxtTitle = (TextView) PlaylistWindow.findViewById(R.id.PopupPlayList_TxtTitle);
                            TxtTitle.setText("بستن لیست پخش");
                            // The download-switch row is always hidden in the play popup; that
                            // switch only matters for downloads.
                            RelBtnShowDl.setVisibility(View.GONE);

                            if (AppConfig.nightMode.equals("0")) {
                                IcClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_black));
                            } else {
                                IcClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
                            }

                            // A fresh adapter is bound to the shared playlistItems on every click,
                            // so the playlistAdapter field always points at the adapter of the
                            // newest popup.
                            RecyclerViewPlayList.setLayoutManager(new LinearLayoutManager(activity_detials_video.this));
                            playlistAdapter = new PlaylistAdapter(playlistItems, activity_detials_video.this);
                            RecyclerViewPlayList.setAdapter(playlistAdapter);

                            // Emptying the list first keeps a second click from showing every
                            // episode twice. Removing the laid-out views drops any rows left over
                            // from the earlier binding.
                            playlistItems.clear();
                            playlistAdapter.notifyDataSetChanged();
                            RecyclerViewPlayList.removeAllViewsInLayout();
                            if (!Link.equals("")) {
                                try {
                                    // The link text must be a JSON array of objects with "name",
                                    // "link", "subtitle" and "video_size". If the text does not
                                    // parse, the outer catch leaves the popup open with an empty
                                    // list.
                                    JSONArray jsonArray = new JSONArray(Link);
                                    int length = jsonArray.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // An object missing any of the four keys is skipped on its
                                        // own, so the other entries are still listed.
                                        try {
                                            playlistItems.add(new PlaylistItem(
                                                    "",
                                                    object.getString("name"),
                                                    object.getString("link"),
                                                    "play",
                                                    title,
                                                    object.getString("subtitle"),
                                                    posterLink,
                                                    object.getString("video_size")
                                            ));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        // The adapter is notified once per loop pass, so with
                                        // three links it is told about the change three times.
                                        playlistAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            LinBtnOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupWindow.dismiss();
                                }
                            });
                            // The popup is anchored to the play button but centred on the screen,
                            // so the anchor only supplies the window token.
                            popupWindow.showAtLocation(BtnPlay_ActDetilsVideo, Gravity.CENTER, 0, 0);
                        }
                    } else
                        Toast.makeText(activity_detials_video.this, "در حال دریافت ... چند لحظه دیگر امتحان نمایید", Toast.LENGTH_LONG).show();

                }
            });
            // Same flow as play, with two differences. Only loginState is checked for the login
            // prompt, not userName. The popup opens only after UiHelper.hasStoragePermission
            // returns true.
            BtnDownload_ActDetilsVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String Link;
                    if (mediaType.equals("seryal")) {
                        Link = serialLink;
                    } else {
                        Link = movieLink;
                    }
                    if (!Link.equals("")) {

                        // downloading is restricted unless the server explicitly sent "F"
                        boolean stateLimit = false;
                        if (AppConfig.downloadState.equals("T") || !AppConfig.downloadState.equals("F")) {
                            stateLimit = true;
                        } else if (AppConfig.downloadState.equals("F")) {
                            stateLimit = false;
                        }

                        // If downloadState is "F", nobody is limited. Otherwise loginState "T" and
                        // accountState "T" are both required, and a failing login test shows the
                        // login prompt before the account test is reached.
                        if (stateLimit) {
                            if (!AppConfig.loginState.equals("T")) {
                                showLoginPopup("download");
                                stateLimit = true;
                            } else {
                                if (!AppConfig.accountState.equals("T")) {
                                    showSubscriptionPopup();
                                    stateLimit = true;
                                } else stateLimit = false;
                            }
                        }
                        if (!stateLimit) {
                            // When the permission check returns false, this handler shows nothing
                            // further.
                            if (UiHelper.hasStoragePermission(activity_detials_video.this)) {
                                LayoutInflater layoutINfater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                View PlaylistWindow = layoutINfater.inflate(R.layout.popup_show_playlist, null);
                                final PopupWindow popupWindow = new PopupWindow(PlaylistWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                popupWindow.setFocusable(true);
                                popupWindow.update();

                                RelativeLayout RelBtnShowDl = (RelativeLayout) PlaylistWindow.findViewById(R.id.PopupPlayLis_RelBtnShowDl);
                                RelativeLayout LinBtnOK = (RelativeLayout) PlaylistWindow.findViewById(R.id.PopupPlayList_LinBtnOk);
                                RecyclerView RecyclerViewPlayList = (RecyclerView) PlaylistWindow.findViewById(R.id.PopupPlayList_Recycler);
                                ImageView IcClose= PlaylistWindow.findViewById(R.id.PopupPlayLis_IcClose);

                                TextView TxtTitle = (TextView) PlaylistWindow.findViewById(R.id.PopupPlayList_TxtTitle);
                                Switch SwitchDl = (Switch) PlaylistWindow.findViewById(R.id.PopupPlayLis_SwitchDl);
                                TxtTitle.setText("بستن لیست دانلود");


                                if (AppConfig.nightMode.equals("0")) {
                                    IcClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_black));
                                } else {
                                    IcClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
                                }

                                // The external-downloader switch is offered only when the server
                                // sent StateExDownloader "T". Otherwise the choice is forced to
                                // "0", the built-in option, for this and later downloads.
                                if (AppConfig.exDownloaderState.equals("T")) {
                                    RelBtnShowDl.setVisibility(View.VISIBLE);
                                } else {
                                    RelBtnShowDl.setVisibility(View.GONE);
                                    AppConfig.downloadSwitch = "0";
                                }
                                // The switch is inverted against the stored value: "1" shows it
                                // unchecked and "0" shows it checked. The listener below writes
                                // the same mapping back.
                                if (AppConfig.downloadSwitch.equals("1")) {
                                    SwitchDl.setChecked(false);
                                } else {
                                    SwitchDl.setChecked(true);
                                }
                                // AppConfig.downloadSwitch is static, so the choice outlasts this
                                // popup and applies to later download popups too.
                                SwitchDl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        if (isChecked) {
                                            AppConfig.downloadSwitch = "0";
                                        } else {
                                            AppConfig.downloadSwitch = "1";
                                        }
                                    }
                                });

                                RecyclerViewPlayList.setLayoutManager(new LinearLayoutManager(activity_detials_video.this));
                                // Like the play popup, each click builds a new adapter over the
                                // shared downloadItems list, which is cleared right after.
                                downloadAdapter = new PlaylistAdapter(downloadItems, activity_detials_video.this);
                                RecyclerViewPlayList.setAdapter(downloadAdapter);

                                downloadItems.clear();
                                downloadAdapter.notifyDataSetChanged();
                                RecyclerViewPlayList.removeAllViewsInLayout();
                                // This loop does not notify the adapter as it adds entries. The
                                // rows appear through the RecyclerView's first layout, because the
                                // list is filled before the popup is shown.
                                if (!Link.equals("")) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(Link);
                                        int length = jsonArray.length();
                                        for (int i = 0; i < length; i++) {
                                            try {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                String name = object.getString("name");
                                                // For anything other than a series, each name gets a
                                                // fixed prefix. For a series the episode name is
                                                // shown as it is.
                                                if (!mediaType.equals("seryal"))
                                                    name = "کیفیت " + name;
                                                downloadItems.add(new PlaylistItem(
                                                        "",
                                                        name,
                                                        object.getString("link"),
                                                        "download",
                                                        title,
                                                        object.getString("subtitle"),
                                                        posterLink,
                                                        object.getString("video_size")
                                                ));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                LinBtnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popupWindow.dismiss();
                                    }
                                });
                                // The popup is centred on the screen and anchored to the download
                                // button only for its window token.
                                popupWindow.showAtLocation(BtnDownload_ActDetilsVideo, Gravity.CENTER, 0, 0);
                            }
                        }
                    } else
                        Toast.makeText(activity_detials_video.this, "در حال دریافت ... چند لحظه دیگر امتحان نمایید", Toast.LENGTH_LONG).show();
                }
            });


            // Each tap on the more-comments link appends the next batch from the stored JSON; see
            // LoadMoreComment.
            TxtMoreComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadMoreComment();
                }
            });

        }


        // Going back runs this activity's onBackPressed, so the favourites-tab refresh check also
        // runs.
        RelBack_ActDetils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Requires a non-empty userName. The button is swapped for the progress bar until
        // Favorite's callback swaps it back.
        BtnReportFilm_ActDetilsVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppConfig.userName.equals("")) {
                    refreshBefor = true;
                    ProgBtn3.setVisibility(View.VISIBLE);
                    BtnReportFilm_ActDetilsVideo.setVisibility(View.GONE);
                    String url;
                    // Only "F" sends "new". "T" and the empty value left by a refresh both send
                    // "del", so tapping before the details arrive asks the server to remove the
                    // title.
                    if (favoriteState.equals("F")) {
                        url = MyService.favoriteUrl + AppConfig.apiPath + "new";
                    } else {
                        url = MyService.favoriteUrl + AppConfig.apiPath + "del";
                    }
                    Favorite(url, AppConfig.userName, videoid, AppConfig.token);
                } else {
                    showLoginPopup("fav");
                }
            }
        });
        // Sending needs at least two characters. For example, "a" (length 1) only shows the
        // R.string.Comment toast, while "ab" goes on to the login check.
        BtnSendComment_ActDetilsVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the Editable into a String, giving "" for empty
                // input.
                String txt = "" + EditTxtComment_ActDetilsVideo.getText();
                if (txt.length() > 1) {
                    // This check uses the name, not userName, to decide whether the login prompt
                    // is shown.
                    if (!AppConfig.name.equals("")) {
                        // The spinner replaces the send button until SendComment's callback brings
                        // the button back.
                        String url = MyService.baseUrl + AppConfig.apiPath + "send_comment";
                        RelLoadingCommect_ActDetilsVideo.setVisibility(View.VISIBLE);
                        BtnSendComment_ActDetilsVideo.setVisibility(View.GONE);
                        SendComment(url, videoid, txt);
                    } else {
                        showLoginPopup("comment");
                    }
                } else {
                    Toast.makeText(activity_detials_video.this, getResources().getString(R.string.Comment), Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Posts user_name, token, id and body to the details endpoint and fills the whole screen from
     * the reply. The reply must be a JSON object whose "detiles" field is the text of a JSON
     * array, of which only element 0 is read, and whose "comments" field is the text of the
     * comment array. A network error shows a toast and the retry popup.
     */
    private void ReadDetails(final Context context) {
        try {
            String url = MyService.baseUrl + AppConfig.apiPath + UiHelper.detailsTag;
            // A new request queue is created for each call rather than shared across the activity.
            Volley.newRequestQueue(context).add(new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            SwipeActDetils.setRefreshing(false);
                            // Volley decodes a body with no charset header as ISO-8859-1. Turning
                            // it back into those bytes and decoding them as UTF-8 recovers text
                            // the server sent as UTF-8.
                            try {
                                // the response text is re-read as UTF-8
                                String data = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // Both fields are read with getString, so a missing key
                                    // throws. The catch then leaves the buttons hidden behind
                                    // their progress bars and the spinner already stopped.
                                    String Detials = jsonObject.getString("detiles");
                                    JsonAllComments = jsonObject.getString("comments");
                                    // Resetting the page index here, together with the cleared
                                    // comment list, makes the LoadMoreComment call below start
                                    // again from the first comment.
                                    PageCommentJson = 0;
                                    JSONArray jsonArrayDetials = new JSONArray(Detials);
                                    JSONObject obj = jsonArrayDetials.getJSONObject(0);
                                    String id = obj.getString("id");
                                    String title = obj.getString("title");
                                    String description = obj.getString("description");
                                    String thumbnail = obj.getString("thumbnail_url");
                                    String time = obj.getString("runtime");
                                    String imdb = obj.getString("imdb_rating");
                                    String totalView = obj.getString("total_view");
                                    String Genre = obj.getString("genre");
                                    String Country = obj.getString("country");
                                    favoriteState = obj.getString("fav");
                                    String related = obj.getString("related_movie");
                                    String is_movie = obj.getString("is_movie");
                                    // These server flags overwrite the static AppConfig values
                                    // read by the play and download handlers, so gating follows
                                    // the latest details reply.
                                    AppConfig.downloadState = obj.getString("StateDownload");
                                    AppConfig.playState = obj.getString("StatePlay");
                                    AppConfig.exDownloaderState = obj.getString("StateExDownloader");

                                    // is_movie "0" means series and "1" means movie; only the
                                    // matching link field is filled. Any other value leaves both
                                    // links empty, so play and download keep showing the wait
                                    // toast.
                                    if (is_movie.equals("0")) {
                                        mediaType = "seryal";
                                        serialLink = obj.getString("download_link");
                                    } else if (is_movie.equals("1")) {
                                        mediaType = "movie";
                                        movieLink = obj.getString("download_link");
                                    }

                                    // Only "T" shows the full star. Every other value shows the
                                    // empty star, and the favourite click handler then picks its
                                    // URL from favoriteState.
                                    if (favoriteState.equals("T")) {
                                        Drawable img = getResources().getDrawable(R.drawable.ic_star_full);
                                        BtnReportFilm_ActDetilsVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                                        BtnReportFilm_ActDetilsVideo.setText("حذف");
                                    } else {
                                        Drawable img = getResources().getDrawable(R.drawable.ic_star);
                                        BtnReportFilm_ActDetilsVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                                        BtnReportFilm_ActDetilsVideo.setText("افزودن");
                                    }


                                    TxtJenre_ActDetilsVideo.setText(Genre);
                                    TxtCountry_ActDetilsVideo.setText(Country);
                                    // The numbers are passed through
                                    // NumberFormatter.toPersianDigits before display. The runtime
                                    // also gets a fixed suffix after it.
                                    TxtImdb_ActDetilsVideo.setText(NumberFormatter.toPersianDigits(imdb));
                                    TxtTime_ActDetilsVideo.setText(NumberFormatter.toPersianDigits(time) + " دقیقه");
                                    TxtView_ActDetilsVideo.setText(NumberFormatter.toPersianDigits(totalView));
                                    // The regex matches CR followed by LF. So "a\r\nb" becomes
                                    // "a<br>b" before the text is wrapped as HTML for the WebView.
                                    description = description.replaceAll("\\r\\n", "<br>");
                                    // Below API 18 the older loadData path is used with an
                                    // explicit UTF-8 encoding. Newer versions use
                                    // loadDataWithBaseURL with the app's asset folder as the base
                                    // URL, so relative references in the HTML resolve there.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                        description = UiHelper.wrapHtmlBody(description);
                                        WvDes_ActDetilsVideo.getSettings().setDefaultTextEncodingName("utf-8");
                                        WvDes_ActDetilsVideo.loadData(description, "text/html; charset=utf-8", null);
                                    } else {
                                        WvDes_ActDetilsVideo.loadDataWithBaseURL("file:///android_asset/", UiHelper.wrapHtmlBody(description), "text/html; charset=UTF-8", null, "about:blank");
                                    }
                                    // Shows the first batch of comments from the JSON just stored.
                                    LoadMoreComment();
                                    // The three progress bars are swapped for the buttons only
                                    // after a successful parse. On any error above, the buttons
                                    // stay hidden until a later load succeeds.
                                    ProgBtn1.setVisibility(View.GONE);
                                    ProgBtn2.setVisibility(View.GONE);
                                    ProgBtn3.setVisibility(View.GONE);
                                    BtnDownload_ActDetilsVideo.setVisibility(View.VISIBLE);
                                    BtnPlay_ActDetilsVideo.setVisibility(View.VISIBLE);
                                    BtnReportFilm_ActDetilsVideo.setVisibility(View.VISIBLE);

                                    // Short values such as "[]" or "null" are under 11 characters
                                    // and are skipped without parsing.
                                    if (related.length() > 10) {
                                        try {
                                            JSONArray jsonArrayRelated = new JSONArray(related);
                                            int length = jsonArrayRelated.length();
                                            if (length > 0) {
                                                String relid = "", reltitle = "", relthumb = "";

                                                for (int i = 0; i < length; i++) {

                                                    JSONObject object = jsonArrayRelated.getJSONObject(i);
                                                    try {
                                                        relid = object.getString("videos_id");
                                                        reltitle = object.getString("title");
                                                        relthumb = object.getString("thumbnail_url");
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }


                                                    relatedItems.add(new VideoItem(
                                                            relid,
                                                            reltitle,
                                                            "",
                                                            "",
                                                            relthumb,
                                                            "",
                                                            mediaType
                                                    ));

                                                }
                                                // The adapter is notified once, after all related
                                                // items have been added.
                                                relatedAdapter.notifyDataSetChanged();
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Uses the passed Context for the message, which here is always this
                            // activity.
                            String message = context.getResources().getString(R.string.ErrorMsg);
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            // The loading view is passed in only as an anchor so the popup can get
                            // a window token.
                            showDisconnectPopup(context, RelLoadingCommect_ActDetilsVideo);
                            SwipeActDetils.setRefreshing(false);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // These are sent as form fields in the POST body. The "body" value comes from
                    // AppConfig along with the session credentials.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_name", AppConfig.userName);
                    params.put("token", AppConfig.token);
                    params.put("id", videoid);
                    params.put("body", AppConfig.body);
                    return params;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen popup after a failed load. The confirm button repeats the refresh reset
     * and calls ReadDetails again, and the other button closes the screen. Any exception while
     * building the popup is caught and printed, so no popup appears.
     */
    private void showDisconnectPopup(final Context context, View view) {
        try {
            LayoutInflater layoutINfater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View DisconnectWindow = layoutINfater.inflate(R.layout.popup_show_disconnect, null);
            final PopupWindow popupWindow = new PopupWindow(DisconnectWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.update();

            Button PopupShowDisConnect_BtnOk = (Button) DisconnectWindow.findViewById(R.id.PopupShowDisConnect_BtnOk);
            Button PopupShowDisConnect_BtnNo = (Button) DisconnectWindow.findViewById(R.id.PopupShowDisConnect_BtnNo);

            PopupShowDisConnect_BtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This mirrors the refresh listener's reset, clearing the lists and links, but
                    // also turns the spinner on itself because no swipe gesture did.
                    SwipeActDetils.setRefreshing(true);
                    items.clear();
                    downloadItems.clear();
                    playlistItems.clear();
                    relatedItems.clear();
                    adapter.notifyDataSetChanged();
                    relatedAdapter.notifyDataSetChanged();
                    serialLink = "";
                    movieLink = "";
                    exLink = "";
                    favoriteState = "";

                    ReadDetails(activity_detials_video.this);

                    popupWindow.dismiss();
                }
            });
            // The second button's text is replaced here with a back label.
            PopupShowDisConnect_BtnNo.setText("بازگشت");
            PopupShowDisConnect_BtnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    popupWindow.dismiss();
                }
            });

            // The popup is centred on the screen; the view passed in only supplies the window
            // token.
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detials_video);

        // The layout must be set before InitializeValue, which looks up every view by id.
        InitializeValue(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A favourite change made here is pushed to fragment_5 only once the favourites tab has been
        // added. The list is cleared and reloaded.
        if (refreshBefor && activity_main.tab5Attached) {
            // fragment_5 is used through static calls with this activity as the Context. The list
            // is emptied first so that loadVideos does not add its results on top of the old ones.
            fragment_5.clearItems();
            fragment_5.loadVideos(activity_detials_video.this);
        }
        // finish is called after super.onBackPressed, which for an AppCompatActivity usually
        // finishes it already. Either way the activity is closed after the back press.
        finish();
    }

    /**
     * Posts a comment. On state "T" the new comment is put at the top of the list, using the text
     * still in the box, and the box is then cleared. The server message is shown either way.
     */
    private void SendComment(String url, String movieid, String comment) {
        // Fields sent: the session credentials, the video id, AppConfig.name as the display name,
        // and the comment text captured at click time.
        Volley.newRequestQueue(activity_detials_video.this).add(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The same ISO-8859-1 to UTF-8 re-decoding as in ReadDetails. Here the
                            // reply is a JSON array whose first object carries "msg" and "state".
                            String data = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            JSONArray jsonArray = new JSONArray(data);
                            JSONObject obj = jsonArray.getJSONObject(0);
                            String message = obj.getString("msg");
                            String stateComment = obj.getString("state");

                            // Only state "T" adds a row. It needs "id", "sal" and "name_user" from
                            // the reply, and the Comment gets empty values for its other fields.
                            if (stateComment.equals("T")) {
                                String id = obj.getString("id");
                                String time = obj.getString("sal");
                                String name = obj.getString("name_user");
                                items.add(0, new Comment(
                                        id,
                                        EditTxtComment_ActDetilsVideo.getText().toString(),
                                        time,
                                        name,
                                        "",
                                        "",
                                        ""
                                ));
                                adapter.notifyDataSetChanged();
                                EditTxtComment_ActDetilsVideo.setText("");
                            }

                            // If any read above throws, the catch skips these lines. The loading
                            // view and the hidden send button then stay as they are.
                            Toast.makeText(activity_detials_video.this, message, Toast.LENGTH_LONG).show();
                            RelLoadingCommect_ActDetilsVideo.setVisibility(View.GONE);
                            BtnSendComment_ActDetilsVideo.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the send button comes back and the text stays in
                        // the box, so the user can send it again.
                        String message = getString(R.string.ErrorMsg);
                        Toast.makeText(activity_detials_video.this, message, Toast.LENGTH_LONG).show();
                        RelLoadingCommect_ActDetilsVideo.setVisibility(View.GONE);
                        BtnSendComment_ActDetilsVideo.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", AppConfig.userName);
                params.put("token", AppConfig.token);
                params.put("body", AppConfig.body);
                params.put("video_id", movieid);
                params.put("name_user", AppConfig.name);
                params.put("comment_des", comment);

                return params;
            }
        });
    }

    /**
     * Posts user_name, id and token to the "new" or "del" URL chosen by the caller. It updates the
     * star, label and favoriteState from the reply.
     */
    private void Favorite(String url, String username, String videoid, String token) {
        Volley.newRequestQueue(activity_detials_video.this).add(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is a JSON array; its first object gives the "msg" to show
                            // and a "state" flag.
                            String data = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            JSONArray jsonArray = new JSONArray(data);
                            JSONObject obj = jsonArray.getJSONObject(0);

                            String message = obj.getString("msg");
                            String stateFav = obj.getString("state");

                            // "T" confirms an add and "Del" confirms a removal. Any other state
                            // leaves the star, label and favoriteState as they were, while still
                            // showing the message and restoring the button.
                            if (stateFav.equals("T")) {
                                Drawable img = getResources().getDrawable(R.drawable.ic_star_full);
                                BtnReportFilm_ActDetilsVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                                favoriteState = "T";
                                BtnReportFilm_ActDetilsVideo.setText("حذف");
                            } else if (stateFav.equals("Del")) {
                                Drawable img = getResources().getDrawable(R.drawable.ic_star);
                                BtnReportFilm_ActDetilsVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                                favoriteState = "F";
                                BtnReportFilm_ActDetilsVideo.setText("افزودن");
                            }

                            // The progress bar is swapped back for the button only if the reply
                            // parsed. A parse failure keeps the progress bar showing.
                            ProgBtn3.setVisibility(View.GONE);
                            BtnReportFilm_ActDetilsVideo.setVisibility(View.VISIBLE);
                            Toast.makeText(activity_detials_video.this, message, Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = getString(R.string.ErrorMsg);
                        Toast.makeText(activity_detials_video.this, message, Toast.LENGTH_LONG).show();
                        ProgBtn3.setVisibility(View.GONE);
                        BtnReportFilm_ActDetilsVideo.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Unlike the details and comment requests, this one sends no "body" field.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", username);
                params.put("id", videoid);
                params.put("token", token);

                return params;
            }
        });
    }

    /**
     * Appends the next page of comments from the stored JSON, starting at PageCommentJson.
     * batchCount starts at 1 and the loop breaks when it reaches 5, so each call adds at most 4.
     * For 10 comments, successive calls add 4, 4 and 2, and a fourth call hides the more link.
     */
    private void LoadMoreComment() {
        try {
            // If JsonAllComments is empty or not a JSON array, the parse throws and the catch
            // leaves the list untouched.
            JSONArray jsonArray = new JSONArray(JsonAllComments);
            int length = jsonArray.length();
            // An empty array changes nothing, not even the visibility of the more link.
            if (length > 0) {
                // The more link stays visible as long as this call could add anything. It is
                // hidden only by a call made after every comment is already shown.
                if (PageCommentJson < length) {

                    TxtMoreComment.setVisibility(View.VISIBLE);
                    int batchCount = 1;
                    for (int i = PageCommentJson; i < length; i++) {
                        batchCount = batchCount + 1;
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String id = obj.getString("id");
                        String name = obj.getString("name");
                        String text = obj.getString("des");
                        String des_admin = obj.getString("des_admin");
                        String time = obj.getString("sal");

                        items.add(new Comment(
                                id,
                                text,
                                time,
                                name,
                                "",
                                "",
                                des_admin
                        ));
                        // The index moves forward before the batch check. The next call therefore
                        // resumes right after the last added comment, even when the loop breaks.
                        PageCommentJson = PageCommentJson + 1;

                        // Traced from batchCount 1: the first pass makes it 2, and the fourth pass
                        // makes it 5, which stops the loop after four comments.
                        if (batchCount == 5) {
                            TxtMoreComment.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    TxtMoreComment.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //------------------------------------------------Mine Method
     void showLoginPopup(String kind) {
        // Shows a full-screen prompt asking the user to log in. The message depends on kind:
        // "play", "fav" and "comment" each have their own text, and any other kind, such as
        // "download", gets the download text.
        LayoutInflater layoutINfater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View AccountWindow = layoutINfater.inflate(R.layout.popup_buy_account, null);
        final PopupWindow popupWindow = new PopupWindow(AccountWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.update();

        Button PopupBuyAcc_BtnOk = (Button) AccountWindow.findViewById(R.id.PopupBuyAcc_BtnOk);
        Button PopupBuyAcc_BtnNo = (Button) AccountWindow.findViewById(R.id.PopupBuyAcc_BtnNo);
        TextView PopupBuyAcc_TxtMsg = (TextView) AccountWindow.findViewById(R.id.PopupBuyAcc_TxtMsg);
        if (kind.equals("play"))
            PopupBuyAcc_TxtMsg.setText("جهت پخش رسانه ابتدا وارد حساب کاربری خود شوید");
        else if (kind.equals("fav"))
            PopupBuyAcc_TxtMsg.setText("جهت افزودن به لیست علاقه مندی ابتدا وارد حساب کاربری خود شوید");
        else if (kind.equals("comment"))
            PopupBuyAcc_TxtMsg.setText("جهت ارسال نظر ابتدا وارد حساب کاربری خود شوید");
        else
            PopupBuyAcc_TxtMsg.setText("جهت دانلود ابتدا وارد حساب کاربری خود شوید");
        PopupBuyAcc_BtnOk.setText("ورود");
        PopupBuyAcc_BtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draft comment is read at tap time, so text typed after the prompt opened is
                // also passed on.
                String commentText = "" + EditTxtComment_ActDetilsVideo.getText();
                Intent intent = new Intent(activity_detials_video.this, activity_login.class);
                // The videoid, title, poster, what and commentText extras use the same keys
                // InitializeValue reads. "refrens" tells the login screen which screen started it.
                intent.putExtra("refrens", "ActDetialsVideo");
                intent.putExtra("videoid", videoid);
                intent.putExtra("title", title);
                intent.putExtra("poster", posterLink);
                intent.putExtra("what", mediaType);
                intent.putExtra("commentText", commentText);
                startActivity(intent);

                // This screen finishes after starting login, so the draft survives only through
                // the commentText extra.
                popupWindow.dismiss();
                finish();
            }
        });
        PopupBuyAcc_BtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The popup is anchored to the download button even for play, favourite and comment
        // prompts; only the window token matters.
        popupWindow.showAtLocation(BtnDownload_ActDetilsVideo, Gravity.CENTER, 0, 0);
    }

     /**
      * Shown when a user is logged in but accountState is not "T". Both play and download use it,
      * and the message is the same for both.
      */
     void showSubscriptionPopup() {
        LayoutInflater layoutINfater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View AccountWindow = layoutINfater.inflate(R.layout.popup_buy_account, null);
        final PopupWindow popupWindow = new PopupWindow(AccountWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.update();

        Button PopupBuyAcc_BtnOk = (Button) AccountWindow.findViewById(R.id.PopupBuyAcc_BtnOk);
        Button PopupBuyAcc_BtnNo = (Button) AccountWindow.findViewById(R.id.PopupBuyAcc_BtnNo);
        TextView PopupBuyAcc_TxtMsg = (TextView) AccountWindow.findViewById(R.id.PopupBuyAcc_TxtMsg);
        PopupBuyAcc_TxtMsg.setText("حساب کاربری شما اشتراک فعال ندارد. جهت دانلود رسانه ابتدا اشتراک خریداری نمایید");
        PopupBuyAcc_BtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the account list screen and finishes this one. Coming back means opening
                // the title again.
                Intent intent = new Intent(activity_detials_video.this, activity_account_list.class);
                startActivity(intent);

                popupWindow.dismiss();
                finish();
            }
        });
        PopupBuyAcc_BtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Like the login prompt, this popup is centred on the screen and uses the download button
        // only as its window anchor.
        popupWindow.showAtLocation(BtnDownload_ActDetilsVideo, Gravity.CENTER, 0, 0);
    }


    /**
     * Saves the static AppConfig session values so InitializeValue can put them back if the
     * activity is recreated. The keys must match the restore step.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only these eight AppConfig values are saved. Lists, links and the page index are not
        // saved, and are rebuilt by the ReadDetails call that runs again on recreation.
        savedInstanceState.putString(UserNameKey, AppConfig.userName);
        savedInstanceState.putString(StateAccKey, AppConfig.accountState);
        savedInstanceState.putString(DownloadStateKey, AppConfig.downloadState);
        savedInstanceState.putString(PlayStateKey, AppConfig.playState);
        savedInstanceState.putString(LoginStateKey, AppConfig.loginState);
        savedInstanceState.putString(TokenKey, AppConfig.token);
        savedInstanceState.putString(BodyKey, AppConfig.body);
        savedInstanceState.putString(exDownloaderKey, AppConfig.exDownloaderState);
    }
}
