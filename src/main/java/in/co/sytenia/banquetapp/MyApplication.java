package in.co.sytenia.banquetapp;

import android.app.Application;

/**
 * Holds the state that screens share for the life of the process.
 */
public class MyApplication extends Application {

    /**
     * Position of the package confirmed in FullScreenDialogPackages; -1 means none.
     */
    public static int confirmPackPosition = -1;
    /**
     * Set once the city list has been fetched; later home screens read it from preferences.
     */
    public static boolean isCityApiCalled;

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
}
