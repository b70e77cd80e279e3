package com.quanoro.baifenbaikeguan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;

import com.quanoro.baifenbaikeguan.stub.StubServer;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: a fresh server stand-in for each test, on the port the app's setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(new URI(HttpUrl.SERVER).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Binds the phone and logs in with the seeded account, saving the prefs as LoginActivity does. */
    protected static void signIn() throws Exception {
        JSONObject reply = new JSONObject(post(HttpUrl.LOGIN, "username=test&password=123456"));
        SharePrefUtil.saveString(app(), "bjtle", "13912345678");
        SharePrefUtil.saveString(app(), "username", "test");
        SharePrefUtil.saveString(app(), "UID", reply.getString("UID"));
    }

    /** Posts a form (already encoded) to an address of the server and gives the reply's body. */
    protected static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The phone's call log (authority "call_log"): rows of name, number, date, duration, type, newest first. As on a
     * phone, it refuses an app that does not hold READ_CALL_LOG.
     */
    protected static void callLog(Object[]... rows) {
        callLog(() -> rows);
    }

    /** The phone's call log, its rows given afresh at each query. */
    protected static void callLog(Supplier<Object[][]> rows) {
        provider(CallLog.AUTHORITY, (uri, args) -> {
            if (app().checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: reading call_log requires READ_CALL_LOG");
            }
            MatrixCursor c = new MatrixCursor(new String[] {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                    CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE});
            for (Object[] row : rows.get()) {
                c.addRow(row);
            }
            return c;
        });
    }

    /** A content provider of the phone's: query answers a uri and its selection arguments; it takes no writes. */
    protected static void provider(String authority, BiFunction<Uri, String[], Cursor> query) {
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return query.apply(uri, args);
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /**
     * Runs the main looper until done holds (Volley's replies arrive there), for at most ten seconds; the looper's
     * clock goes with the time waited.
     */
    protected static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Live network threads of all Volley request queues. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Pulls a pull-to-refresh layout down by dy pixels and lets go. */
    protected static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected static boolean toastShown(String text) throws InterruptedException {
        return waitFor(() -> ShadowToast.showedToast(text));
    }
}
