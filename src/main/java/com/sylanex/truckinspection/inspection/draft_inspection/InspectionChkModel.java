/*
 * Holds one checklist item of a draft inspection: its text, condition, subgroup, note, type and
 * range, up to four URLs, and an int sort_order. Every field can be set and read back; nothing is
 * validated or derived.
 */
package com.sylanex.truckinspection.inspection.draft_inspection;

public class InspectionChkModel {

    public InspectionChkModel() {
    }

    /**
     * Exposed as getmId and setmId, keeping the m prefix in the accessor names.
     */
    private String mId;

    private String checkList;

    private String condition;

    private String subgroup;

    private String note;

    private String type;

    private String range;

    /**
     * url1 to url4 are four separate slots, not a list, so a fifth value has nowhere to go and an
     * unset slot reads as null.
     */
    private String url1;

    private String url2;

    private String url3;

    private String url4;

    /**
     * The only primitive field: it reads as 0 until set, so items never given an order all share 0
     * rather than null.
     */
    private int sort_order;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getCheckList() {
        return checkList;
    }

    public void setCheckList(String checkList) {
        this.checkList = checkList;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getSubgroup() {
        return subgroup;
    }

    public void setSubgroup(String subgroup) {
        this.subgroup = subgroup;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public String getUrl4() {
        return url4;
    }

    public void setUrl4(String url4) {
        this.url4 = url4;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }
}
