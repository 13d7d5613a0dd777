// Stand-in for the UC game SDK (sign-in and billing, not rebuilt): the base of an event receiver,
// whose @Subscribe methods UCGameSdk calls.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
