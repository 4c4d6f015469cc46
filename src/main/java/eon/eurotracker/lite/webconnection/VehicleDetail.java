/*
 * Holds one vehicle's live status from the "vehmaster" list of a reply, filled by Gson through the
 * SerializedName keys. Every value is a String, including coordinates, speed, angle and load, so
 * each user converts it. Thirteen of the twenty-one fields have setters that let callers overwrite
 * parsed values; the rest are read-only after parsing.
 */
package eon.eurotracker.lite.webconnection;

import com.google.gson.annotations.SerializedName;

public class VehicleDetail {

    @SerializedName("busid")
    String busid;
    /**
     * Longitude comes from "viewmaplong" and latitude from "viewmaplat"; the field names differ
     * from the keys, so keep each pairing when editing.
     */
    @SerializedName("viewmaplong")
    String longi;
    @SerializedName("viewmaplat")
    String latitu;
    @SerializedName("regno")
    String regNo;
    /**
     * Heading as text; VehicleTypeHelper takes a heading as an int from 0 to 359 for bike icons
     * and marker rotation.
     */
    @SerializedName("angle")
    String angle;
    /**
     * VehicleTypeHelper.getMapVehicleImage parses a speed string with Integer.parseInt, so a value
     * like "12.5" or null would throw there.
     */
    @SerializedName("currspeed")
    String speed;
    @SerializedName("idletime")
    String idle_time;
    @SerializedName("lastupdate")
    String last_update;
    @SerializedName("driver_name")
    String driver_name;
    @SerializedName("driver_contact")
    String driver_contact;
    @SerializedName("location")
    String locatn;
    @SerializedName("batt")
    String battry;
    @SerializedName("ac_status")
    String ac_status;
    @SerializedName("ignition")
    String ignition_status;
    @SerializedName("sat_view")
    String gps_stat;
    @SerializedName("distance")
    String distnce;
    @SerializedName("door")
    String door_status;
    @SerializedName("time_alert")
    String time_alert;
    @SerializedName("km_alert")
    String km_alert;

    /**
     * Codes such as "1" or "70" are mapped to icons by VehicleTypeHelper.getMapVehicleImage;
     * unlisted codes fall to its default branch.
     */
    @SerializedName("veh_type")
    String vehicle_type;

    /**
     * Load count as text; the icon helpers take it as a number, and a value of 1 or more selects
     * the blue concrete-truck icons.
     */
    @SerializedName("load_cnt")
    String load_cnt;


    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }



    public String getBusid() {
        return busid;
    }

    public void setBusid(String busid) {
        this.busid = busid;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
    }

    public String getLocatn() {
        return locatn;
    }

    public void setLocatn(String locatn) {
        this.locatn = locatn;
    }

    public String getIdle_time() {
        return idle_time;
    }

    public void setIdle_time(String idle_time) {
        this.idle_time = idle_time;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }


    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public String getLatitu() {
        return latitu;
    }

    public void setLatitu(String latitu) {
        this.latitu = latitu;
    }

    public String getBattry() {
        return battry;
    }

    public void setBattry(String battry) {
        this.battry = battry;
    }

    public String getDistnce() {
        return distnce;
    }

    public void setDistnce(String distnce) {
        this.distnce = distnce;
    }

    public String getAc_status() {
        return ac_status;
    }

    public void setAc_status(String ac_status) {
        this.ac_status = ac_status;
    }

    public String getIgnition_status() {
        return ignition_status;
    }

    public void setIgnition_status(String ignition_status) {
        this.ignition_status = ignition_status;
    }

    public String getDriver_contact() {
        return driver_contact;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getGps_stat() {
        return gps_stat;
    }

    public String getDoor_status() {
        return door_status;
    }

    public String getKm_alert() {
        return km_alert;
    }

    public String getTime_alert() {
        return time_alert;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public String getLoad_cnt() {
        return load_cnt;
    }
}
