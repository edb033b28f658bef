/*
 * Carries one vehicle history row for the "HVI_VehiclesHistory" sync table, with every value as a
 * string. The @SerializedName keys equal the column names that VehicleHistoryDB.initLocalStore
 * defines, so changing a key needs the matching column change. Callers fill a record only through
 * setters, because it has no getters.
 */
package com.sylanex.truckinspection.vehicle.history;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_VehiclesHistory {

    public HVI_VehiclesHistory() {
    }

    /**
     * The "id" field has no setter, so this class never sets an id on a new record before insert.
     */
    @SerializedName("id")
    private String mId;

    /**
     * VehicleHistoryDB pulls only rows whose master_email equals the saved user email.
     */
    @SerializedName("master_email")
    private String master_email;

    @SerializedName("vehicle_number")
    private String vehicle_number;

    @SerializedName("vehicle_name")
    private String vehicle_name;

    @SerializedName("odometer")
    private String odometer;

    @SerializedName("odometer_unit")
    private String odometer_unit;

    @SerializedName("status")
    private String status;

    @SerializedName("source")
    private String source;

    @SerializedName("type")
    private String type;

    @SerializedName("created_date")
    private String created_date;

    @SerializedName("created_by")
    private String created_by;

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public void setOdometer_unit(String odometer_unit) {
        this.odometer_unit = odometer_unit;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }
}
