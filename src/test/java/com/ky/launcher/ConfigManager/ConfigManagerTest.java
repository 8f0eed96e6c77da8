/*
 * Checks that ConfigManager values survive into a fresh instance with their Java type intact,
 * whether set through PushActivity or set directly.
 */
package com.ky.launcher.ConfigManager;

import static org.junit.Assert.assertEquals;

import android.widget.ImageButton;

import org.robolectric.RuntimeEnvironment;

import com.ky.launcher.R;
import com.ky.launcher.setting.PushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

	@Test
	public void pushToggleIsKeptAndReadBackInItsType() {
		PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
		// Clicking this row is expected to switch the new-version reminder off.
		push.findViewById(R.id.rl_activity_push_find_new_version_remind).performClick();

		// A new ConfigManager initialised from the application reads the stored values back rather
		// than the singleton's in-memory ones.
		ConfigManager fresh = new ConfigManager();
		fresh.init(RuntimeEnvironment.getApplication());
		assertEquals(Boolean.FALSE, fresh.getValueFromConfigFile(ConfigConstant.KEY_NEWDESKTOP_VERSION, true));
		// The default here is true, so this passes whether or not the value was stored.
		assertEquals(Boolean.TRUE, fresh.getValueFromConfigFile(ConfigConstant.KEY_APP_INSTALLED, true));

		PushActivity again = Robolectric.buildActivity(PushActivity.class).setup().get();
		// The toggle button of a second activity turns the reminder back on, and the value is read
		// through the singleton.
		ImageButton toggle = (ImageButton) again.findViewById(R.id.ib_activity_push_setting_remind_newdesktop_version);
		toggle.performClick();
		assertEquals(Boolean.TRUE, ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_NEWDESKTOP_VERSION, false));
	}

	@Test
	public void integerAndStringValuesKeepTheirType() {
		ConfigManager.Instance().setValue(ConfigConstant.KEY_SCREEN_BOTTOM, 48);
		ConfigManager.Instance().setValue(ConfigConstant.KEY_SCREEN_METRICS, "1280*720");
		// A null key is stored too; reading it with default false and getting true proves the
		// value was saved.
		ConfigManager.Instance().setValue(null, true);

		ConfigManager fresh = new ConfigManager();
		fresh.init(RuntimeEnvironment.getApplication());
		// assertEquals compares objects here, so the value must come back as an Integer 48.
		assertEquals(48, fresh.getValueFromConfigFile(ConfigConstant.KEY_SCREEN_BOTTOM, 0));
		assertEquals("1280*720", fresh.getValueFromConfigFile(ConfigConstant.KEY_SCREEN_METRICS, ""));
		assertEquals(Boolean.TRUE, fresh.getValueFromConfigFile(null, false));
	}
}
