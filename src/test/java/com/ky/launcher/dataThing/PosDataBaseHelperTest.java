/*
 * Checks that repeated position saves don't each leave a thread behind: after the launcher starts,
 * the test calls updateAppsInfo sixty times on the tools page with that page's first local app,
 * waits each time until mDoTask is null, and then allows fewer than thirty extra live threads.
 */
package com.ky.launcher.dataThing;

import static org.junit.Assert.assertTrue;

import com.ky.launcher.Launcher;
import com.ky.launcher.LauncherTest;
import com.ky.launcher.StandIn;
import com.ky.launcher.viewThing.CellLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PosDataBaseHelperTest {

	@Test
	public void positionSavesShareTheirThreads() throws Exception {
		StandIn.Phone();
		Launcher launcher = LauncherTest.StartLauncher();
		CellLayout tools = launcher.mWorkspace.getCellLayoutByClassId(3);
		final PosDataBaseHelper helper = PosDataBaseHelper.getInstance();
		StandIn.WaitFor(() -> helper.mDoTask == null);
		int before = Thread.activeCount();
		for (int i = 0; i < 60; i++) {
			helper.updateAppsInfo(tools, tools.m_curNaviDetail.getLocalList().get(0));
			StandIn.WaitFor(() -> helper.mDoTask == null);
		}
		int added = Thread.activeCount() - before;
		assertTrue(added + " threads left", added < 30);
	}
}
