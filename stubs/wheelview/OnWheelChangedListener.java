/*
 * Stand-in for the wheel picker widget library (package wheelview) that the app was built with;
 * no registry serves it. Only the members the app calls are here.
 */
package wheelview;

/**
 * Told each time the current item of the wheel changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel);
}
