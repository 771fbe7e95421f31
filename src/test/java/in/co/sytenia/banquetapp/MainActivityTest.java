package in.co.sytenia.banquetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import in.co.sytenia.banquetapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void launcherShowsHomeSearchWithTheServersCities() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        assertTrue(visible(activity, R.id.clMain));
        assertTrue(visible(activity, R.id.clCity));
        assertTrue(visible(activity, R.id.swServiceType));
        assertTrue(visible(activity, R.id.btnSearchBanquet));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                ((TextView) activity.findViewById(R.id.tvDate)).getText().toString());

        waitFor(() -> MyApplication.isCityApiCalled);
        click(activity, R.id.clCity);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.list);
        assertEquals(5, list.getCount());
        assertEquals("Pune", list.getItemAtPosition(0));
        assertEquals("Aurangabad", list.getItemAtPosition(4));
    }
}
