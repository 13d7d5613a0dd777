// Stand-in for the UC game SDK (sign-in and billing, not rebuilt): the screen orientation of the game.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT
}
