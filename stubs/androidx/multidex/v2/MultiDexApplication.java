// Stand-in for the multidex application class, which no registry here serves: a plain Application.
package androidx.multidex.v2;

import android.app.Application;

public class MultiDexApplication extends Application {
}
