/*
 * Returns fixed ARGB colour ints, each with alpha 0xFF and so fully opaque;
 * PoliceLightActivityTest compares the pattern's background colours against these.
 */
package com.zaldarel.flashlight.util;

/**
 * The colours of the police light patterns, as ARGB ints.
 */
public class Colors {

	public static int getBlue() {
		return 0xFF0000FF;
	}

	public static int getBlack() {
		return 0xFF000000;
	}

	public static int getWhite() {
		return 0xFFFFFFFF;
	}

	public static int getRed() {
		return 0xFFFF0000;
	}

	public static int getOrange() {
		return 0xFFFF8C00;
	}

	public static int getGreen() {
		return 0xFF00C000;
	}

	public static int getPink() {
		return 0xFFFF69B4;
	}

	public static int getYellow() {
		return 0xFFFFFF00;
	}

	public static int getPurple() {
		return 0xFF8000C0;
	}
}
