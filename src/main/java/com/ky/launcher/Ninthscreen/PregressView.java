/*
 * A custom View that draws a circular progress ring over a background bitmap, or, while waiting, a
 * ring with a rotating white segment. Callers set progress with SetCurrentPregress, switch modes
 * with SetWaitState and choose the bitmap with SetIsStop. onDraw reads these fields, and in
 * waiting mode it advances the segment and invalidates itself to keep animating. The ring geometry
 * comes from dimension resources read in the constructor.
 */
package com.ky.launcher.Ninthscreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ky.launcher.R;

public class PregressView extends View {

	/**
	 * Paints with matching useCenter flags by index; onDraw always draws with index 2, and index 0
	 * is the base for the waiting segment's paint.
	 */
	private Paint[] m_Paints;
	private boolean[] m_UseCenters;
	private int mBigIndex;
	private RectF m_BigOval;
	private Paint m_FramePaint;
	/**
	 * Progress sweep in degrees, set to progress * 3.6, so 50 gives 180.
	 */
	private float m_fSweep;
	public Resources m_resource;

	private static final float START_INC = 0;
	/**
	 * Start angle of the waiting segment, which onDraw moves 5 degrees per frame.
	 */
	private float m_fWaitStart = START_INC;
	private static final int DRAW_IMAGE_LEFT_SPACE = 6;
	private static final int DRAW_IMAGE_RIGHT_SPACE = 20;
	private static final int DRAW_IMAGE_TOP_SPACE = 18;
	private static final int DRAW_IMAGE_SPACE = 15;
	private static final int SWEEP_INC = 30;
	private float m_fWaitSweep = SWEEP_INC;
	private float m_fStart;

	/**
	 * Distance in pixels by which the full ring is drawn outside m_BigOval on each side.
	 */
	public float m_fSpace = -1;

	private boolean m_isWaiting = false;
	private boolean m_isStop = false;

	public PregressView(Context context) {
		this(context, null);
	}

	public PregressView(Context context, AttributeSet attr) {
		super(context, attr);
		m_resource = getResources();

		m_Paints = new Paint[4];
		m_UseCenters = new boolean[4];
		m_Paints[0] = new Paint();
		m_Paints[0].setAntiAlias(true);
		m_Paints[0].setStyle(Style.FILL);
		m_Paints[0].setColor(0x88FF0000); // 中心圈
		m_UseCenters[0] = false;
		m_Paints[1] = new Paint(m_Paints[0]);
		m_Paints[1].setColor(0x8800FF00);
		m_UseCenters[1] = true;
		m_Paints[2] = new Paint(m_Paints[0]);
		m_Paints[2].setStyle(Style.STROKE);
		int nLineWidth = (int) m_resource
				.getDimension(R.dimen.pregress_line_width);
		m_Paints[2].setStrokeWidth(nLineWidth);

		m_Paints[2].setColor(0xFF0099FF); // 填于圈
		m_UseCenters[2] = false;
		m_Paints[3] = new Paint(m_Paints[2]);
		m_Paints[3].setColor(0x88888888);
		m_UseCenters[3] = true;

		int nLeft = (int) m_resource
				.getDimension(R.dimen.pregress_margin_left);
		int nRight = (int) m_resource
				.getDimension(R.dimen.pregress_margin_right);
		int nTop = (int) m_resource.getDimension(R.dimen.pregress_margin_top);
		int nBottom = (int) m_resource
				.getDimension(R.dimen.pregress_margin_bottom);
		// RectF takes left, top, right, bottom, so the right and bottom margins act as absolute
		// coordinates rather than insets.
		m_BigOval = new RectF(nLeft, nTop, nRight, nBottom);

		m_fSpace = m_resource.getDimension(R.dimen.pregress_line_space);

		m_FramePaint = new Paint();
		m_FramePaint.setAntiAlias(true);
		m_FramePaint.setStyle(Style.STROKE);
		m_FramePaint.setStrokeWidth(0);
	}

	/**
	 * Draws one frame: the full ring grown by m_fSpace, then either the white waiting segment or
	 * the progress arc plus a bitmap.
	 */
	private void DrawArcs(Canvas canvas, RectF oval, boolean useCenter,
			Paint paint) {
		Rect rectSrc = new Rect();
		rectSrc.left = (int) oval.left;
		rectSrc.right = (int) oval.right;
		rectSrc.top = (int) oval.top;
		rectSrc.bottom = (int) oval.bottom;
		Rect rectDst = new Rect();
		// The bitmap's source rect is the oval's integer bounds, and its target is that rect
		// shrunk by four resource insets.
		rectDst.left = rectSrc.left
				+ (int) m_resource
						.getDimension(R.dimen.pregress_draw_image_left_space);
		rectDst.right = rectSrc.right
				- (int) m_resource
						.getDimension(R.dimen.pregress_draw_image_right_space);
		rectDst.top = rectSrc.top
				+ (int) m_resource
						.getDimension(R.dimen.pregress_draw_image_top_space);
		rectDst.bottom = rectSrc.bottom
				- (int) m_resource
						.getDimension(R.dimen.pregress_draw_image_bottom_space);
		if (m_isWaiting) {
			RectF newRectF = new RectF(oval);
			newRectF.left -= m_fSpace;
			newRectF.bottom += m_fSpace;
			newRectF.right += m_fSpace;
			newRectF.top -= m_fSpace;
			canvas.drawArc(newRectF, 0, 360, useCenter, paint);
			Paint paintTemp = new Paint(m_Paints[0]);
			paintTemp.setStyle(Style.STROKE);
			int nLineWidth = (int) m_resource
					.getDimension(R.dimen.pregress_line_width);
			paintTemp.setStrokeWidth(nLineWidth);
			paintTemp.setColor(0xFFFFFFFF); // 填于圈
			// White stroke, m_fWaitSweep (30) degrees long, starting at m_fWaitStart; angles run
			// clockwise from three o'clock.
			canvas.drawArc(newRectF, m_fWaitStart, m_fWaitSweep, false,
					paintTemp);
		} else {
			RectF newRectF = new RectF(oval);
			newRectF.left -= m_fSpace;
			newRectF.bottom += m_fSpace;
			newRectF.right += m_fSpace;
			newRectF.top -= m_fSpace;
			canvas.drawArc(newRectF, 0, 360, useCenter, paint);
			// The progress arc uses the inner oval, not the grown one, so it sits inside the full
			// ring.
			canvas.drawArc(oval, m_fStart, m_fSweep, useCenter, paint);
			// The bitmap is decoded from resources on every draw; the stop flag picks which one.
			if (!m_isStop) {
				canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.image_pregress_back), rectSrc, rectDst, paint);
			} else {
				canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.image_pregress_back_stop), rectSrc, rectDst,
						paint);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (m_isWaiting) {
			canvas.drawColor(0);
			DrawArcs(canvas, m_BigOval, m_UseCenters[2], m_Paints[2]);
			// rotate the waiting arc and keep redrawing while waiting
			m_fWaitStart += 5;
			if (m_fWaitStart > 360) {
				m_fWaitStart -= 360;
			}
			m_isWaiting = true;
			// Requesting another draw keeps the animation looping until SetWaitState(false) is
			// called.
			invalidate();
		} else {
			canvas.drawColor(0);
			DrawArcs(canvas, m_BigOval, m_UseCenters[2], m_Paints[2]);
			// Only progress above 100 gets here; for example, 110 gives 396, which is stored back
			// as 36. The start angle moves by START_INC, which is 0, so it stays put.
			if (m_fSweep > 360) {
				m_fSweep -= 360;
				m_fStart += START_INC;
				if (m_fStart >= 360) {
					m_fStart -= 360;
				}
			}
		}
	}

	public void SetIsStop(boolean isStop) {
		m_isStop = isStop;
	}

	public void SetCurrentPregress(int nPregress) {
		// Each unit is 3.6 degrees, so 100 fills the circle.
		m_fSweep = (float) (nPregress * 3.6);
		invalidate();
	}

	public void SetWaitState(boolean isWaiting) {
		// No invalidate here, so the change shows on the next draw.
		m_isWaiting = isWaiting;
	}
	/**
	 * Index kept for callers; drawing never reads it.
	 */
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
