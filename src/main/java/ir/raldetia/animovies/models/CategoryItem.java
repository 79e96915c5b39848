package ir.raldetia.animovies.models;

/**
 * One genre row on the home screen with its videos still as JSON text.
 */
public class CategoryItem {
    private String title;
    private String id;
    private String videosJson;
    private String origin;

    /**
     * All four values are stored as given, with no parsing or checks; videosJson is only text
     * until someone reads it.
     */
    public CategoryItem(String title, String id, String videosJson, String origin) {
        this.title = title;
        this.id = id;
        this.videosJson = videosJson;
        this.origin = origin;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getVideosJson() {
        return videosJson;
    }

    /**
     * "2" all, "1" Iranian, "0" foreign.
     */
    public String getOrigin() {
        return origin;
    }
}
