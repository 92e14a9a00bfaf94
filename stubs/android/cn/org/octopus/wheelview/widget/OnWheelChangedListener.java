// Stand-in for the octopus WheelView: told when a WheelView's current item changes.
package cn.org.octopus.wheelview.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
