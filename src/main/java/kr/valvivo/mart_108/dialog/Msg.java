package kr.valvivo.mart_108.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import kr.valvivo.mart_108.R;

/**
 * Terms viewer opened by Agreement: shows the "title" and "msg" arguments with one close button.
 */
public class Msg extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // msg is null when the terms were never loaded (see Agreement); <br /> is dropped, as TermsAct does.
        String msg = getArguments().getString("msg");
        // The caller must pass arguments. A missing "title" reads as null, and then the dialog has
        // no title.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(msg == null ? "" : msg.replace("<br />", ""))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
