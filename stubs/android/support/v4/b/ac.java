// Stand-in for the support library's NotificationCompat. d_2 is its Builder: a(title), b(text),
// c(ticker), a(style) set the texts; fields g (large icon), F (the notification: icon and flags)
// and v (the actions) are read when ac.a.a(builder, builder.a()) builds the Notification.
// c_2 is BigTextStyle (a(text)), a_2 an Action (title, intent).
package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

public class ac {
    public static final Impl a = new Impl();

    public static class Impl {
        public Notification a(d_2 builder, Extender extender) {
            builder.setSmallIcon(builder.F.icon);
            builder.setLargeIcon(builder.g);
            Notification notification = builder.build();
            notification.flags |= builder.F.flags;
            return notification;
        }
    }

    public static class Extender {
    }

    public static class d_2 extends NotificationCompat.Builder {
        public Bitmap g;
        public final Notification F = new Notification();
        public final ArrayList<NotificationCompat.Action> v = mActions;

        public d_2(Context context) {
            super(context);
        }

        public d_2 a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public d_2 b(CharSequence text) {
            setContentText(text);
            return this;
        }

        public d_2 c(CharSequence ticker) {
            setTicker(ticker);
            return this;
        }

        public d_2 a(c_2 style) {
            setStyle(style);
            return this;
        }

        public Extender a() {
            return new Extender();
        }
    }

    public static class c_2 extends NotificationCompat.BigTextStyle {
        public c_2 a(CharSequence text) {
            bigText(text);
            return this;
        }
    }

    public static class a_2 extends NotificationCompat.Action {
        public a_2(CharSequence title, PendingIntent intent) {
            super(0, title, intent);
        }
    }
}
