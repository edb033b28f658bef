/*
 * Holds one schedule record as Gson reads it from or writes it to JSON, with each field bound to a
 * fixed key by @SerializedName so the Java names can change without changing the wire format. Gson
 * fills the fields directly by reflection, so the getters and setters serve only other Java code.
 * None of them validate, convert or copy, and a key missing from the input leaves its field null.
 * Every value except unix_time stays a raw String, so numeric or date logic must parse first.
 */
package com.sylanex.truckinspection.scheduler;

import com.google.gson.annotations.SerializedName;

public class HVI_Schedule {
    /**
     * The JSON key is "id" while the field and its accessors say mId; renaming the field is
     * harmless, but changing the annotation value changes which key is read and written.
     */
    @SerializedName("id")
    private String mId ;

    @SerializedName("master_email")
    private String master_email ;

    /**
     * Separate from mId: the JSON carries both "id" and "schedule_id", and each key fills only its
     * own field, so one cannot stand in for the other.
     */
    @SerializedName("schedule_id")
    private String schedule_id ;

    @SerializedName("vehicle_number")
    private String vehicle_number ;

    @SerializedName("location_id")
    private String location_id ;

    @SerializedName("vehicle_name")
    private String vehicle_name ;

    @SerializedName("schedule_title")
    private String schedule_title ;

    /**
     * Dates are kept unparsed, so sorting or comparing them as strings follows character order,
     * which matches time order only when every value uses the same fixed-width format.
     */
    @SerializedName("on_date")
    private String on_date ;

    @SerializedName("completion_by")
    private String completion_by ;

    @SerializedName("completion_date")
    private String completion_date ;

    /**
     * Readings are text, so comparing them as strings gives wrong answers: "900".compareTo("1000")
     * is positive because '9' sorts after '1', although 900 is smaller.
     */
    @SerializedName("completion_mile")
    private String completion_mile ;

    @SerializedName("vehicle_meter_unit")
    private String vehicle_meter_unit ;

    @SerializedName("cycle_count")
    private String cycle_count ;


    @SerializedName("last_service_reading")
    private String last_service_reading ;

    @SerializedName("last_service_date")
    private String last_service_date ;

    /**
     * The whole task list is one String; any list structure inside it is not parsed or checked by
     * this type.
     */
    @SerializedName("task_list")
    private String task_list ;

    @SerializedName("repeat_type")
    private String repeat_type ;

    @SerializedName("interval_type")
    private String interval_type ;

    /**
     * Parse before doing arithmetic: with Strings, interval_reading "10" + "5" concatenates to
     * "105", not 15.
     */
    @SerializedName("interval_reading")
    private String interval_reading ;

    @SerializedName("interval_duration")
    private String interval_duration ;

    @SerializedName("duration_unit")
    private String duration_unit ;

    /**
     * Flags are Strings, so test them with equals; == compares references and can fail even when
     * the text matches.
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
    @SerializedName("created_by")
    private String created_by ;

    @SerializedName("created_date")
    private String created_date ;

    @SerializedName("status")
    private String status ;

    /**
     * The only non-String field. It stays null when the key is absent, and Gson throws while
     * parsing if the value has a fraction or falls outside int range.
     */
    @SerializedName("unix_time")
    private Integer unix_time ;

    @SerializedName("workorder_id")
    private String workorder_id ;

    @SerializedName("workorder_number")
    private String workorder_number ;

    /**
     * Gson calls this no-argument constructor before filling fields, so every field starts null
     * and only keys present in the input get a value.
     */
    public HVI_Schedule() {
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

    public String getSchedule_id() {
        return schedule_id;
    }

    /**
     * Returns null when unix_time was never set; assigning the result to an int auto-unboxes it
     * and throws NullPointerException.
     */
    public Integer getUnix_time() {
        return unix_time;
    }

    /**
     * Accepts null. With Gson's default settings, a null field is left out of the JSON it writes.
     */
    public void setUnix_time(Integer unix_time) {
        this.unix_time = unix_time;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getCycle_count() {
        return cycle_count;
    }

    public String getCompletion_date() {
        return completion_date;
    }

    public void setCompletion_date(String completion_date) {
        this.completion_date = completion_date;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getCompletion_mile() {
        return completion_mile;
    }

    public void setCompletion_mile(String completion_mile) {
        this.completion_mile = completion_mile;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getCompletion_by() {
        return completion_by;
    }

    public void setCompletion_by(String completion_by) {
        this.completion_by = completion_by;
    }

    public void setCycle_count(String cycle_count) {
        this.cycle_count = cycle_count;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getSchedule_title() {
        return schedule_title;
    }

    public void setSchedule_title(String schedule_title) {
        this.schedule_title = schedule_title;
    }

    public String getVehicle_meter_unit() {
        return vehicle_meter_unit;
    }

    public void setVehicle_meter_unit(String vehicle_meter_unit) {
        this.vehicle_meter_unit = vehicle_meter_unit;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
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

    public String getOn_date() {
        return on_date;
    }

    public void setOn_date(String on_date) {
        this.on_date = on_date;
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

    public void setNotify_duration_unit(String notify_duration_unit) {
        this.notify_duration_unit = notify_duration_unit;
    }

    /**
     * workorder_id and workorder_number are stored independently; nothing here keeps them
     * describing the same work order.
     */
    public String getWorkorder_id() {
        return workorder_id;
    }

    public void setWorkorder_id(String workorder_id) {
        this.workorder_id = workorder_id;
    }

    public String getWorkorder_number() {
        return workorder_number;
    }

    public void setWorkorder_number(String workorder_number) {
        this.workorder_number = workorder_number;
    }
}
