/*
 * Base fragment with a helper that sets the visibility of a child view found by id.
 */
package com.fenvoza.eve.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
	public void setViewVisibility(View view, int id, int visibility) {
		view.findViewById(id).setVisibility(visibility);
	}
}
