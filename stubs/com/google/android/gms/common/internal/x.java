package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play Services' internal.x (no registry here serves it): the argument check
 * that util.o.b_2 calls.
 */
public final class x {

	/** Returns the reference, or throws NullPointerException with the message when it is null. */
	public static <T> T a(T reference, Object message) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return reference;
	}
}
