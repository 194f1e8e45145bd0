// Stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo.cropper): only the members this app calls, written from its callers.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Starts the crop screen (CropImageActivity) and carries its result back in
 * onActivityResult: request code CROP_IMAGE_ACTIVITY_REQUEST_CODE, an ActivityResult in the
 * extra CROP_IMAGE_EXTRA_RESULT.
 */
public final class CropImage {

    /**
     * The library defines this request code as 203, but this stub uses 2030.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 2030;
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_OUTPUT = "CROP_IMAGE_EXTRA_OUTPUT";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";
    static final String EXTRA_MENU_COLOR = "CROP_IMAGE_EXTRA_MENU_COLOR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static final class ActivityBuilder {
        private final Intent mIntent = new Intent();

        ActivityBuilder(Uri source) {
            mIntent.putExtra(EXTRA_SOURCE, source);
            mIntent.putExtra(EXTRA_MENU_COLOR, Color.WHITE);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mIntent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        /** The crop frame keeps this width to height ratio. */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            // This stub throws at once on a ratio of zero or less, while the library's setter
            // stores the ratio, turns on its fixed-ratio option, and checks values only when the
            // crop screen starts.
            if (aspectRatioX <= 0 || aspectRatioY <= 0) {
                throw new IllegalArgumentException("aspect ratio must be positive");
            }
            mIntent.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            mIntent.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setActivityMenuIconColor(int color) {
            mIntent.putExtra(EXTRA_MENU_COLOR, color);
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            mIntent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        /** Where the cropped image is written; it may be the source itself. */
        public ActivityBuilder setOutputUri(Uri outputUri) {
            mIntent.putExtra(EXTRA_OUTPUT, outputUri);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(mIntent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * The crop screen's result: the Uri of the cropped image.
     */
    public static final class ActivityResult implements Parcelable {

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult((Uri) in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };

        /**
         * Only the cropped image's Uri is carried here, whereas the library's result also holds
         * the original Uri, any error given by getError, and the crop geometry.
         */
        private final Uri mUri;

        public ActivityResult(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mUri, flags);
        }
    }
}
