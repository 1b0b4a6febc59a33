// Stand-in for the ad service's banner sizes; the stand-in AdView shows no ad of any size.
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Carries no width or height.
	 */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
