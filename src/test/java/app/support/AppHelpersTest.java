/*
 * Robolectric tests of the AppHelpers helpers for strings, preferences and binders. The preference
 * test writes to the default shared preferences, using keys made of a number and a name. The
 * binder test round-trips a local stub through a Parcel.
 */
package app.support;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.preference.PreferenceManager;

import app.remote.service.RemoteGameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    @Test
    public void stringsAndPreferences() {
        // A null string does not throw; with 1 added the result is 5.
        assertEquals(5, AppHelpers.addStringLength(null, 1));
        assertEquals("abc", AppHelpers.appendAll(AppHelpers.newBuilder("a"), "b", "c"));
        // The exception does not take the given text as its message.
        assertNull(AppHelpers.createRemoteException("lost", new IllegalStateException()).getMessage());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.edit().putBoolean("2sound", false).commit();
        // "2sound" is stored as false, so false comes back. "3sound" is absent, so the default
        // true comes back.
        assertFalse(AppHelpers.getPrefBoolean(new StringBuilder(), 2, "sound", preferences, true));
        assertTrue(AppHelpers.getPrefBoolean(new StringBuilder(), 3, "sound", preferences, true));
        // The key is appended to what the builder holds.
        assertTrue(AppHelpers.getPrefBoolean(AppHelpers.newBuilder("x"), 2, "sound", preferences, true));
    }

    @Test
    public void readGameServiceGivesBackTheLocalService() {
        RemoteGameService service = new RemoteGameService.Stub() { };
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(service.asBinder());
        parcel.setDataPosition(0);
        // A binder from this process reads back as the very same stub object, and a null binder
        // reads back as null.
        assertSame(service, AppHelpers.readGameService(parcel));

        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        empty.setDataPosition(0);
        assertNull(AppHelpers.readGameService(empty));
    }
}
