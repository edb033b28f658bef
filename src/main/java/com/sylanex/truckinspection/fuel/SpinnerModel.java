/*
 * Keeps a tank's id, level and name together as plain values, with getters and setters that store
 * and return them unchanged.
 */
package com.sylanex.truckinspection.fuel;

class SpinnerModel {

    private String level;
    private String tank_name;
    private String tank_id;

    /**
     * Arguments come in the order id, level, name, which differs from the order the fields are
     * declared.
     */
    public SpinnerModel(String id, String level, String name) {
        this.tank_id = id;
        this.level = level;
        this.tank_name = name;
    }

    public String getTank_id() {
        return tank_id;
    }

    public void setTank_id(String tank_id) {
        this.tank_id = tank_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTank_name() {
        return tank_name;
    }

    public void setTank_name(String tank_name) {
        this.tank_name = tank_name;
    }

}
