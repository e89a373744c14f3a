// Stand-in for android.support.multidex.MultiDex: nothing to install on the JVM.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
