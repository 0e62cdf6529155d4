/*
 * Stand-in for the wheel picker widget library (package wheelview) that the app was built with;
 * no registry serves it. Only the members the app calls are here.
 */
package wheelview;

/**
 * The numeric adapter under its short name.
 */
public class b extends NumericWheelAdapter {

	public b(int min, int max, String label, boolean tenths, boolean unused) {
		super(min, max, label, tenths, unused);
	}
}
