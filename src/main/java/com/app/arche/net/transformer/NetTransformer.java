package com.app.arche.net.transformer;

import com.app.arche.net.base.BaseHttpResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Unwraps the envelope through ErrorTransformer, runs the request on the io scheduler and
 * delivers on the main thread, where the subscribers touch views.
 */
public class NetTransformer<T> implements Observable.Transformer<BaseHttpResult<T>, T> {

    @Override
    public Observable<T> call(Observable<BaseHttpResult<T>> observable) {
        return observable.compose(ErrorTransformer.<T>getInstance())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
