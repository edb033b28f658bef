package com.sylanex.truckinspection.checklist.download;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The form templates per industry. Only opens, with its manifest title.
 */
public class Industry extends BaseActivity {
}
