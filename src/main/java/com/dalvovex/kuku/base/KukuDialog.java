/*
 * Wraps the platform AlertDialog.Builder in a small fluent builder. Each setter forwards to the
 * wrapped builder and returns this, so calls can be chained. getDialog creates the dialog from
 * whatever has been set but does not show it.
 */
package com.dalvovex.kuku.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 应用内的提示对话框
 */
public class KukuDialog {

    public static class DialogBuilder {
        private final AlertDialog.Builder builder;

        public DialogBuilder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public DialogBuilder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public DialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * Each call creates a new Dialog from the current settings, so calling it twice gives two
         * separate dialogs, and the caller must show each one itself.
         */
        public Dialog getDialog() {
            return builder.create();
        }
    }
}
