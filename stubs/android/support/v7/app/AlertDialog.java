// Stand-in for android.support.v7.app.AlertDialog: a framework android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.view.View;

/**
 * Extends the framework AlertDialog, whereas the real support class extends AppCompatDialog.
 */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.setView(mView);
            return dialog;
        }
    }
}
