package com.sylanex.truckinspection.vehicle;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * Read-only vehicle screen, opened with extras "update"="view" and "id"; it only needs to open.
 */
public class VehicleView extends BaseActivity {
}
