/*
 * Forwards connectivity broadcasts to the screen it was built with. onReceive ignores the context
 * it is handed and uses the stored one, calling checkConnectionAndLoad when that context is one of
 * the three splash or exit activities.
 */
package com.app.greenapp.nightselfiecamera.splashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.app.greenapp.nightselfiecamera.splashExit.activities.ExitActivity;
import com.app.greenapp.nightselfiecamera.splashExit.activities.SecondSplashActivity;
import com.app.greenapp.nightselfiecamera.splashExit.activities.ThirdSplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
    Context context;

    public NetworkChangeReceiver(){}

    public NetworkChangeReceiver(Context context){
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // With the no-argument constructor the stored context stays null, so no instanceof test
        // passes and a broadcast does nothing.
        if(this.context instanceof SecondSplashActivity){
            ((SecondSplashActivity)this.context).checkConnectionAndLoad();
        }
        else if(this.context instanceof ThirdSplashActivity){
            ((ThirdSplashActivity)this.context).checkConnectionAndLoad();
        }
        else if(this.context instanceof ExitActivity){
            ((ExitActivity)this.context).checkConnectionAndLoad();
        }

    }
}
