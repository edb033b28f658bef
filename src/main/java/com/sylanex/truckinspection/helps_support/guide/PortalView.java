package com.sylanex.truckinspection.helps_support.guide;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The web portal introduction. Only opens, with its manifest title.
 */
public class PortalView extends BaseActivity {
}
