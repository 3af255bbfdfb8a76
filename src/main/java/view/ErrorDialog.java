/*
 * Dialog in the bottom style that only shows the error_dialog layout; it sets no listeners, so
 * callers show and dismiss it.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torvenia.lizhi_square.R;

public class ErrorDialog extends Dialog {
    public ErrorDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.error_dialog);
        super.onCreate(savedInstanceState);
    }
}
