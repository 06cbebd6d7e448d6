/*
 * Tests for in-app versions of library pieces: a rolling file logger, Gson's reflective adapter
 * factory, a push observer compared with OkHttp's CANCEL, string and URI predicates,
 * ExpandableState save and restore, and ByteArrayWrapper's Base64 output. Each test builds its
 * objects directly and shares no state with the others. The logger test is the only asynchronous
 * one, and it polls until the last message has been written.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {

    @Test
    public void fileLoggerWritesAndRollsItsFile() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        FileLogger.Builder builder = new FileLogger.Builder(dir.getPath());
        builder.fileNameProvider = new LogNameProvider("app.log");
        // The formatter drops the time and the level, so each file holds just "t: " plus the
        // message.
        builder.logFormatter = (time, level, tag, msg) -> tag + ": " + msg;
        // Backups are named fileName.N, and tryDelete reports true for any file that is not empty.
        builder.filePolicy = new LogFilePolicy() {
            public String backupName(String fileName, int backupIndex) {
                return fileName + "." + backupIndex;
            }

            public boolean tryDelete(File file) {
                return file.length() > 0;
            }

            public int getVersion() {
                return 2;
            }
        };
        FileLogger logger = new FileLogger(builder);
        // After four messages, the active file holds d, .1 holds c and .2 holds b, while a is gone
        // and no .3 exists.
        for (String msg : new String[] {"a", "b", "c", "d"}) {
            logger.log(3, "t", msg);
        }
        File active = new File(dir, "app.log");
        // Writes are asynchronous, so the test polls for up to 100 rounds of 50 ms until the last
        // message appears.
        for (int i = 0; i < 100 && !read(active).equals("t: d"); i++) {
            Thread.sleep(50);
        }
        assertEquals("t: d", read(active));
        assertEquals("t: c", read(new File(dir, "app.log.1")));
        assertEquals("t: b", read(new File(dir, "app.log.2")));
        assertFalse(new File(dir, "app.log.3").exists());
    }

    private static String read(File file) throws Exception {
        // Trimming drops the line break the logger adds, and a missing file reads as an empty
        // string.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())).trim() : "";
    }

    static class Pet {
        String name;
        int age;
        /**
         * The field is written as "kind" but read from either "kind" or "type".
         */
        @SerializedName(value = "kind", alternate = {"type"})
        String kind;
    }

    @Test
    public void reflectiveAdapterWritesAndReadsFields() throws Exception {
        ReflectiveTypeAdapterFactory factory = new ReflectiveTypeAdapterFactory(
                new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList()),
                FieldNamingPolicy.IDENTITY, Excluder.DEFAULT, new JsonAdapterResolver());
        TypeAdapter<Pet> adapter = factory.create(new Gson(), TypeToken.get(Pet.class));
        Pet pet = new Pet();
        pet.name = "Rex";
        pet.age = 3;
        pet.kind = "dog";
        // Fields are written in declaration order, under their Java names because of the IDENTITY
        // naming policy.
        assertEquals("{\"name\":\"Rex\",\"age\":3,\"kind\":\"dog\"}", adapter.toJson(pet));

        // A JSON null leaves the int at its default 0, the unknown key x is ignored, and the
        // alternate key "type" fills kind.
        Pet back = adapter.fromJson("{\"name\":\"Mia\",\"age\":null,\"type\":\"cat\",\"x\":1}");
        assertEquals("Mia", back.name);
        assertEquals(0, back.age);
        assertEquals("cat", back.kind);
    }

    @Test
    public void pushObserverCancelsLikeOkHttpAndSkipsData() throws Exception {
        okhttp3.internal.http2.PushObserver okhttp = okhttp3.internal.http2.PushObserver.CANCEL;
        // For a pushed request, NO_OP gives the same answer as OkHttp's CANCEL observer.
        assertEquals(okhttp.onRequest(2, Collections.emptyList()),
                PushObserver.NO_OP.onRequest(2, Collections.emptyList()));
        Buffer data = new Buffer().writeUtf8("abcdef");
        // onData consumes the 4 announced bytes from the source and returns true, so only "ef"
        // remains in the buffer.
        assertTrue(PushObserver.NO_OP.onData(2, data, 4, true));
        assertEquals("ef", data.readUtf8());
    }

    @Test
    public void predicatesAcceptAndRefuse() {
        StringPredicate action = new StringPredicate("android.intent.action.VIEW");
        assertTrue(action.test("android.intent.action.VIEW"));
        assertFalse(action.test("android.intent.action.SEND"));
        assertTrue(action.negate().test("android.intent.action.SEND"));

        // UriPredicate matches on the URI authority.
        UriPredicate authority = new UriPredicate("com.example.files");
        assertTrue(authority.test(Uri.parse("content://com.example.files/a.jpg")));
        assertFalse(authority.test(Uri.parse("content://com.other/a.jpg")));
        // The authority check fails for com.other, so the and-combination is false even though the
        // negated action part would pass.
        assertFalse(authority.and(action.negate()).test(Uri.parse("content://com.other/a.jpg")));
    }

    /**
     * Implements ExpandableComponent without overriding anything, so ExpandableState is tested
     * with a plain View.
     */
    static class Panel extends View implements ExpandableComponent {
        Panel() {
            super(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void expandableStateRestoresWhatItSaved() {
        ExpandableState saved = new ExpandableState(new Panel());
        saved.expanded = true;
        saved.setExpandedComponentId(7);
        // The expanded flag and component id are both written into the bundle that is returned.
        Bundle bundle = saved.saveState();

        // A second ExpandableState on a new view takes both values back from the bundle.
        ExpandableState restored = new ExpandableState(new Panel());
        restored.restoreState(bundle);
        assertTrue(restored.isExpanded());
        assertEquals(7, restored.getExpandedComponentId());
    }

    @Test
    public void byteArrayWrapperEncodesBase64() {
        // The bytes 0x68 0x69 0x3F form the 6-bit groups 26, 6, 36 and 63, which give a, G, k and
        // /; the standard alphabet is used, where the URL-safe one would end in _.
        assertEquals("aGk/", new ByteArrayWrapper(new byte[] {'h', 'i', '?'}).toEncodedString());
    }
}
