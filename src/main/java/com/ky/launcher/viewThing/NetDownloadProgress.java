/*
 * Builds a downloadable-app tile: a background view, an icon, a corner-flag container, a stop
 * overlay and a PinProgressButton. init looks up the children lazily on the first setter call, and
 * only when the frame has exactly three direct children; until then the fields stay null and the
 * setters do nothing. startAnim marks the tile as loading and scales the progress button in. When
 * the button reports onProgressEnd, a post-download animation plays, then the background fades out
 * and the flag container hides.
 */
package com.ky.launcher.viewThing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ky.launcher.R;
import com.ky.launcher.dataThing.Info_LocalApps;

/**
 * Download item view holding a background, an icon and a PinProgressButton
 * that shows the download progress.
 */
public class NetDownloadProgress extends FrameLayout implements PinProgressButton.OnProgressListener {

	Resources mResources = getResources();
	
	public View mBg = null;
	ImageView mImage = null;
	PinProgressButton mProgress = null;
	RelativeLayout mProgressBg = null;
	/**
	 * Becomes true only after init finds the children, so every setter retries init until it
	 * succeeds.
	 */
	private boolean mIsDataRight = false;

	private int mStatus;
	Context mLauncher;
	boolean isLoading = false;
	public boolean isAnimStarted = false;

	public NetDownloadProgress(Context context) {
		super(context);
		mLauncher = context;
	}

	public NetDownloadProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLauncher = context;
	}

	public NetDownloadProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLauncher = context;
	}

	public void init() {
		// With two children, for example, init returns without setting mIsDataRight, and the next
		// setter tries again.
		if (getChildCount() == 3) {
			mBg = this.findViewById(R.id.item_net_bg);
			mImage = (ImageView) this.findViewById(R.id.v_icon);
			mProgressBg = (RelativeLayout) this.findViewById(R.id.ll2);
			mProgress = (PinProgressButton) this.findViewById(R.id.pin_progress);
			ll_ppb_bg = (LinearLayout) this.findViewById(R.id.ll_ppb_bg);
			mbg_for_stop = (RelativeLayout) this.findViewById(R.id.ll3);
			mProgress.setOnProgressListener(this);
			mIsDataRight = true;
		}
	}

	private RelativeLayout mbg_for_stop;

	@SuppressLint("NewApi")
	@Override
	public void setBackground(Drawable background) {
		if (!mIsDataRight) {
			init();
		}
		if (mBg != null) {
			mBg.setBackgroundDrawable(background);
		}
	}

	public void setBackgroundColor(int color) {
		if (!mIsDataRight) {
			init();
		}
		if (mBg != null) {
			mBg.setBackgroundColor(color);
		}
	}

	public void setBackgroundResource(int resid) {
		if (!mIsDataRight) {
			init();
		}
		if (mBg != null) {
			mBg.setBackgroundResource(resid);
		}
	}

	@SuppressWarnings("deprecation")
	public void setBackgroundDrawable(Drawable background) {
		if (!mIsDataRight) {
			init();
		}
		if (mBg != null) {
			mBg.setBackgroundDrawable(background);
		}
	}

	public void setBackgroundAlpha(float alpha) {
		if (!mIsDataRight) {
			init();
		}
		if (mBg != null) {
			mBg.setAlpha(alpha);
		}
	}

	/**
	 * A status of 0 shows the netapps_flag drawable on the flag container; any other value clears
	 * it to a transparent color.
	 */
	public void setCornerFlagVisible(int status) {
		if (!mIsDataRight) {
			init();
		}
		if (mBg != null) {
			if (status == 0) {
				mProgressBg.setBackgroundResource(R.drawable.netapps_flag);
			} else {
				mProgressBg.setBackgroundColor(0);
			}

		}
	}

	public void setImageResource(int resId) {
		if (!mIsDataRight) {
			init();
		}
		if (mImage != null) {
			mImage.setImageResource(resId);
		}
	}

	public void setImageBitmap(Bitmap bm) {
		if (!mIsDataRight) {
			init();
		}
		if (mImage != null) {
			mImage.setImageBitmap(bm);
		}
	}

	public void setImageDrawable(Drawable drawable) {
		if (!mIsDataRight) {
			init();
		}
		if (mImage != null) {
			mImage.setImageDrawable(drawable);
		}
	}

	/**
	 * Returns null until init has succeeded.
	 */
	public Drawable getProgressBackground() {
		if (!mIsDataRight) {
			init();
		}
		return mProgressBg != null ? mProgressBg.getBackground() : null;
	}


	public void setProgressVisible(int visibility) {
		if (!mIsDataRight) {
			init();
		}
		if (mbg_for_stop != null) {
			mbg_for_stop.setVisibility(visibility);
		}
	}

	/** 设置进度按钮的可见性 */
	public void setProgressAnition(int visibility) {
		if (!mIsDataRight) {
			init();
		}
		if (ll_ppb_bg != null) {
			mProgress.setVisibility(visibility);
		}
	}

	/**
	 * Forwards to the progress button, so the animation runs on the button rather than on this
	 * frame.
	 */
	public void setAnimation(Animation animation) {
		if (!mIsDataRight) {
			init();
		}
		if (mProgress != null) {
			mProgress.setAnimation(animation);
		}
	}

	private Info_LocalApps mLocalInfo;

	public void setProgress(Info_LocalApps local) {
		if (!mIsDataRight) {
			init();
		}
		if (mProgress != null) {
			mLocalInfo = local;
			mProgress.setProgress(local);
		}
	}

	@Override
	public int onProgressStart() {
		return 0;
	}

	@Override
	public int onProgressing(int progress) {
		return 0;
	}

	/**
	 * Must only be reached after init has found the children, because ll_ppb_bg is used before the
	 * lazy-init check.
	 */
	@Override
	public int onProgressEnd() {
		ll_ppb_bg.getBackground().setAlpha(0);
		if (!mIsDataRight) 
			init();
		if (mIsDataRight) {

			final AnimationSet as = (AnimationSet) AnimationUtils.loadAnimation(mLauncher, R.anim.animaition_after_download);
			mProgress.startAnimation(as);
			as.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Fades mBg from opaque to transparent over 3000 ms. Without fillAfter, mBg is
					// drawn opaque again once the fade ends, while the flag container stays
					// invisible.
					AlphaAnimation saa = new AlphaAnimation(1.0f, 0.0f);
					saa.setDuration(3000);
					saa.setRepeatCount(0);
					mBg.startAnimation(saa);
					mProgressBg.setVisibility(INVISIBLE);
				}
			});
		}
		return 0;
	}
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the view. Message 3
	 * hides the flag container and the button, and other codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				mProgressBg.setVisibility(View.INVISIBLE);
				mProgress.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};
	private LinearLayout ll_ppb_bg;

	/**
	 * isLoading is set before the init check, so isDownLoading reports true even when the children
	 * were never found. The button scales from 0 to full size around its center over 2500 ms and
	 * stays at full size afterward.
	 */
	public void startAnim() {
		isLoading = true;
		if (!mIsDataRight) {
			init();
		}
		if (mIsDataRight) {
			ll_ppb_bg.setVisibility(View.VISIBLE);
			mProgressBg.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			// The button background starts fully transparent; setbackgroundAlphawhenClick changes
			// it later.
			mProgress.getBackground().setAlpha(0);
			ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(2500);
			sa.setRepeatCount(0);
			sa.setRepeatMode(Animation.INFINITE);
			sa.setFillAfter(true);
			sa.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isAnimStarted = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			mProgress.startAnimation(sa);
		}
	}

	/**
	 * Has no lazy-init check, so it needs init to have succeeded first.
	 */
	public void setBackgroundAlphaForStop(int alpha) {
		mbg_for_stop.getBackground().setAlpha(alpha);
	}

	public void setLocalBgVisablity(int invisible) {

		mbg_for_stop.setVisibility(invisible);
	}

	/**
	 * Becomes true at the first startAnim call, and nothing in this class sets it back to false.
	 */
	public boolean isDownLoading() {
		return isLoading;
	}

	/**
	 * Overwrites the flag that startAnim's listener sets when the scale animation starts.
	 */
	public void isAnimStarted(boolean isAnimStarted) {
		this.isAnimStarted = isAnimStarted;
	}

	public void setbackgroundAlphawhenClick(int alpha) {
		mProgress.getBackground().setAlpha(alpha);
	}
}
