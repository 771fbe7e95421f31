/*
 * Backs a list of locality checkboxes. Each row shows one locality and starts checked when that
 * locality is in selectedLocalities. Toggling a box adds or removes its text in that same list,
 * which getSelectedLocalities hands back. The constructor keeps the list object passed in, so the
 * caller sees every change as it happens.
 */
package in.co.sytenia.banquetapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import in.co.sytenia.banquetapp.R;

import java.util.ArrayList;
import java.util.Objects;

public class LocalityFilterAdapter extends BaseAdapter {



    private ArrayList<String> localities = new ArrayList<>();
    private ArrayList<String> selectedLocalities = new ArrayList<>();

    private Context context;

    public LocalityFilterAdapter(ArrayList<String> localities, ArrayList<String> selectedLocalities, Context context) {
        this.localities = localities;
        this.context = context;
        this.selectedLocalities = selectedLocalities;
    }

    @Override
    public int getCount() {
        return localities.size();
    }

    @Override
    public Object getItem(int position) {
        return localities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the passed-in view is not reused, so each row
        // starts unchecked and carries no earlier listener.
        view = inflater.inflate(R.layout.locality_filter_item, null);

        final CheckBox localityCheckbox = view.findViewById(R.id.checkBox_locality);
        final String locality = localities.get(position);

        // Example: with selections ["A", "C"], the row for "C" is checked and the row for "B"
        // stays unchecked.
        if(selectedLocalities.size() > 0){
            for(int i=0; i< selectedLocalities.size(); i++){
                if(Objects.equals(locality,selectedLocalities.get(i))){
                    localityCheckbox.setChecked(true);
                }
            }
        }

        localityCheckbox.setText(locality);

        // The listener is attached after the initial check, so restoring a checked state does not
        // add the locality to the list a second time.
        localityCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (localityCheckbox.isChecked()) {
                    selectedLocalities.add(localityCheckbox.getText().toString());
                } else {
                    // remove drops only the first equal entry.
                    selectedLocalities.remove(localityCheckbox.getText().toString());
                }
            }
        });

        return view;
    }


    public ArrayList<String> getSelectedLocalities(){
        return selectedLocalities;
    }


}
