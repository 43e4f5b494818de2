package android.support.v4.media.session;

import android.content.Context;
import android.media.session.MediaSession;

/**
 * Stand-in for the support library's MediaSessionCompat over the framework MediaSession;
 * getSessionToken() gives its token and release() frees it.
 */
public class MediaSessionCompat {
    private final MediaSession session;

    public MediaSessionCompat(Context context, String tag) {
        session = new MediaSession(context, tag);
    }

    public MediaSession.Token getSessionToken() {
        return session.getSessionToken();
    }

    public void release() {
        session.release();
    }
}
