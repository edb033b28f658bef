/*
 * Holds one fuel tank record as mapped by Gson from the JSON keys named in each SerializedName
 * annotation. Every value, including level, cost and capacity, is kept as a string with no parsing
 * or checks. Accessors only store and return fields, and toString joins id, level, unit and
 * location into a single label.
 */
package com.sylanex.truckinspection.fuel;

import com.google.gson.annotations.SerializedName;

public class HVI_Fuel_Bunker {

    /**
     * A no-argument constructor lets Gson create the object before it fills the fields.
     */
    public HVI_Fuel_Bunker() {
    }

    /**
     * Item id
     */
    @SerializedName("id")
    private String mId;

    /**
     * Item fields
     */
    @SerializedName("tank_id")
    private String tank_id;

    @SerializedName("fuel_level")
    private String fuel_level;

    @SerializedName("unit_cost")
    private String unit_cost;

    @SerializedName("unit")
    private String unit;

    @SerializedName("capacity")
    private String capacity;

    @SerializedName("location")
    private String location;

    @SerializedName("description")
    private String description;

    @SerializedName("filling_date")
    private String filling_date;

    /**
     * Gives "T1 - 500 L, Yard" for tank_id "T1", fuel_level "500", unit "L" and location "Yard"; a
     * null field appears as "null" through string concatenation.
     */
    @Override
    public String toString() {
        return tank_id + " - " + fuel_level + " " + unit + ", " + location;
    }

    public String getTank_id() {
        return tank_id;
    }

    public void setTank_id(String tank_id) {
        this.tank_id = tank_id;
    }

    public String getFuel_level() {
        return fuel_level;
    }

    public void setFuel_level(String fuel_level) {
        this.fuel_level = fuel_level;
    }

    public String getUnit_cost() {
        return unit_cost;
    }

    public void setUnit_cost(String unit_cost) {
        this.unit_cost = unit_cost;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getmId() {
        return mId;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFilling_date() {
        return filling_date;
    }

    public void setFilling_date(String filling_date) {
        this.filling_date = filling_date;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

}
