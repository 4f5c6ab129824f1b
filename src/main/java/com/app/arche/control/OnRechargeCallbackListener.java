package com.app.arche.control;

/**
 * Receives the balance the recharge screen hands back.
 */
public interface OnRechargeCallbackListener {
    void onRechargeCallback(int amount);
}
