/*
 * Holds one team member as Gson maps it, each field under the JSON key its @SerializedName names,
 * with every stored value a String. AddTeamMember creates it with the no-argument constructor and
 * fills it through the setters before TeamDB insert or update, or reads it back for editing.
 * Fields without accessors here can be set only by reflection, such as Gson's.
 */
package com.sylanex.truckinspection.team_managemant;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_AccessControl {

    public HVI_AccessControl() {
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("master_email")
    private String master_email;

    @SerializedName("name")
    private String name;

    @SerializedName("emailid")
    private String emailid;

    @SerializedName("password")
    private String password;

    @SerializedName("user_block")
    private String user_block;

    /**
     * The checked access area codes joined by commas in list order, with no spaces; AddTeamMember
     * splits it on commas to restore the checked rows.
     */
    @SerializedName("user_access")
    private String user_access;

    @SerializedName("assign_vehicle")
    private String assign_vehicle;

    @SerializedName("assign_checklist")
    private String assign_checklist;

    @SerializedName("notification_email")
    private String notification_email;

    @SerializedName("mobile")
    private String mobile;

    /**
     * Holds a role code as text; AddTeamMember writes the spinner position plus one and parses it
     * back to select the spinner.
     */
    @SerializedName("role")
    private String role;

    @SerializedName("image")
    private String image;

    @SerializedName("location_id")
    private String location_id;

    @SerializedName("is_checked")
    private String is_checked;

    @SerializedName("active")
    private String active;

    /**
     * Marked transient, so Gson neither writes nor reads it. It only carries a list row's checked
     * state in memory and starts false.
     */
    private transient boolean checked;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUser_block(String user_block) {
        this.user_block = user_block;
    }

    public String getUser_access() {
        return user_access;
    }

    public void setUser_access(String user_access) {
        this.user_access = user_access;
    }

    public void setAssign_vehicle(String assign_vehicle) {
        this.assign_vehicle = assign_vehicle;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
