package utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal "please wait" dialog: a spinner and a message.
 */
public final class LoadingDialog {
    private Dialog dialog;

    public void show(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
    }

    /** The dialog last shown, or null before the first show. */
    public Dialog getDialog() {
        return dialog;
    }
}
