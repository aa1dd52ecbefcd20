package com.dranoza.funnycollage.fragment;

import android.support.v4.app.Fragment;

/**
 * A bottom tab's page. The tabs only switch the panels of CollageActivity, so it shows nothing.
 */
public class Fragment_Empty extends Fragment {
}
