// Stand-in for com.theartofdev.edmodo.cropper.CropImage: asks for the crop with the system's crop intent; the result uri is the returned data.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {
        private final Intent mIntent = new Intent("com.android.camera.action.CROP");

        private ActivityBuilder(Uri uri) {
            mIntent.setDataAndType(uri, "image/*");
            mIntent.putExtra("crop", "true");
        }

        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight) {
            mIntent.putExtra("outputX", reqWidth);
            mIntent.putExtra("outputY", reqHeight);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            mIntent.putExtra("aspectX", aspectRatioX);
            mIntent.putExtra("aspectY", aspectRatioY);
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence activityTitle) {
            mIntent.putExtra(Intent.EXTRA_TITLE, activityTitle);
            return this;
        }

        /**
         * This starts whatever app handles the system crop action and throws
         * ActivityNotFoundException when none does, whereas the library opens its own crop
         * activity.
         */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(mIntent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
