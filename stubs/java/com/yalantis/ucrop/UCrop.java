// Stand-in for the uCrop library's UCrop: builds the intent that starts UCropActivity with the source and destination
// Uris, and reads the cropped file's Uri back from its result.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UCrop {

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private final Uri sourceUri;
    private final Uri destinationUri;

    private UCrop(Uri sourceUri, Uri destinationUri) {
        this.sourceUri = sourceUri;
        this.destinationUri = destinationUri;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, UCropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, sourceUri);
        intent.putExtra(EXTRA_OUTPUT_URI, destinationUri);
        return intent;
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {

        private int compressionQuality = 90;

        public void setCompressionQuality(int compressionQuality) {
            this.compressionQuality = compressionQuality;
        }
    }
}
