/*
 * Holds one user record from the "data" list of a login reply, filled by Gson from the keys shown
 * and read through getters only. Every value, flags and version number included, arrives as a
 * String, so callers parse or compare it themselves.
 */
package eon.eurotracker.lite.webconnection;

import com.google.gson.annotations.SerializedName;

public class LoginData {
    @SerializedName("usrname")
    String usrname;
    @SerializedName("verno")
    String verno;
    @SerializedName("displayname")
    String displayname;

    @SerializedName("distid")
    String distid;
    @SerializedName("usr_typ")
    String usr_typ;
    @SerializedName("plant_name")
    String plant_name;

    @SerializedName("server_name")
    String server_name;

    @SerializedName("alert")
    String alert;
    @SerializedName("activate")
    String activate;



    /**
     * The field name differs from its JSON key "fueldisplay"; only the SerializedName key has to
     * match what the server sends.
     */
    @SerializedName("fueldisplay")
    String fuel_display;

    public String getActivate() {
        return activate;
    }

    public String getVerno() {
        return verno;
    }

    public String getAlert() {
        return alert;
    }

    public String getUsrname() {
        return usrname;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getDistid() {
        return distid;
    }

    public String getUsr_typ() {
        return usr_typ;
    }

    public String getPlant_name() {
        return plant_name;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getFuel_display() {
        return fuel_display;
    }
}
