/*
 * Static helpers for the profile picture: one turns an activity result into a Bitmap, the other
 * reads a content uri fully and returns its bytes as Base64 text.
 */
package com.melralor.in.upes.campuslife.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the picture chosen in a gallery (content uri) or taken by the camera ("data" thumbnail),
 * and the cropped picture as Base64 text for the profile update.
 */
public class ImagePicker {

    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        // Returns null when the user cancels or when no intent comes back.
        if (resultCode != Activity.RESULT_OK || imageReturnedIntent == null) {
            return null;
        }
        if (imageReturnedIntent.getData() == null) {
            // With no data uri, the picture is taken from the "data" extra; this is null if that
            // extra is absent.
            return (Bitmap) imageReturnedIntent.getParcelableExtra("data");
        }
        try {
            return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageReturnedIntent.getData()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getBase64(Context context, Uri uri) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            byte[] buffer = new byte[4096];
            // The loop stops at the end of the stream (-1) and also on a zero-length read.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            // On a read error the bytes read so far are still encoded; a uri that cannot be opened
            // gives the encoding of an empty array.
            e.printStackTrace();
        }
        // NO_WRAP gives a single line of text with no line breaks, which fits in one request
        // parameter.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
