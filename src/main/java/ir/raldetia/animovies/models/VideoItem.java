package ir.raldetia.animovies.models;

/**
 * One movie or series tile. Lists that page in more rows also hold null entries for the loading
 * row.
 */
public class VideoItem {
    private String videoId;
    private String title;
    private String description;
    private String poster;
    private String type;

    /**
     * summary and quality are passed by every caller but shown nowhere.
     */
    public VideoItem(String videoId, String title, String description, String summary, String poster,
                     String quality, String type) {
        // summary and quality are dropped. Entries can be null loading rows, so callers must
        // null-check an entry before using these getters.
        this.videoId = videoId;
        this.title = title;
        this.description = description;
        this.poster = poster;
        this.type = type;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPoster() {
        return poster;
    }

    /**
     * "movie" or "seryal", the "what" extra the details screen starts with.
     */
    public String getType() {
        // Passed on as the details screen's "what" extra unchanged, so any other value reaches
        // that screen as it is.
        return type;
    }
}
