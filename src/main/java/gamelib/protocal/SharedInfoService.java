/*
 * Keeps the protocol-agreement flag in a private preferences file named shared_info, behind a
 * singleton made on first use.
 */
package gamelib.protocal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user agreed to the protocol, kept in SharedPreferences; one instance per process.
 */
public class SharedInfoService {
    private static final String is_agree_protocol = "is_agree_protocol";
    private static SharedInfoService instance;
    private final SharedPreferences sp;

    private SharedInfoService(Context context) {
        // Holding the application context rather than the caller's keeps the singleton from
        // pinning an activity.
        sp = context.getApplicationContext().getSharedPreferences("shared_info", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so threads racing on first use share one instance; later context arguments are
     * ignored.
     */
    public static synchronized SharedInfoService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedInfoService(context);
        }
        return instance;
    }

    public boolean getIsAgreeProtocol() {
        // false until setIsAgreeProtocol(true) has run.
        return sp.getBoolean(is_agree_protocol, false);
    }

    public void setIsAgreeProtocol(boolean agree) {
        // apply writes to disk in the background, but getIsAgreeProtocol sees the new value at
        // once.
        sp.edit().putBoolean(is_agree_protocol, agree).apply();
    }
}
