/*
 * Holds one fuel log entry as mapped by Gson from the JSON keys named in the SerializedName
 * annotations. Every value is a string except unix_time, which is an Integer. FuelList reads
 * several fields: the id to delete or return an entry, vehicle number and name for natural
 * sorting, quantity and cost which it parses as floats, unix_time for newest-first order, and
 * image and image1 as receipt and bowser links. Accessors only store and return fields.
 */
package com.sylanex.truckinspection.fuel;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_Fuel_Log {

    public HVI_Fuel_Log() {
    }

    /**
     * Item id
     */
    @SerializedName("id")
    private String mId;

    /**
     * Item fields
     */
    @SerializedName("user_email")
    private String user_email;

    /**
     * Compared by FuelList.naturalCompare ignoring case, so it must not be null for a name sort.
     */
    @SerializedName("vehicle_name")
    private String vehicle_name;

    @SerializedName("fuel_date")
    private String fuel_date;

    @SerializedName("old_fuel_qty")
    private String old_fuel_qty;

    @SerializedName("location_id")
    private String location_id;

    /**
     * The only numeric field; FuelList subtracts two of these to order entries, so it must be set
     * on each listed entry.
     */
    @SerializedName("unix_time")
    private Integer unix_time;

    @SerializedName("meter_unit")
    private String meter_unit;

    /**
     * Sorted with FuelList.naturalCompare, so digit runs inside it compare by value and it must
     * not be null.
     */
    @SerializedName("vehicle_number")
    private String vehicle_number;

    @SerializedName("meter_reading")
    private String meter_reading;

    @SerializedName("fuel_type")
    private String fuel_type;

    /**
     * Kept as text but parsed with Float.parseFloat when sorting by quantity, so listed values
     * need to be numeric text such as "12.5".
     */
    @SerializedName("fuel_qty")
    private String fuel_qty;

    @SerializedName("filling_source")
    private String filling_source;

    @SerializedName("fuel_unit")
    private String fuel_unit;

    /**
     * Parsed the same way when sorting by cost, so it needs numeric text too.
     */
    @SerializedName("fuel_cost")
    private String fuel_cost;

    @SerializedName("ltr_cost")
    private String ltr_cost;

    @SerializedName("note")
    private String note;

    /**
     * Opened in a custom tab as the receipt when it is longer than 12 characters.
     */
    @SerializedName("image")
    private String image;

    /**
     * Opened as the fuel bowser image under the same length check as image.
     */
    @SerializedName("image1")
    private String image1;

    @SerializedName("receiver_name")
    private String receiver_name;

    @SerializedName("receiver_sign")
    private String receiver_sign;

    @SerializedName("vendor_name")
    private String vendor_name;

    @SerializedName("bunker_id")
    private String bunker_id;

    @SerializedName("archive")
    private String archive;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getFuel_date() {
        return fuel_date;
    }

    public void setFuel_date(String fuel_date) {
        this.fuel_date = fuel_date;
    }

    public String getOld_fuel_qty() {
        return old_fuel_qty;
    }

    public void setOld_fuel_qty(String old_fuel_qty) {
        this.old_fuel_qty = old_fuel_qty;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getMeter_unit() {
        return meter_unit;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    public void setMeter_unit(String meter_unit) {
        this.meter_unit = meter_unit;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getMeter_reading() {
        return meter_reading;
    }

    public void setMeter_reading(String meter_reading) {
        this.meter_reading = meter_reading;
    }

    public String getFuel_type() {
        return fuel_type;
    }

    public void setFuel_type(String fuel_type) {
        this.fuel_type = fuel_type;
    }

    public String getFuel_qty() {
        return fuel_qty;
    }

    public void setFuel_qty(String fuel_qty) {
        this.fuel_qty = fuel_qty;
    }

    public String getFilling_source() {
        return filling_source;
    }

    public void setFilling_source(String filling_source) {
        this.filling_source = filling_source;
    }

    public String getFuel_unit() {
        return fuel_unit;
    }

    public void setFuel_unit(String fuel_unit) {
        this.fuel_unit = fuel_unit;
    }

    public String getFuel_cost() {
        return fuel_cost;
    }

    public void setFuel_cost(String fuel_cost) {
        this.fuel_cost = fuel_cost;
    }

    public String getLtr_cost() {
        return ltr_cost;
    }

    public void setLtr_cost(String ltr_cost) {
        this.ltr_cost = ltr_cost;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_sign() {
        return receiver_sign;
    }

    public void setReceiver_sign(String receiver_sign) {
        this.receiver_sign = receiver_sign;
    }

    public String getBunker_id() {
        return bunker_id;
    }

    public void setBunker_id(String bunker_id) {
        this.bunker_id = bunker_id;
    }

    public String getArchive() {
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public Integer getUnix_time() {
        return unix_time;
    }

    public void setUnix_time(Integer unix_time) {
        this.unix_time = unix_time;
    }
}
