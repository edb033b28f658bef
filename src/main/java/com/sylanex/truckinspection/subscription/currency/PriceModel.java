/*
 * Holds one currency's pricing row for the subscription screen: a flag drawable id, a currency
 * code and symbol, two plan prices, two annual prices and a country name. getPriceList builds the
 * fixed catalogue from R.drawable flag ids and literal values, and the adapter in this package
 * reads the code, country and flag of each row to draw and filter it. Every field except the flag
 * is a mutable string with a plain getter and setter. Neither the constructors nor the setters
 * check any value, so rows carry exactly the text they were given.
 */
package com.sylanex.truckinspection.subscription.currency;

import com.sylanex.truckinspection.R;

import java.util.ArrayList;
import java.util.List;

public class PriceModel {
    /**
     * Prices are kept as strings, so "2.50" keeps its trailing zero for display. Any arithmetic on
     * a price needs parsing first, and the same plan can have very different magnitudes per
     * currency, e.g. "3" for USD against "45000" for IDR.
     */
    private String currency_code,currency_symbol,plan1,plan2,country,annual1,annual2;
    /**
     * Stays -1 when the model is built with the no-arg constructor and no setFlag call follows.
     * The full constructor always overwrites it.
     */
    private int flag = -1;

    /**
     * The argument order differs from the field order. yearly1 and yearly2 come before country and
     * are stored as annual1 and annual2. For example, the USD row passes "2.50" and "4" as annual
     * prices, then "United States" as the country.
     */
    public PriceModel(int flag,String currency_code,String currency_symbol,String plan1,String plan2, String yearly1,String yearly2,String country) {

        this.currency_code = currency_code;
        this.currency_symbol = currency_symbol;
        this.plan1 = plan1;
        this.plan2 = plan2;
        this.country = country;
        this.annual1 = yearly1;
        this.annual2 = yearly2;

        this.flag = flag;
    }

    /**
     * getPriceList is an instance method that reads no fields, so an empty instance made here is
     * enough to call it. Every string on such an instance stays null and the flag stays -1.
     */
    public PriceModel() {}

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public String getPlan1() {
        return plan1;
    }

    public void setPlan1(String plan1) {
        this.plan1 = plan1;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getPlan2() {
        return plan2;
    }

    public void setPlan2(String plan2) {
        this.plan2 = plan2;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAnnual1() {
        return annual1;
    }

    public void setAnnual1(String annual1) {
        this.annual1 = annual1;
    }

    public String getAnnual2() {
        return annual2;
    }

    public void setAnnual2(String annual2) {
        this.annual2 = annual2;
    }

    /**
     * Returns a new ArrayList on each call. A caller that adds or removes rows, as the adapter's
     * addItem and removeItem do, never changes what later calls return. Rows keep the order of the
     * add calls below, and that is the order the adapter shows before any filtering.
     */
    public List<PriceModel> getPriceList() {

        List<PriceModel> oList = new ArrayList<>();
        oList.add(new PriceModel(R.drawable.flag_usd,"USD","$","3","5","2.50","4","United States"));
        oList.add(new PriceModel(R.drawable.flag_cad,"CAD","CA$","4","7","3","5.50","Canada"));
        oList.add(new PriceModel(R.drawable.flag_aud,"AUD","$","4.50","7","3.50","5.50","Australia"));
        oList.add(new PriceModel(R.drawable.flag_eur,"EUR","€","2.50","4.50","2","3.50","European Union"));
        oList.add(new PriceModel(R.drawable.flag_gbp,"GBP","£","2.25","4","1.50","3","United Kingdom"));
        oList.add(new PriceModel(R.drawable.flag_chf,"CHF","Fr","2.50","4","2","3","Switzerland"));
        oList.add(new PriceModel(R.drawable.flag_brl,"BRL","R$","18","30","14","24","Brazil"));
        oList.add(new PriceModel(R.drawable.flag_mxn,"MXN","$","60","100","45","80","Mexico"));
        oList.add(new PriceModel(R.drawable.flag_cop,"COP","$","13000","20000","10000","16000","Colombia"));
        oList.add(new PriceModel(R.drawable.flag_bob,"BOB","Bs","20","30","15","24","Bolivia"));
        oList.add(new PriceModel(R.drawable.flag_ars,"ARS","$","3000","5000","2400","4000","Argentina"));
        oList.add(new PriceModel(R.drawable.flag_zar,"ZAR","R","50","90","40","70","South Africa"));
        oList.add(new PriceModel(R.drawable.flag_etb,"ETB","Br","375","600","300","475","Ethiopia"));
        oList.add(new PriceModel(R.drawable.flag_aed,"AED","AE$","10","18","8","14","United Arab Emirates"));
        // Here the symbol equals the code. The adapter's row text is built only from the code and
        // the country ("SAR - Saudi Arabia"), so the symbol does not appear in that list.
        oList.add(new PriceModel(R.drawable.flag_sar,"SAR","SAR","10","18","8","14","Saudi Arabia"));
        oList.add(new PriceModel(R.drawable.flag_ngn,"NGN","NGN","5000","8500","4000","6500","Nigeria"));
        oList.add(new PriceModel(R.drawable.flag_mad,"MAD","MAD","30","50","25","40","Morocco"));
        oList.add(new PriceModel(R.drawable.flag_qar,"QAR","QAR","10","18","8","14","Qatar"));
        oList.add(new PriceModel(R.drawable.flag_sgd,"SGD","S$","4","6","3","4.50","Singapore"));
        oList.add(new PriceModel(R.drawable.flag_nzd,"NZD","$","5","8","4","6","New Zealand"));
        oList.add(new PriceModel(R.drawable.flag_php,"PHP","PHP","175","275","140","200","Philippines"));
        oList.add(new PriceModel(R.drawable.flag_inr,"INR","₹","250","400","200","300","India"));
        oList.add(new PriceModel(R.drawable.flag_idr,"IDR","Rp","45000","80000","35000","60000","Indonesia"));
        oList.add(new PriceModel(R.drawable.flag_vnd,"VND","₫","75000","125000","60000","100000","Vietnam"));
        oList.add(new PriceModel(R.drawable.flag_myr,"MYR","RM","12","20","9.5","15","Malaysia"));
        oList.add(new PriceModel(R.drawable.flag_clp,"CLP","$","2900","5000","2300","4000","Chile"));
        oList.add(new PriceModel(R.drawable.flag_pyg,"PYG","₲","22000","39000","17500","30000","Paraguay"));
        oList.add(new PriceModel(R.drawable.flag_gyd,"GYD","$","600","1000","475","800","Guyana"));
        oList.add(new PriceModel(R.drawable.flag_uyu,"UYU","$U","125","200","100","150","Uruguay"));
        oList.add(new PriceModel(R.drawable.flag_srd,"SRD","$","100","175","80","140","Suriname"));
        oList.add(new PriceModel(R.drawable.flag_pen,"PEN","S/","10","18","8","14","Peru"));
        oList.add(new PriceModel(R.drawable.flag_pab,"PAB","B/.","3","5","2.50","4","Panama"));
        oList.add(new PriceModel(R.drawable.flag_gtq,"GTQ","Q","20","38","15","30","Guatemala"));
        oList.add(new PriceModel(R.drawable.flag_bzd,"BZD","BZ$","6","10","4.5","8","Belize"));
        oList.add(new PriceModel(R.drawable.flag_jmd,"JMD","J$","450","775","350","600","Jamaica"));
        oList.add(new PriceModel(R.drawable.flag_hnl,"HNL","L","75","125","60","100","Honduras"));
        // This row reuses the flag_usd drawable, so it shows the same icon as the USD row. A
        // search for "usd" still matches only the USD row: "XCD" does not contain it and neither
        // does "EASTERN CARIBBEAN DOLLAR".
        oList.add(new PriceModel(R.drawable.flag_usd,"XCD","$","8","13","6","10","Eastern Caribbean Dollar"));
        oList.add(new PriceModel(R.drawable.flag_dop,"DOP","RD$","175","300","140","240","Dominican Republic"));
        oList.add(new PriceModel(R.drawable.flag_bbd,"BBD","Bds$","5","10","4","8","Barbados"));
        oList.add(new PriceModel(R.drawable.flag_bsd,"BSD","B$","3","5","2.40","4","Bahamas"));
        oList.add(new PriceModel(R.drawable.flag_bmd,"BMD","BD$","3","5","2.40","4","Bermuda"));
        oList.add(new PriceModel(R.drawable.flag_crc,"CRC","₡","1500","2500","1200","2000","Costa Rica"));
        oList.add(new PriceModel(R.drawable.flag_kyd,"KYD","CI$","2.50","4","2","3","Cayman Islands"));
        oList.add(new PriceModel(R.drawable.flag_nio,"NIO","C$","100","175","80","140","Nicaragua"));

        return oList;

    }

}
