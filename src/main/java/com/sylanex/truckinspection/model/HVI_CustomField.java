/*
 * Gson data holder for an account's custom daily entries: five text fields and five matching
 * flags, all read-only once parsed.
 */
package com.sylanex.truckinspection.model;

import com.google.gson.annotations.SerializedName;

/**
 * id and master_email have no accessors and are only written by Gson through reflection, which is
 * why the unused warning is suppressed.
 */
@SuppressWarnings("unused")
public class HVI_CustomField {

    /**
     * Gson builds instances through this no-argument constructor and then writes the annotated
     * fields directly.
     */
    public HVI_CustomField() {
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("master_email")
    private String master_email;

    @SerializedName("daily_field1")
    private String daily_field1;

    @SerializedName("daily_field2")
    private String daily_field2;

    @SerializedName("daily_field3")
    private String daily_field3;

    @SerializedName("daily_field4")
    private String daily_field4;

    @SerializedName("daily_field5")
    private String daily_field5;

    /**
     * Flag n pairs with field n only by its number; nothing in this class links them.
     */
    @SerializedName("daily_flag1")
    private String daily_flag1;

    @SerializedName("daily_flag2")
    private String daily_flag2;

    @SerializedName("daily_flag3")
    private String daily_flag3;

    @SerializedName("daily_flag4")
    private String daily_flag4;

    @SerializedName("daily_flag5")
    private String daily_flag5;

    public String getDaily_field1() {
        return daily_field1;
    }

    public String getDaily_field2() {
        return daily_field2;
    }

    public String getDaily_field3() {
        return daily_field3;
    }

    public String getDaily_field4() {
        return daily_field4;
    }

    public String getDaily_field5() {
        return daily_field5;
    }

    public String getDaily_flag1() {
        return daily_flag1;
    }

    public String getDaily_flag2() {
        return daily_flag2;
    }

    public String getDaily_flag3() {
        return daily_flag3;
    }

    public String getDaily_flag4() {
        return daily_flag4;
    }

    public String getDaily_flag5() {
        return daily_flag5;
    }
}
