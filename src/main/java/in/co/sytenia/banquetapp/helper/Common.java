package in.co.sytenia.banquetapp.helper;

import android.content.Context;
import android.view.View;

import in.co.sytenia.banquetapp.R;

public class Common {

    /**
     * Marks a field as wrong with the red border; the field's text watcher restores the normal one.
     */
    public static void errorValidation(Context context, View view) {
        view.setBackgroundResource(R.drawable.edittext_red_border);
    }
}
