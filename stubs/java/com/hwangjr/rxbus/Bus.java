// Replacement of the RxBus library (com.hwangjr.rxbus), written for this app's calls.
package com.hwangjr.rxbus;

import android.os.Handler;
import android.os.Looper;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Delivers events by tag to the @Subscribe methods of registered objects. register finds the
 * methods declared by the object's class and by its superclasses.
 */
public class Bus {
    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();

    public synchronized void register(Object object) {
        List<Method> methods = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = object.getClass(); c != null && !isPlatform(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // an override is called once, through the subclass' method
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1
                        && seen.add(m.getName() + "/" + m.getParameterTypes()[0].getName())) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        subscribers.put(object, methods);
    }

    public synchronized void unregister(Object object) {
        subscribers.remove(object);
    }

    /** Delivers event to every registered method listening to tag whose parameter accepts it. */
    public synchronized void post(String tag, Object event) {
        for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
            for (Method m : entry.getValue()) {
                if (listensTo(m, tag) && m.getParameterTypes()[0].isInstance(event)) {
                    deliver(entry.getKey(), m, event);
                }
            }
        }
    }

    private void deliver(final Object target, final Method method, final Object event) {
        // MAIN_THREAD is the only thread there is
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (Bus.this) {
                    if (!subscribers.containsKey(target)) {
                        return; // unregistered meanwhile
                    }
                }
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private static boolean listensTo(Method m, String tag) {
        for (Tag t : m.getAnnotation(Subscribe.class).tags()) {
            if (t.value().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPlatform(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("android.");
    }
}
