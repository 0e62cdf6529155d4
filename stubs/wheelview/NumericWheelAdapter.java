/*
 * Stand-in for the wheel picker widget library (package wheelview) that the app was built with;
 * no registry serves it. Only the members the app calls are here.
 */
package wheelview;

import java.util.Map;
import java.util.TreeMap;

/**
 * Numeric items: a range of whole numbers, or the values of a map in the order of its keys.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter {

	/**
	 * Items min to max inclusive, each followed by the label; with tenths, 15 shows as "1.5". The
	 * last flag is kept for the callers and not used here.
	 */
	public NumericWheelAdapter(int min, int max, String label, boolean tenths, boolean unused) {
		super(new String[max - min + 1]);
		for (int i = 0; i < items.length; i++) {
			int value = min + i;
			items[i] = (tenths ? value / 10 + "." + value % 10 : String.valueOf(value)) + label;
		}
	}

	public NumericWheelAdapter(Map map) {
		super(new String[map.size()]);
		int i = 0;
		for (Object value : new TreeMap(map).values()) {
			items[i++] = String.valueOf(value);
		}
	}
}
