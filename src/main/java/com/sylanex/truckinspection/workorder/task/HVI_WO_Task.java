/*
 * Gson-mapped record of one task on a work order, where each field's SerializedName value is its
 * JSON key. A task links to a work order, a vehicle, a checklist entry and an inspection, and it
 * records who reported or added it and on what date. From Java, most fields can only be set before
 * the object is serialized. Only the id, task name, status and work order note can be read back.
 * Every field is a String, dates and flags included, so any format a caller supplies passes
 * through unchanged.
 */
package com.sylanex.truckinspection.workorder.task;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_WO_Task {

    /**
     * Gson uses this no-argument constructor; every field starts out null until it is set or
     * deserialized.
     */
    public HVI_WO_Task() {
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("master_email")
    private String master_email;

    /**
     * workorder_id is the field that ties this task to a work order record.
     */
    @SerializedName("workorder_id")
    private String workorder_id;

    @SerializedName("vehicle_number")
    private String vehicle_number;

    @SerializedName("vehicle_name")
    private String vehicle_name;

    @SerializedName("source")
    private String source;

    @SerializedName("checklist_id")
    private String checklist_id;

    @SerializedName("task_name")
    private String task_name;

    @SerializedName("task_type")
    private String task_type;

    @SerializedName("task_status")
    private String task_status;

    /**
     * added_flag is a String like every other field, so any flag value is stored exactly as the
     * caller passes it.
     */
    @SerializedName("added_flag")
    private String added_flag;

    @SerializedName("inspection_id")
    private String inspection_id;

    @SerializedName("inspection_number")
    private String inspection_number;

    @SerializedName("inspection_note")
    private String inspection_note;

    /**
     * reported_date and added_date are strings, unlike HVI_Workorder's Integer unix_time, so no
     * date parsing or checking happens here.
     */
    @SerializedName("reported_date")
    private String reported_date;

    @SerializedName("reported_by")
    private String reported_by;

    @SerializedName("added_date")
    private String added_date;

    @SerializedName("added_by")
    private String added_by;

    @SerializedName("workorder_note")
    private String workorder_note;

    /**
     * mId has no setter in this class, so it gets a value only when Gson fills the object from
     * JSON.
     */
    public String getmId() {
        return mId;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setChecklist_id(String checklist_id) {
        this.checklist_id = checklist_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    /**
     * task_status has both a getter and a setter, so a task's status can be read back and changed
     * after loading.
     */
    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public void setAdded_flag(String added_flag) {
        this.added_flag = added_flag;
    }

    public void setInspection_id(String inspection_id) {
        this.inspection_id = inspection_id;
    }

    public void setInspection_number(String inspection_number) {
        this.inspection_number = inspection_number;
    }

    public void setInspection_note(String inspection_note) {
        this.inspection_note = inspection_note;
    }

    public void setReported_date(String reported_date) {
        this.reported_date = reported_date;
    }

    public void setReported_by(String reported_by) {
        this.reported_by = reported_by;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public void setAdded_by(String added_by) {
        this.added_by = added_by;
    }

    /**
     * workorder_note is the only note field that can be read back; inspection_note can only be
     * set.
     */
    public String getWorkorder_note() {
        return workorder_note;
    }

    public void setWorkorder_note(String workorder_note) {
        this.workorder_note = workorder_note;
    }
}
