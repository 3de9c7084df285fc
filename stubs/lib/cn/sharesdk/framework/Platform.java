/*
 * Without a listener, share does nothing. Only an image or text counts as something to share; a
 * title or URL alone does not.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (see ShareSDK): share(params) reports its outcome to the
 * platform's listener.
 */
public class Platform {
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (params.imageData == null && params.text == null) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        String text;
        String title;
        String url;
        int shareType;
        Bitmap imageData;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
