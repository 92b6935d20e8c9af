/*
 * A bare Dialog subclass with no layout or setters. It adds only its type to Dialog.
 */
package com.galravo.base.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog type StBaseActivity keeps a field of; nothing opens it yet.
 */
public class StVideoValidityCheckDialog extends Dialog {
    public StVideoValidityCheckDialog(Context context) {
        super(context);
    }
}
