/*
 * Wraps a push message's extras bundle; it is Parcelable by writing that bundle whole, and
 * getNotification gathers the notification keys into a bundle of their own.
 */
package push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message as its intent's extras carry it. Notification keys start with "gcm.n.".
 */
public final class PushMessage implements Parcelable {
    public final Bundle data;

    public PushMessage(Bundle data) {
        this.data = data;
    }

    public Bundle getNotification() {
        Bundle notification = null;
        // Every key is checked, so notification keys may appear in any order among the others.
        for (String key : data.keySet()) {
            if (key.startsWith("gcm.n.")) {
                if (notification == null) {
                    notification = new Bundle();
                }
                // substring(6) strips the six-character prefix, so "gcm.n.title" is stored as
                // "title"; values are read as strings.
                notification.putString(key.substring(6), data.getString(key));
            }
        }
        // Null when no key has the prefix, rather than an empty bundle.
        return notification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(data);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel parcel) {
            // Reading with this class's loader lets parcelable values inside the bundle be
            // rebuilt.
            return new PushMessage(parcel.readBundle(PushMessage.class.getClassLoader()));
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
