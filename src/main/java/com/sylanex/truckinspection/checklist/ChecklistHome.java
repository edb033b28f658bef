package com.sylanex.truckinspection.checklist;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The checklist module. Only opens, with its manifest title.
 */
public class ChecklistHome extends BaseActivity {
}
