/*
 * Declares the server's three form-encoded POST endpoints for Retrofit, which builds the
 * implementation. Each method returns an unstarted Call that yields an AllApiResoponse once it is
 * executed or enqueued. The @Field names, such as "passwrd", are the exact form keys sent.
 */
package eon.eurotracker.lite.webconnection;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiHolder {

    @FormUrlEncoded
    @POST("check-server.php")
    Call<AllApiResoponse> server_chk(@Field("username") String username);


    @FormUrlEncoded
    @POST("login.php")
    Call<AllApiResoponse> loginuser(@Field("username") String username,
                                    @Field("passwrd") String password,
                                    @Field("version_name") String version_name,
                                    @Field("key") String key);


    @FormUrlEncoded
    @POST("vehicle-details.php")
    Call<AllApiResoponse> vehicle_info(@Field("username") String username, @Field("distid") String distid,@Field("key")String key);

}
