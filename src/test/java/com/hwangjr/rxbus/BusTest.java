/*
 * Checks RxBus routing with one registered Screen subscriber. A post reaches a method only when
 * its tag is among the method's tags and its payload fits the Integer parameter. Methods inherited
 * from Base count as well. Base records whether it ran on the main looper. Posts come from a
 * worker thread and the test thread, and idling the main looper delivers them. After unregister,
 * nothing more arrives.
 */
package com.hwangjr.rxbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // without the app
public class BusTest {
    static class Base {
        final List<String> got = new ArrayList<>();

        @Subscribe(tags = {@Tag("Login")})
        public void onBase(Integer type) {
            got.add("base " + type + (Looper.myLooper() == Looper.getMainLooper() ? " main" : ""));
        }
    }

    static class Screen extends Base {
        @Subscribe(tags = {@Tag("Login"), @Tag("logout")})
        public void onScreen(Integer type) {
            got.add("screen " + type);
        }
    }

    @Test
    public void deliversByTagAndTypeToSuperclassMethodsOnTheMainThread() throws Exception {
        Screen screen = new Screen();
        RxBus.get().register(screen);
        // join makes the worker's post happen before the later posts, though delivery still waits
        // for the looper.
        Thread worker = new Thread(() -> RxBus.get().post("Login", 1));
        worker.start();
        worker.join();
        // The tag matches, but a String does not fit either Integer parameter, so it is dropped.
        RxBus.get().post("Login", "not an Integer");
        RxBus.get().post("logout", 2);
        // No method listens on "other".
        RxBus.get().post("other", 3);
        shadowOf(Looper.getMainLooper()).idle();
        // onBase has only the Login tag, so it gets 1 but not 2. Its " main" suffix shows delivery
        // on the main looper even though the worker posted.
        assertEquals(Arrays.asList("screen 1", "base 1 main", "screen 2"), sorted(screen.got));

        RxBus.get().unregister(screen);
        RxBus.get().post("logout", 4);
        shadowOf(Looper.getMainLooper()).idle();
        // Still the three entries from before: "logout" 4 was posted after unregister.
        assertEquals(3, screen.got.size());
    }

    private static List<String> sorted(List<String> got) {
        List<String> copy = new ArrayList<>(got);
        // Orders by the text after the first space, so delivery order does not matter. For
        // example, " 1" < " 1 main" < " 2" gives screen 1, base 1 main, screen 2.
        copy.sort((a, b) -> a.substring(a.indexOf(' ')).compareTo(b.substring(b.indexOf(' '))));
        return copy;
    }
}
