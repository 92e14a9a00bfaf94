/*
 * Gives a pager indicator the page count and each page's icon resource.
 */
package com.zalleno.ifs.android.views.indicator;

/**
 * Pager adapter that names the indicator icon of each page.
 */
public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
