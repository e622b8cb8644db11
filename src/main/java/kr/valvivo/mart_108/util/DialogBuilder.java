package kr.valvivo.mart_108.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * The AlertDialog.Builder MenuAct chains for its alerts.
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        // Adds nothing to AlertDialog.Builder. The dialog's theme comes from the context given.
        super(context);
    }
}
