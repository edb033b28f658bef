/*
 * Holds one schedule master record for Gson in the same way: each field is bound to a JSON key by
 * @SerializedName, and the plain accessors neither validate nor convert. It shares many keys with
 * HVI_Schedule but adds category, service_plan_name and inspection_form, and lacks the completion,
 * work-order, cycle, location and unix_time fields. Gson skips unknown keys by default, so parsing
 * one type's JSON into the other silently drops the keys the target lacks.
 */
package com.sylanex.truckinspection.scheduler;

import com.google.gson.annotations.SerializedName;

public class HVI_Schedule_Master {
    /**
     * Read from and written to the JSON key "id", not "mId"; only the annotation decides the key.
     */
    @SerializedName("id")
    private String mId ;

    @SerializedName("master_email")
    private String master_email ;

    @SerializedName("vehicle_number")
    private String vehicle_number ;

    @SerializedName("schedule_title")
    private String schedule_title ;

    @SerializedName("category")
    private String category ;

    @SerializedName("vehicle_meter_unit")
    private String vehicle_meter_unit ;

    /**
     * service_plan_name, category and inspection_form exist only in this type, so converting a
     * master into an HVI_Schedule has nowhere to put them.
     */
    @SerializedName("service_plan_name")
    private String service_plan_name ;
    /**
     * Kept as text like every field here, so a numeric comparison such as "900" against "1000"
     * needs parsing, or the string order puts 900 after 1000.
     */
    @SerializedName("last_service_reading")
    private String last_service_reading ;

    @SerializedName("last_service_date")
    private String last_service_date ;

    @SerializedName("task_list")
    private String task_list ;

    /**
     * The form is one opaque String; its contents are neither parsed nor validated here.
     */
    @SerializedName("inspection_form")
    private String inspection_form ;
    @SerializedName("repeat_type")
    private String repeat_type ;

    @SerializedName("interval_type")
    private String interval_type ;

    /**
     * Parse interval_reading and interval_duration before arithmetic, since adding Strings
     * concatenates them.
     */
    @SerializedName("interval_reading")
    private String interval_reading ;

    @SerializedName("interval_duration")
    private String interval_duration ;

    @SerializedName("duration_unit")
    private String duration_unit ;

    /**
     * Compare the flag strings with equals, not ==.
     */
    @SerializedName("due_soon_flag")
    private String due_soon_flag ;

    @SerializedName("due_flag")
    private String due_flag ;

    @SerializedName("notify_reading")
    private String notify_reading ;

    @SerializedName("notify_duration")
    private String notify_duration ;

    @SerializedName("notify_duration_unit")
    private String notify_duration_unit ;

    @SerializedName("note")
    private String note ;

    @SerializedName("status")
    private String status ;

    /**
     * Gson uses this constructor before setting fields, so any key absent from the JSON leaves its
     * field null.
     */
    public HVI_Schedule_Master() {

    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getMaster_email() {
        return master_email;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public String getSchedule_title() {
        return schedule_title;
    }

    public void setSchedule_title(String schedule_title) {
        this.schedule_title = schedule_title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVehicle_meter_unit() {
        return vehicle_meter_unit;
    }

    public void setVehicle_meter_unit(String vehicle_meter_unit) {
        this.vehicle_meter_unit = vehicle_meter_unit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getLast_service_reading() {
        return last_service_reading;
    }

    public void setLast_service_reading(String last_service_reading) {
        this.last_service_reading = last_service_reading;
    }

    public String getLast_service_date() {
        return last_service_date;
    }

    public void setLast_service_date(String last_service_date) {
        this.last_service_date = last_service_date;
    }

    public String getTask_list() {
        return task_list;
    }

    public void setTask_list(String task_list) {
        this.task_list = task_list;
    }

    public String getInspection_form() {
        return inspection_form;
    }

    public void setInspection_form(String inspection_form) {
        this.inspection_form = inspection_form;
    }

    public String getService_plan_name() {
        return service_plan_name;
    }

    public void setService_plan_name(String service_plan_name) {
        this.service_plan_name = service_plan_name;
    }

    public String getRepeat_type() {
        return repeat_type;
    }

    public void setRepeat_type(String repeat_type) {
        this.repeat_type = repeat_type;
    }

    public String getInterval_type() {
        return interval_type;
    }

    public void setInterval_type(String interval_type) {
        this.interval_type = interval_type;
    }

    public String getInterval_reading() {
        return interval_reading;
    }

    public void setInterval_reading(String interval_reading) {
        this.interval_reading = interval_reading;
    }

    public String getInterval_duration() {
        return interval_duration;
    }

    public void setInterval_duration(String interval_duration) {
        this.interval_duration = interval_duration;
    }

    public String getDuration_unit() {
        return duration_unit;
    }

    public void setDuration_unit(String duration_unit) {
        this.duration_unit = duration_unit;
    }

    public String getDue_soon_flag() {
        return due_soon_flag;
    }

    public void setDue_soon_flag(String due_soon_flag) {
        this.due_soon_flag = due_soon_flag;
    }

    public String getDue_flag() {
        return due_flag;
    }

    public void setDue_flag(String due_flag) {
        this.due_flag = due_flag;
    }

    public String getNotify_reading() {
        return notify_reading;
    }

    public void setNotify_reading(String notify_reading) {
        this.notify_reading = notify_reading;
    }

    public String getNotify_duration() {
        return notify_duration;
    }

    public void setNotify_duration(String notify_duration) {
        this.notify_duration = notify_duration;
    }

    public String getNotify_duration_unit() {
        return notify_duration_unit;
    }

    /**
     * Stored separately from notify_duration; nothing here keeps a duration and its unit
     * consistent when only one of them is changed.
     */
    public void setNotify_duration_unit(String notify_duration_unit) {
        this.notify_duration_unit = notify_duration_unit;
    }
}
