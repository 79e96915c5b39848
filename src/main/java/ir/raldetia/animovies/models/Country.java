/*
 * Stores the three strings given to the constructor (id, title and isMovie) and returns each one
 * unchanged from its getter; nothing is checked or converted, so a null passed in comes back null.
 */
package ir.raldetia.animovies.models;

/**
 * One country in the home screen's country popup.
 */
public class Country {
    private String id;
    private String title;
    private String isMovie;

    public Country(String id, String title, String isMovie) {
        this.id = id;
        this.title = title;
        this.isMovie = isMovie;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIsMovie() {
        return isMovie;
    }
}
