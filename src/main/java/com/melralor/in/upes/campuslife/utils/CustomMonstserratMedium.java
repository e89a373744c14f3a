package com.melralor.in.upes.campuslife.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the Montserrat Medium face. The font file is not in the tree, so the default face stands for it.
 */
public class CustomMonstserratMedium extends TextView {

    public CustomMonstserratMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
