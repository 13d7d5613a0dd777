/*
 * Application entry that registers the NYou SDK bridge with the game library when the process
 * starts.
 */
package nyou;

import androidx.multidex.MultiDexApplication;

public class NyouApplication extends MultiDexApplication {

    @Override public void onCreate() {
        super.onCreate();
        NyouApi.onAppCreate(this);
    }
}
