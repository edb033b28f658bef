/*
 * Carries one logbook entry between the app, the local store and the server: Gson reads and writes
 * each field under its @SerializedName key, which matches the column names LogbookDB declares for
 * the HVI_Logbook table. Every value is a string except unix_time, an Integer that LogbookDB
 * stores as an integer column.
 */
package com.sylanex.truckinspection.logbook;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_Logbook {

    /**
     * Every field starts null; LogbookDB returns such an empty object when an id matches no row,
     * and builds one holding only the id to delete a row.
     */
    public HVI_Logbook() {
    }

    /**
     * The row key the sync table uses to find, update and delete the entry; it is mId in Java but
     * written as id.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("user_email")
    private String user_email;

    /**
     * An entry number that Logbook_Entry sets to LB- followed by a timestamp when the entry is
     * created; it is separate from the row id.
     */
    @SerializedName("entry_id")
    private String entry_id;

    @SerializedName("vehicle_number")
    private String vehicle_number;

    @SerializedName("vehicle_name")
    private String vehicle_name;

    /**
     * Readings, times and fuel levels are held as text exactly as typed, so nothing here compares
     * start with end or checks their order.
     */
    @SerializedName("start_reading")
    private String start_reading;

    @SerializedName("end_reading")
    private String end_reading;

    @SerializedName("start_time")
    private String start_time;

    @SerializedName("end_time")
    private String end_time;

    @SerializedName("start_fuel")
    private String start_fuel;

    @SerializedName("end_fuel")
    private String end_fuel;

    @SerializedName("material_name")
    private String material_name;

    @SerializedName("material_qty")
    private String material_qty;

    @SerializedName("fault_name")
    private String fault_name;

    /**
     * Holds one of the codes from R.array.logbook_status_code, since Logbook_Entry stores the
     * spinner's code rather than its label.
     */
    @SerializedName("vehicle_status")
    private String vehicle_status;

    /**
     * Integer rather than int, so an entry without a time reads as null instead of 0;
     * Logbook_Entry fills it from the same timestamp source as entry_id.
     */
    @SerializedName("unix_time")
    private Integer unix_time;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getEntry_id() {
        return entry_id;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public String getStart_reading() {
        return start_reading;
    }

    public String getEnd_reading() {
        return end_reading;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStart_fuel() {
        return start_fuel;
    }

    public String getEnd_fuel() {
        return end_fuel;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public String getMaterial_qty() {
        return material_qty;
    }

    public String getFault_name() {
        return fault_name;
    }

    public String getVehicle_status() {
        return vehicle_status;
    }

    public Integer getUnix_time() {
        return unix_time;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setEntry_id(String entry_id) {
        this.entry_id = entry_id;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public void setStart_reading(String start_reading) {
        this.start_reading = start_reading;
    }

    public void setEnd_reading(String end_reading) {
        this.end_reading = end_reading;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setStart_fuel(String start_fuel) {
        this.start_fuel = start_fuel;
    }

    public void setEnd_fuel(String end_fuel) {
        this.end_fuel = end_fuel;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public void setMaterial_qty(String material_qty) {
        this.material_qty = material_qty;
    }

    public void setFault_name(String fault_name) {
        this.fault_name = fault_name;
    }

    public void setVehicle_status(String vehicle_status) {
        this.vehicle_status = vehicle_status;
    }

    public void setUnix_time(Integer unix_time) {
        this.unix_time = unix_time;
    }
}
