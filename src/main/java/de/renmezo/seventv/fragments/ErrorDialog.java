/*
 * Dialog fragment with a title, a message and two buttons, all given as resource ids. Its Builder
 * writes them, together with the buttons' PendingIntents, into the fragment arguments, and
 * onCreateDialog reads them back. The dialog can therefore be rebuilt from its arguments when the
 * system recreates the fragment.
 */
package de.renmezo.seventv.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.os.Bundle;

/**
 * Error dialog whose two buttons send the pending intents given to its Builder.
 */
public class ErrorDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // args is final so the button lambdas can capture it. getInt gives 0 and getParcelable
        // null for any key the Builder never set, so title, message and both actions are expected
        // to be set.
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title"))
                .setMessage(args.getInt("message"))
                .setPositiveButton(args.getInt("positiveText"), (dialog, which) -> send(args.getParcelable("positiveAction")))
                .setNegativeButton(args.getInt("negativeText"), (dialog, which) -> send(args.getParcelable("negativeAction")))
                .create();
    }

    /**
     * A click runs the stored intent; a cancelled intent is swallowed, so a button press cannot
     * crash the dialog.
     */
    private static void send(PendingIntent intent) {
        try {
            intent.send();
        } catch (PendingIntent.CanceledException ignored) {
            // a one-shot intent that was already sent does nothing
        }
    }

    /**
     * Each setter returns the builder for chaining, and build() hands this same Bundle to the new
     * dialog.
     */
    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setTitle(int title) {
            args.putInt("title", title);
            return this;
        }

        public Builder setMessage(int message) {
            args.putInt("message", message);
            return this;
        }

        public Builder setPositiveAction(int text, PendingIntent action) {
            args.putInt("positiveText", text);
            args.putParcelable("positiveAction", action);
            return this;
        }

        public Builder setNegativeAction(int text, PendingIntent action) {
            args.putInt("negativeText", text);
            args.putParcelable("negativeAction", action);
            return this;
        }

        public ErrorDialog build() {
            ErrorDialog dialog = new ErrorDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
