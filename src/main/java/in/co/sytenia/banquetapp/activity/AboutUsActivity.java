/*
 * Shows a static about screen: it sets the action bar title and fills one text view with fixed
 * contact text built in code, so changing that text means editing the string here.
 */
package in.co.sytenia.banquetapp.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.co.sytenia.banquetapp.R;

public class AboutUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        getSupportActionBar().setTitle("About Acme Labs");
        TextView textView_our_address=findViewById(R.id.textView14);
        String ourAdd="Address:- \n1, 2, 3 Sample Plaza, \nMaple Crossroads, \nSpringfield-000000, \nNorth Region - Country (West)    \n"+"Ph: +00 55501 23456";
        textView_our_address.setText(ourAdd);

    }




    //To Provide working to back arrow on action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item. Only the up arrow (android.R.id.home) does anything, by
        // running the normal back behaviour.
        int id=item.getItemId();
        if (id==android.R.id.home){
            super.onBackPressed();
        }
        return true;
    }
}
