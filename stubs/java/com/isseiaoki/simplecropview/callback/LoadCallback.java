// Stand-in for SimpleCropView's LoadCallback: told whether CropImageView loaded its image.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    void onSuccess();

    void onError(Throwable e);
}
