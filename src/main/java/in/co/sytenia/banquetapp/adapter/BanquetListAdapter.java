/*
 * Shows banquet rows in a RecyclerView, each with its first image, name, locality and city, rating
 * and an optional offer button, and narrows the rows by a name search through Filterable. The
 * constructor stores one list under both banquets (the rows shown) and originalData (the full
 * source). Filtering builds a new list from originalData and swaps it into banquets, so
 * originalData stays whole. A tap on a row goes to one listener and a tap on its booking text to
 * another, and each is given the banquet's index in originalData rather than its on-screen
 * position.
 */
package in.co.sytenia.banquetapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.interfaces.RecyclerViewClickListener;
import in.co.sytenia.banquetapp.model.Banquet;
import in.co.sytenia.banquetapp.utils.APIRestClient;

import java.util.ArrayList;

public class BanquetListAdapter extends RecyclerView.Adapter<BanquetListAdapter.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Rows currently shown; each filter result replaces this list, so getItemCount and
     * onBindViewHolder follow the latest search.
     */
    private ArrayList<Banquet> banquets = new ArrayList<>();
    private  RecyclerViewClickListener mListener;
    private  RecyclerViewClickListener mBookBtnListener;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Full list that the filter searches and that click indices refer to; only the constructor
     * assigns it.
     */
    private ArrayList<Banquet> originalData = new ArrayList<>();



    public BanquetListAdapter(ArrayList<Banquet> banquets, Context context, RecyclerViewClickListener listener, RecyclerViewClickListener bookBtnListener) {
        this.banquets = banquets;
        this.context = context;
        // Both fields start as the same list object, so before any search a row's position and its
        // originalData index agree.
        this.originalData = banquets;
        this.mListener = listener;
        this.mBookBtnListener = bookBtnListener;
    }



    @Override
    public int getItemCount() {
        return banquets.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banquet_list_item, parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

            final Banquet banquet = banquets.get(position);
            // Placeholder shown while the banquet image is loading.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.image_placeholder);


            ArrayList<String> images = banquet.getImages();
            // An image is loaded only when the banquet has at least one image. A recycled holder
            // with no images drops the earlier row's image for the placeholder.
            if(images.size() > 0){
                // Loads the first image by joining APIRestClient.IMAGE_PREFIX with its stored
                // path; memory caching stays on, both source and decoded data are cached on disk,
                // the fade-in is skipped, and a copy at a tenth of the target size shows first.
                Glide.with(context).setDefaultRequestOptions(requestOptions)
                        .load(APIRestClient.IMAGE_PREFIX+images.get(0))
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(requestOptions)
                        .dontAnimate()
                        .thumbnail(.1f)
                        .into(holder.banquetImage);
            } else {
                // Clearing cancels any load still pending for this recycled view, so that load
                // cannot later replace the placeholder set next.
                Glide.with(context).clear(holder.banquetImage);
                holder.banquetImage.setImageResource(R.drawable.image_placeholder);
            }
            holder.name.setText(banquet.getName());
            holder.tvLocation.setText(banquet.getLocalityName()+", "+banquet.getCityName());
            // Appending an empty string turns the numeric rating into text for setText.
            holder.ratings.setText(banquet.getRatings()+"");
            holder.ratingBar.setRating((float) banquet.getRatings());
            // The offer button shows only for rows with an offer, and is hidden again for the
            // others, so a recycled holder keeps no button from another row.
            if(banquet.isOfferAvailable()) {
                // Example: an offer value of 20 with value type "%" reads "20% Off".
                holder.offerButton.setText("" + banquet.getOfferValue() + banquet.getOfferValueType() + " Off");
                holder.offerButton.setVisibility(View.VISIBLE);
            } else {
                holder.offerButton.setVisibility(View.GONE);
            }

    }

    @Override
    public Filter getFilter() {
        // The same ItemFilter instance is returned on every call, so repeated searches reuse it.
        return mFilter;
    }


    /**
     * Inner, non-static class, so its click handlers read the adapter's current banquets and
     * originalData lists and its two listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView banquetImage;
        private TextView name,ratings,city,locality,tvLocation,tvTime;
        private ConstraintLayout clMain;
        private TextView tvBook;
        private Button offerButton;
        private RatingBar ratingBar;

        public ViewHolder(View itemView) {
            super(itemView);

            banquetImage = itemView.findViewById(R.id.imageView_banquet);
            name = itemView.findViewById(R.id.banquet_name);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            // This view is the booking tap target wired below.
            tvBook = itemView.findViewById(R.id.textView18);
            clMain = itemView.findViewById(R.id.clMain);
            ratings = itemView.findViewById(R.id.textView_rate);
            offerButton = itemView.findViewById(R.id.button_offer);
            ratingBar = itemView.findViewById(R.id.ratingBar_banquet_list);

            // Listeners are set once per holder, and getAdapterPosition is read at tap time, so a
            // recycled holder reports the row it currently shows.
            clMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position reported is the row's index in the unfiltered source, which is
                    // what the listeners index, also when a search has narrowed the visible list.
                    mListener.onClick(view, originalData.indexOf(banquets.get(getAdapterPosition())));
                }
            });

            tvBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same index mapping as the row tap, sent to the booking listener instead.
                    mBookBtnListener.onClick(view, originalData.indexOf(banquets.get(getAdapterPosition())));
                }
            });
        }
    }

    /**
     * Runs the name search: Filter calls performFiltering on its worker thread and publishResults
     * on the main thread, which is where the shown list is swapped and the RecyclerView refreshed.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence filterSequnce) {

            // Case is ignored by lower-casing both the query and each name; an empty query is
            // contained in every name, so it brings back the full list.
            String text = filterSequnce.toString().toLowerCase();
            FilterResults result = new FilterResults();
            ArrayList<Banquet> tempList = new ArrayList<Banquet>();

            for (int i = 0; i < originalData.size(); i++) {
                // Example: the query "Roy" becomes "roy" and matches a banquet named "Royal Hall"
                // but not "Grand Palace".
                if (originalData.get(i).getName().toLowerCase().contains(text)) {
                    tempList.add(originalData.get(i));
                }
            }

            // A fresh list is published each time, so filtering never changes originalData.
            result.values = tempList;

            result.count = tempList.size();
            return result;
        }

        protected void publishResults(CharSequence constraint,  FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList<Banquet> in
            // values.
            banquets= (ArrayList<Banquet>) results.values;
            // A full refresh is needed because the whole list object has been replaced.
            notifyDataSetChanged();
        }

    }

}
