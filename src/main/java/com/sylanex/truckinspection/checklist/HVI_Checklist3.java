/*
 * Gson-mapped row of one checklist item within a sub-group. The no-argument constructor lets the
 * sync library build instances, and the annotations map each field to its JSON column. Getters
 * expose the id, the item text, the required value and the sort position.
 */
package com.sylanex.truckinspection.checklist;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_Checklist3 {

    public HVI_Checklist3() {
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("master_email")
    private String master_email;

    @SerializedName("checklist_id")
    private String checklist_id;

    @SerializedName("sub_group_id")
    private String sub_group_id;

    @SerializedName("checklist")
    private String checklist;

    @SerializedName("required")
    private String required;

    /**
     * This is the only numeric field. It matches the Integer column that ChecklistDB3 declares for
     * sort_order, while every other column is stored as a string.
     */
    @SerializedName("sort_order")
    private int sort_order;

    public String getmId() {
        return mId;
    }

    public String getChecklist() {
        return checklist;
    }

    public String getRequired() {
        return required;
    }

    public int getSort_order() {
        return sort_order;
    }
}
