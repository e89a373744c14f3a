// Stand-in for android.support.multidex.MultiDexApplication: a plain framework Application (one dex on the JVM).
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
