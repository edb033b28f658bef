package com.sylanex.truckinspection.dvir_inspection.new_inspection;

import java.util.Date;

/**
 * The DVIR being made by NewInspectionActivity, read by InspectionPDF. dvir_type "1" is a full
 * DVIR, any other value a DOT inspection.
 */
public class DvirStep1 {
    public static String INSPECTION_ID, REPORT_NUMBER, dvir_type;
    public static Date startTime;
}
