/*
 * Holds the signed-in user's profile as Gson maps it, each field under the JSON key its
 * @SerializedName names. UserProfile reads one from UserDB, prefills its form from the getters,
 * and writes the edited values back through the setters before UserDB.update. Every value is a
 * String, counts and flags included, and fields without getters here are carried through unchanged
 * by that round trip.
 */
package com.sylanex.truckinspection.userprofile;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_UserProfile {

    public HVI_UserProfile() {
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("user_email")
    private String user_email;

    @SerializedName("prefix")
    private String prefix;

    @SerializedName("location")
    private String location;

    @SerializedName("inspector_name")
    private String inspector_name;

    @SerializedName("company_name")
    private String company_name;

    @SerializedName("company_address")
    private String company_address;

    @SerializedName("contact")
    private String contact;

    @SerializedName("country")
    private String country;

    /**
     * Comma-joined look-for codes written by UserProfile. With only the second option picked the
     * value is ",2", and reading it splits on commas, so the empty first piece simply matches no
     * code.
     */
    @SerializedName("default_type")
    private String default_type;

    @SerializedName("lead")
    private String lead;

    @SerializedName("custom1")
    private String custom1;

    /**
     * UserProfile stores the chosen role chip's label text here and matches it back to a chip by
     * exact text.
     */
    @SerializedName("custom2")
    private String custom2;

    /**
     * Also the chip's label text rather than a parsed number; UserProfile matches it back by exact
     * text.
     */
    @SerializedName("vehicle_count")
    private String vehicle_count;

    @SerializedName("business_type")
    private String business_type;

    /**
     * The JSON key is "Pay_flag" with a capital P while the field is lower case. The annotation
     * keeps them apart, so renaming the field leaves the key unchanged.
     */
    @SerializedName("Pay_flag")
    private String pay_flag;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getInspector_name() {
        return inspector_name;
    }

    public void setInspector_name(String inspector_name) {
        this.inspector_name = inspector_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDefault_type() {
        return default_type;
    }

    public void setDefault_type(String default_type) {
        this.default_type = default_type;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getVehicle_count() {
        return vehicle_count;
    }

    public void setVehicle_count(String vehicle_count) {
        this.vehicle_count = vehicle_count;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public String getPay_flag() {
        return pay_flag;
    }

    public void setPay_flag(String pay_flag) {
        this.pay_flag = pay_flag;
    }
}
