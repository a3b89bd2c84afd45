package app.support;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.RemoteException;

import core.data.storage.GameStorage;
import app.remote.service.RemoteGameService;

public class AppHelpers {
    public static int addStringLength(String value, int total) {
        // String.valueOf turns a null value into "null", so null adds 4 to the total.
        return String.valueOf(value).length() + total;
    }

    public static RemoteException createRemoteException(String message, Throwable cause) {
        // The message and cause are only logged; the returned exception carries neither of them.
        GameStorage.logError(message, cause);
        return new RemoteException();
    }

    public static RemoteGameService readGameService(Parcel parcel) {
        RemoteGameService gameService = RemoteGameService.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled here, so callers must not touch it after this returns.
        parcel.recycle();
        return gameService;
    }

    public static String appendAll(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    /**
     * The key is appended to whatever the builder already holds: an empty builder, index 2 and
     * "sound" read "2sound".
     */
    public static boolean getPrefBoolean(StringBuilder builder, int index, String key, SharedPreferences preferences, boolean defValue) {
        builder.append(index);
        builder.append(key);
        return preferences.getBoolean(builder.toString(), defValue);
    }
}
