/*
 * Holds one vehicle inventory record as Gson-annotated string fields, so every value travels as
 * text, numbers and dates included. Each @SerializedName gives the stored key, which may differ
 * from the Java field name. The key, not the field name, must match the stored data.
 * VehicleAdapter and VehicleView read the record through the getters and turn the status text into
 * a label. Several fields have only a setter or no accessor at all, and they are carried only
 * through serialization.
 */
package com.sylanex.truckinspection.vehicle;

import com.google.gson.annotations.SerializedName;

/**
 * Silences the warnings for fields and setters that no Java code here reads.
 */
@SuppressWarnings("unused")
public class HVI_VehiclesInv {

    /**
     * No-argument constructor used for reflective creation during deserialization.
     */
    public HVI_VehiclesInv() {
    }

    /**
     * Stored under the key "id" although the field is mId. The accessors getmId and setmId follow
     * the field name.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("user_email")
    private String user_email;

    /**
     * The key is spelled "vehicle_categoty". Changing that string would stop existing data from
     * mapping to this field, while the Java name can change freely.
     */
    @SerializedName("vehicle_categoty")
    private String vehicle_categoty;

    @SerializedName("vehicle_name")
    private String vehicleName;

    @SerializedName("vehicle_meter")
    private String vehicle_meter;

    @SerializedName("vehicle_serial")
    private String vehicleSerial;

    /**
     * The key "vehicle_model" maps to vehicleModal, which is read through getVehicleModal.
     */
    @SerializedName("vehicle_model")
    private String vehicleModal;

    /**
     * The key "vehicle_operator" maps to vehicleOertaor and its accessors.
     */
    @SerializedName("vehicle_operator")
    private String vehicleOertaor;

    @SerializedName("vehicle_vin")
    private String vehicle_vin;

    /**
     * Holds a 1-based number as text. VehicleAdapter and VehicleView show "2" as the second entry
     * of R.array.vehicle_status, and they fall back to the raw text when it is not a valid index.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("mode")
    private String mode;

    @SerializedName("imgurl")
    private String imgurl;

    @SerializedName("purchase_date")
    private String purchase_date;

    @SerializedName("asset_value")
    private String asset_value;

    @SerializedName("warrantyExpDate")
    private String warrantyExpDate;

    @SerializedName("maintenancePriority")
    private String maintenancePriority;

    @SerializedName("createdDate")
    private String createdDate;

    @SerializedName("modifiedDate")
    private String modifiedDate;

    @SerializedName("createdBy")
    private String createdBy;

    @SerializedName("modifiedBy")
    private String modifiedBy;

    /**
     * custom1 to custom4 have no accessors, so only serialization fills or reads them.
     */
    @SerializedName("custom1")
    private String custom1;

    @SerializedName("custom2")
    private String custom2;

    @SerializedName("custom3")
    private String custom3;

    @SerializedName("custom4")
    private String custom4;

    /**
     * The odometer value and its unit are separate strings. The list row and VehicleView join them
     * with a space, as in "1200 km".
     */
    @SerializedName("odometer")
    private String odometer;

    @SerializedName("odometer_unit")
    private String odometer_unit;

    /**
     * device_id, gps_vehicle_id, engine_time, job_last_updated, gps_inspection_range and
     * gps_enabled have no accessors and move only through serialization.
     */
    @SerializedName("device_id")
    private String device_id;

    @SerializedName("gps_vehicle_id")
    private String gps_vehicle_id;

    @SerializedName("engine_time")
    private String engine_time;

    @SerializedName("gps_last_updated")
    private String gps_last_updated;

    @SerializedName("job_last_updated")
    private String job_last_updated;

    @SerializedName("gps_address")
    private String gps_address;

    /**
     * Latitude and longitude share this one string.
     */
    @SerializedName("lat_long")
    private String lat_long;

    /**
     * Has a setter but no getter.
     */
    @SerializedName("gps_inspection_flag")
    private String gps_inspection_flag;

    @SerializedName("gps_inspection_range")
    private String gps_inspection_range;

    @SerializedName("gps_enabled")
    private String gps_enabled;

    @SerializedName("location_id")
    private String location_id;

    @SerializedName("manufacture")
    private String manufacture;

    /**
     * The service reading and service date use lower-case accessor names, getlast_service_reading
     * and getlast_service_date, which VehicleView calls.
     */
    @SerializedName("last_service_reading")
    private String last_service_reading;

    @SerializedName("last_service_date")
    private String last_service_date;

    @SerializedName("chassis_number")
    private String chassis_number;

    @SerializedName("trailer")
    private String trailer;

    @SerializedName("tank_size")
    private String tank_size;

    /**
     * vehicle_type and archive have setters only.
     */
    @SerializedName("vehicle_type")
    private String vehicle_type;

    @SerializedName("archive")
    private String archive;

    /**
     * The accessors are plain field reads and writes with no checks, so null or empty values pass
     * through unchanged. VehicleView skips such values.
     */
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getVehicle_categoty() {
        return vehicle_categoty;
    }

    public void setVehicle_categoty(String vehicle_categoty) {
        this.vehicle_categoty = vehicle_categoty;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVehicleSerial() {
        return vehicleSerial;
    }

    public void setVehicleSerial(String vehicleSerial) {
        this.vehicleSerial = vehicleSerial;
    }

    public String getVehicleModal() {
        return vehicleModal;
    }

    public void setVehicleModal(String vehicleModal) {
        this.vehicleModal = vehicleModal;
    }

    public String getVehicleOertaor() {
        return vehicleOertaor;
    }

    public void setVehicleOertaor(String vehicleOertaor) {
        this.vehicleOertaor = vehicleOertaor;
    }

    public String getVehicle_vin() {
        return vehicle_vin;
    }

    public void setVehicle_vin(String vehicle_vin) {
        this.vehicle_vin = vehicle_vin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public String getAsset_value() {
        return asset_value;
    }

    public void setAsset_value(String asset_value) {
        this.asset_value = asset_value;
    }

    public String getWarrantyExpDate() {
        return warrantyExpDate;
    }

    public void setWarrantyExpDate(String warrantyExpDate) {
        this.warrantyExpDate = warrantyExpDate;
    }

    public String getMaintenancePriority() {
        return maintenancePriority;
    }

    public void setMaintenancePriority(String maintenancePriority) {
        this.maintenancePriority = maintenancePriority;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * modifiedDate and modifiedBy can be set but have no getters, while createdDate and createdBy
     * have both.
     */
    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getOdometer_unit() {
        return odometer_unit;
    }

    public void setOdometer_unit(String odometer_unit) {
        this.odometer_unit = odometer_unit;
    }

    public String getGps_last_updated() {
        return gps_last_updated;
    }

    public void setGps_last_updated(String gps_last_updated) {
        this.gps_last_updated = gps_last_updated;
    }

    public String getGps_address() {
        return gps_address;
    }

    public void setGps_address(String gps_address) {
        this.gps_address = gps_address;
    }

    public String getLat_long() {
        return lat_long;
    }

    public void setLat_long(String lat_long) {
        this.lat_long = lat_long;
    }

    public void setGps_inspection_flag(String gps_inspection_flag) {
        this.gps_inspection_flag = gps_inspection_flag;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public String getlast_service_reading() {
        return last_service_reading;
    }

    public void setlast_service_reading(String last_service_reading) {
        this.last_service_reading = last_service_reading;
    }

    public String getlast_service_date() {
        return last_service_date;
    }

    public void setlast_service_date(String last_service_date) {
        this.last_service_date = last_service_date;
    }

    public String getChassis_number() {
        return chassis_number;
    }

    public void setChassis_number(String chassis_number) {
        this.chassis_number = chassis_number;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public String getTank_size() {
        return tank_size;
    }

    public void setTank_size(String tank_size) {
        this.tank_size = tank_size;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }
}
