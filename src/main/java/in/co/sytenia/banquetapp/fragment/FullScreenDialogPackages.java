/*
 * Shows one banquet's packages in a full-screen dialog and lets the user pick one and confirm it
 * to the booking screen that hosts it. The banquet name and package list arrive as fragment
 * arguments and are read in onActivityCreated, after onCreateView has found the views, so the
 * toolbar and adapter are set up once both exist. The pending choice lives in selectedIndex, while
 * the confirmed one lives in the shared MyApplication.confirmPackPosition, which outlives this
 * dialog and is -1 until a package is confirmed. Confirming copies the pending index into it and
 * passes that package's id and name to the host activity.
 */
package in.co.sytenia.banquetapp.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.sytenia.banquetapp.MyApplication;
import in.co.sytenia.banquetapp.R;
import in.co.sytenia.banquetapp.activity.ConfirmBookingActivity;
import in.co.sytenia.banquetapp.adapter.PackageAdapter;
import in.co.sytenia.banquetapp.model.BanquetPackage;

import java.util.ArrayList;

public class FullScreenDialogPackages extends DialogFragment implements PackageAdapter.SingleClickListener {

    /**
     * Callback shape for a package choice; the confirm handler calls a method of the same name
     * directly on ConfirmBookingActivity.
     */
    public interface OnItemClickListener{
        void updateBanquetPackage(int packageId, String packageName);
    }

    private Toolbar toolbar;
    private Dialog dialog;
    private RecyclerView rvPackages;
    private String banquetName;
    /**
     * Empty until onActivityCreated replaces it with the argument list; onResume and the click
     * handlers index into that replacement.
     */
    private ArrayList<BanquetPackage> packages = new ArrayList<>();
    PackageAdapter packageAdapter;
    public static final String TAG = "FullScreenDialogPackages";
    /**
     * Index of the pending, not yet confirmed, choice; -1 means none.
     */
    int selectedIndex=-1;
    private Button buttonOldPackage;
    private ImageButton imageButtonConfirm;
    private Button buttonNewPackage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built, for the full-screen theme to
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stored so the confirm and close handlers can dismiss through it; getDialog returns null
        // when the fragment is not shown as a dialog, hence the check.
        dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Matching the parent in both directions makes the dialog window fill the screen.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.banquet_paackages_dialog, container, false);
        toolbar = view.findViewById(R.id.toolbar_packages_dialog);
        rvPackages = view.findViewById(R.id.rvPackages);
        buttonOldPackage=view.findViewById(R.id.button_old_package);
        imageButtonConfirm=view.findViewById(R.id.button_confirm);
        buttonNewPackage=view.findViewById(R.id.button_new_package);
        imageButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.confirmPackPosition = selectedIndex;

                // selectedIndex is a valid index here: the button is enabled only after a
                // selection or when a package was already confirmed, which selectedIndex then holds.
                packages.get(MyApplication.confirmPackPosition).setSelected(true);
                 // The cast means this dialog must be shown from a ConfirmBookingActivity; any
                 // other host makes this line throw.
                 ConfirmBookingActivity activity = (ConfirmBookingActivity) getActivity();
                if (activity != null) {
                    activity.updateBanquetPackage(packages.get(MyApplication.confirmPackPosition).getId(),
                            packages.get(MyApplication.confirmPackPosition).getName());
                }
                dialog.dismiss();

            }
        });

        recyclerviewStyle();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must hold "banquetName" and a parcelable "packages" list; for a banquet
        // named Hall the title reads "Hall Packages".
        banquetName = bundle.getString("banquetName");
        packages = bundle.getParcelableArrayList("packages");

        toolbar.setTitle(banquetName + " Packages");
        toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discard the pending choice and restore the confirmed package
                selectedIndex = MyApplication.confirmPackPosition;
                dialog.dismiss();
            }
        });
        // A dialog with no pending choice, as one made anew after the screen was recreated,
        // starts from the confirmed package, so confirm never copies -1 over it.
        if (selectedIndex == -1) {
            selectedIndex = MyApplication.confirmPackPosition;
        }
        // The adapter receives the list and the starting index, and row clicks come back to this
        // fragment through onItemClickListener.
        packageAdapter = new PackageAdapter(getActivity(), packages,selectedIndex);
        rvPackages.setAdapter(packageAdapter);
        packageAdapter.setOnItemClickListener(this);
    }

    private void recyclerviewStyle() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvPackages.setLayoutManager(llm);
        rvPackages.setItemAnimator(new DefaultItemAnimator());
    }
    @Override
    public void onResume() {
        super.onResume();

        // Runs after onActivityCreated, so packages already holds the argument list. With a
        // confirmed package, its name appears as the old choice and confirm is enabled at once so
        // it can be reconfirmed; with none, confirm stays disabled until a row is clicked.
        if(MyApplication.confirmPackPosition!=-1) {
           buttonOldPackage.setText(packages.get(MyApplication.confirmPackPosition).getName());
           buttonOldPackage.setVisibility(View.VISIBLE);
           packages.get(MyApplication.confirmPackPosition).setSelected(true);
           imageButtonConfirm.setBackground(getResources().getDrawable(R.drawable.confirm_package));
           imageButtonConfirm.setEnabled(true);
        }else{
            imageButtonConfirm.setEnabled(false);
            imageButtonConfirm.setBackground(getResources().getDrawable(R.drawable.button_desable));
        }
    }
    /**
     * A click only records a pending choice and enables confirm; nothing reaches the host until
     * confirm is pressed. The new-package button appears only when an earlier confirmed package
     * exists, so the old and new names show side by side.
     */
    @Override
    public void onItemClickListener(int position, View v) {
         packageAdapter.selectedItem();
        imageButtonConfirm.setEnabled(true);
        imageButtonConfirm.setBackground(getResources().getDrawable(R.drawable.confirm_package));
        this.selectedIndex = position;
        if(MyApplication.confirmPackPosition!=-1) {
            buttonNewPackage.setVisibility(View.VISIBLE);
            buttonNewPackage.setText(packages.get(position).getName());
        }
    }

}
