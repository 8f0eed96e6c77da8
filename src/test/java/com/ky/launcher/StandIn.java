package com.ky.launcher;

import com.ky.launcher.ConfigManager.ConfigConstant;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.DSManager.DSResult;
import com.ky.launcher.DSManager.IDSCallBack;
import com.ky.launcher.DSManager.IDSManager;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import marketserver.MarketServer;

/** The tests' side of the market server's stand-in: starts it once, points the server setting at it, waits for answers. */
public class StandIn {

	public static MarketServer mServer;

	public static MarketServer Start() throws Exception {
		if (mServer == null)
			mServer = MarketServer.start(0, new File("stubs/market-server/catalogue.txt"));
		mServer.mBytesPerSecond = 0;
		ConfigManager.Instance().setValue(ConfigConstant.KEY_SERVER, "127.0.0.1:" + mServer.port());
		return mServer;
	}

	/** runs the main looper until the condition holds */
	public static void WaitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	/** collects the results it is called back with */
	public static class Results implements IDSCallBack {
		public final List<DSResult> mList = new ArrayList<DSResult>();

		@Override
		public void OnCallBack(IDSManager.DS_TYPE aeType, DSResult aoResult) {
			mList.add(aoResult);
		}

		@SuppressWarnings("unchecked")
		public <T extends DSResult> T Await() throws Exception {
			WaitFor(() -> !mList.isEmpty());
			return (T) mList.remove(0);
		}
	}
}
