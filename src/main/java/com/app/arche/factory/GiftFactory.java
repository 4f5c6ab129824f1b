/*
 * Renders one income record per list row and chooses among three text layouts by the record's
 * income type. isTarget claims any MyGiftBean. The row binds its views, keeps the context, and in
 * onSetData builds a styled description, a time and an amount. Records of type live and music get
 * a clickable sender name that opens that user's page. Any other type shows a cash amount
 * highlighted in colour and hides the amount label.
 */
package com.app.arche.factory;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.net.bean.MyGiftBean;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.util.TimeParser;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class GiftFactory extends AssemblyRecyclerItemFactory<GiftFactory.GiftItem> {

    @Override
    public boolean isTarget(Object o) {
        if (o instanceof MyGiftBean){
            return true;
        }
        return false;
    }

    @Override
    public GiftItem createAssemblyItem(ViewGroup parent) {
        return new GiftItem(R.layout.item_gift_list_layout, parent);
    }

    public class GiftItem extends AssemblyRecyclerItem<MyGiftBean> {
        @BindView(R.id.gift_group)
        LinearLayout giftGroup;
        @BindView(R.id.gift_desc)
        TextView giftDesc;
        @BindView(R.id.gift_time)
        TextView giftTime;
        @BindView(R.id.gift_add_text)
        TextView giftAddText;

        Context mContext;

        public GiftItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
        }

        @Override
        protected void onSetData(int i, MyGiftBean giftBean) {
            // Reset this label first: the fallback branch hides it, and a recycled row would
            // otherwise stay hidden for a live or music record.
            giftAddText.setVisibility(View.VISIBLE);
            if ("live".equals(giftBean.incometype)) {
                // The sender is the nickname when it is non-empty, else the username; with no user
                // bean it stays empty.
                String sendName = "";
                if (giftBean.mUserBean != null) {
                    if (!TextUtils.isEmpty(giftBean.mUserBean.nickname)) {
                        sendName = giftBean.mUserBean.nickname;
                    } else {
                        sendName = giftBean.mUserBean.uname;
                    }
                }
                String giftName = giftBean.giftName == null ? "" : giftBean.giftName;
                String sendGift = sendName + " 送了一个" + giftName;

                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        UserPageActivity.launch(mContext, giftBean.mUserBean.uid);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws the name in a fixed opaque colour without the default link
                        // underline.
                        ds.setUnderlineText(false);
                        ds.setColor(0xffc41a00);
                    }
                };

                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(sendGift);
                // The sender name opens the text, so the clickable span runs from 0 to its length;
                // for sender Amy it covers indices 0 to 2.
                spanBuilder.setSpan(clickSpan, 0, sendName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                giftDesc.setText(spanBuilder);
                // Without a link movement method the text view would not pass taps on to the
                // ClickableSpan.
                giftDesc.setMovementMethod(LinkMovementMethod.getInstance());

                // Only this branch formats the time with TimeParser; the other branches show
                // addtime as received.
                giftTime.setText(TimeParser.formatCustomTime(giftBean.addtime));
                giftAddText.setText("+" + giftBean.incomenum + "元");
            } else if ("music".equals(giftBean.incometype)) {
                String sendName = "";
                if (giftBean.mUserBean != null) {
                    if (!TextUtils.isEmpty(giftBean.mUserBean.nickname)) {
                        sendName = giftBean.mUserBean.nickname;
                    } else {
                        sendName = giftBean.mUserBean.uname;
                    }
                }
                // The title stays empty when no music info is attached.
                String musicName = "";
                if (giftBean.mMusicInfo != null) {
                    musicName = giftBean.mMusicInfo.title;
                }

                String end = "》收到了" + sendName + "的打赏";
                String sendGift = "《" + musicName + end;

                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        UserPageActivity.launch(mContext, giftBean.mUserBean.uid);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(0xffc41a00);
                    }
                };

                // The text is one opening bracket, the title, then the closing bracket and three
                // more characters before the sender, so the sender starts at title length plus 5.
                // Title Rain gives start 9 and, for sender Amy, end 12.
                int start = musicName.length() + 5;
                int end1 = start + sendName.length();
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(sendGift);
                spanBuilder.setSpan(clickSpan, start, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                giftDesc.setText(spanBuilder);
                giftDesc.setMovementMethod(LinkMovementMethod.getInstance());

                giftTime.setText(giftBean.addtime);
                giftAddText.setText("+" + giftBean.incomenum + "元");
            } else {
                String giftNum = giftBean.cashnum;

                String formBefore = mContext.getResources().getString(R.string.income_hongbao_desc);
                String formDesc = String.format(formBefore, giftNum);

                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xfffec634);
                SpannableStringBuilder spannable = new SpannableStringBuilder(formDesc);
                // The colour span expects the formatted resource text to put the number at index
                // 4; for cashnum 25 it covers indices 4 and 5.
                spannable.setSpan(colorSpan, 4, 4 + giftNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                giftDesc.setText(spannable);

                giftTime.setText(giftBean.addtime);
                // A cash record has no amount label, so the label is removed from the layout.
                giftAddText.setVisibility(View.GONE);
            }
        }
    }
}
