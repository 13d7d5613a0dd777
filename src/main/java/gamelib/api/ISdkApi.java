package gamelib.api;

import android.app.Activity;

/**
 * What a channel's SDK code offers the library; GameApi.iSdkApi holds the channel's one.
 */
public interface ISdkApi {
    void realInit();

    boolean huaweiShowProtocal(Activity mActivity);

    int sdkApiInitSwitch();

    int sdkApiGetCode();

    void sdkApiHandleOrderDrop();

    void sdkApiDoPay(String orderId, String mCurItem);

    /**
     * Returns whether the back key was consumed; GameApi.onKeyDown passes it on as is.
     */
    boolean sdkApiOnGameExit();

    boolean sdkApiNeedBuy();
}
