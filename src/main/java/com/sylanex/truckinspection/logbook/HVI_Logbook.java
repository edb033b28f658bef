package com.sylanex.truckinspection.logbook;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_Logbook {

    public HVI_Logbook() {
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("user_email")
    private String user_email;

    @SerializedName("entry_id")
    private String entry_id;

    @SerializedName("vehicle_number")
    private String vehicle_number;

    @SerializedName("vehicle_name")
    private String vehicle_name;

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

    @SerializedName("vehicle_status")
    private String vehicle_status;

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
}
