package ir.raldetia.animovies.models;

/**
 * One comment under a video: the list shows its author, its text and time, and the admin's reply
 * when there is one.
 */
public class Comment {
    private String description;
    private String time;
    private String author;
    private String adminReply;

    /**
     * The id and the fifth and sixth arguments (always "") are shown nowhere.
     */
    public Comment(String id, String description, String time, String author, String likes,
                   String dislikes, String adminReply) {
        // Only four of the seven arguments are kept, and no getter returns the others.
        this.description = description;
        this.time = time;
        this.author = author;
        this.adminReply = adminReply;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public String getAdminReply() {
        return adminReply;
    }
}
