package com.sylanex.truckinspection.inspection;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The inspection module. Only opens, with its manifest title.
 */
public class Dashboard extends BaseActivity {
}
