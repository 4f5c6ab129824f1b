/*
 * Sends the text the user typed to the server as a gold exchange request and shows the server's
 * reply. A click on the button reads the edit field. Non-empty text goes with the stored token to
 * requestGoldExchange. The response passes through NetTransformer into a NetSubscriber that is
 * handed to addSubScription. A failure shows as a toast. A success opens a notify dialog, and
 * closing that dialog posts a "gold_exchange" event on RxBus and exits the activity.
 */
package com.app.arche.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.net.http.Http;
import com.app.arche.net.bean.ExchangeResult;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.SharedPreferencesUtil;
import com.hwangjr.rxbus.RxBus;
import com.brilator.BrilaTorApp.R;

public class GoldExchangeActivity extends BaseActivity {
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.toolbarMenu)
    TextView mToolbarMenu;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edit)
    EditText mEdit;

    @OnClick(R.id.btn)
    public void onViewClicked() {
        // The text is used exactly as typed, so only an empty field is skipped; text made only of
        // spaces is not empty and is still sent.
        String trim = mEdit.getText().toString();
        if (!TextUtils.isEmpty(trim)) {
            exchangeGold(trim);
        }

    }

    private void exchangeGold(String trim) {
        String token = SharedPreferencesUtil.getToken();
        // The token is read at click time, so the request carries whatever token is stored at that
        // moment.
        addSubScription(Http.getService()
                  .requestGoldExchange(token, trim)
                  .compose(new NetTransformer<>())
                  .subscribe(new NetSubscriber(this) {
                      @Override
                      protected void onError(ApiException throwable) {
                          ToastManager.toast(throwable.getMessage());
                      }

                      @Override
                      public void onNext(Object o) {
                          // The cast relies on the transformer emitting an ExchangeResult; any
                          // other type would throw ClassCastException here.
                          showResult((ExchangeResult) o);
                      }

                      public void showResult(ExchangeResult result) {
                          // The reply can arrive after the user has left the page, and a dialog
                          // cannot be shown on a window that is closing, so a finishing activity
                          // gets no dialog.
                          if (!GoldExchangeActivity.this.isFinishing()) {
                              // the dialog's button only closes the dialog
                              Dialog dialog = DialogHelper.showNotifyDialog(GoldExchangeActivity.this, null, result.message, "\u77e5\u9053\u5566", null, view -> {
                              });
                              // A tap outside the dialog does not dismiss it, so the exit path
                              // below is not started by a stray tap.
                              dialog.setCanceledOnTouchOutside(false);
                              // Any dismissal, whether by the button or otherwise, runs the same
                              // notify-and-exit step.
                              dialog.setOnDismissListener(this::onDialogDismiss);
                          }
                      }

                      // tells other screens about the exchange, then leaves this page
                      private void onDialogDismiss(DialogInterface dialogInterface) {
                          // This guard stops the event from being posted, and exit from being
                          // called, once the activity is already closing.
                          if (!GoldExchangeActivity.this.isFinishing()) {
                              // Subscribers are matched by the "gold_exchange" tag; the payload is
                              // an empty string.
                              RxBus.get().post("gold_exchange", "");
                              GoldExchangeActivity.this.exit();
                          }
                      }
                  }));
    }

    @Override
    protected String getTAG() {
        return GoldExchangeActivity.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gold_exchange;
    }

    @Override
    protected void configViews() {
        // Sets up the toolbar with a fixed title string.
        setBaseToolBar(mToolbar, "\u5151\u6362\u91d1\u5e01");
    }
}
