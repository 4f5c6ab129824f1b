/*
 * Shows the user's coin balance and a list of recharge packages, and pays for the package the user
 * picks. The "type" extra chooses the toolbar title, and requestPayList loads the balance and
 * packages, adding one row per package. Tapping a price opens a sheet with two payment methods,
 * and onPay runs PayManager and adds the paid amount to mAmoun. Under TYPE_RECHARGE_JUMP a
 * completed payment returns the new balance as the "amount" result and finishes; exit returns the
 * balance in the same way.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.net.bean.PayListBean;
import com.app.arche.net.bean.PayOrderBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.pay.PayManager;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity {

    /**
     * These values arrive through the "type" extra; any other value skips the toolbar setup but
     * still loads the packages.
     */
    public static final int TYPE_RECHARGE=0;
    public static final int TYPE_RECHARGE_JUMP=1;
    public static final int TYPE_NORMAL_USER=2;

    /**
     * Passed by launchForResult, so the caller can match this result in onActivityResult.
     */
    public static final int REQUEST_CODE_RECHARGE=3053;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recharge_client)
    LinearLayout rechargeClient;
    @BindView(R.id.recharge_coin)
    TextView rechargeCoin;
    private int mType;
    /**
     * The displayed balance: it starts from the "amoun" extra, is replaced by the server value and
     * grows with each payment, and is returned under "amount".
     */
    private int mAmoun;
    private PayListBean mPayList;

    /**
     * Starts the screen without expecting a result; use launchForResult when the caller needs the
     * updated balance.
     */
    public static void launch(Activity context,int amoun,int type){
        Intent intent=new Intent();
        intent.setClass(context,RechargeActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("amoun",amoun);
        context.startActivity(intent);
    }

    public static void launchForResult(Activity context,int amoun,int type){
        Intent intent=new Intent();
        intent.setClass(context,RechargeActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("amoun",amoun);
        context.startActivityForResult(intent,REQUEST_CODE_RECHARGE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected String getTAG() {
        return null;
    }


    @Override
    protected void configViews() {
        Intent intent=getIntent();
        if(intent!=null){
            // Missing extras default to 0, so the screen acts as TYPE_RECHARGE with a balance of
            // 0.
            mType=intent.getIntExtra("type",0);
            mAmoun=intent.getIntExtra("amoun",0);
        }
        if(mType==TYPE_RECHARGE||mType==TYPE_RECHARGE_JUMP){
            setBaseToolBar(mToolbar,R.string.mine_recharge);
            rechargeCoin.setText(String.valueOf(mAmoun));
        }else if(mType==TYPE_NORMAL_USER){
            setBaseToolBar(mToolbar,R.string.mine_account);
            rechargeCoin.setText(String.valueOf(mAmoun));
        }
        initData();
    }


    private void initData(){
        // Clears any existing rows so that calling initData again does not duplicate the package
        // list.
        rechargeClient.removeAllViews();
        setEmptyLayoutStyle(getResources().getColor(R.color.color_white),getResources().getColor(R.color.color_dymic_like));
        loadinglayout();
        requestPayList();
    }

    private void requestPayList(){
        String token=SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestPayList(token)
                .compose(new NetTransformer<PayListBean>())
                .subscribe(new NetSubscriber<PayListBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        failedLayout(e.getMessage());
                    }

                    @Override
                    public void onNext(PayListBean bean) {
                        dismissEmpty();
                        mPayList=bean;
                        // The server balance replaces the launch amount and is parsed to an int so
                        // that later payments can be added to it; the label shows the raw string.
                        mAmoun=Integer.parseInt(mPayList.amoun);
                        rechargeCoin.setText(bean.amoun);
                        for(int i=0;i<mPayList.mPayList.size();i++){
                            PayListBean.PayInfo payInfo=mPayList.mPayList.get(i);
                            // The row index is passed, but addItemView does not use it.
                            addItemView(i,payInfo);
                        }
                    }
                }));
    }

    private void addItemView(int position,PayListBean.PayInfo payInfo){
        View view= LayoutInflater.from(this).inflate(R.layout.item_recharge,null);
        TextView descText=(TextView)view.findViewById(R.id.recharge_desc);
        TextView rechargeBtn=(TextView)view.findViewById(R.id.recharge_btn);
        // The description shows goldnum followed by a fixed suffix, and the button shows paynum
        // after a currency sign.
        descText.setText(payInfo.goldnum+"金币");
        rechargeBtn.setText("￥"+payInfo.paynum);
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package's paynum string is passed on unchanged as the price to pay.
                showPayDialog(payInfo.paynum);
            }
        });
        rechargeClient.addView(view);
    }

    private void showPayDialog(final String price){
        List<Object> mMenuList=new ArrayList<>();
        // The second argument is the status code that onItemClick receives; picking the first
        // entry gives -1, which pays with "alipay".
        mMenuList.add(new MenuItemInfo(R.string.menu_pay_alipay,-1));
        mMenuList.add(new MenuItemInfo(R.string.menu_pay_weixin,-2));
        DialogHelper.createActionSheet(mContext, mMenuList, R.string.button_close, new DialogHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int dataIndex, int status) {
                // Any other status, such as the close button, falls through without paying.
                switch (status){
                    case -1:
                        onPay(price,"alipay");
                        break;
                    case -2:
                        onPay(price,"wx");
                        break;
                }
            }
            @Override
            public void onHeadClick(Object bean, int dataIndex) {
            }
            @Override
            public void onEnter() {
            }
        });
    }

    private void onPay(String price, String chargeType){
        PayManager.getInstance().pay(this, price, chargeType, new PayManager.PayListener() {
            @Override
            public void notify(String type, PayOrderBean bean) {
                // The paid amount is added to the current balance: a balance of 100 and an amount
                // of "60" show 160.
                int payAmout=Integer.parseInt(bean.amount);
                mAmoun+=payAmout;
                rechargeCoin.setText(String.valueOf(mAmoun));
                // Only the jump type closes right after a payment; the other types stay open so
                // the user can recharge again.
                if(mType==TYPE_RECHARGE_JUMP){
                    Intent intent=new Intent();
                    intent.putExtra("amount",mAmoun);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void exit() {
        // Returns RESULT_OK with the current balance even when nothing was paid, then lets the
        // base class exit.
        Intent intent=new Intent();
        intent.putExtra("amount",mAmoun);
        setResult(RESULT_OK,intent);
        super.exit();
    }
}
