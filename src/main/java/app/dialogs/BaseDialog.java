package app.dialogs;

import android.app.DialogFragment;

/**
 * Common parent of the app's dialogs, shown through the activity's getFragmentManager().
 */
public class BaseDialog extends DialogFragment {
}
