package nyou;

import androidx.multidex.v2.MultiDexApplication;

public class NyouApplication extends MultiDexApplication {

    @Override public void onCreate() {
        super.onCreate();
        NyouApi.onAppCreate(this);
    }
}
