package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK platform: share reports an error to the listener, as no social service
 * can be reached from this build.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 1;
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null)
            listener.onError(this, 0, new UnsupportedOperationException(name + " is not available"));
    }

    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}
