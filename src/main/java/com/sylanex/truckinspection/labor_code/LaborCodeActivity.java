package com.sylanex.truckinspection.labor_code;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The labor codes. Only opens, with its manifest title.
 */
public class LaborCodeActivity extends BaseActivity {
}
