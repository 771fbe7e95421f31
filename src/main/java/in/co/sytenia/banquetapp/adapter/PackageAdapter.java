/*
 * Shows banquet packages in a RecyclerView, each with title, sub-heading, price and content, and
 * marks one package as selected. The selected row is the index in the public sSelected field,
 * where -1 means none. onBindViewHolder gives that row a check icon on the selected background and
 * gives every other row a blank icon on the unselected background. Tapping a row's selection icon
 * sets sSelected and reports the position to the listener set through setOnItemClickListener. The
 * mark moves on screen only after selectedItem() rebinds the rows.
 */
package in.co.sytenia.banquetapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.model.BanquetPackage;

import java.util.ArrayList;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.ViewHolder>{

    /**
     * Each adapter has its own listener, so setting it on one adapter leaves the others alone.
     */
    private SingleClickListener sClickListener;
    private Context context;

    private ArrayList<BanquetPackage> banquetPackages = new ArrayList<>();
    /**
     * Public so callers can read the choice; -1 marks no row, since no position is negative.
     */
    public int sSelected = -1;

    public PackageAdapter(Context context, ArrayList<BanquetPackage> banquetPackages, int sSelected){
        this.context = context;
        this.banquetPackages = banquetPackages;
        // Lets the caller restore an earlier choice; for example, 2 marks the third package when
        // the rows are first bound.
        this.sSelected = sSelected;
    }


    @Override
    public int getItemCount() {
        return banquetPackages.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BanquetPackage bp = banquetPackages.get(position);

        // Both branches set the icon and the background, so a recycled holder never keeps another
        // row's mark.
        if(sSelected == position){
            holder.imageViewSelected.setImageResource(R.mipmap.ic_done_white_24dp);
            holder.imageViewSelected.setBackground(context.getResources().getDrawable(R.drawable.bg_selected_package));
        }
        else
        {
            holder.imageViewSelected.setImageDrawable(null);
            holder.imageViewSelected.setBackground(context.getResources().getDrawable(R.drawable.bg_unselected_package));
        }

        holder.title.setText(bp.getName());
        holder.subHeading.setText(bp.getSubHeading());
        // Example: a price of 5000 shows as "Price : 5000".
        holder.price.setText("Price : "+bp.getPrice());
        holder.content.setText(bp.getContent());

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CardView packageCard;
        TextView title, subHeading, price, content;
        ImageView imageViewSelected;

        public ViewHolder(View itemView) {
            super(itemView);

            packageCard = itemView.findViewById(R.id.packageCard);
            title = itemView.findViewById(R.id.textView_title);
            subHeading = itemView.findViewById(R.id.textView_sub_heading2);
            price = itemView.findViewById(R.id.textView_price2);
            content = itemView.findViewById(R.id.textView_content2);
            imageViewSelected = itemView.findViewById(R.id.imageView_selected);

            // Only the selection icon takes taps, not the whole card.
            imageViewSelected.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The holder is non-static, so this writes the adapter's own field; nothing is redrawn
            // here.
            sSelected = getAdapterPosition();
            // This throws if no listener has been set on this adapter yet.
            sClickListener.onItemClickListener(getAdapterPosition(), view);
        }
    }

    public void selectedItem(){
        // Rebinds every row, so the old selection's mark clears and the new one appears.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SingleClickListener clickListener) {
        this.sClickListener = clickListener;
    }

    public interface SingleClickListener {
        void onItemClickListener(int position, View v);
    }
}
