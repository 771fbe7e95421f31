/*
 * Shows halls in a RecyclerView as cards with each hall's name and capacity, and gives each card a
 * background drawable picked by row position. The adapter only reads the list passed to its
 * constructor. Its view holder registers itself for both clicks and long clicks on the whole row,
 * and it consumes every long press.
 */
package in.co.sytenia.banquetapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.interfaces.ItemClickListener;
import in.co.sytenia.banquetapp.model.Hall;

import java.util.ArrayList;

public class HallAdapter extends RecyclerView.Adapter<HallAdapter.ViewHolder>{

    Context context;
    ArrayList<Hall> halls = new ArrayList<>();
    /**
     * Twelve entries that cycle three drawables; with position % 12, row 13 uses index 1
     * (hall_bg_2), so in practice the pattern repeats every three rows.
     */
    int[] color = {R.drawable.hall_bg_1,R.drawable.hall_bg_2,R.drawable.hall_bg_3
            ,R.drawable.hall_bg_1,R.drawable.hall_bg_2,R.drawable.hall_bg_3
            ,R.drawable.hall_bg_1,R.drawable.hall_bg_2,R.drawable.hall_bg_3,
            R.drawable.hall_bg_1,R.drawable.hall_bg_2,R.drawable.hall_bg_3 };
    public HallAdapter( Context context,ArrayList<Hall> halls){
        this.context = context;
        this.halls = halls;

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hall, parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Hall hall = halls.get(position);
        holder.hallName.setText(hall.getName());
        holder.capacity.setText(hall.getCapacity());
        // Backgrounds repeat once the list is longer than the array
        holder.cardView.setBackground(context.getResources().getDrawable(color[position % color.length]));
    }

    @Override
    public int getItemCount() {
        return halls.size();
    }

    /**
     * Static, so it holds no reference to the adapter; a click listener reaches it only through
     * setClickListener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        public TextView hallName,capacity;
        public CardView cardView;
        private ItemClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);

            hallName = itemView.findViewById(R.id.hall_no);
            capacity = itemView.findViewById(R.id.hall_capacity);
            cardView = itemView.findViewById(R.id.card_view_hall);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true marks the long press as consumed, so the view does not also report a
            // click when it is released.
            return true;
        }
    }
}
