// Stand-in for Fabric: keeps the kits it is given; there is no Fabric service here.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(Kit[] kits) {
        this.kits = Arrays.asList(kits);
    }

    public static Fabric with(Context context, Kit... kits) {
        // Each call replaces the instance, unlike Fabric, which keeps the first.
        singleton = new Fabric(kits);
        return singleton;
    }
}
