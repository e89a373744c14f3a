package com.melralor.in.upes.campuslife.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the Montserrat SemiBold face. The font file is not in the tree, so the bold style of the default face stands for it.
 */
public class CustomMonstserratSemiBold extends TextView {

    public CustomMonstserratSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
