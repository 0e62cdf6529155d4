/*
 * Stand-in for the wheel picker widget library (package wheelview) that the app was built with;
 * no registry serves it. Only the members the app calls are here.
 */
package wheelview;

/**
 * Adapter over a fixed list of item texts, here made from the given values in their order.
 */
public class ArrayWheelAdapter {

	final String[] items;

	ArrayWheelAdapter(String[] items) {
		this.items = items;
	}

	public ArrayWheelAdapter(Integer[] values) {
		this(new String[values.length]);
		for (int i = 0; i < values.length; i++) {
			items[i] = values[i].toString();
		}
	}
}
