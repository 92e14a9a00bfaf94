/*
 * Hosts the user's questions and answers as two pages of a ViewPager. Two clickable tab labels sit
 * above it, with an indicator bar that slides under the active one. Clicking a tab only changes
 * the pager's page, and the page-change listener then recolors the labels and moves the indicator,
 * so clicks and swipes share one path. The indicator's current side is kept as a tag on the
 * indicator view, and each slide runs only when that tag says the bar is on the other side.
 * onCreateView must run before onViewCreated, which uses the pager and the page list that
 * onCreateView sets up.
 */
package com.zalleno.ifs.android.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问题（我的提问和我的回答）
 */
public class QuestMineFragment extends BaseFragment implements View.OnClickListener {

    private TextView my_quest_text;
    private TextView my_answer_text;
    private View indicator_view;
    private ViewPager quest_viewpager;
    /**
     * Created with the fragment instance, so it outlives each view. onCreateView fills it once.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    public static QuestMineFragment newInstance() {

        QuestMineFragment fragment = new QuestMineFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quest_mine, container, false);
        my_quest_text = (TextView) view.findViewById(R.id.my_quest_text);
        my_answer_text = (TextView) view.findViewById(R.id.my_answer_text);
        my_quest_text.setOnClickListener(this);
        my_answer_text.setOnClickListener(this);
        indicator_view = view.findViewById(R.id.indicator_view);
        // The tag, keyed by the indicator's own id, records which side the bar is on. It starts as
        // left to match page 0. Both translate methods cast and read it, so it must be set before
        // any page change.
        indicator_view.setTag(R.id.indicator_view, "left_now");
        quest_viewpager = (ViewPager) view.findViewById(R.id.quest_viewpager);
        // This order sets the page index: 0 is my questions and 1 is my answers. onClick and
        // onPageSelected rely on it. A view made again keeps the pages it had.
        if (mFragments.isEmpty()) {
            mFragments.add(new MyQuestFragment());
            mFragments.add(new MyAnswerFragment());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the child fragment manager because the pages live inside this fragment.
        // FragmentPagerAdapter calls getItem only for positions that have no fragment in that
        // manager yet.
        quest_viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        });

        // Runs before the listener is attached and selects the page that is already current, so it
        // triggers no resetTextColor. The starting colors and indicator position come from the
        // layout.
        quest_viewpager.setCurrentItem(0);
        quest_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Only positions 0 and 1 exist, matching the order of mFragments.
            public void onPageSelected(int positon) {
                switch (positon) {
                    case 0:
                        resetTextColor(R.id.my_quest_text);
                        break;
                    case 1:
                        resetTextColor(R.id.my_answer_text);
                        break;
                }
            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    //单击事件
    @Override
    public void onClick(View v) {
        // Clicks only change the page. Clicking the tab already shown selects no new page, so
        // onPageSelected does not fire and nothing changes.
        switch (v.getId()) {
            case R.id.my_quest_text:
                quest_viewpager.setCurrentItem(0);
                break;
            case R.id.my_answer_text:
                quest_viewpager.setCurrentItem(1);
                break;
        }
    }

    /**
     * The selected label turns black and the other gray, then the indicator moves under the
     * selected label.
     */
    private void resetTextColor(int id) {
        switch (id) {
            case R.id.my_quest_text:
                my_quest_text.setTextColor(Color.parseColor("#000000"));
                my_answer_text.setTextColor(Color.parseColor("#5b5b5b"));
                translateIndicatorToLeft();
                break;
            case R.id.my_answer_text:
                my_answer_text.setTextColor(Color.parseColor("#000000"));
                my_quest_text.setTextColor(Color.parseColor("#5b5b5b"));
                translateIndicatorToRight();
                break;
        }
    }

    private void translateIndicatorToRight() {
        // Skips the animation when the tag already says right, so selecting page 1 twice never
        // restarts it.
        if (((String) indicator_view.getTag(R.id.indicator_view)).contentEquals("left_now")) {
            // RELATIVE_TO_SELF with X going from 0 to 1 shifts the indicator by its own width; Y
            // stays at 0. Example: a 120 px wide indicator ends 120 px to the right.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            // An animation does not move the view's layout position, so fillAfter keeps the bar
            // drawn at the end point. The tag then records the new side.
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setDuration(400);
            indicator_view.startAnimation(translateAnimation);
            indicator_view.setTag(R.id.indicator_view, "right_now");
        }
    }

    private void translateIndicatorToLeft() {
        if (((String) indicator_view.getTag(R.id.indicator_view)).contentEquals("right_now")) {
            // Starts from the shifted spot one width to the right and returns to the layout
            // position at offset 0.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            // Uses the same 400 ms ease-in-ease-out timing as the rightward slide.
            translateAnimation.setDuration(400);
            indicator_view.startAnimation(translateAnimation);
            indicator_view.setTag(R.id.indicator_view, "left_now");
        }
    }

}
