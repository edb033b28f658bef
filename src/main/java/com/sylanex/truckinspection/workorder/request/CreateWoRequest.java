package com.sylanex.truckinspection.workorder.request;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * A new work order request. Only opens, with its manifest title.
 */
public class CreateWoRequest extends BaseActivity {
}
