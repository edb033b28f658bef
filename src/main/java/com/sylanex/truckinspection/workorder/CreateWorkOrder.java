package com.sylanex.truckinspection.workorder;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * A new or edited work order. Only opens, with its manifest title.
 */
public class CreateWorkOrder extends BaseActivity {
}
