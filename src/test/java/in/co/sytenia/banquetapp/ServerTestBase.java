package in.co.sytenia.banquetapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.sytenia.banquetapp.activity.BanquetListActivity;
import in.co.sytenia.banquetapp.activity.LoginActivity;
import in.co.sytenia.banquetapp.utils.APIRestClient;
import in.co.sytenia.banquetapp.utils.AppSettingsPref;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Starts the stand-in API server on a free loopback port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    protected ApiServer server;
    private HttpServer fixedServer;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        APIRestClient.BASE_URL = "http://127.0.0.1:" + server.port();
        APIRestClient.IMAGE_PREFIX = APIRestClient.BASE_URL + "/images/";
        MyApplication.isCityApiCalled = false;
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
    }

    /** Points the app at a server that answers every request with this status and body. */
    protected void answerAll(int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
        fixedServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixedServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixedServer.start();
        APIRestClient.BASE_URL = "http://127.0.0.1:" + fixedServer.getAddress().getPort();
    }

    /** Starts the server again, with its seed data, on the port that the app was pointed at. */
    protected void restartServer() throws IOException {
        server = new ApiServer(Paths.get("stubs", "server"), server.port());
    }

    /** Runs the main looper, where the HTTP answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static Intent nextStarted(Class<?> activityClass) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(activityClass.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** Whether a view under root shows exactly this text, as a snackbar or dialog does. */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    protected static int backgroundOf(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Lays the list out and gives the view of one row. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Saves a search as the home screen does and opens the banquet list for it. */
    protected static ActivityController<BanquetListActivity> openList(int cityId, String cityName, String date, String service)
            throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        AppSettingsPref.saveStringArrayList(context, AppSettingsPref.CITY_LIST, new ArrayList<>(Arrays.asList("Pune", "Mumbai", "Nagpur", "Nashik", "Aurangabad")));
        AppSettingsPref.saveInt(context, AppSettingsPref.CITY_ID_KEY, cityId);
        AppSettingsPref.saveString(context, AppSettingsPref.CITY_NAME_KEY, cityName);
        AppSettingsPref.saveString(context, AppSettingsPref.BOOKING_DATE_KEY, date);
        AppSettingsPref.saveString(context, AppSettingsPref.SERVICES_TYPE_KEY, service);
        ActivityController<BanquetListActivity> controller = Robolectric.buildActivity(BanquetListActivity.class).setup();
        waitFor(() -> !visible(controller.get(), R.id.shimmer_view_container));
        return controller;
    }

    protected static List<String> names(BanquetListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvBanquetList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.banquet_name));
        }
        return names;
    }

    /** Logs in through LoginActivity, as the app does. */
    protected static void login(String email, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.editText_email, email);
        type(activity, R.id.editText_password, password);
        click(activity, R.id.button_login);
        waitFor(activity::isFinishing);
    }
}
