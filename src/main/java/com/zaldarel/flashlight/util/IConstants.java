package com.zaldarel.flashlight.util;

/**
 * Values written to the torch's sysfs file.
 */
public interface IConstants {
	byte[] TORCH_ON = { '1' };
	byte[] TORCH_OFF = { '0' };
}
