/*
 * Holds only a static instance slot, with no state or behaviour of its own.
 */
package app.walkfunny.core.dialog;

/**
 * Shared by the first-run consent dialog's listeners and spans.
 */
public class SplashDialogHelper {
    public static SplashDialogHelper instance;
}
