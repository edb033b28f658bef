/*
 * Gson-mapped row of the checklist sub-group table. Each @SerializedName ties a field to its JSON
 * column, and only the id and the sub_group name can be read back through getters.
 */
package com.sylanex.truckinspection.checklist;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_Checklist2 {

    public HVI_Checklist2() {
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("master_email")
    private String master_email;

    @SerializedName("checklist_id")
    private String checklist_id;

    @SerializedName("sub_group")
    private String sub_group;

    public String getmId() {
        return mId;
    }

    public String getSub_group() {
        return sub_group;
    }
}
