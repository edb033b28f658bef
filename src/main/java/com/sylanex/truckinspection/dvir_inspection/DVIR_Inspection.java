/*
 * Holds one DVIR report as Gson maps it to and from JSON: each field's SerializedName gives its
 * key, and every value is a String. Fields start null and stay null for any key missing from the
 * JSON. Many fields have a setter but no getter; Gson reads and writes fields directly by
 * reflection, so those values still reach the JSON. action_source and corrective_action have
 * getters only, so in this class they receive values only from deserialization. DVIRActivity reads
 * the id, the local PDF path and the PDF URL to open a report.
 */
package com.sylanex.truckinspection.dvir_inspection;

import com.google.gson.annotations.SerializedName;

/**
 * Silences warnings for fields no Java code reads; Gson still reaches them reflectively.
 */
@SuppressWarnings("unused")
public class DVIR_Inspection {

    /**
     * No-argument constructor that Gson can use when it builds an instance from JSON; nothing is
     * initialised, so every field starts null.
     */
    public DVIR_Inspection() {
    }

    /**
     * The annotation fixes the JSON key, so renaming a Java field or accessor leaves the JSON as
     * it is, while editing the annotation text changes the key.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("master_email")
    private String master_email;

    @SerializedName("report_number")
    private String report_number;

    @SerializedName("location")
    private String location;

    @SerializedName("lat_long")
    private String lat_long;

    @SerializedName("full_location")
    private String full_location;

    /**
     * Held as text; nothing in this class parses or checks the date format.
     */
    @SerializedName("inspection_date")
    private String inspection_date;

    @SerializedName("inspector")
    private String inspector;

    @SerializedName("vehicle_name")
    private String vehicle_name;

    @SerializedName("vehicle_number")
    private String vehicle_number;

    @SerializedName("vehicle_vin")
    private String vehicle_vin;

    @SerializedName("meter_reading")
    private String meter_reading;

    @SerializedName("vehicle_model")
    private String vehicle_model;

    @SerializedName("inspector_id")
    private String inspector_id;

    @SerializedName("form_id")
    private String form_id;

    @SerializedName("fail_note")
    private String fail_note;

    @SerializedName("vehicle_status")
    private String vehicle_status;

    @SerializedName("deployed")
    private String deployed;

    @SerializedName("maintenance_priority")
    private String maintenance_priority;

    @SerializedName("maintenance_required")
    private String maintenance_required;

    @SerializedName("pass")
    private String pass;

    @SerializedName("fail")
    private String fail;

    @SerializedName("na")
    private String na;

    @SerializedName("operator_name")
    private String operator_name;

    @SerializedName("checklist_name")
    private String checklist_name;

    /**
     * The five generic keys field1 to field5 have setters only, and this class gives them no
     * meaning of their own.
     */
    @SerializedName("field1")
    private String field1;

    @SerializedName("field2")
    private String field2;

    @SerializedName("field3")
    private String field3;

    @SerializedName("field4")
    private String field4;

    @SerializedName("field5")
    private String field5;

    @SerializedName("overall_condition")
    private String overall_condition;

    @SerializedName("safe_to_use")
    private String safe_to_use;

    @SerializedName("overall_remark")
    private String overall_remark;

    /**
     * DVIRActivity.openReport looks for a file at this path before it tries pdf_url; a null value
     * becomes the text "null" there.
     */
    @SerializedName("pdf_local_path")
    private String pdf_local_path;

    @SerializedName("trailer")
    private String trailer;

    @SerializedName("file_name")
    private String file_name;

    /**
     * Used by openReport only when no local file exists and the value is longer than 12
     * characters.
     */
    @SerializedName("pdf_url")
    private String pdf_url;

    @SerializedName("dvir_type")
    private String dvir_type;

    /**
     * Kept as text, so code testing it has to compare strings rather than booleans or numbers.
     */
    @SerializedName("uploaded")
    private String uploaded;

    @SerializedName("archive")
    private String archive;

    @SerializedName("app_version")
    private String app_version;

    @SerializedName("action_source")
    private String action_source;

    @SerializedName("corrective_action")
    private String corrective_action;

    /**
     * Keeps the field's m prefix in its name; DVIRActivity passes the result as the
     * "inspection_id" extra to CorrectiveActionActivity.
     */
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public String getReport_number() {
        return report_number;
    }

    public void setReport_number(String report_number) {
        this.report_number = report_number;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLat_long(String lat_long) {
        this.lat_long = lat_long;
    }

    public void setFull_location(String full_location) {
        this.full_location = full_location;
    }

    public String getInspection_date() {
        return inspection_date;
    }

    public void setInspection_date(String inspection_date) {
        this.inspection_date = inspection_date;
    }

    public String getInspector() {
        return inspector;
    }

    public void setInspector(String inspector) {
        this.inspector = inspector;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public void setVehicle_vin(String vehicle_vin) {
        this.vehicle_vin = vehicle_vin;
    }

    public void setMeter_reading(String meter_reading) {
        this.meter_reading = meter_reading;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public void setInspector_id(String inspector_id) {
        this.inspector_id = inspector_id;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    public void setFail_note(String fail_note) {
        this.fail_note = fail_note;
    }

    public String getVehicle_status() {
        return vehicle_status;
    }

    public void setVehicle_status(String vehicle_status) {
        this.vehicle_status = vehicle_status;
    }

    public void setDeployed(String deployed) {
        this.deployed = deployed;
    }

    public void setMaintenance_priority(String maintenance_priority) {
        this.maintenance_priority = maintenance_priority;
    }

    public void setMaintenance_required(String maintenance_required) {
        this.maintenance_required = maintenance_required;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getFail() {
        return fail;
    }

    public void setFail(String fail) {
        this.fail = fail;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public void setChecklist_name(String checklist_name) {
        this.checklist_name = checklist_name;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public void setField5(String field5) {
        this.field5 = field5;
    }

    public void setOverall_condition(String overall_condition) {
        this.overall_condition = overall_condition;
    }

    public void setSafe_to_use(String safe_to_use) {
        this.safe_to_use = safe_to_use;
    }

    public void setOverall_remark(String overall_remark) {
        this.overall_remark = overall_remark;
    }

    public String getPdf_local_path() {
        return pdf_local_path;
    }

    /**
     * No check is made that the path exists; openReport falls back to the URL when it does not.
     */
    public void setPdf_local_path(String pdf_local_path) {
        this.pdf_local_path = pdf_local_path;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    /**
     * Stored as given; openReport treats null or short values as no URL.
     */
    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public void setDvir_type(String dvir_type) {
        this.dvir_type = dvir_type;
    }

    /**
     * Returns the raw string, which is null when the JSON had no uploaded key.
     */
    public String getUploaded() {
        return uploaded;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * No setter exists, so this stays null unless deserialization filled it.
     */
    public String getAction_source() {
        return action_source;
    }

    /**
     * Like action_source, only deserialization can fill this value.
     */
    public String getCorrective_action() {
        return corrective_action;
    }
}
