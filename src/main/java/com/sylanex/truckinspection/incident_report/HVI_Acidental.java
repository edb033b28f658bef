/*
 * Holds one incident report as Gson maps it, every key named by SerializedName and every value a
 * String; CreateAcidentalActivity fills it through the setters and AcidentalReportAdapter reads it
 * for display.
 */
package com.sylanex.truckinspection.incident_report;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_Acidental {

    /**
     * No-argument constructor for Gson and for CreateAcidentalActivity; all fields start null.
     */
    public HVI_Acidental() {
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("user_email")
    private String user_email;

    /**
     * CreateAcidentalActivity also builds the PDF file name from this value after removing every
     * character that is not a letter, digit, dot or comma.
     */
    @SerializedName("incident_number")
    private String incident_number;

    @SerializedName("incident_date")
    private String incident_date;

    @SerializedName("vehicle_number")
    private String vehicle_number;

    @SerializedName("vehicle_name")
    private String vehicle_name;

    /**
     * Absolute path of the PDF CreateAcidentalActivity wrote; it is stored even when writing the
     * file failed.
     */
    @SerializedName("file_path")
    private String file_path;

    @SerializedName("blob_path")
    private String blob_path;

    /**
     * "0" is set on creation and makes AcidentalReportAdapter show the NotSynced tag.
     */
    @SerializedName("uploaded")
    private String uploaded;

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

    public String getIncident_number() {
        return incident_number;
    }

    public void setIncident_number(String incident_number) {
        this.incident_number = incident_number;
    }

    public String getIncident_date() {
        return incident_date;
    }

    public void setIncident_date(String incident_date) {
        this.incident_date = incident_date;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getBlob_path() {
        return blob_path;
    }

    public void setBlob_path(String blob_path) {
        this.blob_path = blob_path;
    }

    public String getUploaded() {
        return uploaded;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }
}
