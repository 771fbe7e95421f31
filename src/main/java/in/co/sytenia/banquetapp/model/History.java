/*
 * One row of the booking list, built from a booking_list entry in the server's response.
 */
package in.co.sytenia.banquetapp.model;

/**
 * One booking in the user's booking history.
 */
public class History {

    /**
     * Kept as a string; MainActivity passes it as the "bookingId" extra.
     */
    private String bookingId;
    private String name;
    private String date;
    private String serviceType;
    /**
     * Number of persons from the booking's number_of_person.
     */
    private int person;
    private String status;
    /**
     * Image path from banquet_image, as the server sent it.
     */
    private String imagePath;

    public History(String bookingId, String name, String date, String serviceType, int person, String status, String imagePath) {
        this.bookingId = bookingId;
        this.name = name;
        this.date = date;
        this.serviceType = serviceType;
        this.person = person;
        this.status = status;
        this.imagePath = imagePath;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getServiceType() {
        return serviceType;
    }

    public int getPerson() {
        return person;
    }

    public String getStatus() {
        return status;
    }

    public String getImagePath() {
        return imagePath;
    }
}
