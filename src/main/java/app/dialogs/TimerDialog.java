/*
 * Lets the user pick a countdown of 5, 10, 15 or 20 seconds and reports it when start is pressed.
 * The spinner's selection listener writes the chosen value into the seconds field. The start
 * button dismisses the dialog and then passes that field to the listener, while close dismisses
 * without any callback.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.greenapp.nightselfiecamera.R;

import java.util.ArrayList;
import java.util.List;

public class TimerDialog extends BaseDialog {
    public interface OnTimerStartListener
    {
        void onTimerStart(int seconds);
    }

    private OnTimerStartListener listener;
    /**
     * Defaults to 10, which matches the spinner entry selected during view creation, so starting
     * without touching the spinner still gives 10.
     */
    private int seconds = 10;

    public static TimerDialog newInstance(OnTimerStartListener listener)
    {
        TimerDialog dialog = new TimerDialog();
        dialog.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setListener(listener);
        return dialog;
    }

    public void setListener(OnTimerStartListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.dialog_timer, container, false);

        // Slides the dialog content in from the right, since the fromLeft flag is false.
        mainView.findViewById(R.id.dialog_layout).startAnimation(AnimationUtils.makeInAnimation(getActivity(), false));

        ((ImageView) mainView.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Spinner secondsList = (Spinner) mainView.findViewById(R.id.spinner);

        // The order of these labels must match the positions in the switch below: position 2 is
        // "15 sec" and sets 15.
        List<String> secondsStr = new ArrayList<>();
        secondsStr.add("5 sec");
        secondsStr.add("10 sec");
        secondsStr.add("15 sec");
        secondsStr.add("20 sec");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, secondsStr);
        secondsList.setAdapter(dataAdapter);

        secondsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside 0 to 3 fall through the switch and leave seconds at its
                // previous value.
                switch (position)
                {
                    case 0:
                        seconds = 5;
                        break;
                    case 1:
                        seconds = 10;
                        break;
                    case 2:
                        seconds = 15;
                        break;
                    case 3:
                        seconds = 20;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Selecting position 1 causes the listener to set seconds to 10, so this index, the labels
        // and the default must stay aligned.
        secondsList.setSelection(1);

        ((TextView) mainView.findViewById(R.id.start_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then passes the last selected value; with no listener, the
                // press only closes the dialog.
                dismiss();
                if(listener != null)
                    listener.onTimerStart(seconds);
            }
        });

        return mainView;
    }
}
