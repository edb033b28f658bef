package com.sylanex.truckinspection.integration;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The OEM telematics integration. Only opens, with its manifest title.
 */
public class oemTelematics extends BaseActivity {
}
