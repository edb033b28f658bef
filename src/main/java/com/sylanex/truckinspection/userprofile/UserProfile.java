package com.sylanex.truckinspection.userprofile;

import com.sylanex.truckinspection.util.BaseActivity;

/**
 * The user's profile. Only opens, with its manifest title.
 */
public class UserProfile extends BaseActivity {
}
