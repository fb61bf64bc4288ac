package com.zaldarel.flashlight.util;

/**
 * One siren: the raw resource that MediaPlayer plays.
 */
public class Sound {
	private final int sound;

	public Sound(int sound) {
		this.sound = sound;
	}

	public int getSound() {
		return sound;
	}
}
