/*
 * One user's feedback: name, rating and text. The user id has no getter.
 */
package in.co.sytenia.banquetapp.model;

public class Feedback {

    private int userId;
    private String firstName;
    private String lastName;
    /**
     * Kept as a float, unlike Banquet's double rating.
     */
    private float ratings;
    private String feedbackText;

    public Feedback(int userId, String firstName, String lastName, float ratings, String feedbackText) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.ratings = ratings;
        this.feedbackText = feedbackText;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public float getRatings() {
        return ratings;
    }

    public String getFeedbackText() {
        return feedbackText;
    }
}
