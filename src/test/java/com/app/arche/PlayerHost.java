package com.app.arche;

import android.content.pm.ParceledListSlice;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.ParcelableListBinder;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserServiceCompat;

import com.lanrirel.audioplayer.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The host's part for the player: starting MusicService and binding the screens to it, telling the
 * media player about the audio the server serves, and a stand-in for the system's media session
 * service. Robolectric's media sessions talk to no one (its MediaController answers from fields a
 * test sets), so Sessions keeps each session's state in the process and passes the controllers'
 * commands to the session and the session's changes to the controllers, as the system service does.
 * Tests of the player list {@code @Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})}.
 */
public final class PlayerHost {

    /** Creates the service and answers every bindService with it, as Android would. */
    public static MusicService startService() {
        MusicService service = Robolectric.setupService(MusicService.class);
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
        return service;
    }

    /** Tells the media player about the server's songs: ten seconds each, ready as soon as asked. */
    public static void tellMediaPlayer(StubServer server) {
        String root = server.baseUrl().replace("/app/", "");
        for (int i = 1; i <= 8; i++) {
            tellMediaPlayer(root + "/files/audio/song" + i + ".wav");
        }
    }

    /** Tells the media player about one source (a URL or a file). */
    public static void tellMediaPlayer(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @Implements(MediaSessionManager.class)
    public static class Sessions extends ShadowMediaSessionManager {

        @Implementation
        protected ISession createSession(MediaSession.CallbackStub cb, String tag, Bundle info) {
            return new Record(cb).session;
        }
    }

    /** Lets MediaController run its own code against the record instead of Robolectric's fake. */
    @Implements(MediaController.class)
    public static class RealController {
    }

    static class Record {
        final ISessionCallback cb;
        final List<ISessionControllerCallback> listeners = new ArrayList<>();
        final Map<String, Object> state = new HashMap<>();
        final ISession session;
        final ISessionController controller;

        Record(ISessionCallback cb) {
            this.cb = cb;
            final Binder sessionBinder = new Binder(), controllerBinder = new Binder();
            controller = proxy(ISessionController.class, (p, m, a) -> controllerCall(controllerBinder, m, a));
            session = proxy(ISession.class, (p, m, a) -> sessionCall(sessionBinder, m, a));
        }

        Object sessionCall(Binder binder, Method m, Object[] a) throws Exception {
            switch (m.getName()) {
                case "asBinder": return binder;
                case "getController": return controller;
                case "getBinderForSetQueue":
                    return new ParcelableListBinder<>(MediaSession.QueueItem.class, list -> {
                        state.put("queue", list);
                        notify("onQueueChanged", new ParceledListSlice<>(list));
                    });
                case "resetQueue": state.remove("queue"); notify("onQueueChanged", (Object) null); return null;
                case "setPlaybackState": state.put("state", a[0]); notify("onPlaybackStateChanged", a[0]); return null;
                case "setMetadata": state.put("metadata", a[0]); notify("onMetadataChanged", a[0]); return null;
                case "setQueueTitle": state.put("title", a[0]); notify("onQueueTitleChanged", a[0]); return null;
                case "setExtras": state.put("extras", a[0]); notify("onExtrasChanged", a[0]); return null;
                case "sendEvent": notify("onEvent", a[0], a[1]); return null;
                case "setLaunchPendingIntent": state.put("intent", a[0]); return null;
                case "setFlags": state.put("flags", (long) (int) a[0]); return null;
                case "destroySession": notify("onSessionDestroyed"); return null;
                default: return m.getReturnType() == boolean.class ? (Object) false : null;
            }
        }

        Object controllerCall(Binder binder, Method m, Object[] a) throws Exception {
            String name = m.getName();
            switch (name) {
                case "asBinder": return binder;
                case "registerCallback": listeners.add((ISessionControllerCallback) a[1]); return null;
                case "unregisterCallback":
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        if (listeners.get(i).asBinder() == ((ISessionControllerCallback) a[0]).asBinder()) listeners.remove(i);
                    }
                    return null;
                case "getPlaybackState": return state.get("state");
                case "getMetadata": return state.get("metadata");
                case "getQueue": return state.containsKey("queue") ? new ParceledListSlice<>((List) state.get("queue")) : null;
                case "getQueueTitle": return state.get("title");
                case "getExtras": return state.get("extras");
                case "getLaunchPendingIntent": return state.get("intent");
                case "getFlags": return state.containsKey("flags") ? state.get("flags") : 0L;
                case "getPackageName": return "com.brilator.BrilaTorApp";
                case "getTag": return "session";
                case "getRatingType": return 0;
                case "sendMediaButton": return false;
            }
            if (m.getReturnType() == long.class) return 0L;
            if (m.getReturnType() != void.class) return null;
            // a command for the session: play(pkg) -> onPlay(pkg, pid, uid), skipToQueueItem -> onSkipToTrack ...
            String target = name.equals("skipToQueueItem") ? "onSkipToTrack"
                    : name.startsWith("send") ? "on" + name.substring(4)
                    : "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            Object[] args = new Object[a.length + 2];
            args[0] = a[0];
            args[1] = Process.myPid();
            args[2] = Process.myUid();
            System.arraycopy(a, 1, args, 3, a.length - 1);
            for (Method c : ISessionCallback.class.getMethods()) {
                if (c.getName().equals(target) && c.getParameterCount() == args.length) {
                    c.invoke(cb, args);
                }
            }
            return null;
        }

        void notify(String name, Object... args) {
            for (ISessionControllerCallback l : new ArrayList<>(listeners)) {
                for (Method c : ISessionControllerCallback.class.getMethods()) {
                    if (c.getName().equals(name)) {
                        try {
                            c.invoke(l, args);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        static <T> T proxy(Class<T> type, InvocationHandler h) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) ->
                    m.getName().equals("hashCode") ? System.identityHashCode(p)
                            : m.getName().equals("equals") ? p == a[0]
                            : m.getName().equals("toString") ? type.getSimpleName()
                            : h.invoke(p, m, a == null ? new Object[0] : a));
        }
    }
}
