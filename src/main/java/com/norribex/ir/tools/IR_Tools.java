package com.norribex.ir.tools;

import java.util.Locale;

/**
 * Formats temperatures for the views' labels.
 */
public class IR_Tools {

	/**
	 * Formats a Celsius temperature with range digits after the decimal point (0 or less gives a
	 * whole number). Unit 0 appends "°C", unit 1 converts to Fahrenheit and appends "°F", and any
	 * other unit (3 for the "H:"/"L:" labels) gives the Celsius number alone. Example: 60 with
	 * unit 0 and range 0 gives "60°C"; 20.5 with unit 1 and range 1 gives "68.9°F".
	 */
	public static String tempToString(float temp, int unit, int range) {
		String format = "%." + Math.max(range, 0) + "f";
		switch (unit) {
		case 0:
			return String.format(Locale.US, format, temp) + "°C";
		case 1:
			return String.format(Locale.US, format, temp * 9 / 5 + 32) + "°F";
		default:
			return String.format(Locale.US, format, temp);
		}
	}
}
