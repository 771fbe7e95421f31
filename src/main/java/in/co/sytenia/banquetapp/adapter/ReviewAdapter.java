/*
 * Shows feedback entries in a RecyclerView with the reviewer's full name, review text and star
 * rating. Rows are separated by a divider line, which the last row leaves out. The adapter only
 * reads the list given to its constructor, and it has no click handling.
 */
package in.co.sytenia.banquetapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.model.Feedback;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.MyViewHolder>{

    private ArrayList<Feedback> feedbacks = new ArrayList<>();

    public ReviewAdapter(ArrayList<Feedback> feedbacks){
        this.feedbacks = feedbacks;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_list_item, parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Feedback feedback = feedbacks.get(position);

        // First and last name are joined with a single space.
        holder.firstName.setText(feedback.getFirstName()+" "+feedback.getLastName());
        holder.reviewText.setText(feedback.getFeedbackText());
        holder.ratingBar.setRating(feedback.getRatings());

        // The divider is hidden on the last row and shown on the others, so a holder reused for
        // an earlier row gets its divider back.
        if(position == feedbacks.size()-1){
            // Example: with four reviews, only position 3 reaches here.
            holder.textViewLine.setVisibility(View.GONE);
        } else {
            holder.textViewLine.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    /**
     * Non-static inner class, though it reads none of the adapter's state.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView firstName,reviewText, textViewLine;
        RatingBar ratingBar;


        MyViewHolder(View itemView)  {
            super(itemView);
            firstName = itemView.findViewById(R.id.rewiew_user_first_name);
            reviewText = itemView.findViewById(R.id.reviews_text);
            ratingBar = itemView.findViewById(R.id.review_ratingBar);
            // This is the divider line that onBindViewHolder shows or hides.
            textViewLine = itemView.findViewById(R.id.textView44);

        }
    }
}
