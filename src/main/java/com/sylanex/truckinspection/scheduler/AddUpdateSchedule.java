package com.sylanex.truckinspection.scheduler;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * A new or edited service schedule. Only opens, with its manifest title.
 */
public class AddUpdateSchedule extends BaseActivity {
}
