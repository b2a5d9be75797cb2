/*
 * Shows an error message in a dialog; both the close icon and the OK button just dismiss it. The
 * message is stored by newInstance and written into the text view when the view is created.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.greenapp.nightselfiecamera.R;

public class ErrorDialog extends BaseDialog
{

    public ErrorDialog()
    {
    }

    public static ErrorDialog newInstance(String message)
    {
        ErrorDialog dialog = new ErrorDialog();
        // The message must be set before onCreateView runs, since it is read only there.
        dialog.setMessage(message);
        return dialog;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_error, container, false);
        ((ImageView)view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        ((TextView)view.findViewById(R.id.error_message)).setText(message);
        ((TextView)view.findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
        return view;
    }

    private String message;

}
