package com.app.greenapp.nightselfiecamera;

import android.support.v4.content.FileProvider;

/**
 * Content provider for photos
 *
 */
public class NightSelfieFileProvider extends FileProvider {
}
