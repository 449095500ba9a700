package utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;

import app.binding.ProgressDialogBinding;

/**
 * A small modal "please wait" dialog: a spinner and a message.
 */
public final class LoadingDialog {
    private Dialog dialog;

    public void show(Context context, String message) {
        ProgressDialogBinding binding = ProgressDialogBinding.inflate(LayoutInflater.from(context));
        binding.cpTitle.setText(message);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(binding.getRoot());
        dialog.show();
    }

    /** The dialog last shown, or null before the first show. */
    public Dialog getDialog() {
        return dialog;
    }
}
