package com.app.arche;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.ParcelableListBinder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.arche.util.FileHelper;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;
import com.lanrirel.audioplayer.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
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
 * media player about the audio the server serves (as a URL, a cached file or a download), the
 * device's network, and a stand-in for the system's media session service. Robolectric's media
 * sessions talk to no one (its MediaController answers from fields a test sets), so Sessions keeps
 * each session's state in the process and passes the controllers' commands to the session and the
 * session's changes to the controllers, as the system service does. Tests of the player list
 * {@code @Config(shadows = {PlayerHost.Sessions.class, PlayerHost.RealController.class})}.
 */
public final class PlayerHost {

    /**
     * A device on Wi-Fi with storage, the media player told about the server's songs, and the
     * service started and bound.
     */
    public static MusicService start(StubServer server) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        network(ConnectivityManager.TYPE_WIFI);
        String root = server.baseUrl().replace("/app/", "");
        for (int i = 1; i <= 8; i++) {
            String mid = String.valueOf(i);
            tellMediaPlayer(root + "/files/audio/song" + mid + ".wav");
            tellMediaPlayer(Uri.fromFile(new File(FileHelper.getMusicCacheFilePath(app, mid))).toString());
            tellMediaPlayer(FileHelper.getDownloadDir() + mid + ".a");
        }
        return startService();
    }

    private static ServiceController<MusicService> sService;
    private static ShadowMediaPlayer sPlayer;

    /** Creates the service and answers every bindService with it, as Android would. */
    public static MusicService startService() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sPlayer = shadow);
        sService = Robolectric.buildService(MusicService.class).create();
        MusicService service = sService.get();
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
        return service;
    }

    /** Ends the service, if one runs, as when the app's process ends. */
    public static void stopService() {
        if (sService != null) sService.destroy();
        sService = null;
    }

    /** What the player was given to play last. */
    public static DataSource source() {
        return sPlayer.getDataSource();
    }

    /** The user the app is signed in as: a token the server knows. */
    public static void login(StubServer server, String uid) {
        synchronized (server.store) {
            server.store.tokens.put("player-token-" + uid, uid);
        }
        SharedPreferencesUtil.setToken("player-token-" + uid);
    }

    /** The device's network: a ConnectivityManager type, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Tells the media player about one source (a URL or a file): ten seconds, ready as soon as asked. */
    public static void tellMediaPlayer(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** The screen's controller, once it is connected to the service. */
    public static MediaControllerCompat controller(Activity activity) {
        TestHelper.waitFor(() -> MediaControllerCompat.getMediaController(activity) != null);
        return MediaControllerCompat.getMediaController(activity);
    }

    /** Waits until the song plays, as the screen's controller sees it. */
    public static void waitPlaying(Activity activity, String mid) {
        MediaControllerCompat controller = controller(activity);
        TestHelper.waitFor(() -> controller.getMetadata() != null && mid.equals(controller.getMetadata().getDescription().getMediaId())
                && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    /** The media ids of the play queue, as the screen's controller sees it. */
    public static List<String> queue(Activity activity) {
        List<String> ids = new ArrayList<>();
        List<MediaSessionCompat.QueueItem> queue = controller(activity).getQueue();
        if (queue != null) {
            for (MediaSessionCompat.QueueItem item : queue) ids.add(item.getDescription().getMediaId());
        }
        return ids;
    }

    /** The row of an action sheet that reads {@code text}. */
    public static View menuItem(Dialog sheet, String text) {
        RecyclerView list = TestHelper.layout(sheet.findViewById(R.id.menu_recyclerView));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.menu_item_text);
            if (row != null && text.contentEquals(row.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no menu row " + text);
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

    /** One media session as the system service keeps it: its state, its controllers' callbacks. */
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
