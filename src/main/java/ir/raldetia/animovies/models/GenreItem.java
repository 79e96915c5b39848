package ir.raldetia.animovies.models;

/**
 * One genre in the home screen's genre popup.
 */
public class GenreItem {
    private String id;
    private String title;
    /**
     * Only id, title and origin are stored; the icon, count and extra arguments are dropped.
     */
    private String origin;

    /**
     * The third, fifth and sixth arguments are always "" and shown nowhere.
     */
    public GenreItem(String id, String title, String icon, String origin, String count, String extra) {
        this.id = id;
        this.title = title;
        this.origin = origin;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOrigin() {
        return origin;
    }
}
