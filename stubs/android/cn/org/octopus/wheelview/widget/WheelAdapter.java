// Stand-in for the octopus WheelView: the items a WheelView shows.
package cn.org.octopus.wheelview.widget;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	/** Length of the longest item. */
	int getMaximumLength();
}
