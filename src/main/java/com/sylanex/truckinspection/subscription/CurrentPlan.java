package com.sylanex.truckinspection.subscription;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The current plan screen. Its static fields carry the plan between screens; the logout paths
 * reset them to these starting values.
 */
public class CurrentPlan extends BaseActivity {
    public static String customerID = "null";
    public static String subscriptionID = "null";
    public static String planID = "null";
    public static String vehicle_count = "null";
    public static String plan_name = "null";
    public static String unit_amount = "0.00";
    public static String paid_amount = "0.00";
}
