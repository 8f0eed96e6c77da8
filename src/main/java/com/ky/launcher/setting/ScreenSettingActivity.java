/*
 * Lets the user reorder screen entries shown as colored tiles in a drag grid. fillData loads the
 * rows from ScreenSettingDao on a background thread, then builds the adapter with faded tile
 * backgrounds. A single text view acts as the mode switch: while it shows the editor label, the
 * grid ignores drags. Tapping the label or long-pressing a tile switches it to the commit label,
 * makes the tiles fully opaque and enables dragging. Tapping the label again in commit mode saves
 * each tile's index as its position and closes the screen.
 */
package com.ky.launcher.setting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.R;
import com.ky.launcher.dataThing.LogicLayer;

import java.util.List;

public class ScreenSettingActivity extends BaseActivity {
	private static final String tag = ScreenSettingActivity.class.getSimpleName();
	
	private Float f;
	private List<ScreenInfo> infos;
	private DragGridView dgv_editor;
	private DragGridView dgv_commit;
	private ScreenSettingDao dao;
	private TextView tv_activity_screen_setting_editor_commit;
	private LinearLayout ll_loding;
	private ScreenSettingAdapter defaultAdapter;
	private String editor;
	private String commit;
	private LinearLayout ll_activity_screen_setting_editor;
	private LinearLayout ll_activity_screen_setting_commit;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_setting);
		init();
		fillData();
		dgv_editor.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// init has just set the label to editor, so this branch always starts with drag touch
		// disabled.
		if(tv_activity_screen_setting_editor_commit.getText().equals(commit)) {
			dgv_editor.setDoTouch(true);
		}else {
			dgv_editor.setDoTouch(false);
		}
		registListener();
	}
	private void registListener() {
		dgv_editor.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This switches modes only when not already in commit mode; returning false leaves
				// the long click unconsumed, so the grid can still handle it.
				if(!tv_activity_screen_setting_editor_commit.getText().equals(commit)) {
					defaultAdapter.setAlphaOfBg(1.0f);
					defaultAdapter.notifyDataSetInvalidated();
					dgv_editor.setDoTouch(true);
					tv_activity_screen_setting_editor_commit.setText(commit);
				}
				return false;
			}
		});
		dgv_editor.setMyOnItemSelectedListener(new ScreenSettingOnItemSelectedListener() {
			
			@Override
			public void onItemSelected(boolean isMyPage, View view) {
				// The nested if has no braces, so its body runs only when the label is not commit
				// and isMyPage is false; it dims the tiles back to 0.2 and shows the editor label.
				if(!tv_activity_screen_setting_editor_commit.getText().toString().equals(commit))
				if(!isMyPage) {
					defaultAdapter.setAlphaOfBg(0.2f);;
					defaultAdapter.notifyDataSetInvalidated();
					tv_activity_screen_setting_editor_commit.setText(editor);
				}
			}
		});
		dgv_editor.setOnItemCompleteChanged(new OnItemCompleteChangedListener() {
			
			@Override
			public boolean onItemCompleteChanged(boolean isCompleteChangeCompleted) {
				// When the grid reports a finished change, the screen returns to commit mode with
				// fully opaque tiles.
				if(isCompleteChangeCompleted) {
					tv_activity_screen_setting_editor_commit.setText(commit);
					defaultAdapter.setAlphaOfBg(1.0f);
					defaultAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
	}
	/**
	 * defaultAdapter stays null until onPostExecute runs, which is why label taps are ignored
	 * before then.
	 */
	private void fillData() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				ll_loding.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// This runs off the UI thread; infos is read afterwards on the UI thread in
				// onPostExecute.
				infos = dao.select();
				System.out.println("infos=" + infos.toString());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				ll_loding.setVisibility(View.INVISIBLE);
				defaultAdapter = new ScreenSettingAdapter(ScreenSettingActivity.this, infos);
				// Tiles start at 0.2 alpha, which is the editor-mode look.
				f = 0.2f;
				defaultAdapter.setAlphaOfBg(f);
				dgv_editor.setAdapter(defaultAdapter);
			}
			
		}.execute();
	}
	private void init() {
		ConfigManager.Instance().init(this);
		ll_activity_screen_setting_editor = (LinearLayout) findViewById(R.id.ll_activity_screen_setting_editor);
		ll_activity_screen_setting_commit = (LinearLayout) findViewById(R.id.ll_activity_screen_setting_commit);
		RelativeLayout rl_activity_screen_setting_back = (RelativeLayout) findViewById(R.id.rl_activity_screen_setting_back);
		// Clicks reach onClick below, which first hands them to BaseActivity's own handler.
		rl_activity_screen_setting_back.setOnClickListener(this);
		
		this.dgv_editor = (DragGridView) findViewById(R.id.gv_activity_screen_setting_editor);
		this.dgv_commit = (DragGridView) findViewById(R.id.gv_activity_screen_setting_commit);
		this.tv_activity_screen_setting_editor_commit = (TextView) findViewById(R.id.tv_activity_screen_setting_editor_commit);
		this.tv_activity_screen_setting_editor_commit.setOnClickListener(this);
		this.ll_loding = (LinearLayout) findViewById(R.id.ll_loading);
		this.dao = new ScreenSettingDao(this);
		editor = getResources().getString(R.string.editor);
		commit = getResources().getString(R.string.commit);
		tv_activity_screen_setting_editor_commit.setText(editor);
	}
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.rl_activity_screen_setting_back:
			finish();
			break;
		case R.id.tv_activity_screen_setting_editor_commit:
			// 页面还没读出时不响应
			if(defaultAdapter == null)
				break;
			// An editor label means view mode, so the tap enters commit mode; any other label
			// means the user is committing, so the order is saved and the screen closes.
			if(tv_activity_screen_setting_editor_commit.getText().toString().equals(editor)) {
				tv_activity_screen_setting_editor_commit.setText(commit);
				defaultAdapter.setAlphaOfBg(1.0f);
				defaultAdapter.notifyDataSetInvalidated();
				dgv_editor.setDoTouch(true);
			}else {
				updateData();
				finish();
			}
			break;
		}
	}
	private void updateData() {
		for(ScreenInfo info : defaultAdapter.getList()) {
			// Positions are 1-based: the tile at adapter index 0 is stored as position 1, and
			// index 2 as position 3.
			int classid = defaultAdapter.getPosition(info) +1;
			info.setPosition(classid);
			dao.update(info.getPosition(), info.getId());
		}
		// LogicLayer is notified only after every row has been written.
		LogicLayer.Instance(null).onPagePosDataBaseChanged();
		
	}
	public static final int[] icons = {
		0,
		-812015,
		-13125654,
		-12074584,
		-1618884,
		-3154035,
		-15762813,
		0,
		0,
		0
	};
	private static final String[] names = {
		"娱乐",
		"新闻",
		"社交",
		"八卦",
		"体育",
		"科技",
		"女人",
		"社会",
		"工具"
	};
	 boolean isItemSelected = false;
}
