package com.brilator.BrilaTorApp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.arche.net.base.ApiConstant;
import com.app.arche.pay.WXPayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen (the package and name its SDK asks for) with the outcome of a payment:
 * errCode 0 goes on to WXPayManager.onPaySuccess("wx"), where the server is asked whether the order
 * is paid; any other code (-2 the user cancelled) goes to onPayError("wx", code).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ApiConstant.WEIXIN_APPID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WXPayManager.getInstance(getApplicationContext()).onPaySuccess("wx");
            } else {
                WXPayManager.getInstance(getApplicationContext()).onPayError("wx", String.valueOf(resp.errCode));
            }
        }
        finish();
    }
}
