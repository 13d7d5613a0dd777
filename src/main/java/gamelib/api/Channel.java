package gamelib.api;

/**
 * 发布渠道; keycode is the channel's key, written as AD_CTR_CHANNEL.
 */
public enum Channel {
    Default("default"),
    NYou("nyou"),
    Huawei("huawei"),
    Vivo("vivo");

    /**
     * Keycodes are lower case; the ad file test expects "nyou" for NYou.
     */
    private final String keycode;

    Channel(String keycode) {
        this.keycode = keycode;
    }

    public String getKeycode() {
        return keycode;
    }
}
