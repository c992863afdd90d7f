// Stand-in for the ad SDK's ad request, which the package registries here do not serve. It carries
// no targeting; the Builder only makes one.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
