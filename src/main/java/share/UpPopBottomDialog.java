/*
 * Dialog base whose constructor applies the bottom dialog style resource.
 */
package share;

import android.app.Dialog;
import android.content.Context;

import com.torvenia.lizhi_square.R;

public class UpPopBottomDialog extends Dialog {
	
	public UpPopBottomDialog(Context context) {
		super(context,R.style.MyDialogStyleBottom);
	}
}
