// Start runner, not part of the app: it does the host's part (Robolectric stands in for the phone) and no more.
// It starts the server stand-in, runs the app from its launcher, binds the phone, logs in with the seeded account
// and prints what MainActivity's lead list shows.
package com.quanoro.baifenbaikeguan.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.activity.LoginActivity;
import com.quanoro.baifenbaikeguan.util.HttpUrl;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(new URI(HttpUrl.SERVER).getPort());
        try {
            Activity screen = open(new Intent(Intent.ACTION_MAIN).setClass(
                    org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class));
            // no phone bound yet: the launcher sends the user to the binding screen first
            screen = open(shadowOf(screen).getNextStartedActivity());
            type(screen, R.id.tel_EdId, "13912345678");
            screen.findViewById(R.id.bindtel_TvId).performClick();
            screen = open(shadowOf(screen).getNextStartedActivity());
            type(screen, R.id.user_name_EdId, "test");
            type(screen, R.id.user_passwroid_EdId, "123456");
            screen.findViewById(R.id.login_TvId).performClick();
            final Activity login = screen;
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            screen = open(shadowOf(login).getNextStartedActivity());
            final ListView list = screen.findViewById(R.id.myListViewId);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "");
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                System.out.println("-- lead " + (i + 1));
                print(adapter.getView(i, null, list), "   ");
            }
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
