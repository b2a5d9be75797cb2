package com.app.greenapp.nightselfiecamera;

import bv.a_2;

/**
 * Glide module
 *
 */
public class NightSelfieGlideModule extends a_2 {
}
