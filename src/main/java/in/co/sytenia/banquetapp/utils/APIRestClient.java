package in.co.sytenia.banquetapp.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Sends the app's requests to the API server. The server address is the system property
 * banquet.api.url, by default the stand-in server on this machine.
 */
public class APIRestClient {

    public static String BASE_URL = System.getProperty("banquet.api.url", "http://127.0.0.1:8080");
    public static String IMAGE_PREFIX = BASE_URL + "/images/";

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(BASE_URL + url, params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(context, BASE_URL + url, params, responseHandler);
    }
}
