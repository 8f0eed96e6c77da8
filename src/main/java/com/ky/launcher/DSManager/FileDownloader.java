/*
 * Manages one file download. StartDownload launches a DownloadThread from the bytes already saved
 * and, on the first call only, a ProgressThread that wakes every second. The download thread
 * changes the shared downloaded-size counter through append and update. The monitor copies that
 * counter into moDownInfo, writes it through DBManager and posts AppDownInfo copies to the
 * DownApkHandler. When the thread fails, the monitor calls StartDownload again, up to six times in
 * a row. Once monitoring ends, it checks the file's MD5, renames the .dl file and reports success,
 * an MD5 error or a stop. StopDownloading sets a volatile flag that both threads read.
 */
package com.ky.launcher.DSManager;

import android.os.Message;

import com.ky.launcher.common.FileMD5;
import com.ky.launcher.data.AppDownInfo;
import com.ky.launcher.dbmanager.DBManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileDownloader {

	/**
	 * Count of consecutive restarts. A nonzero value stops StartDownload from starting a second
	 * monitor, and a progress tick without failure resets it to 0.
	 */
	private int miRetry = 0;
	/**
	 * Set by the monitor as soon as it leaves its loop, before the completion checks and messages.
	 */
	private boolean isFinish = false;

	public boolean isFinished() {
		return isFinish;
	}

	private DownloadThread moDownThread;
	/**
	 * Volatile so that the download thread and the monitor see a stop request made from another
	 * thread.
	 */
	private volatile boolean stopDownloaded = false;

	public void StopDownloading() {
		stopDownloaded = true;
	}

	public boolean getStopDownloading() {
		return stopDownloaded;
	}

	/** 已下载文件大小 */
	private long miDownloadedSize = 0;
	/** 原始文件长度 */
	public long miFileSize = 0;

	/**
	 * Working copy of the download record. The monitor posts copies made with Copy, while the
	 * first message from StartDownload posts this object itself.
	 */
	public AppDownInfo moDownInfo = new AppDownInfo();

	private DSManager.DownApkHandler mDownApkHandler;

	public String mstrDownloadUrl;

	private DBManager moDBManager;

	private File moSaveFile;

	public File moFilesavedir;

	/**
	 * Copies the record and takes the saved byte count and URL from it. It keeps the size given by
	 * the caller, where 0 or less makes the thread ask the server, and creates the save directory
	 * if it is missing. Any exception is rethrown as a RuntimeException.
	 */
	public FileDownloader(DSManager.DownApkHandler mHandler, AppDownInfo aoInfo,
			File fileSaveDir, DBManager aoDBManager, long aiFilzile) {
		try {

			mDownApkHandler = mHandler;

			mstrDownloadUrl = aoInfo.mstrDownUrl;

			miDownloadedSize = aoInfo.miDownSize;

			moSaveFile = fileSaveDir;

			moDownInfo.Copy(aoInfo);

			moDBManager = aoDBManager;

			miFileSize = aiFilzile;

			moFilesavedir = fileSaveDir;
			if (!fileSaveDir.exists())
				fileSaveDir.mkdirs();

		} catch (Exception e) {
			print(e.toString());
			throw new RuntimeException("Can't connection this url");
		}
	}

	/** 获取文件大小 */
	public long getFileSize() {
		return miFileSize;
	}

	/** 累计已下载大小 */
	protected synchronized void append(int size) {
		// Synchronized because the download thread adds here while StartDownload and the monitor
		// read the total.
		miDownloadedSize += size;
	}

	/** 更新指定线程最后下载的位置 */
	protected synchronized void update(String astrDowmUrl, int pos) {
		// Called when the server returns the whole file; the URL argument is not used and the
		// total is set to pos.
		miDownloadedSize = pos;
	}

	/** 开始下载文件
	 * @return 已下载文件大小
	 * @throws Exception 启动下载失败时 */
	public long StartDownload() throws Exception {
		try {
			String s = " %d";
			s = String.format(s, miDownloadedSize);

			// Each call, including restarts from the monitor, replaces moDownThread with a new
			// thread that resumes at the current total.
			moDownThread = new DownloadThread(this, moSaveFile,
					miDownloadedSize, 1);
			// 设置线程优先级
			moDownThread.setPriority(7);
			moDownThread.start();

			isFinish = false;
			Message msg = new Message();
			moDownInfo.mAppDownType = AppDownInfo.DOWN_PROGRESS;

			moDownInfo.miFileSize = miFileSize;
			moDownInfo.miDownSize = miDownloadedSize;
			 // Initial progress is posted only when the size is known, which also avoids division
			 // by zero. For example, 2500 of 10000 bytes gives 25.
			 if (moDownInfo.miFileSize > 0) {
			 moDownInfo.miProgress = (int) (miDownloadedSize * 100 / miFileSize);
			 msg.obj = moDownInfo;
			 mDownApkHandler.sendMessage(msg);
			 }

			// 监视进度的线程
			if (miRetry == 0) {
				// Restarts reach this code with miRetry at least 1, so only the first call starts
				// a monitor.
				ProgressThread lProgressThread = new ProgressThread();
				lProgressThread.start();
			}

		} catch (Exception e) {
			print(e.toString());
			throw new Exception("File downloads error");
		}
		return miDownloadedSize;
	}

	/** 获取Http响应头字段
	 * @param http
	 * @return */
	public static Map<String, String> getHttpResponseHeader(
			HttpURLConnection http) {
		Map<String, String> header = new LinkedHashMap<String, String>();
		// Stops at the first index that has no value. A null key, such as some HttpURLConnection
		// implementations give the status line at index 0, is stored as it is.
		for (int i = 0;; i++) {
			String mine = http.getHeaderField(i);
			if (mine == null)
				break;
			header.put(http.getHeaderFieldKey(i), mine);
		}
		return header;
	}

	/** 打印Http头字段
	 * @param http */
	public static void printResponseHeader(HttpURLConnection http) {
		Map<String, String> header = getHttpResponseHeader(http);
		for (Map.Entry<String, String> entry : header.entrySet()) {
			// Entries with a null key are shown as the value alone.
			String key = entry.getKey() != null ? entry.getKey() + ":" : "";
			print(key + entry.getValue());
		}
	}

	// 打印
	private static void print(String msg) {
	}

	/*** 监视下载进度的线程 */
	class ProgressThread extends Thread {
		public void run() {
			// 每隔1秒发送一次消息
			boolean bIsDowning = true;
			// Each pass sleeps one second and stays in the loop only while the current thread is
			// unfinished; a finished thread or a stop request ends monitoring.
			while (bIsDowning && getStopDownloading() == false) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				bIsDowning = false;

				if (moDownThread != null) {
					if (moDownThread.isFinished() == false) {
						bIsDowning = true;
						/** 如果下载失败,再重新下载 */
						if (moDownThread.getDownloadedLength() == -1) {
							// Restarts while the count is at most 5, giving up to six attempts,
							// each followed by a 3-second wait. The loop ends early once the
							// current thread's length is no longer -1, which a freshly started
							// thread reports until it fails.
							while (miRetry <= 5
									&& moDownThread.getDownloadedLength() == -1
									&& getStopDownloading() == false) {
								miRetry++;
								try {
									StartDownload();

								} catch (Exception e) {
									e.printStackTrace();
								}

								String s = "%d";
								print(String.valueOf(getStopDownloading())
										+ s + String.format(s, miRetry));
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							String s = "%d";
							print(String.format(s,
									moDownThread.getDownloadedLength()));
							/** 彻底失败 */
							if (miRetry > 5
									&& moDownThread.getDownloadedLength() == -1) {
								s = "%d";
								print(String.format(s, miRetry));

								// Gives up: stops monitoring, stores the thread's error kind and
								// the sizes in the database, and posts a copy marked DOWN_ERROR.
								// That state also skips the stop message after the loop.
								moDownInfo.mAppDownType = AppDownInfo.DOWN_ERROR;
								bIsDowning = false;
								moDownInfo.miError = moDownThread.GetError();

								moDownInfo.miFileSize = miFileSize;
								moDownInfo.miDownSize = miDownloadedSize;
								moDBManager.UpdateDownAppInfo(
										moDownInfo.miKYID,
										moDownInfo.mAppDownType,
										moDownInfo.miFileSize,
										moDownInfo.miDownSize);

								AppDownInfo loDownInfo = new AppDownInfo();
								loDownInfo.Copy(moDownInfo);
								Message msg = new Message();
								msg.obj = loDownInfo;

								mDownApkHandler.sendMessage(msg);
							}

						} else {
							String s = "%d  ";
							print(String.format(s, miDownloadedSize));
							// A tick with no failure clears the retry streak and saves progress to
							// the database each second. If a stop arrived during the sleep, it
							// still saves but posts nothing.
							miRetry = 0;
							Message msg = new Message();

							moDownInfo.mAppDownType = AppDownInfo.DOWN_PROGRESS;
							moDownInfo.miDownSize = miDownloadedSize;
							moDownInfo.miFileSize = miFileSize;
							moDBManager.UpdateDownAppInfo(moDownInfo.miKYID,
									moDownInfo.mAppDownType,
									moDownInfo.miFileSize,
									moDownInfo.miDownSize);

							/** 已停止下载 */
							if (getStopDownloading()) {
							}

							/** 下载未完成 */
							else if (miFileSize > 0) {
								s = "已下载 %d 文件大小 %d";
								print(String.format(s, moDownInfo.miDownSize,
										miFileSize));
								// The product is computed as a long before the cast; for example,
								// 750000 of 3000000 bytes gives 25.
								moDownInfo.miProgress = (int) (moDownInfo.miDownSize * 100 / miFileSize);
								AppDownInfo loDownInfo = new AppDownInfo();
								loDownInfo.Copy(moDownInfo);
								msg.obj = loDownInfo;

								mDownApkHandler.sendMessage(msg);
							}
						}

					}
				}
			}

			String s = "progress %d size  %d ";
			s = String.format(s, miDownloadedSize, miFileSize);
			print(String.valueOf(getStopDownloading()) + s);

			// Marked before the result is checked and posted, so isFinished can be true while
			// those steps are still running.
			isFinish = true;
			/** 下载完成 */
			if (miDownloadedSize >= miFileSize && miFileSize != 0
					&& miDownloadedSize != 0) {
				// Reached only when both counts are nonzero and the total has reached the size.
				s = "%d  ";
				print(String.format(s, miDownloadedSize));
				moDownInfo.miDownSize = miDownloadedSize;

				String st = moDownInfo.mstrLocalUrl;
				st += ".dl";
				try {
					// The .dl file must match mstrPakageMD5 exactly. On a match it is renamed to
					// mstrLocalUrl and success is posted, and the database is updated only when
					// the APK type is not 1.
					String md5 = FileMD5.Instance().fileMD5(st);
					String mstrmd5 = moDownInfo.mstrPakageMD5;
					if (md5.equals(mstrmd5)) {
						if (moDownInfo.miAPKType != 1)
							moDBManager.UpdateDownAppInfo(moDownInfo.miKYID,
									2, moDownInfo.miFileSize,
									moDownInfo.miDownSize);

						st = moDownInfo.mstrLocalUrl;
						st += ".dl";
						File source = new File(st);

						File dest = new File(moDownInfo.mstrLocalUrl);
						source.renameTo(dest);

						moDownInfo.mAppDownType = AppDownInfo.DOWN_SUCCESS;

						AppDownInfo loDownInfo = new AppDownInfo();
						loDownInfo.Copy(moDownInfo);

						Message msg = new Message();
						msg.obj = loDownInfo;
						mDownApkHandler.sendMessage(msg);
					} else {
						// On a mismatch, the error is posted before the database entry is removed,
						// and the removal is again skipped for APK type 1.
						moDownInfo.mAppDownType = AppDownInfo.DOWN_ERROR;
						moDownInfo.miError = AppDownInfo.DOWN_ERROR_TYPE_MD5;
						AppDownInfo loDownInfo = new AppDownInfo();
						loDownInfo.Copy(moDownInfo);
						Message msg = new Message();
						msg.obj = loDownInfo;

						mDownApkHandler.sendMessage(msg);

						/** MD5 不一致，删除下载信息 */
						if (moDownInfo.miAPKType != 1)
							moDBManager
									.DeleteDownAppInfo(moDownInfo.miKYID);
					}
				} catch (IOException e) {
					// An IOException while hashing leaves the status unposted.
					e.printStackTrace();
				}

			} else if (moDownInfo.mAppDownType != AppDownInfo.DOWN_ERROR) {
				// Any other exit that is not an error, such as a stop or a finished thread short
				// of the size, is stored in the database and posted as DOWN_STOP with the current
				// total.
				s = "%d  ";
				print(String.format(s, miDownloadedSize));
				AppDownInfo loDownInfo = new AppDownInfo();
				loDownInfo.Copy(moDownInfo);
				loDownInfo.mAppDownType = AppDownInfo.DOWN_STOP;
				loDownInfo.miDownSize = miDownloadedSize;

				Message msg = new Message();
				msg.obj = loDownInfo;
				
				moDBManager.UpdateDownAppInfo(loDownInfo.miKYID, 3,
								loDownInfo.miFileSize, loDownInfo.miDownSize);
				mDownApkHandler.sendMessage(msg);
					
		
			}
		}
	}
}
