package com.sylanex.truckinspection.inspection.new_inspection;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * A new inspection. Only opens, with its manifest title.
 */
public class NewInspectionActivity extends BaseActivity {
}
