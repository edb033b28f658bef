/*
 * Gson-mapped record of one work order, where each field's SerializedName value is the JSON key it
 * is read from and written to. Renaming a Java field changes nothing on the wire, but changing a
 * key does. CreateWoRequest fills a new request through the setters and later reads the number and
 * vehicle back through the getters. Some fields have only a getter, and others have only a setter.
 */
package com.sylanex.truckinspection.workorder;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_Workorder {

    /**
     * Gson and callers can create an empty instance with this constructor; every field starts out
     * null.
     */
    public HVI_Workorder() {
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("master_email")
    private String master_email;

    @SerializedName("wo_number")
    private String wo_number;

    @SerializedName("vehicle_number")
    private String vehicle_number;

    @SerializedName("wo_status")
    private String wo_status;

    @SerializedName("android_path")
    private String android_path;

    @SerializedName("pdf_url")
    private String pdf_url;

    @SerializedName("archive")
    private String archive;

    @SerializedName("uploaded")
    private String uploaded;

    /**
     * unix_time is the only Integer field. CreateWoRequest sets it from getTimeStamp, the same
     * source it uses for the number suffix.
     */
    @SerializedName("unix_time")
    private Integer unix_time;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getWo_number() {
        return wo_number;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public String getAndroid_path() {
        return android_path;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public Integer getUnix_time() {
        return unix_time;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public void setWo_number(String wo_number) {
        this.wo_number = wo_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public void setWo_status(String wo_status) {
        this.wo_status = wo_status;
    }

    public void setUnix_time(Integer unix_time) {
        this.unix_time = unix_time;
    }
}
