// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt). It keeps the
// registered receivers and delivers each answer on the main thread to every @Subscribe method of
// that event number: 1 init ok, 4 login ok (a new session id), 7 pay ok, 8 pay failed, 15 exit
// confirmed. It answers unpaid unless a test's own call to setPays(true) has set it to pay.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
    private static final UCGameSdk sdk = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean inited;
    private boolean pays;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void setPays(boolean pays) {
        this.pays = pays;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        needActivity(activity);
        inited = true;
        deliver(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        needActivity(activity);
        if (!inited) {
            throw new AliNotInitException();
        }
        deliver(4, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        needActivity(activity);
        if (!inited) {
            throw new AliNotInitException();
        }
        if (pays) {
            Bundle bundle = new Bundle();
            bundle.putString("response", String.valueOf(params));
            deliver(7, bundle);
        } else {
            deliver(8, "unpaid: " + params.get("product_name"));
        }
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        needActivity(activity);
        deliver(15, "exit");
    }

    private static void needActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void deliver(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                    for (Method m : receiver.getClass().getDeclaredMethods()) {
                        Subscribe s = m.getAnnotation(Subscribe.class);
                        if (s == null || s.event() != event) {
                            continue;
                        }
                        try {
                            m.setAccessible(true);
                            if (m.getParameterCount() == 0) {
                                m.invoke(receiver);
                            } else {
                                m.invoke(receiver, arg);
                            }
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
