/*
 * Handles a JSON array response by reading the tit, msg and img strings from each object and
 * posting a NewsUiUpdater for it to the activity's UI thread. Every element writes into the same
 * views, so the last readable element's values stay shown.
 */
package ir.raldetia.animovies.ChildActivity;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class NewsJsonListener implements Response.Listener<JSONArray> {
    final Context context;
    final activity_show_news activity;

    NewsJsonListener(activity_show_news activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onResponse(JSONArray jsonArray) {
        try {
            int len = jsonArray.length();
            if (len > 0) {
                for (int index = 0; index < len; index++) {
                    JSONObject json = jsonArray.getJSONObject(index);
                    // A missing key fails only this element, and the loop goes on with the next
                    // one.
                    try {
                        String title = json.getString("tit");
                        String msg = json.getString("msg");
                        String img = json.getString("img");
                        activity.runOnUiThread(new NewsUiUpdater(this, title, msg, img));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
