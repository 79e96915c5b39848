package ir.raldetia.animovies.models;

/**
 * One support ticket in the list, or one message of a ticket's conversation; a message whose
 * sender is "Admin" comes from support.
 */
public class Ticket {
    private String id;
    private String sender;
    private String title;
    private String description;
    private String time;
    private String stateOpen;

    /**
     * state and childId are passed by both callers but read nowhere.
     */
    public Ticket(String id, String sender, String title, String description, String time, String state,
                  String childId, String stateOpen) {
        // state and childId are dropped. stateOpen is kept as raw text, so a null, "t" or "true"
        // counts as closed under the "T" rule.
        this.id = id;
        this.sender = sender;
        this.title = title;
        this.description = description;
        this.time = time;
        this.stateOpen = stateOpen;
    }

    public String getId() {
        return id;
    }

    public String getSender() {
        return sender;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Kept as given; nothing here parses or orders it, so list order is the caller's order.
     */
    public String getTime() {
        return time;
    }

    /**
     * "T" open, anything else closed.
     */
    public String getStateOpen() {
        return stateOpen;
    }
}
