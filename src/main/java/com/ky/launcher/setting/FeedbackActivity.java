/*
 * Feedback screen: commit sends trimmed text to DSManager and closes the screen; back closes
 * without sending.
 */
package com.ky.launcher.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ky.launcher.BaseActivity;
import com.ky.launcher.DSManager.DSManager;
import com.ky.launcher.R;

/** 意见反馈: 把内容和邮箱发给服务器, 内容为空时不发送 */
public class FeedbackActivity extends BaseActivity {

	private EditText mContent;
	private EditText mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContent = (EditText) findViewById(R.id.et_feedback_content);
		mEmail = (EditText) findViewById(R.id.et_feedback_email);
		findViewById(R.id.rl_activity_feedback_setting_back).setOnClickListener(this);
		findViewById(R.id.tv_feedback_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_feedback_commit:
			String content = mContent.getText().toString().trim();
			// Empty content sends nothing and keeps the screen open.
			if (content.length() == 0)
				return;
			String email = mEmail.getText().toString().trim();
			// A non-empty email is appended in parentheses, e.g. "slow" and "x" become "slow (x)".
			DSManager.Instance().GiveSuggestion(email.length() > 0 ? content + " (" + email + ")" : content);
			finish();
			break;
		case R.id.rl_activity_feedback_setting_back:
			finish();
			break;
		}
	}
}
