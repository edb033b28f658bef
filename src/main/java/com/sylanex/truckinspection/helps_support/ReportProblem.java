package com.sylanex.truckinspection.helps_support;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The problem report. Only opens, with its manifest title.
 */
public class ReportProblem extends BaseActivity {
}
