/*
 * Receives the confirmed choice together with the askAgain flag, or a failure.
 */
package app.save.dialog;

public interface SaveCallback {
    void onConfirm(SaveResult result, boolean askAgain);

    void onFailed();
}
