/*
 * Static helpers that build, show and return the app's dialogs: notify and confirm prompts,
 * payment choice, loading, login and recharge prompts, version update, action sheets, image
 * preview and report or takedown forms. Most hand off to CustomAlertDialog, LoadingDialog,
 * ActionSheet, FullActionSheet, ImageDialog or AlertDialog.Builder and show the dialog before
 * returning it. createPaySelectDialog and createNotifyDialog return without showing, so the caller
 * must call show(). The two no-wifi helpers keep a dialog reference on a BaseActivity, so later
 * calls either reuse it or replace it.
 */
package com.app.arche.control;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.db.MusicInfo;
import com.app.arche.dialog.CustomAlertDialog;
import com.app.arche.dialog.ImageDialog;
import com.app.arche.dialog.LoadingDialog;
import com.app.arche.download.UploadHelper;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.ScreenUtils;
import com.app.arche.view.ActionSheet;
import com.app.arche.view.FullActionSheet;
import com.brilator.BrilaTorApp.R;

import java.util.List;

public class DialogHelper {


    //照片编辑选择弹窗
    public static final int TYPE_PHOTO_EDIT = 1;

    //视频和拍照选择弹窗
    public static final int TYPE_PHOTO_VIDEO = 0;

    //发布动态，音乐选择弹窗
    public static final int TYPE_PHOTO_MUSIC = 2;

    //分享，举报，管理
    public static final int TYPE_SHARE = 3;




    /**
     * Callback handed unchanged to ActionSheet or FullActionSheet by createMusicDialog,
     * createDynamicDialog and the createActionSheet variants; those sheets decide which method
     * fires and what the two ints hold.
     */
    public interface OnItemClickListener{
        public void onItemClick(View v,int first,int second);
        public void onHeadClick(Object obj,int position);
        public void onEnter();
    }


    /**
     * Calls showDialog before returning, so the caller gets a visible dialog it can dismiss later;
     * positiveClickListner goes to CustomAlertDialog along with the boolean false, which
     * createReportDialog sets to true.
     */
    public static Dialog showNotifyDialog(Context context,String title,String msg,String posbtn, String nevbtn,View.OnClickListener positiveClickListner){
        CustomAlertDialog mDialog =new CustomAlertDialog(context,title,msg,posbtn,nevbtn,false,positiveClickListner);
        mDialog.showDialog();
        return mDialog;
    }


    /**
     * Same as the overload above, but takes an UploadHelper.OnDialogClickListener in place of a
     * View.OnClickListener.
     */
    public static Dialog showNotifyDialog(Context context,String title,String msg,String posbtn, String nevbtn,UploadHelper.OnDialogClickListener listener){
        CustomAlertDialog mDialog =new CustomAlertDialog(context,title,msg,posbtn,nevbtn,false,listener);
        mDialog.showDialog();
        return mDialog;
    }


    //购买弹窗
    public static Dialog createPaySelectDialog(Context context,final BaseOnItemSelectedListener listener){
        // Returned without show(). Tapping a payment row marks its radio icon, reports 0 for
        // aliPayGroup or 1 for weChatGroup through listener.onSelected with a null third argument,
        // then dismisses.
        final Dialog dialog =new Dialog(context);
        View v= LayoutInflater.from(context).inflate(R.layout.layout_pay_select,null);
         // The transparent window background lets the inflated layout's own background show; the
         // width is 80% of the screen, so a 1080 px wide screen gives 864 px.
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout((int)(ScreenUtils.getScreenWidth()*0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);

           final View aliPayGroup=v.findViewById(R.id.group_alipay);
          final  View weChatGroup=v.findViewById(R.id.group_webchet_pay);

        final ImageView mWeChatRadioView=(ImageView)v.findViewById(R.id.img_radio_webchat_pay);
        final ImageView mAliPayRadioView=(ImageView)v.findViewById(R.id.img_radio_alipay);

        aliPayGroup.setOnClickListener(click->{
            mAliPayRadioView.setImageResource(R.mipmap.ic_pay_radio_s);
            mWeChatRadioView.setImageResource(R.mipmap.ic_pay_radio);
            listener.onSelected(click,0,null);
            dialog.dismiss();
        });

        weChatGroup.setOnClickListener(click->{
            mAliPayRadioView.setImageResource(R.mipmap.ic_pay_radio);
            mWeChatRadioView.setImageResource(R.mipmap.ic_pay_radio_s);
            listener.onSelected(click,1,null);
            dialog.dismiss();
        });

        // btn_pos only dismisses and never calls listener, so the caller hears nothing when the
        // dialog closes without a choice.
        View btnpos=v.findViewById(R.id.btn_pos);
        btnpos.setOnClickListener(click->{
           dialog.dismiss();
        });
        dialog.setContentView(v);

        return dialog;
    }


    /**
     * Builds the LoadingDialog from context and cancelable only; msg is not passed to it.
     */
    public static Dialog createLoadingDialog(Context context,String msg,boolean cancelable){
        LoadingDialog mDialog =new LoadingDialog(context,cancelable);
        mDialog.showDialog();
        return mDialog;
    }

    //用户未登录提示弹窗
    public static Dialog createLoginDialog(Context context,DialogInterface.OnClickListener positiveClickListner){
        // The message comes from R.string.msg_unlogin. The 登录 button runs the caller's listener,
        // while 取消 has a null listener and so only dismisses. Builder.show() both creates and
        // shows the AlertDialog it returns.
        String msg=context.getResources().getString(R.string.msg_unlogin);
        AlertDialog.Builder mDlgBuilder = new AlertDialog.Builder(context);
        mDlgBuilder.setMessage(msg);
        mDlgBuilder.setPositiveButton("登录", positiveClickListner);
        mDlgBuilder.setNegativeButton("取消", null);
        return mDlgBuilder.show();
    }


    /**
     * Same prompt as above, but the caller supplies the message text.
     */
    public static Dialog createLoginDialog(Context context,String msg,DialogInterface.OnClickListener positiveClickListner){

        AlertDialog.Builder mDlgBuilder = new AlertDialog.Builder(context);
        mDlgBuilder.setMessage(msg);
        mDlgBuilder.setPositiveButton("登录", positiveClickListner);
        mDlgBuilder.setNegativeButton("取消", null);
        return mDlgBuilder.show();
    }


    public static Dialog createRechargeDialog(Context context,DialogInterface.OnClickListener positiveClickListner){
        // Same pattern as the login prompt, with message R.string.msg_balnace_recharge and a 充值
        // positive button.
        String msg=context.getResources().getString(R.string.msg_balnace_recharge);
        AlertDialog.Builder mDlgBuilder = new AlertDialog.Builder(context);
        mDlgBuilder.setMessage(msg);
        mDlgBuilder.setPositiveButton("充值", positiveClickListner);
        mDlgBuilder.setNegativeButton("取消", null);
        return mDlgBuilder.show();
    }



    public static Dialog createMusicDialog(Context context, MusicInfo music ,int type,OnItemClickListener listener){
        // The menu entries come from MusicMenuManager for this track and type, and picks are
        // reported through listener.
        List<Object> list= MusicMenuManager.getMusicMenuList(music,type);
        ActionSheet mActionSheetDialog=new ActionSheet(context,list,listener);
        mActionSheetDialog.show();
        return mActionSheetDialog;
    }
    public static Dialog createDynamicDialog(Context context,boolean isremove ,boolean isattent,OnItemClickListener listener){
        // Menu entries depend on the isremove and isattent flags passed to
        // MusicMenuManager.getDynamicMenuList.
        List<Object> list= MusicMenuManager.getDynamicMenuList(isremove,isattent);
        ActionSheet mActionSheetDialog=new ActionSheet(context,list,listener);
        mActionSheetDialog.show();
        return mActionSheetDialog;
    }


    /**
     * A forced update cannot be cancelled with back or an outside tap, and its negative button
     * reads 退出应用. Otherwise the dialog is cancellable and reads 稍后再说. Cancelling calls neither
     * listener method, since no cancel listener is set. The dialog is not returned, so the caller
     * cannot dismiss it.
     */
    public static void showVersionUpdateDialog(Context con, String msg, boolean isForce, final UploadHelper.OnDialogClickListener listener){
        String title="升级提示";
        String possutitle="立即升级";
        String nevtitle=null;
        if(isForce){
            nevtitle="退出应用";
        }else{
            nevtitle="稍后再说";
        }

        AlertDialog.Builder mDlgBuilder = new AlertDialog.Builder(con);
        if(isForce)mDlgBuilder.setCancelable(false);
        else mDlgBuilder.setCancelable(true);
        mDlgBuilder.setTitle(title);
        mDlgBuilder.setMessage(msg);
        mDlgBuilder.setPositiveButton(possutitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // listener may be null; then either button only closes the dialog.
                if(listener!=null) listener.onPosition();
            }
        });
        mDlgBuilder.setNegativeButton(nevtitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(listener!=null) listener.onNevgetion();
            }
        });

        mDlgBuilder.show();
    }


    public static Dialog createActionSheet(Context context, List<Object> list, OnItemClickListener listener){
        ActionSheet mActionSheetDialog=new ActionSheet(context,list,listener);
        mActionSheetDialog.show();
        return mActionSheetDialog;
    }

    public static Dialog createActionSheet(Context context, List<Object> list, int type, OnItemClickListener listener){
        // Same as the overload above, but passes type through to ActionSheet.
        ActionSheet mActionSheetDialog=new ActionSheet(context,list,type,listener);
        mActionSheetDialog.show();
        return mActionSheetDialog;
    }

    public static Dialog createFullScreenActionSheet(Context context, List<Object> list, int height, OnItemClickListener
            listener){
        // height goes to FullActionSheet unchanged; the unit and meaning are set by that class.
        FullActionSheet mActionSheetDialog=new FullActionSheet(context,list,height,listener);
        mActionSheetDialog.show();
        return mActionSheetDialog;
    }
    public static Dialog createImgDialog(Context context,String mUrl) {
        ImageDialog dialog=new ImageDialog(context);
        // The URL is set before show(), so ImageDialog already has it when the dialog appears.
        dialog.setImgUrl(mUrl);
        dialog.show();
        return dialog;
    }

    //动态举报
    public static Dialog createReportDialog(Context context,View.OnClickListener listener) {
        // Report form titled 其他原因 with no message; it passes true for the boolean argument, where
        // showNotifyDialog passes false.
        CustomAlertDialog dialog =new CustomAlertDialog(context,"其他原因",null,"提交","取消",true,listener);
        dialog.showDialog();
        return dialog;
    }

    //申请下架
    public static Dialog createMusicApplyDialog(Context context,View.OnClickListener listener) {
        // Uses the CustomAlertDialog constructor that takes an extra string (下架理由) in place of the
        // boolean flag.
        CustomAlertDialog dialog =new CustomAlertDialog(context,"申请下架",null,"提交","取消","下架理由",listener);
        dialog.showDialog();
        return dialog;
    }

    public static void showMusicNoWifiDialog(Context activity,View.OnClickListener positiveClickListner) {
        // When the BaseActivity already holds a music no-wifi dialog, it is shown again only if it
        // is hidden and the activity is not finishing. This call's positiveClickListner is then
        // not used; the listener from the first call stays attached.
        if(activity instanceof BaseActivity && ((BaseActivity) activity).mMusicNonWifiDialog!=null){
            //已有弹窗时复用，不再重新创建
            BaseActivity baseActivity=(BaseActivity) activity;
            Dialog dialog=baseActivity.mMusicNonWifiDialog;
            if(!dialog.isShowing() && !baseActivity.isFinishing()){
                dialog.show();
            }
        }else{
            // First call, or a context that is not a BaseActivity: a new dialog is shown each
            // time, and it is stored only when the context is a BaseActivity.
            Dialog dialog=showNotifyDialog(activity,activity.getString(R.string.dialog_title_flow),
                    activity.getString( R.string.dialog_msg_common_flow),
                    activity.getString(R.string.button_continue),
                    activity.getString( R.string.button_cancel),
                    positiveClickListner);
            if(activity instanceof BaseActivity){
                ((BaseActivity)activity).mMusicNonWifiDialog=dialog;
            }
        }

    }
    /**
     * Unlike the music variant, this always builds a new dialog with this call's listener. It
     * first cancels a stored dialog that is still showing, so at most one of these is visible per
     * activity.
     */
    public static void showCommonNoWifiDialog(Context activity, View.OnClickListener positiveClickListner) {
        if(activity instanceof BaseActivity){
            if(((BaseActivity) activity).mCommonNonWifiDialog!=null){
                Dialog dialog=((BaseActivity)activity).mCommonNonWifiDialog;
                if(dialog.isShowing())dialog.cancel();
            }
        }
        Dialog dialog=showNotifyDialog(activity,activity.getString(R.string.dialog_title_flow),
                activity.getString( R.string.dialog_msg_common_flow),
                activity.getString(R.string.button_continue),
                activity.getString( R.string.button_cancel),
                positiveClickListner);
        if(activity instanceof BaseActivity){
            ((BaseActivity)activity).mCommonNonWifiDialog=dialog;
        }
    }




    /**
     * Returned without show(). An empty title hides the title and sets the message to 16 dip, and
     * an empty message hides the message. The edit field appears only when isEdit is true. An
     * empty posStr or nevStr hides that button, and an empty nevStr also hides the divider line.
     */
    public static Dialog createNotifyDialog(Context context,String title,String msg,String posStr, String nevStr,boolean isEdit,View.OnClickListener listener){
         Dialog mDialog=new Dialog(context);
         mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         View v= LayoutInflater.from(context).inflate(R.layout.layout_alertdialog,null);
         Window w=mDialog.getWindow();
         w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         WindowManager.LayoutParams lp=w.getAttributes();
         // Fixed width of 280 dp, converted to pixels by ScreenUtils.dpToPxInt; the height wraps
         // the content.
         lp.width=ScreenUtils.dpToPxInt(280);
         lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
         w.setAttributes(lp);
         TextView mtitle=(TextView) v.findViewById(R.id.txt_title);
         TextView msgtxt=(TextView) v.findViewById(R.id.txt_msg);
         EditText edittxt=(EditText) v.findViewById(R.id.txt_edit);
         Button btnpos=(Button) v.findViewById(R.id.btn_pos);
         Button btnnev=(Button)v.findViewById(R.id.btn_neg);

         View line=v.findViewById(R.id.img_line);
         if(TextUtils.isEmpty(title)){
             mtitle.setVisibility(View.GONE);
             msgtxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);

         }else mtitle.setText(title);
         if(TextUtils.isEmpty(msg)){
             msgtxt.setVisibility(View.GONE);
         }else msgtxt.setText(msg);

         if(isEdit){
             edittxt.setVisibility(View.VISIBLE);
         }else{
             edittxt.setVisibility(View.GONE);
         }

        if(TextUtils.isEmpty(posStr)){
            btnpos.setVisibility(View.GONE);
        }else{
            btnpos.setText(posStr);
            btnpos.setOnClickListener(click->{
                if(listener!=null){
                    // The typed text is put in the clicked view's tag, so the listener reads it
                    // with click.getTag() as a String. With isEdit false, the tag is left
                    // unchanged.
                    if(isEdit){
                        String result=edittxt.getEditableText().toString();
                        click.setTag(result);
                    }
                    listener.onClick(click);
                }
                // Dismisses after the listener runs, and also when listener is null.
                mDialog.dismiss();
            });
        }


        if(TextUtils.isEmpty(nevStr)){
            btnnev.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else{
            btnnev.setText(nevStr);
            btnnev.setOnClickListener(click->{
                mDialog.dismiss();

            });
        }
        mDialog.setContentView(v);

        return mDialog;
    }



}
