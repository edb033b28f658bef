/*
 * Holds one draft inspection as plain strings: where and when it took place (place name,
 * coordinates, full address, date), who did it and how, the checklist used, the vehicle's
 * description and reading, and five general fields. It does no parsing, checking or derivation;
 * every setter stores its argument as given, and every getter returns the last value stored, or
 * null if none was.
 */
package com.sylanex.truckinspection.inspection.draft_inspection;

public class DraftModel {

    /**
     * A fresh object has every field null; callers fill it field by field through the setters.
     */
    public DraftModel() {
    }

    /**
     * Key of the draft, held as a string; nothing here checks that it is set or unique.
     */
    private String inspection_id;

    private String report_no;

    private String location;

    /**
     * Coordinates kept as one string; nothing splits it or ties it to location or full_location,
     * which are set independently.
     */
    private String lat_long;

    private String full_location;

    /**
     * Kept as text, not a date, so its format is whatever the caller writes; no ordering or
     * parsing happens here.
     */
    private String inspection_date;

    private String inspector;

    private String inspection_type;

    private String trailer;

    /**
     * checklist_id and checklist_name are stored separately, and nothing keeps the pair
     * consistent.
     */
    private String checklist_id;

    private String checklist_name;

    private String vehicle_category;

    private String vehicle_name;

    /**
     * The vehicle fields copy a vehicle's details into the draft; they are not linked to any
     * vehicle record, so later changes to the vehicle do not reach them.
     */
    private String vehicle_number;

    private String vehicle_vin;

    private String vehicle_model;

    /**
     * A string, so the reading is stored exactly as entered, including any units or an empty
     * value.
     */
    private String meter_reading;

    private String vehicle_status;

    /**
     * field1 to field5 are general slots whose meaning this class does not fix.
     */
    private String field1;

    private String field2;

    private String field3;

    private String field4;

    private String field5;

    public String getInspection_id() {
        return inspection_id;
    }

    public void setInspection_id(String inspection_id) {
        this.inspection_id = inspection_id;
    }

    public void setReport_no(String report_no) {
        this.report_no = report_no;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLat_long() {
        return lat_long;
    }

    public void setLat_long(String lat_long) {
        this.lat_long = lat_long;
    }

    public String getFull_location() {
        return full_location;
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

    public void setInspection_type(String inspection_type) {
        this.inspection_type = inspection_type;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public String getChecklist_id() {
        return checklist_id;
    }

    public void setChecklist_id(String checklist_id) {
        this.checklist_id = checklist_id;
    }

    public String getChecklist_name() {
        return checklist_name;
    }

    public void setChecklist_name(String checklist_name) {
        this.checklist_name = checklist_name;
    }

    public String getVehicle_category() {
        return vehicle_category;
    }

    public void setVehicle_category(String vehicle_category) {
        this.vehicle_category = vehicle_category;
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

    public String getVehicle_vin() {
        return vehicle_vin;
    }

    public void setVehicle_vin(String vehicle_vin) {
        this.vehicle_vin = vehicle_vin;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getMeter_reading() {
        return meter_reading;
    }

    public void setMeter_reading(String meter_reading) {
        this.meter_reading = meter_reading;
    }

    public void setVehicle_status(String vehicle_status) {
        this.vehicle_status = vehicle_status;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public String getField4() {
        return field4;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public String getField5() {
        return field5;
    }

    public void setField5(String field5) {
        this.field5 = field5;
    }
}
