package com.ky.launcher;

import static org.junit.Assert.assertEquals;

import com.ky.launcher.ConfigManager.ConfigConstant;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.viewThing.CellLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Before
	public void setUp() throws Exception {
		StandIn.Start();
		StandIn.InstallPhoneApps();
		ConfigManager.Instance().setValue(ConfigConstant.KEY_FIRSTENTER, false);
	}

	@Test
	public void homeScreenShowsThePages() throws Exception {
		final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		StandIn.WaitFor(() -> launcher.mWorkspace.m_listWorkspace.size() > 2
				&& launcher.mWorkspace.getCellLayoutByClassId(1).m_curNaviDetail.GetNetAppsCount() > 0);
		for (CellLayout cell : launcher.mWorkspace.m_listWorkspace)
			System.out.println(cell.mNaviNameView.getText() + " local=" + cell.m_curNaviDetail.getLocalList().size() + " net=" + cell.m_curNaviDetail.GetNetAppsCount());
	}
}
