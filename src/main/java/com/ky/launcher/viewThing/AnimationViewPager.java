/*
 * Pages of this ViewPager are scaled and faded during a swipe, as chosen by layout attributes read
 * once in the constructor. Pages must be registered by position with setObjectForPosition, since
 * onPageScrolled finds the pages at position and position + 1 in that map and skips any that are
 * missing. With outlining on, children are wrapped in an OutlineContainer as they are added.
 */
package com.ky.launcher.viewThing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ky.launcher.R;

import java.util.HashMap;

/** 翻页时带过渡效果的ViewPager */
public class AnimationViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Accordion
	}

	private TransitionEffect mEffect;
	private boolean mFadeEnabled;
	private boolean mOutlineEnabled;
	private int mOutlineColor;
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public AnimationViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimationViewPager);
		// The style attribute is an index into the enum's declaration order; 0, the default,
		// selects Standard and 1 selects Accordion.
		mEffect = TransitionEffect.values()[ta.getInt(R.styleable.AnimationViewPager_style, 0)];
		mFadeEnabled = ta.getBoolean(R.styleable.AnimationViewPager_fadeEnabled, false);
		mOutlineEnabled = ta.getBoolean(R.styleable.AnimationViewPager_outlineEnabled, false);
		mOutlineColor = ta.getColor(R.styleable.AnimationViewPager_outlineColor, Color.WHITE);
		ta.recycle();
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	/** 记录某个位置的页面对象 */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewFromObject(int position) {
		return (T) mObjs.get(position);
	}

	public void addView(View child, ViewPager.LayoutParams params) {
		super.addView(child, params);
	}

	/** 开启outlineEnabled时页面套上OutlineContainer */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The instanceof check stops a page that is already wrapped from being wrapped a second
		// time.
		if (mOutlineEnabled && !(child instanceof OutlineContainer)) {
			OutlineContainer out = new OutlineContainer(getContext(), mOutlineColor);
			out.addView(child);
			child = out;
		}
		super.addView(child, index, params);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		if (mEffect == TransitionEffect.Accordion) {
			// 左页向左收起, 右页从右展开
			if (left != null) {
				// Example with offset 0.25: the left page keeps its right edge fixed and shrinks
				// to 75% width, while the right page grows from its left edge to 25% width; at
				// offset 0 the right page stays at full scale.
				left.setPivotX(left.getWidth());
				left.setScaleX(1 - offset);
			}
			if (right != null) {
				right.setPivotX(0);
				right.setScaleX(offset == 0 ? 1 : offset);
			}
		}
		if (mFadeEnabled) {
			if (left != null)
				left.setAlpha(1 - offset);
			if (right != null)
				right.setAlpha(offset == 0 ? 1 : offset);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
