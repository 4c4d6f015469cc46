/*
 * Holds one JSON reply from the server as Gson fills it through the SerializedName keys. Every
 * call in ApiHolder returns this same shape, so a given reply may fill only some fields. Absent
 * keys leave the strings and type null, while the two lists keep their empty initial value.
 */
package eon.eurotracker.lite.webconnection;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllApiResoponse {


    @SerializedName("c_type")
    String client_type;
    @SerializedName("msg")
    String message;
    @SerializedName("time_in")
    String time_in;
    @SerializedName("time_out")
    String time_out;
    /**
     * Boxed, so a reply without "type" leaves it null, and unboxing it to int would throw.
     */
    @SerializedName("type")
    Integer type;
    @SerializedName("c_name")
    String  c_name;
    @SerializedName("server")
    String  domain;
    @SerializedName("data")
    ArrayList<LoginData> login_data = new ArrayList<>();

    @SerializedName("vehmaster")
    ArrayList<VehicleDetail> vehicleDetails_list = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public String getTime_in() {
        return time_in;
    }

    public String getTime_out() {
        return time_out;
    }

    public Integer getType() {
        return type;
    }

    public ArrayList<VehicleDetail> getVehicleDetails_list() {
        return vehicleDetails_list;
    }

    public ArrayList<LoginData> getLoginData() {
        return login_data;
    }

    public String getDomain() {
        return domain;
    }

    public String getClient_type() {
        return client_type;
    }

    public String getC_name() {
        return c_name;
    }
}
