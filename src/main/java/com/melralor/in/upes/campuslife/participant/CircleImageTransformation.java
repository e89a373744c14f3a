package com.melralor.in.upes.campuslife.participant;

import android.content.Context;

import com.melralor.appcore.utils.RoundImageTransform;

/**
 * Glide transformation that crops the participant's picture to a circle.
 */
public class CircleImageTransformation extends RoundImageTransform {

    public CircleImageTransformation(Context context) {
        super(context);
    }
}
