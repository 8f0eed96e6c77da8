/*
 * A ListView subclass that adds a pull-down refresh panel above the rows and a pull-up refresh
 * panel below them. init inflates both panels, measures them, and hides them with negative
 * padding. onTouchEvent turns the finger's vertical distance from startY into padding, and drives
 * separate header and footer state machines through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and
 * REFRESHING. ChangeHeaderViewByState and ChangeFooterViewByState redraw each panel. onScroll
 * supplies the row indices that decide whether the list is at its top or bottom. After a refresh
 * starts, the caller must call onUpRefreshComplete or onDownRefreshComplete to collapse the panel
 * again.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ky.launcher.R;

public class PullListView extends ListView implements AbsListView.OnScrollListener {

	private final static String TAG = "RTPullListView";

	/**
	 * State codes shared by m_nHeaderstate and m_nFooterstate; each panel runs its own copy of the
	 * same state machine.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;

	private LayoutInflater inflater;

	private ProgressBar moreProgressBar;

	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean m_HeaderisRecored;
	/**
	 * Footer counterpart of m_HeaderisRecored; both are cleared on ACTION_UP so the next gesture
	 * records a fresh baseline.
	 */
	private boolean m_FooterisRecored;

	/**
	 * Y where drag measurement started. Header and footer share it, so when the list fits on
	 * screen and both panels record in one gesture, the footer's record overwrites the header's.
	 */
	private int startY;

	private TextView m_FootertipsTextview;
	private TextView m_FooterlastUpdatedTextView;
	private ImageView m_FooterarrowImageView;
	private ProgressBar m_FooterprogressBar;

	private RotateAnimation m_Footeranimation;
	private RotateAnimation m_FooterreverseAnimation;

	// 下拉头部回滚的刷新
	public LinearLayout m_headView;

	private TextView m_HeadertipsTextview;
	private TextView m_HeaderlastUpdatedTextView;
	private ImageView m_HeaderarrowImageView;
	private ProgressBar m_HeaderprogressBar;

	private RotateAnimation m_Headeranimation;
	private RotateAnimation m_HeaderreverseAnimation;

	// 当前处理什么状态，可以是RELEASE_To_REFRESH, PULL_To_REFRESH, REFRESHING,
	// DONE, LOADING
	private int m_nHeaderstate;
	private int m_nFooterstate;

	/**
	 * Set on entering RELEASE_To_REFRESH so that the next PULL_To_REFRESH redraw plays the reverse
	 * arrow rotation; header and footer share it, and it is cleared on that redraw and on
	 * ACTION_UP.
	 */
	private boolean isBack;

	private OnUpRefreshListener m_UpPullFreshListener;
	private OnDownRefreshListener m_DownPullFreshListener;
	// 记录头部有多高（用于把header隐藏）
	private int m_nHeaderContentHeight;

	/**
	 * Measured footer height, used both as the negative bottom padding that hides the footer and
	 * as the pull distance needed to reach release.
	 */
	private int m_nFooterContentHeight;

	// 添加脚部
	public LinearLayout m_footView;

	/**
	 * Gates all pull handling in onTouchEvent; either listener setter turns it on.
	 */
	public boolean isRefreshable;

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Set true whenever ACTION_DOWN records a baseline, and false when a pull collapses back to
	 * DONE mid-drag; while false, onScroll snaps the list back to the header row.
	 */
	private boolean isPush;
	/**
	 * First visible adapter position as reported by onScroll; the header occupies position 0, so 0
	 * means the header row is in view.
	 */
	private int firstItemIndex;
	private int visibleLastIndex; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Must run before any other method here, because every redraw and touch path uses the views,
	 * heights and animations it creates.
	 */
	private void init(Context context) {

		inflater = LayoutInflater.from(context);

		m_headView = (LinearLayout) inflater.inflate(R.layout.pulllist_head,
				null);

		m_HeaderarrowImageView = (ImageView) m_headView
				.findViewById(R.id.head_arrowImageView);
		m_HeaderprogressBar = (ProgressBar) m_headView
				.findViewById(R.id.head_progressBar);
		m_HeadertipsTextview = (TextView) m_headView
				.findViewById(R.id.head_tipsTextView);
		m_HeaderlastUpdatedTextView = (TextView) m_headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// The view is measured before layout so its natural height is known; the padding and
		// thresholds below depend on it.
		measureView(m_headView);
		m_nHeaderContentHeight = m_headView.getMeasuredHeight();
		// A negative top padding equal to its own height pushes the header content out of sight,
		// e.g. height 60 gives padding -60.
		m_headView.setPadding(0, -1 * m_nHeaderContentHeight, 0, 0);
		m_headView.invalidate();
		// Added as a non-selectable header row, which puts it at adapter position 0.
		addHeaderView(m_headView, null, false);
		// The list listens to its own scrolling to keep firstItemIndex and the item counts current
		// for onTouchEvent.
		setOnScrollListener(this);
		// Flips the header arrow 180 degrees about its centre in 250 ms; setFillAfter keeps it
		// flipped after the animation ends.
		m_Headeranimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		m_Headeranimation.setInterpolator(new LinearInterpolator());
		m_Headeranimation.setDuration(250);
		m_Headeranimation.setFillAfter(true);

		m_HeaderreverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		m_HeaderreverseAnimation.setInterpolator(new LinearInterpolator());
		m_HeaderreverseAnimation.setDuration(200);
		m_HeaderreverseAnimation.setFillAfter(true);

		m_footView = (LinearLayout) inflater.inflate(R.layout.list_footview,
				null);
		m_FooterarrowImageView = (ImageView) m_footView
				.findViewById(R.id.foot_arrowImageView);
		m_FooterprogressBar = (ProgressBar) m_footView
				.findViewById(R.id.foot_progressBar);
		m_FootertipsTextview = (TextView) m_footView
				.findViewById(R.id.foot_tipsTextView);
		m_FooterlastUpdatedTextView = (TextView) m_footView
				.findViewById(R.id.foot_lastUpdatedTextView);

		measureView(m_footView);
		m_headView.invalidate();
		m_nFooterContentHeight = m_footView.getMeasuredHeight();

		// The footer is hidden in the same way, with negative bottom padding instead of top
		// padding.
		m_footView.setPadding(0, 0, 0, -1 * m_nFooterContentHeight);
		addFooterView(m_footView, null, false);

		// The footer arrow turns the opposite way to the header arrow (0 to 180 rather than 0 to
		// -180).
		m_Footeranimation = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		m_Footeranimation.setInterpolator(new LinearInterpolator());
		m_Footeranimation.setDuration(250);
		m_Footeranimation.setFillAfter(true);

		m_FooterreverseAnimation = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		m_FooterreverseAnimation.setInterpolator(new LinearInterpolator());
		m_FooterreverseAnimation.setDuration(200);
		m_FooterreverseAnimation.setFillAfter(true);

		// Both panels start collapsed.
		m_nHeaderstate = DONE;
		m_nFooterstate = DONE;

		isRefreshable = false;

		isPush = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleCount, int totalCount) {
		
		try {
			firstItemIndex = firstVisiableItem;
			// Index of the last visible row, e.g. first 3 and count 5 gives 7.
			visibleLastIndex = firstVisiableItem + visibleCount - 1;
			visibleItemCount = visibleCount;

			m_nVisibleItemCount = visibleCount;
			m_nTotalItemCount = totalCount;

			// After a pull has collapsed mid-drag, the list can sit one row past the header; this
			// jumps back so the header row stays first.
			if(firstItemIndex == 1 && !isPush)
			{
				setSelection(0);
				System.out.println("setSelection(0);===>>>line 185");
			}
		} catch (Exception e) {
			System.out.println("public void onScroll(AbsListView arg0, int firstVisiableItem, int arg2)");
		}

	}
	
	/**
	 * visibleLastIndex - visibleItemCount + 1 equals the last recorded first visible index (7 - 5
	 * + 1 = 3), so this reselects the current top row.
	 */
	public void setSelectionfoot()
	{
		this.setSelection(visibleLastIndex - visibleItemCount + 1);
		System.out.println("this.setSelection(visibleLastIndex - visibleItemCount + 1);;===>>>line 200");
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		System.out.println("public void onScrollStateChanged(AbsListView arg0, int arg1)=====>>>>>>"+scrollState);
		
	}
	
	/**
	 * Adapter count captured in setAdapter, -1 before any adapter; it is not updated when the data
	 * changes.
	 */
	public int m_nListItemCount = -1;
	public int m_nVisibleItemCount = 0; //可见数量
	/**
	 * The total from onScroll; the footer checks compare it with first-visible plus visible-count
	 * to detect the bottom.
	 */
	public int m_nTotalItemCount = 0; //总共数量

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
			
				// If ACTION_DOWN happened before the list reached the top, the baseline is taken
				// from the first move made at the top.
				if (!m_HeaderisRecored && firstItemIndex == 0) {
					Log.v(TAG, "case MotionEvent.ACTION_MOVE =======>>>>>>>>" +"在move时候记录下位置");
					m_HeaderisRecored = true;
					startY = tempY;
				}

				// While a refresh is running, drags leave the header untouched.
				if (m_nHeaderstate != REFRESHING && m_HeaderisRecored
						&& m_nHeaderstate != LOADING) {

					// 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
					// 可以松手去刷新了
					if (m_nHeaderstate == RELEASE_To_REFRESH) {
						
						// Keeps the header row selected so that changing its padding does not also
						// scroll the list under the finger.
						setSelection(0);
						System.out.println("setSelection(0);===>>>line 299");
						// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
						if (((tempY - startY) / RATIO < m_nHeaderContentHeight)
								&& (tempY - startY) > 0) {
							m_nHeaderstate = PULL_To_REFRESH;
							ChangeHeaderViewByState();
							Log.v(TAG,
									"case MotionEvent.ACTION_MOVE =======if (state == RELEASE_To_REFRESH)  >>>>>>>>由松开刷新状态转变到下拉刷新状态");
						}
						// 一下子推到顶了
						else if (tempY - startY <= 0) {
							m_nHeaderstate = DONE;
							ChangeHeaderViewByState();
						}
					}
					// 还没有到达显示松开刷新的时候
					if (m_nHeaderstate == PULL_To_REFRESH) {
						setSelection(0);
						System.out.println("setSelection(0);===>>>line 323");
						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if ((tempY - startY) / RATIO >= m_nHeaderContentHeight) {
							// Threshold reached: with header height 60 and RATIO 3, a 180 px
							// downward drag gives 180 / 3 = 60 >= 60.
							m_nHeaderstate = RELEASE_To_REFRESH;
							isBack = true;
							ChangeHeaderViewByState();
						}
						// up到头了
						else if (tempY - startY <= 0) {
							m_nHeaderstate = DONE;
							ChangeHeaderViewByState();
							// Collapsing during a drag lets onScroll pull the list back to
							// position 0.
							isPush = false;
						}
					}

					// done状态下
					if (m_nHeaderstate == DONE) {
						// These state checks run one after another, so a state set by an earlier
						// block is handled again by the later blocks in the same move event.
						if (tempY - startY > 0) {
							m_nHeaderstate = PULL_To_REFRESH;
							ChangeHeaderViewByState();
						}
					}
					if (m_nHeaderstate == PULL_To_REFRESH) {
						// Visible header grows with one third of the drag, e.g. height 60 and a 90
						// px drag give padding -60 + 30 = -30.
						m_headView
								.setPadding(
										0,
										-1
												* m_nHeaderContentHeight
												+ (tempY - startY) / RATIO, 0,
										0);

					}

					// 更新headView的paddingTop
					if (m_nHeaderstate == RELEASE_To_REFRESH) {
						// Same formula as above; past the threshold it becomes positive and
						// stretches space above the header.
						m_headView.setPadding(0, (tempY - startY) / RATIO
								- m_nHeaderContentHeight, 0, 0);
					}
				}

				// footer state
				if (!m_FooterisRecored && m_nVisibleItemCount + firstItemIndex == m_nTotalItemCount)
				{
					// The last row is visible when first-visible plus visible-count equals the
					// total; this case records the footer baseline on a move.
					Log.v(TAG, "case MotionEvent.ACTION_MOVE =======>>>>>>>>" +"在move时候记录下位置");
					m_FooterisRecored = true;
					startY = tempY;
				}
				else if(!m_FooterisRecored && m_nVisibleItemCount + firstItemIndex + 1 == m_nTotalItemCount)
				{
					m_FooterisRecored = true;
					startY = tempY;
				}
				// Footer distances use startY - tempY, because pulling up lowers the Y coordinate.
				if (m_nFooterstate != REFRESHING && m_FooterisRecored
						&& m_nFooterstate != LOADING) {

					// 保证在设置padding的过程中，当前的位置一直是在footer，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
					// 可以松手去刷新了
					if (m_nFooterstate == RELEASE_To_REFRESH) {
						// Keeps the list scrolled to its end while the footer padding changes.
						setSelection(m_nTotalItemCount);
						System.out.println("setSelection(m_nTotalItemCount);===>>>line 381");
						// 往上推了，推到了屏幕足够掩盖foot的程度，但是还没有推到全部掩盖的地步
						if (((startY - tempY) / RATIO < m_nFooterContentHeight)
								&& (startY - tempY) > 0) {
							m_nFooterstate = PULL_To_REFRESH;
							ChangeFooterViewByState();
						}
						// 一下子推到顶了
						else if (startY - tempY <= 0) {
							m_nFooterstate = DONE;
							ChangeFooterViewByState();
						}
					}
					// 还没有到达显示松开刷新的时候
					if (m_nFooterstate == PULL_To_REFRESH) {
						// 上拉到可以进入RELEASE_TO_REFRESH的状态
						if ((startY - tempY) / RATIO >= m_nFooterContentHeight) {
							// Threshold reached: with footer height 50, a 150 px upward drag gives
							// 150 / 3 = 50 >= 50.
							m_nFooterstate = RELEASE_To_REFRESH;
							isBack = true;
							ChangeFooterViewByState();
						}
						// up到头了
						else if (startY - tempY <= 0) {
							m_nFooterstate = DONE;
							ChangeFooterViewByState();
							isPush = false;
						}
					}

					// done状态下
					if (m_nFooterstate == DONE) {
						if (startY - tempY > 0) {
							m_nFooterstate = PULL_To_REFRESH;
							ChangeFooterViewByState();
						}
					}
					if (m_nFooterstate == PULL_To_REFRESH) {
						// Bottom padding is -height + upward distance / 3, e.g. height 50 and 75
						// px up gives -25.
						m_footView.setPadding(0, 0, 0, -1 * m_nFooterContentHeight
								+ (startY - tempY) / RATIO);

					}

					// 更新footView的paddingBottom
					if (m_nFooterstate == RELEASE_To_REFRESH) {
						m_footView.setPadding(0, 0, 0, (startY - tempY)
								/ RATIO - m_nFooterContentHeight);
					}
					
				}

				break;
			// Records the baseline when the touch starts at the top or bottom; if both apply, the
			// footer's value wins.
			case MotionEvent.ACTION_DOWN:
				// Header状态下
				if (firstItemIndex == 0 ) {
					if(!m_HeaderisRecored)
					{
						m_HeaderisRecored = true;
						isPush = true;
						startY = (int) event.getY();
					}
				}
				if(m_nVisibleItemCount + firstItemIndex == m_nTotalItemCount)
				{
					if(!m_FooterisRecored)
					{
						m_FooterisRecored = true;
						isPush = true;
						startY = (int) event.getY();
						// The break skips the one-row-short check once the exact-bottom case has
						// recorded.
						break;
					}
				}
				if((m_nVisibleItemCount + firstItemIndex + 1) == m_nTotalItemCount)
				{
					if(!m_FooterisRecored)
					{
						m_FooterisRecored = true;
						isPush = true;
						startY = (int) event.getY();
					}
				}
							
				break;
			case MotionEvent.ACTION_UP:
				// A pull released short of the threshold collapses; one released past it switches
				// to REFRESHING and notifies the listener.
				if (m_nHeaderstate != REFRESHING && m_nHeaderstate != LOADING) {
					if (m_nHeaderstate == PULL_To_REFRESH) {
						m_nHeaderstate = DONE;
						ChangeHeaderViewByState();
					}
					if (m_nHeaderstate == RELEASE_To_REFRESH) {
						m_nHeaderstate = REFRESHING;
						ChangeHeaderViewByState();
						onUpRefresh();
					}
				}
				m_HeaderisRecored = false;
				isBack = false;
				if (m_nFooterstate != REFRESHING && m_nFooterstate != LOADING) {
					if (m_nFooterstate == PULL_To_REFRESH) {
						m_nFooterstate = DONE;
						ChangeFooterViewByState();
					}
					if (m_nFooterstate == RELEASE_To_REFRESH) {
						m_nFooterstate = REFRESHING;
						ChangeFooterViewByState();
						onDownRefresh();
					}
				}
				// Clearing the flags makes the next gesture record its own baseline.
				m_FooterisRecored = false;
				isBack = false;

				break;
			}
		}

		// The event always reaches ListView too, so normal scrolling and clicks still work.
		return super.onTouchEvent(event);
	}

	/**
	 * Redraws the footer for m_nFooterstate; REFRESHING pins it fully open with zero padding, and
	 * DONE hides it again with negative padding.
	 */
	private void ChangeFooterViewByState() {
		switch (m_nFooterstate) {
		case RELEASE_To_REFRESH:
			m_FooterarrowImageView.setVisibility(View.VISIBLE);
			m_FooterprogressBar.setVisibility(View.GONE);
			m_FootertipsTextview.setVisibility(View.VISIBLE);
			m_FooterlastUpdatedTextView.setVisibility(View.VISIBLE);

			m_FooterarrowImageView.clearAnimation();
			m_FooterarrowImageView.startAnimation(m_Footeranimation);

			m_FootertipsTextview.setText(getResources().getString(
					R.string.release_to_refresh));

			// Remembers the first visible index at the moment the footer became releasable, in the
			// public m_nFootIndex.
			m_nFootIndex = firstItemIndex;
			
			break;
		case PULL_To_REFRESH:
			m_FooterprogressBar.setVisibility(View.GONE);
			m_FootertipsTextview.setVisibility(View.VISIBLE);
			m_FooterlastUpdatedTextView.setVisibility(View.VISIBLE);
			m_FooterarrowImageView.clearAnimation();
			m_FooterarrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				// Consumes the flag so that only the first return from release plays the reverse
				// rotation.
				isBack = false;
				m_FooterarrowImageView.clearAnimation();
				m_FooterarrowImageView.startAnimation(m_FooterreverseAnimation);
				m_FootertipsTextview.setText(getResources().getString(
						R.string.pull_to_refresh1));
			} else {
				m_FootertipsTextview.setText(getResources().getString(
						R.string.pull_to_refresh1));
			}
			Log.v(TAG,
					"private void changeHeaderViewByState() ===>>>case RELEASE_To_REFRESH:===>>>当前状态，下拉刷新");
			break;

		case REFRESHING:

			m_footView.setPadding(0, 0, 0, 0);

			m_FooterprogressBar.setVisibility(View.VISIBLE);
			m_FooterarrowImageView.clearAnimation();
			m_FooterarrowImageView.setVisibility(View.GONE);
			m_FootertipsTextview.setText(getResources().getString(
					R.string.refreshing));
			m_FooterlastUpdatedTextView.setVisibility(View.VISIBLE);

			Log.v(TAG,
					"private void changeHeaderViewByState() ===>>>case RELEASE_To_REFRESH:===>>>当前状态,正在刷新...");
			break;
		case DONE:
			
			m_footView.setPadding(0, 0, 0, -1 * m_nFooterContentHeight);

			m_FooterprogressBar.setVisibility(View.VISIBLE);
			m_FooterarrowImageView.clearAnimation();
			m_FooterarrowImageView.setImageResource(R.drawable.pushtorefresh);
			m_FootertipsTextview.setText(getResources().getString(
					R.string.pull_to_refresh1));
			m_FooterlastUpdatedTextView.setVisibility(View.VISIBLE);

			Log.v(TAG,
					"private void changeHeaderViewByState() ===>>>case RELEASE_To_REFRESH:===>>>当前状态，done");
			break;
		}
	}

	/**
	 * Redraws the header for m_nHeaderstate. REFRESHING shows the spinner with zero padding; DONE
	 * restores the hiding padding and the arrow image.
	 */
	private void ChangeHeaderViewByState() {
		switch (m_nHeaderstate) {
		case RELEASE_To_REFRESH:
			m_HeaderarrowImageView.setVisibility(View.VISIBLE);
			m_HeaderprogressBar.setVisibility(View.GONE);
			m_HeadertipsTextview.setVisibility(View.VISIBLE);
			m_HeaderlastUpdatedTextView.setVisibility(View.VISIBLE);

			m_HeaderarrowImageView.clearAnimation();
			m_HeaderarrowImageView.startAnimation(m_Headeranimation);

			m_HeadertipsTextview.setText(getResources().getString(
					R.string.release_to_refresh));

			Log.v(TAG,
					"private void changeHeaderViewByState() ===>>>case RELEASE_To_REFRESH:===>>>当前状态，松开刷新");
			break;

		case PULL_To_REFRESH:
			m_HeaderprogressBar.setVisibility(View.GONE);
			m_HeadertipsTextview.setVisibility(View.VISIBLE);
			m_HeaderlastUpdatedTextView.setVisibility(View.VISIBLE);
			m_HeaderarrowImageView.clearAnimation();
			m_HeaderarrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				m_HeaderarrowImageView.clearAnimation();
				m_HeaderarrowImageView.startAnimation(m_HeaderreverseAnimation);
				m_HeadertipsTextview.setText(getResources().getString(
						R.string.pull_to_refresh));
			} else {
				m_HeadertipsTextview.setText(getResources().getString(
						R.string.pull_to_refresh));
			}
			Log.v(TAG,
					"private void changeHeaderViewByState() ===>>>case RELEASE_To_REFRESH:===>>>当前状态，下拉刷新");
			break;

		case REFRESHING:

			m_headView.setPadding(0, 0, 0, 0);

			m_HeaderprogressBar.setVisibility(View.VISIBLE);
			m_HeaderarrowImageView.clearAnimation();
			m_HeaderarrowImageView.setVisibility(View.GONE);
			m_HeadertipsTextview.setText(getResources().getString(
					R.string.refreshing));
			m_HeaderlastUpdatedTextView.setVisibility(View.VISIBLE);

			Log.v(TAG,
					"private void changeHeaderViewByState() ===>>>case RELEASE_To_REFRESH:===>>>当前状态,正在刷新...");
			break;
		case DONE:
			
			m_headView.setPadding(0, -1 * m_nHeaderContentHeight, 0, 0);
			// Alpha 0x00 makes the header background fully transparent.
			m_headView.setBackgroundColor(0x00FFFFFF);
			m_HeaderprogressBar.setVisibility(View.VISIBLE);
			m_HeaderarrowImageView.clearAnimation();
			m_HeaderarrowImageView.setImageResource(R.drawable.pulltorefresh);
			m_HeadertipsTextview.setText(getResources().getString(
					R.string.pull_to_refresh));
			m_HeaderlastUpdatedTextView.setVisibility(View.VISIBLE);

			Log.v(TAG,
					"private void changeHeaderViewByState() ===>>>case RELEASE_To_REFRESH:===>>>当前状态，done");
			break;
		}
	}

	/**
	 * Registering either listener enables touch handling for both panels.
	 */
	public void setonUpRefreshListener(OnUpRefreshListener refreshListener) {
		m_UpPullFreshListener = refreshListener;
		isRefreshable = true;
	}

	public void setonDownRefreshListener(OnDownRefreshListener refreshListener) {
		m_DownPullFreshListener = refreshListener;
		isRefreshable = true;
	}

	/**
	 * Ends a pull-down refresh: collapses the header, clears its last-updated text, redraws the
	 * rows and scrolls back to the top.
	 */
	public void onUpRefreshComplete() {
		m_nHeaderstate = DONE;
		m_HeaderlastUpdatedTextView.setText(null);
		ChangeHeaderViewByState();
		invalidateViews();
		setSelection(0);
		System.out.println("setSelection(0);===>>>line 608");
	}

	/**
	 * Ends a pull-up refresh by collapsing the footer; unlike the header version, it leaves the
	 * scroll position alone.
	 */
	public void onDownRefreshComplete() {
		m_nFooterstate = DONE;
		ChangeFooterViewByState();
		invalidateViews();
	}
	
	public void onDownRefreshCompleteSecond()
	{
		m_nFooterstate = DONE;
		ChangeFooterViewByState();
		invalidateViews();
	}

	private void onUpRefresh() {
		// With no listener registered, a released pull still shows REFRESHING until a completion
		// method is called.
		if (m_UpPullFreshListener != null) {
			m_UpPullFreshListener.onUpRefresh();
		}
	}

	private void onDownRefresh() {
		if (m_DownPullFreshListener != null) {
			m_DownPullFreshListener.onDownRefresh();
		}
	}

	/**
	 * Re-adds the header through the single-argument overload, which, unlike init, leaves it
	 * selectable.
	 */
	public void AddHeaderView() {
		this.addHeaderView(m_headView);
		System.out.println("public void AddHeaderView()===>>>645");
	}

	public void RemoveHeaderView() {
		this.removeHeaderView(m_headView);
		System.out.println("public void RemoveHeaderView()===>>>654");
	}
	
	public void AddFooterView() {
		this.addFooterView(m_footView);
		System.out.println("public void AddFooterView()===>>>660");
	}
	
	public void RemoveFooterView() {
		this.removeFooterView(m_footView);
		System.out.println("public void RemoveFooterView()===>>>666");
	}

	/**
	 * Shows the refreshing header without calling the listener; onUpRefreshComplete must still be
	 * called to hide it.
	 */
	public void clickToRefresh() {
		m_nHeaderstate = REFRESHING;
		ChangeHeaderViewByState();
	}

	/**
	 * Measures a detached view. Its height is exact when the layout params give a positive height,
	 * and otherwise unconstrained, so getMeasuredHeight returns the content's natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// Views inflated with a null root carry no layout params, so full width and wrapped height
		// are assumed.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
				0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public BaseAdapter m_adapter = null;

	/**
	 * @param adapter
	 *            列表的适配器
	 */
	public void setAdapter(BaseAdapter adapter) {
		m_adapter = adapter;
		m_HeaderlastUpdatedTextView.setText(null);
		m_nListItemCount = m_adapter.getCount();
		Log.v(TAG, "int nCout = getChildCount()" + m_nListItemCount);

		super.setAdapter(m_adapter);
	}

	/**
	 * First visible index recorded when the footer last entered RELEASE_To_REFRESH.
	 */
	public int m_nFootIndex = 0;

	/**
	 * 刷新监听器
	 */
	public interface OnUpRefreshListener {
		/**
		 * Called once each time a released header pull enters REFRESHING.
		 */
		public void onUpRefresh();
	}

	public interface OnDownRefreshListener {
		/**
		 * Called once each time a released footer pull enters REFRESHING.
		 */
		public void onDownRefresh();
	}

	@Override
	protected void layoutChildren() {
		try{
		     super.layoutChildren();
		}
		catch(java.lang.IllegalStateException e){
		     m_adapter.notifyDataSetChanged();
		}
	}
}
