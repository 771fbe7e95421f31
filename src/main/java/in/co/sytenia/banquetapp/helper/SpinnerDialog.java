/*
 * Each call builds a new dialog and adapter from the current items, the title, the close label and
 * the two flags. The callback gets the picked text and its index.
 */
package in.co.sytenia.banquetapp.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.interfaces.OnSpinerItemClick;

import java.util.ArrayList;

/**
 * A dialog that lists the given items under a search box. The items are read when the dialog is
 * shown, so a list filled later shows in full. A pick reports the item with its position in the
 * whole list, not in the narrowed one, and closes the dialog.
 */
public class SpinnerDialog {

    private Activity context;
    /**
     * Kept by reference; a copy is taken only when the dialog opens, so items added later still
     * show.
     */
    private ArrayList<String> items;
    private String dTitle, closeTitle;
    private OnSpinerItemClick onSpinerItemClick;
    /**
     * By default a tap outside the dialog or the back key does not close it; only the close label
     * or a pick does.
     */
    private boolean cancellable = false;
    private boolean showKeyboard = false;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String closeTitle) {
        // Uses an empty title.
        this(activity, items, "", closeTitle);
    }

    public SpinnerDialog(Activity activity, ArrayList<String> items, String dialogTitle, String closeTitle) {
        this.context = activity;
        this.items = items;
        this.dTitle = dialogTitle;
        this.closeTitle = closeTitle;
    }

    /**
     * Must be called before any item can be tapped, because the click handler calls this listener
     * without a null check.
     */
    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        this.onSpinerItemClick = onSpinerItemClick;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public void showSpinerDialog() {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_layout, null);
        TextView title = view.findViewById(R.id.spinerTitle);
        TextView close = view.findViewById(R.id.close);
        final EditText searchBox = view.findViewById(R.id.searchBox);
        ListView listView = view.findViewById(R.id.list);
        title.setText(dTitle);
        close.setText(closeTitle);

        // The adapter gets its own copy, so the search filter never changes the caller's list.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>(items));
        listView.setAdapter(adapter);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).setView(view).create();
        alertDialog.setCancelable(cancellable);
        // Shows or hides the soft keyboard as the dialog opens, following showKeyboard.
        alertDialog.getWindow().setSoftInputMode(showKeyboard
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String item = adapter.getItem(position);
                // indexOf finds the first equal string, so with duplicates, e.g. items [A, B, A],
                // picking either A reports 0.
                onSpinerItemClick.onClick(item, items.indexOf(item));
                alertDialog.dismiss();
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Narrows the list by the box's whole text; the filter runs off the main thread,
                // so the list updates shortly after typing.
                adapter.getFilter().filter(searchBox.getText().toString());
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Each call shows a new dialog, so a second call before closing puts a second one on
        // screen.
        alertDialog.show();
    }
}
