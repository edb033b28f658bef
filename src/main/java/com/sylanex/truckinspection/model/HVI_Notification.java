/*
 * Gson model of one notification entry; only the notification email and team id can be read back,
 * while the id, master email, vehicle number and two flags are filled by Gson but have no getters.
 */
package com.sylanex.truckinspection.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_Notification {

    public HVI_Notification() {
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("master_email")
    private String master_email;

    @SerializedName("vehicle_number")
    private String vehicle_number;

    @SerializedName("notification_email")
    private String notification_email;

    @SerializedName("team_id")
    private String team_id;

    @SerializedName("email_flag")
    private String email_flag;

    @SerializedName("app_flag")
    private String app_flag;

    public String getNotification_email() {
        return notification_email;
    }

    public String getTeam_id() {
        return team_id;
    }
}
