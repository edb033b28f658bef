/*
 * Gson model of one inventory part, with getters and setters for the values the parts screens show
 * and edit. PartsAdapter reads the part number, name, quantity, unit, amount and manufacturer.
 * user_email, category, item_number and archive can only be set, so they reach JSON only through
 * Gson. Quantities and amounts are strings, so any arithmetic needs parsing first.
 */
package com.sylanex.truckinspection.parts;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HVI_Parts {

    public HVI_Parts() {
    }

    /**
     * The only field here with both a getter and a setter that identifies the record.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("user_email")
    private String user_email;

    @SerializedName("category")
    private String category;

    @SerializedName("item_number")
    private String item_number;

    @SerializedName("part_number")
    private String part_number;

    @SerializedName("item_name")
    private String item_name;

    @SerializedName("item_desc")
    private String item_desc;

    @SerializedName("type")
    private String type;

    /**
     * Kept as text: "4" stays exactly as it arrived, and nothing here makes sure it is numeric.
     */
    @SerializedName("quantity")
    private String quantity;

    @SerializedName("unit")
    private String unit;

    @SerializedName("amount")
    private String amount;

    @SerializedName("supplier")
    private String supplier;

    @SerializedName("location")
    private String location;

    @SerializedName("manufacturer")
    private String manufacturer;

    /**
     * Held in whatever string format it arrives in; nothing in this class parses it.
     */
    @SerializedName("created_date")
    private String created_date;

    /**
     * Set-only; nothing in this class reads it back.
     */
    @SerializedName("archive")
    private String archive;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setItem_number(String item_number) {
        this.item_number = item_number;
    }

    public String getPart_number() {
        return part_number;
    }

    public void setPart_number(String part_number) {
        this.part_number = part_number;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }
}
