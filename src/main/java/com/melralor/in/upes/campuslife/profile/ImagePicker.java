package com.melralor.in.upes.campuslife.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

/**
 * Reads the picture chosen in a gallery (content uri) or taken by the camera ("data" thumbnail).
 */
public class ImagePicker {

    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        if (resultCode != Activity.RESULT_OK || imageReturnedIntent == null) {
            return null;
        }
        if (imageReturnedIntent.getData() == null) {
            return (Bitmap) imageReturnedIntent.getParcelableExtra("data");
        }
        try {
            return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageReturnedIntent.getData()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
