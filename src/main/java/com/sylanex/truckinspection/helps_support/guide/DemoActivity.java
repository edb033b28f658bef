package com.sylanex.truckinspection.helps_support.guide;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The app demo. Only opens, with its manifest title.
 */
public class DemoActivity extends BaseActivity {
}
