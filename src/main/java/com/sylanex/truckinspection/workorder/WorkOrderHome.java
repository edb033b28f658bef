package com.sylanex.truckinspection.workorder;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The work order module. Only opens, with its manifest title.
 */
public class WorkOrderHome extends BaseActivity {
}
