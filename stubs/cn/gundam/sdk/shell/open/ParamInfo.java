// Stand-in for the UC game SDK (sign-in and billing, not rebuilt): the game's init parameters.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    int gameId;
    UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
