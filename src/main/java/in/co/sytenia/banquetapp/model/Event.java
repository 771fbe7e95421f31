/*
 * An event type, with the server's id and a name shown in lists.
 */
package in.co.sytenia.banquetapp.model;

public class Event {

    private int id;
    private String name;

    public Event(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
