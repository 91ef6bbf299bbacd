// Stand-in for Fabric's entry point (io.fabric.sdk.android): starts the given kits; here it reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
