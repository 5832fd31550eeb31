package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-reporting SDK, which no registry serves: it holds only what
 * MainActivity calls, keeps no configuration and sends nothing anywhere.
 */
public class Fabric {

	private static Fabric singleton;

	public static synchronized Fabric with(Fabric fabric) {
		if (singleton == null) {
			singleton = fabric;
		}
		return singleton;
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder kits(Kit... kits) {
			return this;
		}

		public Builder debuggable(boolean debuggable) {
			return this;
		}

		public Fabric build() {
			return new Fabric();
		}
	}
}
