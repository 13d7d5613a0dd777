// Stand-in for the UC game SDK (sign-in and billing, not rebuilt): thrown when a call comes before
// initSdk.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
