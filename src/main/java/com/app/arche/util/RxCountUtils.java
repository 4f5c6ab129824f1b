package com.app.arche.util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Countdowns ticking once a second on the main thread.
 */
public class RxCountUtils {

    /**
     * The time left until targetMillis as "HH:mm:ss" ("N天 HH:mm:ss" from a day on), every second;
     * "" once the target is reached, then completes.
     */
    public static Observable<String> countDownTime(final long targetMillis) {
        return Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .map(tick -> {
                    long left = (targetMillis - System.currentTimeMillis()) / 1000;
                    if (left <= 0) return "";
                    long days = left / 86400;
                    String time = String.format(Locale.US, "%02d:%02d:%02d", left / 3600 % 24, left / 60 % 60, left % 60);
                    return days > 0 ? days + "天 " + time : time;
                })
                .takeUntil(String::isEmpty);
    }

    /**
     * n, n-1, ... 0, one a second, then completes.
     */
    public static Observable<Integer> countSenconds(final int n) {
        return Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(n + 1)
                .map(tick -> n - tick.intValue());
    }
}
