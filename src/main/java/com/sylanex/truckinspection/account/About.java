package com.sylanex.truckinspection.account;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * About the app. Only opens, with its manifest title.
 */
public class About extends BaseActivity {
}
