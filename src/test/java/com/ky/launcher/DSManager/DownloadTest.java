/*
 * Runs APK downloads through the DSManager singleton against the MarketServer that StandIn.Start
 * returns. setUp loads two market lists into mApps and registers mDown for E_DS_APK_DOWN messages.
 * Each test starts or stops downloads by app id and reads the states that follow through next.
 * Slowing mServer.mBytesPerSecond lets startAndStop leave a partial download, which the resume
 * test and the corrupt-file test then build on.
 */
package com.ky.launcher.DSManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.ky.launcher.ConfigManager.ConfigConstant;
import com.ky.launcher.ConfigManager.ConfigManager;
import com.ky.launcher.StandIn;
import com.ky.launcher.common.FileMD5;
import com.ky.launcher.data.AppBaseInfo;
import com.ky.launcher.data.AppDownInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.RandomAccessFile;
import java.util.HashMap;

import marketserver.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Download results that setUp registers; next takes them in arrival order and drops the ones
	 * it is not waiting for.
	 */
	private final StandIn.Results mDown = new StandIn.Results();
	/**
	 * Market apps keyed by miKyid; the tests take each download's expected package MD5 from here.
	 */
	private final HashMap<Integer, AppBaseInfo> mApps = new HashMap<Integer, AppBaseInfo>();
	private MarketServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = StandIn.Start();
		StandIn.SetNetwork(ConnectivityManager.TYPE_WIFI);
		StandIn.Results list = new StandIn.Results();
		// Both requests report into the same Results, which is why the loop below awaits twice.
		DSManager.Instance().GetMarketAppList(2, 0, 9, list);
		DSManager.Instance().GetMarketAppList(3, 0, 9, list);
		// There is one Await per request above, and apps from both lists are merged by id.
		for (int i = 0; i < 2; i++)
			for (AppBaseInfo app : list.<AppListResult>Await().mAppList)
				mApps.put(app.miKYID, app);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, mDown);
	}

	@Test
	public void downloadCompletesWithTheServedMd5() throws Exception {
		// StartDown returns 0 when the download is accepted; mobileNetworkAsksBeforeDownloading
		// shows 2 while the mobile network is not yet allowed.
		assertEquals(0, DSManager.Instance().StartDown(3002));
		DSDownResult start = next(3002, AppDownInfo.DOWN_START);
		DSDownResult done = next(3002, AppDownInfo.DOWN_SUCCESS);
		// The path reported at the start is the file that ends up complete, and its MD5 must equal
		// the one the market list served.
		assertEquals(start.mstrLocalPath, done.mstrLocalPath);
		assertEquals(mApps.get(3002).mstrPakageMD5, FileMD5.Instance().fileMD5(done.mstrLocalPath));
		// The download record and the app info must both end in DOWN_SUCCESS.
		assertEquals(AppDownInfo.DOWN_SUCCESS, DSManager.Instance().GetAppDownInfo(3002).mAppDownType);
		assertEquals(AppDownInfo.DOWN_SUCCESS, DSManager.Instance().GetAppInfo(3002).mAppDownType);
	}

	@Test
	public void stoppedDownloadResumesWhereItStopped() throws Exception {
		AppDownInfo stopped = startAndStop(2004);
		// The stop must land mid-file, with some bytes saved but fewer than miFileSize.
		assertTrue(stopped.miDownSize > 0 && stopped.miDownSize < stopped.miFileSize);

		// The resumed transfer runs with mBytesPerSecond at 0, not the 8192 that startAndStop
		// used.
		mServer.mBytesPerSecond = 0;
		DSManager.Instance().StartDown(2004);
		DSDownResult done = next(2004, AppDownInfo.DOWN_SUCCESS);
		// The last Range header must start at the saved size; for example, 12288 saved bytes give
		// "bytes=12288-". The header itself serves as the failure message.
		assertTrue(mServer.mLastRange, mServer.mLastRange.startsWith("bytes=" + stopped.miDownSize + "-"));
		assertEquals(mApps.get(2004).mstrPakageMD5, FileMD5.Instance().fileMD5(done.mstrLocalPath));
	}

	@Test
	public void corruptPartialFileEndsInTheMd5Error() throws Exception {
		AppDownInfo stopped = startAndStop(2001);
		// Writes 512 zero bytes over the head of the partial .dl file, so the resumed file can no
		// longer match the served MD5.
		RandomAccessFile partial = new RandomAccessFile(stopped.mstrLocalUrl + ".dl", "rw");
		partial.write(new byte[512]);
		partial.close();

		mServer.mBytesPerSecond = 0;
		DSManager.Instance().StartDown(2001);
		DSDownResult error = next(2001, AppDownInfo.DOWN_ERROR);
		assertEquals(AppDownInfo.DOWN_ERROR_TYPE_MD5, error.miError);
		// After the MD5 error, the download record is removed.
		assertNull(DSManager.Instance().GetAppDownInfo(2001));
	}

	@Test
	public void downloadsPastTheLimitWaitForAFreeSlot() throws Exception {
		// At 4096 bytes per second, 2001 and 2002 are still running when 2003 starts, and 2003 is
		// expected to wait.
		mServer.mBytesPerSecond = 4096;
		DSManager.Instance().StartDown(2001);
		DSManager.Instance().StartDown(2002);
		DSManager.Instance().StartDown(2003);
		next(2003, AppDownInfo.DOWN_WAIT);
		// Stopping one of the running downloads frees the slot that 2003 needs to start.
		DSManager.Instance().StopDown(2001);
		next(2003, AppDownInfo.DOWN_START);
		DSManager.Instance().StopDown(2002);
		DSManager.Instance().StopDown(2003);
		next(2003, AppDownInfo.DOWN_STOP);
	}

	@Test
	public void mobileNetworkAsksBeforeDownloading() throws Exception {
		StandIn.SetNetwork(ConnectivityManager.TYPE_MOBILE);
		// On mobile, StartDown returns 2 and nothing starts; once KEY_ALLOWDOWNLOAD is true, the
		// same call returns 0 and the download completes.
		assertEquals(2, DSManager.Instance().StartDown(3001));
		ConfigManager.Instance().setValue(ConfigConstant.KEY_ALLOWDOWNLOAD, true);
		assertEquals(0, DSManager.Instance().StartDown(3001));
		next(3001, AppDownInfo.DOWN_SUCCESS);
	}

	/** starts a slow download and stops it after its first progress */
	private AppDownInfo startAndStop(int kyid) throws Exception {
		mServer.mBytesPerSecond = 8192;
		DSManager.Instance().StartDown(kyid);
		// Skips progress messages until one reports a nonzero miProgress, so some bytes exist
		// before the stop.
		while (next(kyid, AppDownInfo.DOWN_PROGRESS).miProgress == 0)
			;
		DSManager.Instance().StopDown(kyid);
		next(kyid, AppDownInfo.DOWN_STOP);
		// Callers use the stored record for its miDownSize and mstrLocalUrl.
		AppDownInfo row = DSManager.Instance().GetAppDownInfo(kyid);
		assertEquals(AppDownInfo.DOWN_STOP, row.mAppDownType);
		return row;
	}

	/** the next download state of this app with this type */
	private DSDownResult next(int kyid, int type) throws Exception {
		// The loop has no limit of its own; results for other apps or states are discarded.
		while (true) {
			DSDownResult result = mDown.Await();
			if (result.miKyid == kyid && result.miDownType == type)
				return result;
		}
	}
}
