package in.co.sytenia.banquetapp.model;

public class Hall {

    private int id;
    private String name;
    /**
     * Shown as it is, for example "Capacity of 200 person".
     */
    private String capacity;

    public Hall(int id, String name, String capacity) {
        this.id = id;
        this.name = name;
        this.capacity = capacity;
    }

    public String getName() {
        return name;
    }

    public String getCapacity() {
        return capacity;
    }
}
