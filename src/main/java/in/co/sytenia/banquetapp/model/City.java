/*
 * A city's id and name from the server.
 */
package in.co.sytenia.banquetapp.model;

public class City {

    private int id;
    private String name;

    public City(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
