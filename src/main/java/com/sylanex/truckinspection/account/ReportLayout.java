package com.sylanex.truckinspection.account;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The reports. Only opens, with its manifest title.
 */
public class ReportLayout extends BaseActivity {
}
