/*
 * Receives a payment outcome tagged with the channel that produced it.
 */
package com.app.arche.pay;

public interface PayCallback {
    void onPaySuccess(String status);

    void onPayError(String status, String msg);
}
