package com.sylanex.truckinspection.inspection;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * Inspection history of one vehicle, opened with extras "vehicleSerial", "vehicleName" and
 * "sender"; it only needs to open.
 */
public class History extends BaseActivity {
}
