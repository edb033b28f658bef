/*
 * Gson model of an account's report and numbering settings: header, footers, logo, document
 * prefixes and start numbers, tax, currency, feature flags, fuel and purchase limits, and time
 * zone. Some fields have a getter and a setter, some only a setter or only a getter, and some
 * neither, so an instance can be filled through setters as well as parsed from JSON. Every value
 * is a String, numeric ones included, so callers parse them themselves.
 */
package com.sylanex.truckinspection.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_Settings {

    public HVI_Settings() {
    }

    /**
     * Has only a setter, so the id can be written but not read through this class.
     */
    @SerializedName("id")
    private String mId;

    /**
     * vehicle_name, report_font, time_flag and cost_flag have no accessors at all and are reached
     * only through Gson.
     */
    @SerializedName("vehicle_name")
    private String vehicle_name;

    @SerializedName("report_header")
    private String report_header;

    @SerializedName("report_font")
    private String report_font;

    @SerializedName("footer_left")
    private String footer_left;

    @SerializedName("footer_right")
    private String footer_right;

    @SerializedName("logo")
    private String logo;

    /**
     * report, wo, sc and po each have a prefix and a start number, both kept as text, so a start
     * number such as "0001" keeps its leading zeros until someone parses it.
     */
    @SerializedName("report_prefix")
    private String report_prefix;

    @SerializedName("report_start_no")
    private String report_start_no;

    @SerializedName("wo_prefix")
    private String wo_prefix;

    @SerializedName("wo_start_no")
    private String wo_start_no;

    @SerializedName("sc_prefix")
    private String sc_prefix;

    @SerializedName("sc_start_no")
    private String sc_start_no;

    @SerializedName("notification_email")
    private String notification_email;

    /**
     * tax and its three tax_on_* companions can only be set, like currency, the location, note,
     * image and fuel flags, and the po values below.
     */
    @SerializedName("tax")
    private String tax;

    @SerializedName("tax_on_parts")
    private String tax_on_parts;

    @SerializedName("tax_on_labor")
    private String tax_on_labor;

    @SerializedName("tax_on_other")
    private String tax_on_other;

    @SerializedName("time_flag")
    private String time_flag;

    @SerializedName("cost_flag")
    private String cost_flag;

    @SerializedName("currency")
    private String currency;

    @SerializedName("location_flag")
    private String location_flag;

    @SerializedName("note_flag")
    private String note_flag;

    @SerializedName("image_flag")
    private String image_flag;

    @SerializedName("fuel_source_flag")
    private String fuel_source_flag;

    @SerializedName("fuel_alert_flag")
    private String fuel_alert_flag;

    /**
     * The reverse of the fields around it: it can be read but not set here.
     */
    @SerializedName("fuel_issue_limit")
    private String fuel_issue_limit;

    @SerializedName("po_prefix")
    private String po_prefix;

    @SerializedName("po_start_no")
    private String po_start_no;

    @SerializedName("po_pre_approved_limit")
    private String po_pre_approved_limit;

    /**
     * With Gson's default settings, any field still null is left out of the JSON it writes.
     */
    @SerializedName("time_zone")
    private String time_zone;

    /**
     * The only way to set the id from code; there is no matching getter.
     */
    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getReport_header() {
        return report_header;
    }

    public void setReport_header(String report_header) {
        this.report_header = report_header;
    }

    public String getFooter_left() {
        return footer_left;
    }

    public void setFooter_left(String footer_left) {
        this.footer_left = footer_left;
    }

    public String getFooter_right() {
        return footer_right;
    }

    public void setFooter_right(String footer_right) {
        this.footer_right = footer_right;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getReport_prefix() {
        return report_prefix;
    }

    public void setReport_prefix(String report_prefix) {
        this.report_prefix = report_prefix;
    }

    public String getReport_start_no() {
        return report_start_no;
    }

    public void setReport_start_no(String report_start_no) {
        this.report_start_no = report_start_no;
    }

    public String getWo_prefix() {
        return wo_prefix;
    }

    public void setWo_prefix(String wo_prefix) {
        this.wo_prefix = wo_prefix;
    }

    public String getWo_start_no() {
        return wo_start_no;
    }

    public void setWo_start_no(String wo_start_no) {
        this.wo_start_no = wo_start_no;
    }

    public String getSc_prefix() {
        return sc_prefix;
    }

    public void setSc_prefix(String sc_prefix) {
        this.sc_prefix = sc_prefix;
    }

    public String getSc_start_no() {
        return sc_start_no;
    }

    public void setSc_start_no(String sc_start_no) {
        this.sc_start_no = sc_start_no;
    }

    public String getNotification_email() {
        return notification_email;
    }

    public void setNotification_email(String notification_email) {
        this.notification_email = notification_email;
    }

    /**
     * Each tax value is stored on its own; nothing here checks that the four agree.
     */
    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTax_on_parts(String tax_on_parts) {
        this.tax_on_parts = tax_on_parts;
    }

    public void setTax_on_labor(String tax_on_labor) {
        this.tax_on_labor = tax_on_labor;
    }

    public void setTax_on_other(String tax_on_other) {
        this.tax_on_other = tax_on_other;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLocation_flag(String location_flag) {
        this.location_flag = location_flag;
    }

    public void setNote_flag(String note_flag) {
        this.note_flag = note_flag;
    }

    public void setImage_flag(String image_flag) {
        this.image_flag = image_flag;
    }

    public void setFuel_source_flag(String fuel_source_flag) {
        this.fuel_source_flag = fuel_source_flag;
    }

    public void setFuel_alert_flag(String fuel_alert_flag) {
        this.fuel_alert_flag = fuel_alert_flag;
    }

    /**
     * Returned as the raw string; Integer.parseInt or Double.parseDouble throws
     * NumberFormatException on an empty or non-numeric value, so a caller has to guard the parse.
     */
    public String getFuel_issue_limit() {
        return fuel_issue_limit;
    }

    public void setPo_prefix(String po_prefix) {
        this.po_prefix = po_prefix;
    }

    public void setPo_start_no(String po_start_no) {
        this.po_start_no = po_start_no;
    }

    public void setPo_pre_approved_limit(String po_pre_approved_limit) {
        this.po_pre_approved_limit = po_pre_approved_limit;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }
}
