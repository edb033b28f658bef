package com.sylanex.truckinspection.inspection.new_inspection;

/**
 * Set by the inspection flow; "1" adds the GPS section to the report PDF.
 */
public class Step1 {
    public static String lat_long_flag;
}
