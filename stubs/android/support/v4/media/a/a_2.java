package android.support.v4.media.a;

import android.app.Notification;
import android.media.session.MediaSession;

/**
 * Stand-in for the support library's media notification style under its shortened names: a_3
 * over the framework's Notification.MediaStyle.
 */
public class a_2 {

    public static class a_3 extends Notification.MediaStyle {

        public a_3 a(int... actions) {
            setShowActionsInCompactView(actions);
            return this;
        }

        public a_3 a(MediaSession.Token token) {
            setMediaSession(token);
            return this;
        }
    }
}
