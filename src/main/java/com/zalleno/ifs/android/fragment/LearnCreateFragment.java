package com.zalleno.ifs.android.fragment;

import android.support.v4.app.Fragment;

public class LearnCreateFragment extends Fragment {

	public static LearnCreateFragment newInstance() {
		return new LearnCreateFragment();
	}
}
