/*
 * Implementers collect RxJava Subscriptions through addSubScription and supply a Context for them.
 */
package com.app.arche.model;

import android.content.Context;

import rx.Subscription;

public interface SubscriptionManagerInterface {
    void addSubScription(Subscription subScription);
    Context getSubscriptionContext();
}
