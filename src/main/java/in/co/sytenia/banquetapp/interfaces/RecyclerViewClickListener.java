/*
 * Receives the tapped view and the adapter position of its row.
 */
package in.co.sytenia.banquetapp.interfaces;

import android.view.View;

public interface RecyclerViewClickListener {
    void onClick(View view, int position);
}
