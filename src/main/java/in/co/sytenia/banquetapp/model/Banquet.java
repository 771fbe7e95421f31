/*
 * Holds one banquet's data from the server: place, locality, city, images, rating and offer. Only
 * some fields have getters.
 */
package in.co.sytenia.banquetapp.model;

import java.util.ArrayList;

/**
 * A banquet as the list shows it. offerValueType is "%" for a percentage offer.
 */
public class Banquet {

    private int id;
    private String name;
    private String details;
    private String address;
    /**
     * Kept as text, exactly as received.
     */
    private String longitude;
    private String latitude;
    private int localityId;
    private String localityName;
    private int cityId;
    private String cityName;
    /**
     * Kept by reference, not copied, so changes to the caller's list show through getImages.
     */
    private ArrayList<String> images;
    private double ratings;
    private boolean offerAvailable;
    private String offerTitle;
    /**
     * Read together with offerValueType; e.g. 10 with "%" is a ten percent offer.
     */
    private int offerValue;
    private String offerValueType;
    private String offerStartDate;
    private String offerEndDate;

    /**
     * Offer title and dates are stored but have no getters, so no shown code reads them back.
     */
    public Banquet(int id, String name, String details, String address, String longitude, String latitude,
                   int localityId, String localityName, int cityId, String cityName, ArrayList<String> images,
                   double ratings, boolean offerAvailable, String offerTitle, int offerValue, String offerValueType,
                   String offerStartDate, String offerEndDate) {
        this.id = id;
        this.name = name;
        this.details = details;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.localityId = localityId;
        this.localityName = localityName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.images = images;
        this.ratings = ratings;
        this.offerAvailable = offerAvailable;
        this.offerTitle = offerTitle;
        this.offerValue = offerValue;
        this.offerValueType = offerValueType;
        this.offerStartDate = offerStartDate;
        this.offerEndDate = offerEndDate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocalityName() {
        return localityName;
    }

    public String getCityName() {
        return cityName;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public double getRatings() {
        return ratings;
    }

    public boolean isOfferAvailable() {
        return offerAvailable;
    }

    public int getOfferValue() {
        return offerValue;
    }

    public String getOfferValueType() {
        return offerValueType;
    }
}
