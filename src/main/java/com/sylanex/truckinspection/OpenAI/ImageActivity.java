package com.sylanex.truckinspection.OpenAI;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * One image of the AI inspection. Only opens, with its manifest title.
 */
public class ImageActivity extends BaseActivity {
}
