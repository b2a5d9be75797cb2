package com.app.greenapp.nightselfiecamera;

import android.app.Application;

/**
 * Application class
 *
 */
public class NightSelfieApplication extends Application {
}
