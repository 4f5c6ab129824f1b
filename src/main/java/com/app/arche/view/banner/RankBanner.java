/*
 * Shows a horizontally paged banner of rank entries, with a row of dot indicators and optional
 * timed auto-advance. setLists stores the list and builds the pager. With two or more entries the
 * adapter reports size + 2 pages: page 0 and page size + 1 are extra edge pages that
 * toRealPosition maps back to real entries. When scrolling stops on an edge page, the page-change
 * listener jumps without animation to the matching real page, so swiping wraps around. A Handler
 * advances the page every mAutoPalyTime ms while playing; touch, attach and detach pause or resume
 * it. The selected page sets the enabled dot and fires the item-change callback.
 */
package com.app.arche.view.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.arche.net.bean.RankBean;
import com.app.arche.util.GlideUtils;
import com.brilator.BrilaTorApp.R;

import java.util.List;

public class RankBanner extends RelativeLayout {
  // 指示器位置
  public static final int CENTER = 0;
  public static final int LEFT = 1;
  public static final int RIGHT = 2;
  private OnItemClickListener mOnItemClickListener;
  private OnItemChangeListener mOnItemChangeListener;
  /**
   * Set only by setLists; the adapter, the page listener and the dot code read it without a null
   * check, so setLists must run before the pager is used.
   */
  private List<RankBean> mRankList;
  private List<String> mTipsDatas;
  private TextView mTips;
  private LinearLayout mPointRealContainerLl;//圆点容器
  /**
   * Kept after addView so setPoinstPosition can change its alignment rules later.
   */
  private RelativeLayout.LayoutParams mPointRealContainerLp;
  private ThoughtViewPager mViewPager;//ViewPager
  private int mWidth;
  private int mHeight;
  // 内部机制
  private boolean mIsOneImg = false;              // 是否只有一张图片
  private boolean mAutoPlayAble = false;          // 是否自动播放
  private boolean mIsAutoPlaying = false;           // 是否正在自动播放
  private int mAutoPalyTime = 3000;               // 自动播放时间
  /**
   * Adapter page index, not list index; set on page selection and bumped by the auto-play handler.
   */
  private int mCurrentPositon;                    // 当前ViewPager索引
  // 显示文件
  private int mPointPosition = 0;                  // banner图片指示器位置
  private int mPointDrawableResId = R.drawable.flybanner_selector;// 指示器drawable资源ID
  private boolean mPointsIsVisible = true;          // 是否是显示指示器
  private Drawable mPointContainerBackgroundDrawable;//圆点容器背景
  private static final int RWP = ViewGroup.LayoutParams.WRAP_CONTENT;
  private static final int RMP = ViewGroup.LayoutParams.MATCH_PARENT;
  private static final int LWC = LinearLayout.LayoutParams.WRAP_CONTENT;
  /**
   * One code for every tick, so removeMessages in stopAutoPlay cancels whichever tick is pending.
   */
  private static final int WHAT_AUTO_PLAY = 1000;

  public boolean isAutoPlayAble() {
    return mAutoPlayAble;
  }

  /**
   * Only stores the flag; while it is false, startAutoPlay and stopAutoPlay both return at once,
   * so set it before setLists or attach.
   */
  public void setAutoPlayAble(boolean autoPlayAble) {
    this.mAutoPlayAble = autoPlayAble;
  }

  public RankBanner(Context context) {
    this(context, null);
  }

  public RankBanner(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RankBanner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Defaults are visible dots, position 0 (CENTER) and no background; setLayout reads all three,
   * so they must be read first.
   */
  private void init(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlyBanner);
    mPointsIsVisible = typedArray.getBoolean(R.styleable.FlyBanner_points_visibility, true);
    mPointPosition = typedArray.getInt(R.styleable.FlyBanner_points_position, 0);
    mPointContainerBackgroundDrawable = typedArray.getDrawable(R.styleable.FlyBanner_points_container_background);
    typedArray.recycle();
    setLayout(context);
  }

  private void setLayout(Context context) {
    setOverScrollMode(View.OVER_SCROLL_NEVER);
    if (mPointContainerBackgroundDrawable == null) {
      // A zero alpha makes the default container background fully transparent.
      mPointContainerBackgroundDrawable = new ColorDrawable(Color.parseColor("#00aaaaaa"));
    }
    mViewPager = new ThoughtViewPager(context);
    // The pager is added first, so the dot container added next draws over it, pinned to the
    // bottom edge.
    addView(mViewPager, new LayoutParams(RMP, RMP));
    RelativeLayout pointContainerRl = new RelativeLayout(context);

    // setBackground exists only from API 16; older versions use the deprecated setter.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      pointContainerRl.setBackground(mPointContainerBackgroundDrawable);
    } else {
      pointContainerRl.setBackgroundDrawable(mPointContainerBackgroundDrawable);
    }

    int paddingHorizontal = (int) getContext().getResources().getDimension(R.dimen.margin_large);
    int paddingVertical = (int) getContext().getResources().getDimension(R.dimen.margin_small);
    pointContainerRl.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    LayoutParams pointContainerLp = new LayoutParams(RMP, RWP);
    pointContainerLp.addRule(ALIGN_PARENT_BOTTOM);
    addView(pointContainerRl, pointContainerLp);

    mPointRealContainerLl = new LinearLayout(context);
    mPointRealContainerLl.setOrientation(LinearLayout.HORIZONTAL);
    // These are RelativeLayout params because the dot row sits in a RelativeLayout, which is what
    // lets the alignment rules work.
    mPointRealContainerLp = new LayoutParams(RWP, RWP);
    pointContainerRl.addView(mPointRealContainerLl, mPointRealContainerLp);

    if (mPointRealContainerLl != null) {
      if (mPointsIsVisible) {
        mPointRealContainerLl.setVisibility(View.VISIBLE);
      } else {
        mPointRealContainerLl.setVisibility(View.GONE);
      }
    }
    // Rules go on the kept LayoutParams after addView and take effect at the next layout. Other
    // values add no rule.
    if (mPointPosition == CENTER) {
      mPointRealContainerLp.addRule(CENTER_HORIZONTAL);
    } else if (mPointPosition == LEFT) {
      mPointRealContainerLp.addRule(ALIGN_PARENT_LEFT);
    } else if (mPointPosition == RIGHT) {
      mPointRealContainerLp.addRule(ALIGN_PARENT_RIGHT);
    }
  }

  /**
   * 设置榜单数据
   *
   * @param rankList 榜单列表
   */
  public void setLists(List<RankBean> rankList) {
    // rankList must be non-null. A repeated call rebuilds the dots and the adapter.
    this.mRankList = rankList;
    mIsOneImg = mRankList.size() <= 1;
    initViewPager();
  }

  /**
   * 设置指示器的可见性
   *
   * @param isVisible 是否可见
   */
  public void setPointsIsVisible(boolean isVisible) {
    if (mPointRealContainerLl != null) {
      if (isVisible) {
        mPointRealContainerLl.setVisibility(View.VISIBLE);
      } else {
        mPointRealContainerLl.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 设置指示器位置及排列方式
   *
   * @param position 0 center  1 left  2 right
   */
  public void setPoinstPosition(int position) {
    // addRule with 0 removes a rule, so all three are cleared first and only the new alignment
    // stays; setLayoutParams then asks for a relayout.
    mPointRealContainerLp.addRule(CENTER_HORIZONTAL, 0);
    mPointRealContainerLp.addRule(ALIGN_PARENT_LEFT, 0);
    mPointRealContainerLp.addRule(ALIGN_PARENT_RIGHT, 0);
    if (position == CENTER) {
      mPointRealContainerLp.addRule(CENTER_HORIZONTAL);
    } else if (position == LEFT) {
      mPointRealContainerLp.addRule(ALIGN_PARENT_LEFT);
    } else if (position == RIGHT) {
      mPointRealContainerLp.addRule(ALIGN_PARENT_RIGHT);
    }
    mPointRealContainerLl.setLayoutParams(mPointRealContainerLp);
  }

  /**
   * 内部函数
   * 滚动指示器初始化
   */
  private void initViewPager() {
    if (!mIsOneImg) {
      addPoints();
    }
    FlyPageAdapter mFlyPageAdapter = new FlyPageAdapter();
    mViewPager.setAdapter(mFlyPageAdapter);
    // Removing before adding keeps repeated setLists calls from registering the listener twice.
    mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
    mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    // Page 1 is the first real entry, since toRealPosition(1) = 0.
    mViewPager.setCurrentItem(1, false);
    if (!mIsOneImg) {
      // Guarded by mIsAutoPlaying, so a repeat call starts no second tick chain.
      startAutoPlay();
    }
  }

  /**
   * 指示器和viewpager同步的监听回调
   */
  private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

    @Override
    public void onPageSelected(int position) {
      // With 3 entries there are 5 pages, so the modulo leaves the position unchanged; realPos
      // maps pages 1..3 to 0..2, page 0 to 2 and page 4 to 0.
      mCurrentPositon = position % (mRankList.size() + 2);
      int realPos = toRealPosition(mCurrentPositon);
      switchToPoint(realPos);
      if (mOnItemChangeListener != null) {
        mOnItemChangeListener.onItemChange(realPos);
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // Example with 3 entries: count 5 gives lastReal 3, so page 0 jumps to 3 and page 4 jumps to
      // 1, each showing the same entry. The jump fires onPageSelected again, so a real index can
      // be reported twice.
      if (state == ViewPager.SCROLL_STATE_IDLE) {
        int currentItem = mViewPager.getCurrentItem();
        int lastReal = mViewPager.getAdapter().getCount() - 2;
        if (currentItem == 0) {
          mViewPager.setCurrentItem(lastReal, false);
        } else if (currentItem == (lastReal + 1)) {
          mViewPager.setCurrentItem(1, false);
        }
      }
    }
  };

  /**
   * 返回item原真实下标
   *
   * @param position 变换下标
   * @return position 原真实下标
   */
  private int toRealPosition(int position) {
    // An empty list returns 0 so callers still get an index; instantiateItem skips the list read
    // in that case.
    if (mRankList.isEmpty()) return 0;
    int realPosition = (position - 1) % (mRankList.size());
    // Java % keeps the sign of the dividend, so page 0 gives -1, which is wrapped to the last
    // index.
    if (realPosition < 0) realPosition += (mRankList.size());

    return realPosition;
  }

  /**
   * 内部函数
   * 指示器添加圆点
   */
  private void addPoints() {
    // Old dots are removed first, so after repeated setLists calls there is still one dot per
    // entry.
    mPointRealContainerLl.removeAllViews();
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // setMargins takes raw pixels, not dp.
    lp.setMargins(7, 7, 7, 7);
    for (int i = 0, length = mRankList.size(); i < length; i++) {
      ImageView point = new ImageView(getContext());
      point.setLayoutParams(lp);
      point.setImageResource(mPointDrawableResId);
      mPointRealContainerLl.addView(point);
    }
    // Matches the initial page 1, which is entry 0.
    switchToPoint(0);
  }

  /**
   * 内部函数
   * 指示器状态切换
   *
   * @param currentPoint 当前位置
   */
  private void switchToPoint(int currentPoint) {
    // Disables every dot and then enables only the chosen one; currentPoint must be below the dot
    // count, because getChildAt returns null beyond it.
    for (int i = 0; i < mPointRealContainerLl.getChildCount(); i++) {
      mPointRealContainerLl.getChildAt(i).setEnabled(false);
    }
    mPointRealContainerLl.getChildAt(currentPoint).setEnabled(true);
  }

  //ViewPager适配器
  class FlyPageAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      // One page in single-item mode; otherwise the real entries plus one edge page at each end.
      return mIsOneImg ? 1 : mRankList.size() + 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Inflated without a parent, so the layout root's own layout attributes are not applied.
      View itemView = LayoutInflater.from(getContext()).inflate(R.layout.rank_head_item_layout, null);
      ImageView imageView = (ImageView) itemView.findViewById(R.id.rank_image);
      TextView name = (TextView) itemView.findViewById(R.id.rank_name);
      TextView en = (TextView) itemView.findViewById(R.id.rank_en);
      ImageView share = (ImageView) itemView.findViewById(R.id.rank_share);

      // Computed once per page and captured by the click listener, so callbacks get the list
      // index, never the page index.
      final int realPos = toRealPosition(position);
      if (!mRankList.isEmpty()) {
        RankBean rankBean = mRankList.get(realPos);
        GlideUtils.displayBlurImg(getContext(), rankBean.cover_pic, R.mipmap.cover_album, imageView, 60);
      }
      // Titles are fixed by index: only entries 0 to 2 get text, and entry 2 hides its share
      // button; later entries keep the layout's defaults.
      if (realPos == 0) {
        name.setText("新锐榜");
        en.setText("New&Hot");
        share.setVisibility(VISIBLE);
      } else if (realPos == 1) {
        name.setText("热门榜");
        en.setText("Top50");
        share.setVisibility(VISIBLE);
      } else if (realPos == 2) {
        name.setText("风格榜");
        en.setText("Genre");
        share.setVisibility(GONE);
      }
      share.setOnClickListener(view -> {
        if (mOnItemClickListener != null) {
          mOnItemClickListener.onItemClick(realPos);
        }
      });
      container.addView(itemView);
      return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
  }

  // 触摸时暂停自动播放，松开后恢复
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The event always continues to super, so pausing playback never consumes a touch.
    if (mAutoPlayAble && !mIsOneImg) {
      switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
          stopAutoPlay();
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
          startAutoPlay();
          break;

        default:
          break;
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @SuppressLint("HandlerLeak")
  private Handler mAutoPlayHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      mCurrentPositon++;
      mViewPager.setCurrentItem(mCurrentPositon);
      mAutoPlayHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, mAutoPalyTime);
    }
  };

  /**
   * 开始播放
   */
  public void startAutoPlay() {
    // The first tick comes after one full interval.
    if (!mAutoPlayAble || mIsAutoPlaying) {
      return;
    }
    mIsAutoPlaying = true;
    mAutoPlayHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, mAutoPalyTime);
  }

  /**
   * 停止播放
   */
  public void stopAutoPlay() {
    if (!mAutoPlayAble || !mIsAutoPlaying) {
      return;
    }
    mIsAutoPlaying = false;
    mAutoPlayHandler.removeMessages(WHAT_AUTO_PLAY);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A null list means setLists has not run yet, so there is nothing to page through.
    if (mRankList != null && !mIsOneImg) {
      startAutoPlay();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Removing the pending tick here stops the handler from moving a pager that is no longer
    // attached.
    stopAutoPlay();
    super.onDetachedFromWindow();
  }


  /**
   * Receives the real entry index when that item's share button is clicked.
   */
  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.mOnItemClickListener = onItemClickListener;
  }

  /**
   * Receives the real entry index each time a page is selected.
   */
  public interface OnItemChangeListener {
    void onItemChange(int position);
  }

  public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
    this.mOnItemChangeListener = onItemChangeListener;
  }

}
