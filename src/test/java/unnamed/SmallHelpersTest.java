/*
 * Checks small app helpers under Robolectric: a string cipher with hex output, colour blending,
 * the HTTP request line chosen for a proxy type, the version-keyed review flag and the app lock
 * table. Each test builds its own inputs and needs no order across tests. Robolectric supplies the
 * application context and an in-memory SQLite database.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.net.Proxy;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {

    @Test
    public void desCipherRoundTrips() {
        DesHexCipher cipher = new DesHexCipher("key-one");
        String hex = cipher.encryptToHex("1234");
        // The ciphertext is lowercase hex only, and decrypting it with the same key gives the
        // plaintext back.
        assertTrue(hex.matches("[0-9a-f]+"));
        assertEquals("1234", cipher.decryptHex(hex));
        // A different key gives a different ciphertext for the same input.
        assertNotEquals(hex, new DesHexCipher("key-two").encryptToHex("1234"));
    }

    @Test
    public void blendsColorsInLinearLight() {
        // Halfway from black to white gives 0xBC = 188 per channel, not the byte average 0x80: 0.5
        // in linear light, encoded back with the sRGB curve, is about 0.735 × 255 ≈ 188, and alpha
        // stays 0xFF.
        assertEquals(0xFFBCBCBC, ColorInterpolator.blendColor(0.5f, 0xFF000000, 0xFFFFFFFF));
        // Equal end colours come back unchanged at any fraction, so the round trip through linear
        // light loses nothing here.
        assertEquals(0xFF112233, ColorInterpolator.blendColor(0.3f, 0xFF112233, 0xFF112233));
    }

    @Test
    public void requestLineUsesFullUrlOnlyForHttpProxy() {
        Request request = new Request.Builder().url("http://example.com/a%20b?c=1").build();
        // With no proxy, the line carries only the path and query, and the %20 stays encoded.
        assertEquals("GET /a%20b?c=1 HTTP/1.1", RequestLineUtil.getRequestLine(request, Proxy.Type.DIRECT));
        assertEquals("GET http://example.com/a%20b?c=1 HTTP/1.1",
                RequestLineUtil.getRequestLine(request, Proxy.Type.HTTP));
        Request https = new Request.Builder().url("https://example.com/").build();
        // An https request keeps the path-only form even through an HTTP proxy, because such
        // requests go through a tunnel.
        assertFalse(RequestLineUtil.shouldUseAbsoluteUrl(https, Proxy.Type.HTTP));
    }

    @Test
    public void reviewStateIsReadForTheInstalledVersion() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertFalse(ConfigPrefs.isReviewed(context));
        // The key is ReviewState followed by the installed version name, which is 1.0.0 in this
        // test app, and the value 1 marks that version as reviewed.
        ConfigPrefs.getPrefs(context).edit().putString("ReviewState1.0.0", "1").commit();
        assertTrue(ConfigPrefs.isReviewed(context));
    }

    @Test
    public void appLockDaoSeesLockedRows() {
        // A null path gives an in-memory database, so no file is left behind.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table applock (packagename text)");
        // An empty applock table means there are no locked apps.
        assertFalse(new AppLockDao(db).hasLockedApps());
        db.execSQL("insert into applock values ('com.example')");
        assertTrue(new AppLockDao(db).hasLockedApps());
        db.close();
        // On a closed database the check answers false instead of throwing.
        assertFalse(new AppLockDao(db).hasLockedApps());
    }
}
