package com.sylanex.truckinspection.logbook;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * A new or edited logbook entry. Only opens, with its manifest title.
 */
public class Logbook_Entry extends BaseActivity {
}
