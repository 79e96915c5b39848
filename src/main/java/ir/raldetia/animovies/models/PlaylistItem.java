package ir.raldetia.animovies.models;

/**
 * One file of a video in the play or download popup: an episode of a series or a quality of a
 * movie.
 */
public class PlaylistItem {
    private String title;
    private String url;
    private String type;
    private String filmTitle;
    private String subTitle;
    private String image;
    private String size;

    /**
     * The first argument is always "" and read nowhere; the player's title and the download's key
     * put the film's title before the file's name.
     */
    public PlaylistItem(String key, String title, String url, String type, String filmTitle, String subTitle,
                        String image, String size) {
        // The key argument is dropped. The rest are stored as passed, with no null checks, so each
        // getter returns exactly what the caller gave.
        this.title = title;
        this.url = url;
        this.type = type;
        this.filmTitle = filmTitle;
        this.subTitle = subTitle;
        this.image = image;
        this.size = size;
    }

    public String getFilmTitle() {
        return filmTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * "play" or "download".
     */
    public String getType() {
        return type;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImage() {
        return image;
    }

    /**
     * Kept as display text and never parsed, so any unit or digits the caller put in reach the
     * popup unchanged.
     */
    public String getSize() {
        return size;
    }
}
