/*
 * Lists past bookings in a RecyclerView, one row per History entry with the venue image, name,
 * date, service type, guest count and a status badge. onBindViewHolder fills each row from the
 * list given to the constructor and picks the badge background, text and icon from the status
 * string. A tap on a row's main layout hands its adapter position to the listener given at
 * construction; there is no filtering, so that position indexes the same list.
 */
package in.co.sytenia.banquetapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.interfaces.RecyclerViewClickListener;
import in.co.sytenia.banquetapp.model.History;
import in.co.sytenia.banquetapp.utils.APIRestClient;

import java.util.ArrayList;

public class BookingHistoryAdapter extends RecyclerView.Adapter<BookingHistoryAdapter.ViewHolder>{

    private Context context;
    private RecyclerViewClickListener mListener;
    /**
     * Kept as passed in; the adapter only reads it, and getItemCount follows its size.
     */
    private ArrayList<History> histories;



    public BookingHistoryAdapter(ArrayList<History> histories, Context context, RecyclerViewClickListener mListener) {
        this.histories = histories;
        this.context = context;
        this.mListener = mListener;
    }


    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final History history = histories.get(position);

        // Placeholder shown while the venue image is loading.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.image_placeholder);
        // The image path is appended to APIRestClient.IMAGE_PREFIX; memory and disk caching are
        // kept, the fade-in is off, and a tenth-size thumbnail appears first.
        Glide.with(context).setDefaultRequestOptions(requestOptions)
                .load(APIRestClient.IMAGE_PREFIX+history.getImagePath())
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(requestOptions)
                .dontAnimate()
                .thumbnail(.1f)
                .into(holder.banquetImage);

        holder.banquetName.setText(history.getName());
        holder.bookingDate.setText(history.getDate());
        holder.serviceType.setText(history.getServiceType());
        // Appending an empty string turns the guest count into text for setText.
        holder.person.setText(history.getPerson()+"");

        // Statuses are compared exactly and case-sensitively, so "confirmed" matches no branch,
        // and a status outside the three values sets none of the badge views in this method.
        if(history.getStatus().equals("Confirmed")) {
            holder.linearLayoutStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_booked));
            holder.textViewStatus.setText(history.getStatus());
            holder.imageViewStatusIcon.setImageResource(R.mipmap.ic_done_white_24dp);
        }

        // The three branches test distinct values, so at most one of them runs for a row.
        if(history.getStatus().equals("Awaiting")) {
            holder.linearLayoutStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_awaiting));
            holder.textViewStatus.setText(history.getStatus());
            holder.imageViewStatusIcon.setImageResource(R.drawable.ic_more_horiz_white_24dp);
        }

        if(history.getStatus().equals("Cancelled")) {
            holder.linearLayoutStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_cancel));
            holder.textViewStatus.setText(history.getStatus());
            holder.imageViewStatusIcon.setImageResource(R.drawable.ic_clear_white_24dp);
        }



    }

    /**
     * Non-static, so the click handler can reach the adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView banquetImage,imageViewStatusIcon;
        TextView banquetName,bookingDate,serviceType,person,textViewStatus;
        ConstraintLayout linearLayoutStatus,clMain;

        public ViewHolder(View itemView) {
            super(itemView);
            banquetImage = itemView.findViewById(R.id.imageView_banquet_history);
            banquetName = itemView.findViewById(R.id.textView_banquet_name);
            bookingDate = itemView.findViewById(R.id.textView_booking_date);
            serviceType = itemView.findViewById(R.id.textView_service_type_booking_history);
            person = itemView.findViewById(R.id.textView_persion);
            textViewStatus = itemView.findViewById(R.id.textView_status);
            linearLayoutStatus = itemView.findViewById(R.id.LL_status);
            clMain = itemView.findViewById(R.id.clMain);
            imageViewStatusIcon = itemView.findViewById(R.id.image_status_icon);

            clMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so a recycled holder reports the row it
                    // currently shows.
                    mListener.onClick(v, getAdapterPosition());
                }
            });

        }
    }
}
