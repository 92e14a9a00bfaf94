/*
 * One page of a step-by-step tutorial, chosen by a step index kept in the fragment's arguments. A
 * page that has start_use replaces itself with the next step through the host LearnFybjActivity. A
 * page without start_use wires up use_btn, which saves learned as true and finishes the activity.
 */
package com.zalleno.ifs.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.LearnFybjActivity;
import com.zalleno.ifs.android.utils.SPUtils;

/**
 * One step of the 保健防疫 tutorial: start_use goes on to the next step, use_btn on the last one
 * marks the tutorial as learned and closes it.
 */
public class LearnCreateFragment extends Fragment implements View.OnClickListener {
	/**
	 * Step n shows STEPS[n], so the valid steps are 0 to 4, and a layout that has start_use must
	 * not be the last entry or the next step would index past the end of the array.
	 */
	private static final int[] STEPS = { R.layout.fragment_learn_step_create, R.layout.fragment_learn_step_create_now,
			R.layout.fragment_learn_step_edit, R.layout.fragment_learn_step_edit_date, R.layout.fragment_learn_step_save };

	public static LearnCreateFragment newInstance() {
		return newInstance(0);
	}

	/**
	 * The step is stored in the arguments rather than in a field, so it survives when the system
	 * recreates the fragment.
	 */
	private static LearnCreateFragment newInstance(int step) {
		LearnCreateFragment f = new LearnCreateFragment();
		Bundle args = new Bundle();
		args.putInt("step", step);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(STEPS[getArguments().getInt("step")], container, false);
		View next = v.findViewById(R.id.start_use);
		(next != null ? next : v.findViewById(R.id.use_btn)).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start_use) {
			((LearnFybjActivity) getActivity()).replaceFragment(newInstance(getArguments().getInt("step") + 1));
		} else {
			SPUtils.put(getActivity(), "learned", true);
			getActivity().finish();
		}
	}
}
