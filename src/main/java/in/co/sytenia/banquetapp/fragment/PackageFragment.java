/*
 * Builds one package's page from its arguments. The arguments must hold "subHeading", "price" and
 * "content", or getArguments is null and inflating fails.
 */
package in.co.sytenia.banquetapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.co.sytenia.banquetapp.R;

/**
 * One package's page: its sub-heading, price and content, from the arguments.
 */
public class PackageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.package_list_item, container, false);
        Bundle bundle = getArguments();
        ((TextView) view.findViewById(R.id.textView_sub_heading2)).setText(bundle.getString("subHeading"));
        ((TextView) view.findViewById(R.id.textView_price2)).setText("Price : " + bundle.getDouble("price"));
        ((TextView) view.findViewById(R.id.textView_content2)).setText(bundle.getString("content"));
        return view;
    }
}
