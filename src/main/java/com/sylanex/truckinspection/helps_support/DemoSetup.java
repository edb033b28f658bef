package com.sylanex.truckinspection.helps_support;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The demo setup request. Only opens, with its manifest title.
 */
public class DemoSetup extends BaseActivity {
}
