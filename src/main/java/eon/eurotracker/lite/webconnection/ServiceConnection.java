package eon.eurotracker.lite.webconnection;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for one tracking server; callers create ApiHolder from it.
 */
public class ServiceConnection {

    public static Retrofit getClient(String domain, String version) {
        return new Retrofit.Builder()
                .baseUrl("http://" + domain + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
