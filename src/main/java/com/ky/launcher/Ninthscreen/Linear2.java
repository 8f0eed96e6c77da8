/*
 * A FrameLayout whose touch overrides keep the default behaviour. Both onInterceptTouchEvent and
 * onTouchEvent return the superclass result unchanged, and only print the event's coordinates,
 * action and that result to standard output.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class Linear2 extends FrameLayout {

	public Linear2(Context context) {
		super(context);
	}
	
	public Linear2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public Linear2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = super.onInterceptTouchEvent(ev);
		System.out.println("Linear2 onInterceptTouchEvent ("+ev.getX()+","+ev.getY()+ev.getAction()+ret);
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = super.onTouchEvent(ev);
		System.out.println("Linear2 onTouchEvent ("+ev.getX()+","+ev.getY()+ev.getAction()+ret);
		return ret;
	}

}
