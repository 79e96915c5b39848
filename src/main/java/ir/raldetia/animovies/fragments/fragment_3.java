/*
 * Builds a home tab with a message banner, an optional web-link button, three switchable category
 * lists, a country popup, a genre popup, a night-mode toggle and a slideshow of up to eight
 * slides. onCreateView finds the views, wires the click handlers, attaches adapters to the three
 * list fields, creates the request queue and calls loadHomeData. The response callback appends to
 * those lists and stores the country and genre JSON text in fields, which the two popups parse
 * each time they open. It also fills the slides or drops them from the flipper. The
 * swipe-to-refresh gesture and the retry button of the disconnect popup both clear the lists and
 * hide the genre button before loading again. selectedTabIndex, set by the tab handlers, picks the
 * genre type and title for the genre popup.
 */
package ir.raldetia.animovies.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.appbook.son.R;

import ir.raldetia.animovies.ChildActivity.activity_search_film;
import ir.raldetia.animovies.ChildActivity.activity_splash;
import ir.raldetia.animovies.ChildActivity.activity_webview;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.UiHelper;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.adapters.CategoryAdapter;
import ir.raldetia.animovies.adapters.CountryAdapter;
import ir.raldetia.animovies.adapters.GenreAdapter;
import ir.raldetia.animovies.activity_detials_video;
import ir.raldetia.animovies.models.CategoryItem;
import ir.raldetia.animovies.models.Country;
import ir.raldetia.animovies.models.GenreItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose fields are shared between onCreateView, the asynchronous response callbacks of
 * loadHomeData and the popup handlers. All of them run on the main thread, so no locking is used.
 */
public class fragment_3 extends Fragment {

    /**
     * Title views of the eight slides. Slide N shows videoTitleArray[N-1] from the last response,
     * but only when that slide's thumbnail URL passes the length check in loadHomeData.
     */
    private TextView slideTitle1;
    private TextView slideTitle2;
    private TextView slideTitle3;
    private TextView slideTitle4;
    private TextView slideTitle5;

    /**
     * Titles of slides six to eight. They follow the same indexing, so slideTitle6 reads index 5.
     */
    private TextView slideTitle6;
    private TextView slideTitle7;
    private TextView slideTitle8;


    /**
     * Image views of the eight slides. Picasso loads spicUrlArray[N-1] into slideImageN, with a
     * placeholder shown while loading and on failure.
     */
    private ImageView slideImage1;
    private ImageView slideImage2;
    private ImageView slideImage3;
    private ImageView slideImage4;
    private ImageView slideImage5;
    private ImageView slideImage6;
    private ImageView slideImage7;
    private ImageView slideImage8;


    /**
     * Backing list of firstTabAdapter, filled from the "all" array of the response with type "2".
     * It is cleared before every reload because the response code only appends.
     */
    private List<CategoryItem> firstTabList;
    private RecyclerView firstTabRecycler;
    private CategoryAdapter firstTabAdapter;

    /**
     * Backing list of the second tab, filled from the "iran" array with type "1".
     */
    private List<CategoryItem> secondTabList;
    private RecyclerView secondTabRecycler;
    private CategoryAdapter secondTabAdapter;

    /**
     * Backing list of the third tab, filled from the array under the "nasnal" key with type "0".
     */
    private List<CategoryItem> thirdTabList;
    private RecyclerView thirdTabRecycler;
    private CategoryAdapter thirdTabAdapter;


    /**
     * A new GenreAdapter is built around genreList every time the genre popup opens, so this field
     * always belongs to the most recent popup.
     */
    private GenreAdapter genreAdapter;
    private List<GenreItem> genreList;

    /**
     * Cleared and refilled from countriesJson on every opening of the country popup. Reopening the
     * popup therefore never duplicates entries.
     */
    private List<Country> countryList;
    private CountryAdapter countryAdapter;

    /**
     * Raw JSON array text taken from the "country" key of the last parsed response. It is the
     * empty string until then, and the country popup then shows an empty grid.
     */
    private String countriesJson;
    /**
     * Raw JSON array text taken from the "genre" key, with the same empty-string rule as
     * countriesJson.
     */
    private String genresJson;
    // one queue for the tab's requests, stopped when its view is destroyed
    private RequestQueue requestQueue;

    /**
     * Holds the eight slide layouts. Slides without a usable thumbnail are removed from it before
     * startFlipping is called.
     */
    private ViewFlipper slideFlipper;
    /**
     * Lamp image inside the night-mode button. It shows lamp_on for day mode ("0") and lamp_off
     * otherwise.
     */
    private ImageView nightModeImage;


    /**
     * The spinner is switched on in onCreateView and by the retry button. Both the success and the
     * error callback switch it off.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Hidden while a reload is pending and shown again at the end of every success callback. It
     * also serves as the anchor view for the disconnect popup.
     */
    private RelativeLayout genreButtonLayout;

    /**
     * 1, 2 or 3 for the visible list tab. The genre popup maps 2 to type "1", 3 to type "0" and
     * anything else to type "2".
     */
    private int selectedTabIndex;

    /**
     * Tabs 1 to 3 switch between the three recyclers and highlight themselves. Tab 4 only opens
     * the country popup and takes no part in the highlighting.
     */
    private LinearLayout tabLayout1;
    private LinearLayout tabLayout2;
    private LinearLayout tabLayout3;
    private LinearLayout tabLayout4;

    /**
     * Theme icon on the third tab. It shows ic_other_day or ic_other_night according to
     * AppConfig.nightMode.
     */
    private ImageView themeIcon;


    /**
     * Clickable containers of the eight slides. Each is either filled and shown, or removed from
     * slideFlipper, by loadHomeData.
     */
    private RelativeLayout slideLayout1;
    private RelativeLayout slideLayout2;
    private RelativeLayout slideLayout3;
    private RelativeLayout slideLayout4;
    private RelativeLayout slideLayout5;
    private RelativeLayout slideLayout6;
    private RelativeLayout slideLayout7;
    private RelativeLayout slideLayout8;


    /**
     * Inflates the layout, resets the tab state, wires every handler, attaches the three list
     * adapters, then creates the request queue and starts the first load. It returns before any
     * data arrives.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_3, container, false);

        // Tab 1 is the default selection, and the empty JSON strings make both popups show empty
        // lists until the first response is parsed.
        selectedTabIndex = 1;
        genresJson="";
        countriesJson="";

        // The lists are created here, before the adapters below receive them. The response code
        // appends to these same fields and then notifies the adapters.
        firstTabList = new ArrayList<>();
        secondTabList = new ArrayList<>();
        thirdTabList = new ArrayList<>();

        genreList = new ArrayList<>();
        countryList = new ArrayList<>();

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.Swipe_Frg3);
        // The spinner is shown at once because loadHomeData is called at the end of this method.
        refreshLayout.setRefreshing(true);
        RelativeLayout nightModeLayout = (RelativeLayout) rootView.findViewById(R.id.RelNightMode_Frg3);
        nightModeImage = (ImageView) rootView.findViewById(R.id.ImgRelNightMode_Frg3);
        themeIcon = (ImageView) rootView.findViewById(R.id.ImgTab3_Frg3);
        final RelativeLayout searchLayout = (RelativeLayout) rootView.findViewById(R.id.RelSearch_Fr3);
        genreButtonLayout = (RelativeLayout) rootView.findViewById(R.id.RelGenre_Fr3);

        final LinearLayout messageLayout = (LinearLayout) rootView.findViewById(R.id.LinMsg_Frg3);
        final LinearLayout buttonLayout = (LinearLayout) rootView.findViewById(R.id.LinBtn_Frg3);
        TextView messageTextView = (TextView) rootView.findViewById(R.id.TxtMsg_Frg3);
        TextView buttonTextView = (TextView) rootView.findViewById(R.id.TxtLinBtn_Frg3);


        slideFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper);

        tabLayout1 = (LinearLayout) rootView.findViewById(R.id.Tab1_Frg3);
        tabLayout2 = (LinearLayout) rootView.findViewById(R.id.Tab2_Frg3);
        tabLayout3 = (LinearLayout) rootView.findViewById(R.id.Tab3_Frg3);
        tabLayout4 = (LinearLayout) rootView.findViewById(R.id.Tab4_Frg3);


        // The banner appears only for a non-empty AppConfig.homeMessage. The text is parsed as
        // HTML, and LinkMovementMethod makes its links clickable. If parsing throws, the error is
        // only logged and the banner stays visible without text.
        if (!AppConfig.homeMessage.equals("")) {
            messageLayout.setVisibility(View.VISIBLE);
            try {
                messageTextView.setText(Html.fromHtml(AppConfig.homeMessage));
                messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            messageLayout.setVisibility(View.GONE);
        }

        // The button is shown only when the title is longer than 5 characters. A title of exactly
        // 5 characters hides it, and a 6-character title shows it.
        if (AppConfig.buttonTitle.length() > 5) {
            buttonLayout.setVisibility(View.VISIBLE);
            buttonTextView.setText(AppConfig.buttonTitle);

            // Opens activity_webview with the configured title and url as the "title" and "url"
            // extras. AppConfig is read at click time, not at setup.
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), activity_webview.class);
                    intent.putExtra("title", AppConfig.buttonTitle);
                    intent.putExtra("url", AppConfig.buttonUrl);
                    startActivity(intent);
                }
            });

        } else {
            buttonLayout.setVisibility(View.GONE);
        }


        // The recycler fields are assigned further down in this method. That works here because a
        // click can only arrive after onCreateView has returned.
        tabLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tab 1 gets the BgTab colour and the other two list tabs go white, which leaves
                // exactly one highlighted tab.
                tabLayout2.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabLayout3.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabLayout1.setBackgroundColor(getContext().getResources().getColor(R.color.BgTab));

                firstTabRecycler.setVisibility(View.VISIBLE);
                secondTabRecycler.setVisibility(View.GONE);
                thirdTabRecycler.setVisibility(View.GONE);

                // Only the genre popup reads this value, so switching tabs changes which genre
                // type that popup assigns.
                selectedTabIndex=1;

            }
        });

        // Same switch as tab 1, but it shows secondTabRecycler and records index 2.
        tabLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tabLayout1.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabLayout3.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabLayout2.setBackgroundColor(getContext().getResources().getColor(R.color.BgTab));

                firstTabRecycler.setVisibility(View.GONE);
                secondTabRecycler.setVisibility(View.VISIBLE);
                thirdTabRecycler.setVisibility(View.GONE);

                selectedTabIndex=2;

            }
        });

        // Same switch for the third tab. It shows thirdTabRecycler and records index 3.
        tabLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tabLayout1.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabLayout2.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabLayout3.setBackgroundColor(getContext().getResources().getColor(R.color.BgTab));

                firstTabRecycler.setVisibility(View.GONE);
                secondTabRecycler.setVisibility(View.GONE);
                thirdTabRecycler.setVisibility(View.VISIBLE);

                selectedTabIndex=3;

            }
        });


        // Builds a new full-screen popup on each click, fills a two-column grid from countriesJson
        // and shows it centred. Tab highlight and selectedTabIndex stay unchanged.
        tabLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Clearing first keeps a second opening from adding every country again.
                countryList.clear();

                final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The view is inflated without a parent because the PopupWindow hosts it rather
                // than the fragment's hierarchy.
                final View popupView = layoutInflater.inflate(R.layout.popup_show_genrelist, null);

                // MATCH_PARENT in both directions makes the popup cover the screen.
                // setFocusable(true) lets it take input focus, and update() applies that change to
                // the window.
                final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popup.setFocusable(true);
                popup.update();


                Button BtnOk = (Button) popupView.findViewById(R.id.PopupPlayList_BtnOk);
                TextView titleTextView = (TextView) popupView.findViewById(R.id.PopupPlayList_TxtGenre);
                RecyclerView RecyclerViewList = (RecyclerView) popupView.findViewById(R.id.PopupPlayList_Recycler);

                // The country and genre popups share the popup_show_genrelist layout, so the title
                // is the only visible difference besides the adapter.
                titleTextView.setText("کشورها");

                RecyclerViewList.removeAllViews();
                // Two-column grid. The adapter is attached while the list is still empty and then
                // notified as entries are added.
                RecyclerViewList.setLayoutManager(new GridLayoutManager(getContext(), 2));
                countryAdapter = new CountryAdapter(countryList, getContext(), RecyclerViewList);
                RecyclerViewList.setAdapter(countryAdapter);
                countryAdapter.notifyDataSetChanged();



                    // Each array element must have "country_id" and "name". An element that lacks
                    // either is skipped by the inner catch. If the text is not a JSON array, the
                    // outer catch logs it and the grid stays empty.
                    if (!countriesJson.equals("")) {

                        try {
                            JSONArray countryArray = new JSONArray(countriesJson);
                            int ArrayLenght = countryArray.length();

                            for (int i = 0; i < ArrayLenght; i++) {

                                JSONObject countriesObject = countryArray.getJSONObject(i);

                                try {
                                    String countryID = countriesObject.getString("country_id");
                                    String countryName = countriesObject.getString("name");

                                    // The third Country argument is always the constant "1" here.
                                    countryList.add(new Country(countryID, countryName, "1"));
                                    // The adapter is notified after every single add, so the grid
                                    // grows while the loop runs.
                                    countryAdapter.notifyDataSetChanged();

                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }


                // Closing the popup is the OK button's only action. The country list stays filled
                // until the next opening clears it.
                BtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });


                // tabLayout4 only provides the window token. Gravity.CENTER with zero offsets
                // places the popup in the middle of the screen.
                popup.showAtLocation(tabLayout4, Gravity.CENTER, 0, 0);



            }
        });


        // "0" means day mode. Any other value, including an unexpected one, gets the night images.
        if (AppConfig.nightMode.equals("0")){

            nightModeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_on));
            themeIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_other_day));

        }else {

            nightModeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_off));
            themeIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_other_night));

        }




        // Flips AppConfig.nightMode between "0" and "1" and saves it with UiHelper. It then starts
        // activity_splash and finishes the current activity so the screens are rebuilt with the
        // new mode.
        nightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (AppConfig.nightMode.equals("0")){

                    // The value is set before saving so that saveNightMode can store the new mode.
                    AppConfig.nightMode = "1";
                    UiHelper.saveNightMode(getContext());

                    // The lamp image is changed even though the activity finishes right after, so
                    // it only shows briefly.
                    nightModeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_off));
                    startActivity(new Intent(getContext(), activity_splash.class));
                    getActivity().finish();

                }else {

                    // The night-to-day branch mirrors the other one, storing "0" and showing
                    // lamp_on.
                    AppConfig.nightMode = "0";
                    UiHelper.saveNightMode(getContext());

                    nightModeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_on));
                    startActivity(new Intent(getContext(), activity_splash.class));
                    getActivity().finish();

                }


            }
        });






        // Slide image views, matched by position to indices 0 to 7 of the slider arrays.
        slideImage1 = (ImageView) rootView.findViewById(R.id.ImgSlideShow1_Frg3);
        slideImage2 = (ImageView) rootView.findViewById(R.id.ImgSlideShow2_Frg3);
        slideImage3 = (ImageView) rootView.findViewById(R.id.ImgSlideShow3_Frg3);
        slideImage4 = (ImageView) rootView.findViewById(R.id.ImgSlideShow4_Frg3);
        slideImage5 = (ImageView) rootView.findViewById(R.id.ImgSlideShow5_Frg3);
        slideImage6 = (ImageView) rootView.findViewById(R.id.ImgSlideShow6_Frg3);
        slideImage7 = (ImageView) rootView.findViewById(R.id.ImgSlideShow7_Frg3);
        slideImage8 = (ImageView) rootView.findViewById(R.id.ImgSlideShow8_Frg3);


        // Slide title views, matched to the same positions.
        slideTitle1 = (TextView) rootView.findViewById(R.id.TxtSlideShow1_Frg3);
        slideTitle2 = (TextView) rootView.findViewById(R.id.TxtSlideShow2_Frg3);
        slideTitle3 = (TextView) rootView.findViewById(R.id.TxtSlideShow3_Frg3);
        slideTitle4 = (TextView) rootView.findViewById(R.id.TxtSlideShow4_Frg3);
        slideTitle5 = (TextView) rootView.findViewById(R.id.TxtSlideShow5_Frg3);
        slideTitle6 = (TextView) rootView.findViewById(R.id.TxtSlideShow6_Frg3);
        slideTitle7 = (TextView) rootView.findViewById(R.id.TxtSlideShow7_Frg3);
        slideTitle8 = (TextView) rootView.findViewById(R.id.TxtSlideShow8_Frg3);



        // Slide containers. Clicks are set on these, and these are the views removed from the
        // flipper.
        slideLayout1 = (RelativeLayout) rootView.findViewById(R.id.RelSlideShow1_Frg3);
        slideLayout2 = (RelativeLayout) rootView.findViewById(R.id.RelSlideShow2_Frg3);
        slideLayout3 = (RelativeLayout) rootView.findViewById(R.id.RelSlideShow3_Frg3);
        slideLayout4 = (RelativeLayout) rootView.findViewById(R.id.RelSlideShow4_Frg3);
        slideLayout5 = (RelativeLayout) rootView.findViewById(R.id.RelSlideShow5_Frg3);

        slideLayout6 = (RelativeLayout) rootView.findViewById(R.id.RelSlideShow6_Frg3);
        slideLayout7 = (RelativeLayout) rootView.findViewById(R.id.RelSlideShow7_Frg3);
        slideLayout8 = (RelativeLayout) rootView.findViewById(R.id.RelSlideShow8_Frg3);


        // Search opens activity_search_film with no extras.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), activity_search_film.class);
                startActivity(intent);

            }
        });

        // Nested scrolling is turned off so the list scrolls together with its parent instead of
        // on its own. Each of the three recyclers uses a vertical LinearLayoutManager.
        firstTabRecycler = (RecyclerView) rootView.findViewById(R.id.Recycler_Frg3);
        firstTabRecycler.setNestedScrollingEnabled(false);
        firstTabRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        firstTabAdapter = new CategoryAdapter(firstTabList, getContext());
        firstTabRecycler.setAdapter(firstTabAdapter);


        // The second recycler is set up the same way around secondTabList.
        secondTabRecycler = (RecyclerView) rootView.findViewById(R.id.Recycler2_Frg3);
        secondTabRecycler.setNestedScrollingEnabled(false);
        secondTabRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        secondTabAdapter = new CategoryAdapter(secondTabList, getContext());
        secondTabRecycler.setAdapter(secondTabAdapter);


        // The third recycler is set up the same way around thirdTabList.
        thirdTabRecycler = (RecyclerView) rootView.findViewById(R.id.Recycler3_Frg3);
        thirdTabRecycler.setNestedScrollingEnabled(false);
        thirdTabRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        thirdTabAdapter = new CategoryAdapter(thirdTabList, getContext());
        thirdTabRecycler.setAdapter(thirdTabAdapter);




        // Clears all three lists and hides the genre button before loading again, because the
        // response code appends and shows the button again. The slideshow is not reset here.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // removeAllViews drops the recycler's current child views, and
                // notifyDataSetChanged tells the adapter its list is now empty.
                firstTabRecycler.removeAllViews();
                firstTabList.clear();
                firstTabAdapter.notifyDataSetChanged();

                secondTabRecycler.removeAllViews();
                secondTabList.clear();
                secondTabAdapter.notifyDataSetChanged();

                thirdTabRecycler.removeAllViews();
                thirdTabList.clear();
                thirdTabAdapter.notifyDataSetChanged();

                genreButtonLayout.setVisibility(View.GONE);

                // getContext() is passed, so the response callbacks use the fragment's current
                // context.
                loadHomeData(getContext());


            }
        });





        // The queue has to exist before loadHomeData, which adds its request to this field.
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
        loadHomeData(getContext());




        // Opens the genre popup. The genre type and title come from selectedTabIndex: tab 2 gives
        // "1", tab 3 gives "0", and tab 1 or any other value gives "2". These are the same codes
        // the three category lists carry.
        genreButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared so that repeated openings do not stack up duplicate genres.
                genreList.clear();

                String genreType,genreTitle;

                if (selectedTabIndex==2){

                    genreType="1";
                    genreTitle = "ژانر فیلم های ایرانی";

                }else if (selectedTabIndex==3){

                    genreType="0";
                    genreTitle = "ژانر فیلم های خارجی";

                }else {
                    genreType="2";
                    genreTitle = "ژانر فیلم های ایرانی و خارجی";
                }



                // Same full-screen popup construction as the country popup, using the same layout.
                final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.popup_show_genrelist, null);

                final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popup.setFocusable(true);
                popup.update();


                Button BtnOk = (Button) popupView.findViewById(R.id.PopupPlayList_BtnOk);
                TextView titleTextView = (TextView) popupView.findViewById(R.id.PopupPlayList_TxtGenre);
                RecyclerView RecyclerViewList = (RecyclerView) popupView.findViewById(R.id.PopupPlayList_Recycler);

                // The title is one of three fixed strings, chosen by the same branch as genreType.
                titleTextView.setText(genreTitle);

                RecyclerViewList.removeAllViews();
                RecyclerViewList.setLayoutManager(new GridLayoutManager(getContext(), 2));
                // A new adapter is built for each popup and stored in the field, which replaces
                // the adapter of the previous popup.
                genreAdapter = new GenreAdapter(genreList, getContext(), RecyclerViewList);
                RecyclerViewList.setAdapter(genreAdapter);
                genreAdapter.notifyDataSetChanged();

                    // Every genre gets the type chosen above. With tab 3 selected, for example,
                    // each GenreItem carries "0". Elements missing "genre_id" or "name" are
                    // skipped, and text that is not a JSON array leaves the grid empty.
                    if (!genresJson.equals("")) {

                        try {
                            JSONArray genresArray = new JSONArray(genresJson);
                            int ArrayLenght = genresArray.length();

                            for (int i = 0; i < ArrayLenght; i++) {

                                JSONObject genresObject = genresArray.getJSONObject(i);

                                try {
                                    String genreId = genresObject.getString("genre_id");
                                    String genreName = genresObject.getString("name");

                                    // Only the id, name and type are filled. The remaining
                                    // GenreItem arguments are empty strings.
                                    genreList.add(new GenreItem(genreId, genreName, "", genreType, "",""));
                                    genreAdapter.notifyDataSetChanged();

                                    Log.d("fkdjkjk",genreName);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Log.d("ddskjfkdd","Error: "+ex.getMessage());
                                }

                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }


                // The OK button only dismisses the popup. genreList keeps its entries until the
                // next opening clears them.
                BtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });


                // genreButtonLayout provides the window token for showing the popup.
                popup.showAtLocation(genreButtonLayout, Gravity.CENTER, 0, 0);


            }
        });



        // Data arrives later through the request callbacks, so the lists are still empty when the
        // view is returned.
        return rootView;
    }



    /**
     * The context parameter is captured by the callbacks for Picasso loads and for the disconnect
     * popup. Because the request goes into requestQueue, this method must run only after
     * onCreateView has created that queue.
     */
    private void loadHomeData(final Context context) {

        // If building or queueing the request throws, the error is only logged and neither
        // callback runs. The spinner then stays as the caller left it.
        try {

            // Fetches the home screen data with a POST. It fills the three tab
            // lists, caches the country and genre JSON, and builds up to eight slides. Callers
            // clear the lists and hide the genre button first, because this method only appends.
            String url = MyService.baseUrl + AppConfig.apiPath + "home_cinema";

            // Volley calls both listeners on the main thread, so they can touch the views and the
            // list fields directly.
            Request<String> stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // If the conversion throws, this stays "". new JSONObject("") then
                            // throws, which skips all parsing, but the genre button is still shown
                            // and the spinner stopped.
                            String jsonTextRtl="";

                            // Re-decode the response body as UTF-8
                            try {
                                // Each character is turned back into one ISO-8859-1 byte, and
                                // those bytes are decoded as UTF-8. For example, two characters
                                // that were the two bytes of one UTF-8 letter become that single
                                // letter.
                                jsonTextRtl = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }



                            try {

                                // All six keys are required, because getString throws on a missing
                                // key. If any one is absent, no list or slide is touched, and
                                // countriesJson and genresJson keep their previous values.
                                JSONObject rootJSON = new JSONObject(jsonTextRtl);
                                String allJSON = rootJSON.getString("all");
                                String khareJSON = rootJSON.getString("nasnal");
                                String iranJSON = rootJSON.getString("iran");
                                String sliderJSON= rootJSON.getString("slider");

                                // The two popups parse these strings only when they open, not
                                // here.
                                countriesJson= rootJSON.getString("country");
                                genresJson= rootJSON.getString("genre");

                                // The values were read as strings, so each array is parsed again
                                // from its text.
                                JSONArray filmsArray = new JSONArray(allJSON);

                                int ArrayLenght = filmsArray.length();

                                // An empty array leaves the list and its adapter untouched.
                                if (ArrayLenght>0) {

                                    // Declared outside the loop but fully reassigned for each
                                    // entry. A failed entry continues before the add, so stale
                                    // values are never appended.
                                    String genreID="",genreTitle="",videosJson="";

                                    for (int i = 0; i < ArrayLenght; i++) {

                                        try {

                                            JSONObject categoryObject = filmsArray.getJSONObject(i);

                                            genreID = categoryObject.getString("genre_id");
                                            genreTitle = categoryObject.getString("name");
                                            videosJson = categoryObject.getString("videos");

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            continue;
                                        }

                                        // An entry whose fields fail to parse is skipped by the
                                        // catch above. The last argument, "2",
                                        // marks this list as the combined one; the same value is
                                        // used for the default genre type.
                                        firstTabList.add(new CategoryItem(genreTitle,genreID,videosJson,"2"));

                                    }

                                    firstTabAdapter.notifyDataSetChanged();


                                }




                                // The "iran" array fills secondTabList with the same per-entry
                                // rules, marked with type "1".
                                JSONArray iranArray = new JSONArray(iranJSON);

                                int iranArrayLenght = iranArray.length();

                                if (iranArrayLenght>0) {

                                    String genreID="",genreTitle="",videosJson="";

                                    for (int i = 0; i < iranArrayLenght; i++) {

                                        try {

                                            JSONObject categoryObject = iranArray.getJSONObject(i);

                                            genreID = categoryObject.getString("genre_id");
                                            genreTitle = categoryObject.getString("name");
                                            videosJson = categoryObject.getString("videos");

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            continue;
                                        }

                                        secondTabList.add(new CategoryItem(genreTitle,genreID,videosJson,"1"));

                                    }

                                    // One notification after the loop covers every entry appended
                                    // in it.
                                    secondTabAdapter.notifyDataSetChanged();


                                }






                                // The array read from the "nasnal" key fills thirdTabList, marked
                                // with type "0".
                                JSONArray khareArray = new JSONArray(khareJSON);

                                int khareArrayLenght = khareArray.length();

                                if (khareArrayLenght>0) {

                                    String genreID="",genreTitle="",videosJson="";

                                    for (int i = 0; i < khareArrayLenght; i++) {

                                        try {

                                            JSONObject categoryObject = khareArray.getJSONObject(i);

                                            genreID = categoryObject.getString("genre_id");
                                            genreTitle = categoryObject.getString("name");
                                            videosJson = categoryObject.getString("videos");

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            continue;
                                        }

                                        thirdTabList.add(new CategoryItem(genreTitle,genreID,videosJson,"0"));

                                    }

                                    // The third adapter is likewise notified once after its loop.
                                    thirdTabAdapter.notifyDataSetChanged();


                                }



                                // Ten slots default to "", but only indices 0 to 7 are read below.
                                // A slot that the loop does not fill therefore fails the length
                                // check, and that slide is removed. The id and title arrays are
                                // final because the slide click listeners capture them.
                                final String videoIdArray[] = {"","","","","","","","","",""};
                                String picUrlArray[] = {"","","","","","","","","",""};
                                String spicUrlArray[] = {"","","","","","","","","",""};
                                final String videoTitleArray[] = {"","","","","","","","","",""};



                                // Entries are read by position. If the slider array has more than
                                // ten entries, the index assignment throws for each entry past the
                                // tenth, the per-entry catch logs it, and the loop goes on.
                                JSONArray topArray = new JSONArray(sliderJSON);

                                int topArrayLenght = topArray.length();

                                if (topArrayLenght>0) {

                                    for (int i = 0; i < topArrayLenght; i++) {

                                        try {

                                            JSONObject topObject = topArray.getJSONObject(i);

                                            // The fields are assigned in this order, so a missing
                                            // key keeps the earlier ones. If "spic_url" is
                                            // missing, the id is stored but the thumbnail stays ""
                                            // and the slide is removed. If only "pic_url" is
                                            // missing, the slide is shown and opens with an empty
                                            // poster.
                                            videoIdArray[i] = topObject.getString("video_id");
                                            spicUrlArray[i] = topObject.getString("spic_url");
                                            videoTitleArray[i] = topObject.getString("video_title");
                                            picUrlArray[i] = topObject.getString("pic_url");

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }


                                }



                                // Each slide's click handler reads its own index from the shared
                                // arrays, so slide 3 opens videoIdArray[2] with the title and
                                // poster at index 2.


                                jp.wasabeef.picasso.transformations.RoundedCornersTransformation imageTransform = new jp.wasabeef.picasso.transformations.RoundedCornersTransformation(0, 0);


                                // A slide is kept only when its thumbnail URL has more than 10
                                // characters. The default "" fails this check, and a longer URL
                                // shows slide 1 with its title.
                                if (spicUrlArray[0].length()>10){

                                    slideLayout1.setVisibility(View.VISIBLE);

                                    // The rounded-corner transform uses radius 0 and margin 0.
                                    // placeholder_with is shown while loading and again if the
                                    // load fails.
                                    RequestCreator thumbnailRequest = Picasso.with(context).load(spicUrlArray[0]);
                                    thumbnailRequest.transform(imageTransform);
                                    thumbnailRequest.placeholder(R.drawable.placeholder_with);
                                    thumbnailRequest.error(R.drawable.placeholder_with);
                                    thumbnailRequest.into(slideImage1);

                                    slideTitle1.setText(videoTitleArray[0]);



                                    // Opens activity_detials_video with the "videoid", "title" and
                                    // "poster" extras taken from index 0. The poster is pic_url,
                                    // not the slide thumbnail.
                                    slideLayout1.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            Intent intent = new Intent(getContext(), activity_detials_video.class);
                                            intent.putExtra("videoid", videoIdArray[0]);
                                            intent.putExtra("title", videoTitleArray[0]);
                                            intent.putExtra("poster", picUrlArray[0]);
                                            fragment_3.this.startActivity(intent);


                                        }
                                    });

                                }else {

                                    // removeView takes the layout out of the flipper so the
                                    // rotation skips it. Nothing in this class adds it back.
                                    slideFlipper.removeView(slideLayout1);

                                }



                                // Slide 2 applies the same length rule to index 1.
                                if (spicUrlArray[1].length()>10){

                                    slideLayout2.setVisibility(View.VISIBLE);

                                    RequestCreator thumbnailRequest = Picasso.with(context).load(spicUrlArray[1]);
                                    thumbnailRequest.transform(imageTransform);
                                    thumbnailRequest.placeholder(R.drawable.placeholder_with);
                                    thumbnailRequest.error(R.drawable.placeholder_with);
                                    thumbnailRequest.into(slideImage2);

                                    slideTitle2.setText(videoTitleArray[1]);



                                    // Slide 2's listener reads index 1 of the captured arrays.
                                    slideLayout2.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            Intent intent = new Intent(getContext(), activity_detials_video.class);
                                            intent.putExtra("videoid", videoIdArray[1]);
                                            intent.putExtra("title", videoTitleArray[1]);
                                            intent.putExtra("poster", picUrlArray[1]);
                                            fragment_3.this.startActivity(intent);


                                        }
                                    });

                                }else {

                                    // Slide 2 leaves the flipper when its thumbnail URL is too
                                    // short.
                                    slideFlipper.removeView(slideLayout2);
                                    Log.d("dfdskkk","dddddd");
                                }




                                // Slide 3 reads index 2 of the arrays.
                                if (spicUrlArray[2].length()>10){

                                    slideLayout3.setVisibility(View.VISIBLE);

                                    RequestCreator thumbnailRequest = Picasso.with(context).load(spicUrlArray[2]);
                                    thumbnailRequest.transform(imageTransform);
                                    thumbnailRequest.placeholder(R.drawable.placeholder_with);
                                    thumbnailRequest.error(R.drawable.placeholder_with);
                                    thumbnailRequest.into(slideImage3);

                                    slideTitle3.setText(videoTitleArray[2]);



                                    slideLayout3.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            Intent intent = new Intent(getContext(), activity_detials_video.class);
                                            intent.putExtra("videoid", videoIdArray[2]);
                                            intent.putExtra("title", videoTitleArray[2]);
                                            intent.putExtra("poster", picUrlArray[2]);
                                            fragment_3.this.startActivity(intent);


                                        }
                                    });

                                }else {

                                    // Slide 3 leaves the rotation without a usable thumbnail.
                                    slideFlipper.removeView(slideLayout3);

                                }




                                // Slide 4 reads index 3 of the arrays.
                                if (spicUrlArray[3].length()>10){

                                    slideLayout4.setVisibility(View.VISIBLE);

                                    RequestCreator thumbnailRequest = Picasso.with(context).load(spicUrlArray[3]);
                                    thumbnailRequest.transform(imageTransform);
                                    thumbnailRequest.placeholder(R.drawable.placeholder_with);
                                    thumbnailRequest.error(R.drawable.placeholder_with);
                                    thumbnailRequest.into(slideImage4);

                                    slideTitle4.setText(videoTitleArray[3]);



                                    slideLayout4.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            Intent intent = new Intent(getContext(), activity_detials_video.class);
                                            intent.putExtra("videoid", videoIdArray[3]);
                                            intent.putExtra("title", videoTitleArray[3]);
                                            intent.putExtra("poster", picUrlArray[3]);
                                            fragment_3.this.startActivity(intent);


                                        }
                                    });

                                }else {

                                    // Slide 4 is removed under the same condition.
                                    slideFlipper.removeView(slideLayout4);

                                }




                                // Slide 5 reads index 4 of the arrays.
                                if (spicUrlArray[4].length()>10){

                                    slideLayout5.setVisibility(View.VISIBLE);

                                    RequestCreator thumbnailRequest = Picasso.with(context).load(spicUrlArray[4]);
                                    thumbnailRequest.transform(imageTransform);
                                    thumbnailRequest.placeholder(R.drawable.placeholder_with);
                                    thumbnailRequest.error(R.drawable.placeholder_with);
                                    thumbnailRequest.into(slideImage5);

                                    slideTitle5.setText(videoTitleArray[4]);



                                    slideLayout5.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            Intent intent = new Intent(getContext(), activity_detials_video.class);
                                            intent.putExtra("videoid", videoIdArray[4]);
                                            intent.putExtra("title", videoTitleArray[4]);
                                            intent.putExtra("poster", picUrlArray[4]);
                                            fragment_3.this.startActivity(intent);


                                        }
                                    });

                                }else {

                                    // Slide 5 is removed under the same condition.
                                    slideFlipper.removeView(slideLayout5);

                                }




                                // Slide 6 reads index 5 of the arrays.
                                if (spicUrlArray[5].length()>10){

                                    slideLayout6.setVisibility(View.VISIBLE);

                                    RequestCreator thumbnailRequest = Picasso.with(context).load(spicUrlArray[5]);
                                    thumbnailRequest.transform(imageTransform);
                                    thumbnailRequest.placeholder(R.drawable.placeholder_with);
                                    thumbnailRequest.error(R.drawable.placeholder_with);
                                    thumbnailRequest.into(slideImage6);

                                    slideTitle6.setText(videoTitleArray[5]);



                                    slideLayout6.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            Intent intent = new Intent(getContext(), activity_detials_video.class);
                                            intent.putExtra("videoid", videoIdArray[5]);
                                            intent.putExtra("title", videoTitleArray[5]);
                                            intent.putExtra("poster", picUrlArray[5]);
                                            fragment_3.this.startActivity(intent);


                                        }
                                    });

                                }else {

                                    // Slide 6 is removed under the same condition.
                                    slideFlipper.removeView(slideLayout6);

                                }



                                // Slide 7 reads index 6 of the arrays.
                                if (spicUrlArray[6].length()>10){

                                    slideLayout7.setVisibility(View.VISIBLE);

                                    RequestCreator thumbnailRequest = Picasso.with(context).load(spicUrlArray[6]);
                                    thumbnailRequest.transform(imageTransform);
                                    thumbnailRequest.placeholder(R.drawable.placeholder_with);
                                    thumbnailRequest.error(R.drawable.placeholder_with);
                                    thumbnailRequest.into(slideImage7);

                                    slideTitle7.setText(videoTitleArray[6]);



                                    slideLayout7.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            Intent intent = new Intent(getContext(), activity_detials_video.class);
                                            intent.putExtra("videoid", videoIdArray[6]);
                                            intent.putExtra("title", videoTitleArray[6]);
                                            intent.putExtra("poster", picUrlArray[6]);
                                            fragment_3.this.startActivity(intent);


                                        }
                                    });

                                }else {

                                    // Slide 7 is removed under the same condition.
                                    slideFlipper.removeView(slideLayout7);

                                }


                                // Slide 8 reads index 7, which is the last slot used. Indices 8
                                // and 9 of the arrays are never shown.
                                if (spicUrlArray[7].length()>10){

                                    slideLayout8.setVisibility(View.VISIBLE);

                                    RequestCreator thumbnailRequest = Picasso.with(context).load(spicUrlArray[7]);
                                    thumbnailRequest.transform(imageTransform);
                                    thumbnailRequest.placeholder(R.drawable.placeholder_with);
                                    thumbnailRequest.error(R.drawable.placeholder_with);
                                    thumbnailRequest.into(slideImage8);

                                    slideTitle8.setText(videoTitleArray[7]);



                                    slideLayout8.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {

                                            Intent intent = new Intent(getContext(), activity_detials_video.class);
                                            intent.putExtra("videoid", videoIdArray[7]);
                                            intent.putExtra("title", videoTitleArray[7]);
                                            intent.putExtra("poster", picUrlArray[7]);
                                            fragment_3.this.startActivity(intent);


                                        }
                                    });

                                }else {

                                    // Slide 8 is removed under the same condition.
                                    slideFlipper.removeView(slideLayout8);

                                }



                                // Flipping starts only after all eight checks, so only the slides
                                // left in the flipper rotate. It is called even if every slide was
                                // removed.
                                slideFlipper.startFlipping();


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // This runs outside the parsing try, so the genre button comes back
                            // even when parsing failed partway.
                            genreButtonLayout.setVisibility(View.VISIBLE);

                            // The spinner stops on every success callback, whatever the parse
                            // outcome.
                            refreshLayout.setRefreshing(false);


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On error the genre button is not shown again, so after a failed reload it
                    // stays hidden until a later load succeeds.
                    refreshLayout.setRefreshing(false);

                    Log.d("kfdjfkls", error+"");

                    // genreButtonLayout provides the window token for the disconnect popup.
                    showDisconnectPopup(context,genreButtonLayout);

                }
            }) {
                // Volley sends these three values from AppConfig as form fields in the POST body.
                // They are read when the request is sent, not when it is built.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_name", AppConfig.userName);
                    params.put("token", AppConfig.token);
                    params.put("body", AppConfig.body);
                    return params;
                }
            };

            // The timeout is 35000 ms, with one retry and a backoff multiplier of 1.0. This policy
            // object is attached before the request is added to the queue.
            stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                    35000,
                    1,
                    1.0F));
            // Add the request to the RequestQueue.
            requestQueue.add(stringRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Shows a full-screen popup after a failed load. The retry button repeats the refresh steps
     * and loads again, and the other button only closes the popup. If inflating or showing throws,
     * the error is only logged.
     */
    private void showDisconnectPopup(final Context context, View v) {

        try {
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = layoutInflater.inflate(R.layout.popup_show_disconnect, null);

            final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.update();


            Button btnDisConnectOk = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnOk);
            Button btnDisConnectNo = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnNo);


            btnDisConnectOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The spinner is switched on again because the error callback turned it off
                    // before this popup appeared.
                    refreshLayout.setRefreshing(true);

                    // Same clearing as the refresh listener, so the next response does not append
                    // onto stale entries.
                    firstTabRecycler.removeAllViews();
                    firstTabList.clear();
                    firstTabAdapter.notifyDataSetChanged();

                    secondTabRecycler.removeAllViews();
                    secondTabList.clear();
                    secondTabAdapter.notifyDataSetChanged();

                    thirdTabRecycler.removeAllViews();
                    thirdTabList.clear();
                    thirdTabAdapter.notifyDataSetChanged();

                    genreButtonLayout.setVisibility(View.GONE);

                    // The popup closes right after the request is queued. A second failure opens a
                    // new popup from the error callback.
                    loadHomeData(getContext());

                    popup.dismiss();
                }
            });

            btnDisConnectNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });

            // The popup is centred over the window that holds the given anchor view.
            popup.showAtLocation(v, Gravity.CENTER, 0, 0);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * onCreateView builds a fresh queue each time the view is recreated, so stopping this one does
     * not affect the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }


}
