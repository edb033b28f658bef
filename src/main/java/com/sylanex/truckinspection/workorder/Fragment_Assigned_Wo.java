package com.sylanex.truckinspection.workorder;

import androidx.fragment.app.Fragment;

/**
 * The assigned work orders page. Only opens.
 */
public class Fragment_Assigned_Wo extends Fragment {
}
