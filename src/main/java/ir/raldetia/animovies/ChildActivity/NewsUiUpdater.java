/*
 * Runnable that writes one news item into the views of the activity its listener holds: the title
 * into both title views, the message as HTML into the WebView, and the image through Picasso or a
 * placeholder.
 */
package ir.raldetia.animovies.ChildActivity;

import com.squareup.picasso.Picasso;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.Other.UiHelper;

class NewsUiUpdater implements Runnable {
    final NewsJsonListener listener;
    final String title;
    final String message;
    final String image;

    NewsUiUpdater(NewsJsonListener listener, String title, String message, String image) {
        this.listener = listener;
        this.title = title;
        this.message = message;
        this.image = image;
    }

    @Override
    public void run() {
        listener.activity.TxtTitleToolbar.setText(NumberFormatter.toPersianDigits(title));
        listener.activity.TxtTitle.setText(NumberFormatter.toPersianDigits(title));
        listener.activity.Wv.loadDataWithBaseURL("file:///android_asset/",
                UiHelper.wrapHtmlBody(message), "text/html; charset=UTF-8", null, "about:blank");

        // Strings of ten characters or fewer, such as an empty one, count as no image and show the
        // placeholder, while a 16-character URL is loaded.
        if (image.length() > 10) {
            Picasso.with(listener.context).load(image).into(listener.activity.Img);
        } else {
            listener.activity.Img.setImageDrawable(listener.context.getResources().getDrawable(R.drawable.placeholder));
        }
    }
}
