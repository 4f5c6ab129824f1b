/*
 * Feeds a swipe-menu RecyclerView with message rows of one kind, fixed at construction. When the
 * list is null or empty, the adapter reports a single row of the empty type, whose holder shows a
 * kind-specific hint at the height last given to setEmpty. Otherwise each list entry gets a
 * MessageHolder. Each bind fills the row's avatar, name, time and text from a MessageBean, picks
 * what the right-hand area shows, and sends clicks either to a user page or to the listener from
 * setOnItemClickListener.
 */
package com.app.arche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.net.bean.MessageBean;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.TimeParser;
import com.app.arche.view.EmptyLayoutView;
import com.app.arche.view.swipemenu.OnItemClickListener;
import com.app.arche.view.swipemenu.SwipeMenuAdapter;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

public class MyMessageAdapter extends SwipeMenuAdapter<MyMessageAdapter.DefaultViewHolder> {

    /**
     * After setData this is the caller's own list, not a copy; it may be null, which counts as
     * empty.
     */
    private List<MessageBean> mList = new ArrayList<MessageBean>();
    private Context context;
    private int mType;//类型：0-评论；1-赞；2-通知
    /**
     * Row height in pixels for the empty-state view, read only when an EmptyHolder is created, so
     * a later change reaches only holders made after it.
     */
    private int mEmptyHeight;
    private OnItemClickListener mOnItemClickListener;

    public MyMessageAdapter(Context context, int type){
        this.context=context;
        this.mType = type;
    }

    /**
     * Keeps the list itself rather than a copy, so later changes by the caller show up on the next
     * rebind; the whole list is redrawn.
     */
    public void setData(List<MessageBean> data){
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * Clears the current list in place, so a list handed to setData is emptied for its owner too,
     * then stores the empty-row height; the single empty row appears on the redraw.
     */
    public void setEmpty(int height) {
        if (mList != null) {
            mList.clear();
        }
        mEmptyHeight = height;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_NORMAL= 1;

    /**
     * Every position gets the same type: empty while the list has no entries, normal otherwise, so
     * the two kinds never mix.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList == null || mList.size() == 0) {
            return TYPE_EMPTY;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row, the placeholder; for example, 0 messages
        // gives a count of 1 and TYPE_EMPTY at position 0.
        if (mList == null || mList.size() == 0) {
            return 1;
        } else {
            return mList.size();
        }
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_EMPTY) {
            return inflater.inflate(R.layout.empty_include_layout, parent, false);
        }
        return  inflater.inflate(R.layout.item_message, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyHolder(realContentView, mEmptyHeight);
        }
        return new MessageHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(final DefaultViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof EmptyHolder) {
            EmptyHolder emptyHolder = (EmptyHolder) holder;

            // Stays blank when mType is not 0, 1 or 2.
            String emptyText = "";
            if (mType == 0) {
                emptyText = context.getResources().getString(R.string.empty_msg_comment);
            }else if (mType == 1) {
                emptyText = context.getResources().getString(R.string.empty_msg_like);
            }else if (mType == 2) {
                emptyText = context.getResources().getString(R.string.empty_msg_notice);
            }
            emptyHolder.setEmpty(emptyText);

        } else if (holder instanceof MessageHolder) {
            MessageHolder commentHolder = (MessageHolder) holder;
            // Indexing mList by position holds because normal rows exist only while the list is
            // non-empty, and then the count equals its size.
            commentHolder.setData(context, mList.get(position), mType);
            // Setting the listener after setData is fine, because the row click reads this field
            // only when the click happens.
            commentHolder.setOnItemClickListener(mOnItemClickListener);
        }
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder {
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class MessageHolder extends DefaultViewHolder {
        @BindView(R.id.message_user_head)
        ImageView messageUserHead;
        @BindView(R.id.message_username)
        TextView messageUsername;
        @BindView(R.id.message_time)
        TextView messageTime;
        @BindView(R.id.message_desc)
        TextView messageDesc;
        @BindView(R.id.message_music_image)
        ImageView messageMusicImage;
        @BindView(R.id.message_music_icon)
        ImageView messageMusicIcon;
        @BindView(R.id.message_comment_group)
        RelativeLayout messageMusicGroup;
        @BindView(R.id.message_orgin_text)
        TextView messageOrginComment;
        @BindView(R.id.message_right_group)
        RelativeLayout messageRightGroup;

        private View rootView;
        public static final int index = 0;
        OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public MessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }

        /**
         * A null bean leaves the row untouched, including any listeners from an earlier bind.
         */
        public void setData(Context context, final MessageBean bean, int type) {
            if (bean != null) {
                if (bean.userBean != null) {
                    // A null avatar URL is passed as an empty string; tapping the avatar opens the
                    // page for the embedded user.
                    GlideUtils.displayCircleImg(context, bean.userBean.headimgurl == null ? ""  : bean.userBean.headimgurl, R.mipmap.cover_avator_gray, messageUserHead);
                    messageUserHead.setOnClickListener((v) -> {
                        UserPageActivity.launch(context, bean.userBean);
                    });
                }else{
                    // Without a user object the gray avatar is shown, and the avatar opens a page
                    // by sender id only if fromuid is set; otherwise the listener is removed so a
                    // reused row does not open the previous user.
                    messageUserHead.setImageResource(R.mipmap.cover_avator_gray);
                    if (!TextUtils.isEmpty(bean.fromuid)) {
                        messageUserHead.setOnClickListener((v) -> {
                            UserPageActivity.launch(context, bean.fromuid);
                        });
                    } else {
                        messageUserHead.setOnClickListener(null);
                    }
                }

                if (type == 0) {//评论
                    // The name falls back from nickname to bean.title to uname; for example, an
                    // empty nickname with title "x" shows "x", and with both empty it shows uname.
                    // Without a user object only the title is used.
                    String title = null;
                    if (bean.userBean != null) {
                        if (!TextUtils.isEmpty(bean.userBean.nickname)) {
                            title = bean.userBean.nickname;
                        }else if (!TextUtils.isEmpty(bean.title)) {
                            title = bean.title;
                        }else {
                            title = bean.userBean.uname;
                        }
                    }else {
                        title = bean.title;
                    }
                    messageUsername.setText(title == null ? "" : title);
                    // Comment rows format addtime through TimeParser; like and notice rows show
                    // the string as received.
                    if (bean.addtime == null) {
                        messageTime.setText("");
                    }else {
                        messageTime.setText(TimeParser.formatCustomTime(bean.addtime));
                    }

                    // Removes any left icon that a like-row bind may have set on this reused view.
                    messageDesc.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    messageDesc.setText(bean.content == null ? ""  : bean.content);

                    initRightView(context, bean, type);
                }else if (type == 1) {//赞
                    String title = null;
                    if (bean.userBean != null) {
                        if (!TextUtils.isEmpty(bean.userBean.nickname)) {
                            title = bean.userBean.nickname;
                        }else if (!TextUtils.isEmpty(bean.title)) {
                            title = bean.title;
                        }else {
                            title = bean.userBean.uname;
                        }
                    }else {
                        title = bean.title;
                    }
                    messageUsername.setText(title == null ? "" : title);
                    messageTime.setText(bean.addtime == null ? "" : bean.addtime);

                    messageDesc.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_comment_liked, 0, 0, 0);
                    initRightView(context, bean, type);


                }else if (type == 2) {//通知
                    messageUsername.setText(bean.title == null ? "" : bean.title);
                    messageTime.setText(bean.addtime == null ? "" : bean.addtime);
                    // Notice content is parsed as HTML and reduced to trimmed plain text, so tags
                    // and entities are not shown.
                    messageDesc.setText(Html.fromHtml(bean.content == null ? "" : bean.content).toString().trim());

                    messageRightGroup.setVisibility(View.GONE);//不显示右侧区域
                }

                // The position is read when the click happens rather than at bind time, so the
                // listener gets the current adapter position, while the bean and type are those
                // captured at bind.
                rootView.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(getAdapterPosition(), bean, type);
                });

            }

        }

        /**
         * Chooses one of four right-hand displays, in this order: the bean image when imgurl is
         * set, else a shortened smalldata excerpt in dark gray, else a shortened deletion note in
         * light gray, else the default music cover with no icon.
         */
        private void initRightView(Context context, MessageBean bean, int type) {
            messageRightGroup.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.imgurl)) {//有图片时显示图片
                messageMusicGroup.setVisibility(View.VISIBLE);
                messageOrginComment.setVisibility(View.GONE);

                GlideUtils.displayHttpImg(context, bean.imgurl, R.mipmap.cover_music_white_l, messageMusicImage);
                // cateid 1 and 5 overlay two different play icons, and 2, 3 and 4 hide the icon;
                // any other value leaves the icon's visibility unchanged.
                if ("1".equals(bean.cateid)) {
                    messageMusicIcon.setVisibility(View.VISIBLE);
                    messageMusicIcon.setImageResource(R.mipmap.ic_play_m);
                } else if ("2".equals(bean.cateid)) {
                    messageMusicIcon.setVisibility(View.GONE);
                } else if ("3".equals(bean.cateid)) {
                    messageMusicIcon.setVisibility(View.GONE);
                } else if ("4".equals(bean.cateid)) {
                    messageMusicIcon.setVisibility(View.GONE);
                } else if ("5".equals(bean.cateid)) {
                    messageMusicIcon.setVisibility(View.VISIBLE);
                    messageMusicIcon.setImageResource(R.mipmap.ic_play_v);
                }
            }else if (!TextUtils.isEmpty(bean.smalldata)) {//显示摘要内容
                messageMusicGroup.setVisibility(View.GONE);
                messageOrginComment.setVisibility(View.VISIBLE);

                String orginText = bean.smalldata;

                // Text longer than ten characters is cut to its first ten plus an ellipsis; for
                // example, 12 characters become 10 followed by "...", while exactly 10 stay whole.
                if (orginText.length() > 10) {
                    orginText = orginText.substring(0, 10) + "...";
                }

                // The color is set on every bind because the same view shows deletion notes in a
                // lighter gray.
                messageOrginComment.setTextColor(0xFF5F5F5F);
                messageOrginComment.setText(orginText);
            }
            else if (!TextUtils.isEmpty(bean.commentdeletedesc)) {//显示删除说明
                messageMusicGroup.setVisibility(View.GONE);
                messageOrginComment.setVisibility(View.VISIBLE);

                String orginText = bean.commentdeletedesc;

                if (orginText.length() > 10) {
                    orginText = orginText.substring(0, 10) + "...";
                }

                messageOrginComment.setTextColor(0xFFB3B3B3);
                messageOrginComment.setText(orginText);
            }
            else {
                messageMusicGroup.setVisibility(View.VISIBLE);
                messageOrginComment.setVisibility(View.GONE);

                messageMusicIcon.setVisibility(View.GONE);
                messageMusicImage.setImageResource(R.mipmap.cover_music_white_l);
            }
        }

    }

    static class EmptyHolder extends DefaultViewHolder {
        @BindView(R.id.emptyLayout)
        EmptyLayoutView emptyView;

        public EmptyHolder(View itemView, int height) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Width fills the parent and height is the pixel value passed in from the adapter's
            // mEmptyHeight.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            emptyView.setLayoutParams(params);
        }

        public void setEmpty(String text) {
            emptyView.emptyLayout(text);
        }
    }


}
