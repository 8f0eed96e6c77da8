/*
 * A content observer that, on each change at the watched URI, queries the call log for new missed
 * calls and passes the resulting cursor to LogicLayer to update the hot seat.
 */
package com.ky.launcher.setting;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.ky.launcher.dataThing.LogicLayer;

public class MissedCallObserver extends ContentObserver {
	private Cursor missedCallCursor;
	private Cursor unReadSmsCursor;
	private Context context;
	private Uri missedCallUri;
	private Uri unReadSmsUri;
	
	public MissedCallObserver(Handler handler, Context context, Uri uri) {
		super(handler);
		this.context = context;
		this.missedCallUri = uri;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// type=3 is the call log's missed-call type and new=1 keeps only calls not yet seen; the
		// null projection returns all columns.
		this.missedCallCursor = context.getContentResolver().query(missedCallUri, 
					null, "type=3 AND new=1", null, null);
				LogicLayer.Instance(context).SetHotSeat(missedCallCursor, context);
	}
}
