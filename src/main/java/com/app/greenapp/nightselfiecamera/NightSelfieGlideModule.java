package com.app.greenapp.nightselfiecamera;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide module
 *
 */
@GlideModule
public class NightSelfieGlideModule extends AppGlideModule {
}
