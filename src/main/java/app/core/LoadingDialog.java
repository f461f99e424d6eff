package app.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.pop.caller.ringtone.R;

/**
 * A dialog holding only a spinner.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(new ProgressBar(context));
    }
}
