/*
 * Downloads one file over HTTP on its own thread for a FileDownloader, resuming from a given byte
 * offset. When the downloader does not know the size, an extra request reads it first; then the
 * remaining range is requested and written in 1 KB chunks into a .dl file in the downloader's save
 * directory. Each chunk is reported through append. The downloader's stop flag ends the loop, and
 * any failure sets the downloaded length to -1 and records an error kind, which the downloader's
 * monitor thread polls to decide on a restart.
 */
package com.ky.launcher.DSManager;

import com.ky.launcher.common.FileUtil;
import com.ky.launcher.data.AppDownInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class DownloadThread  extends Thread {

	private File saveFile;
	/**
	 * Next byte offset to write. It is volatile because the monitor thread reads it; it is reset
	 * to 0 when the server ignores the range and set to -1 on any failure, which is the signal the
	 * monitor checks.
	 */
	private volatile long downloadedLength;
	private FileDownloader downloader;
	private volatile int miError = 0;
	/**
	 * Set only when the read loop exits without an exception, which includes an early exit on a
	 * stop request.
	 */
	private volatile boolean finished = false;

	/**
	 * The file passed in is replaced in run by a name built from the downloader's id and URL.
	 */
	public DownloadThread(FileDownloader downloader, File saveFile,
			long downloadedLength, int threadId) {
		super();

		this.saveFile = saveFile;
		this.downloader = downloader;
		this.downloadedLength = downloadedLength;
	}

	@Override
	public void run() {
		DefaultHttpClient client = null;
		RandomAccessFile threadFile = null;
		try {
			// When the size is unknown, a separate GET reads the Content-Length without reading
			// the body, and any status other than 200 is treated as a network error. HttpEntity
			// reports a negative length when the server gives none, so the size can stay
			// non-positive.
			if (downloader.miFileSize <= 0) {
				client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
				HttpGet get = new HttpGet(downloader.mstrDownloadUrl);
				get.setHeader("User-Agent", "qs_laoniubile");
				HttpResponse response = client.execute(get);
				int code = response.getStatusLine().getStatusCode();
				client.getConnectionManager().shutdown();
				if (code == 200)
				{
					HttpEntity entity = response.getEntity();

					if (entity != null) {
						downloader.miFileSize = entity.getContentLength();
					}
				} else {
					downloadedLength = -1;
					miError = AppDownInfo.DOWN_ERROR_TYPE_NET;
					throw new RuntimeException("Unkown file size ");
				}
			}

			client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);

			HttpGet get = new HttpGet(downloader.mstrDownloadUrl);
			get.setHeader("User-Agent", "qs_laoniubile");
			// Example: resuming at byte 1000 of a 5000-byte file sends the header value
			// bytes=1000-5000.
			String sProperty = "bytes=%d-%d";
			sProperty = String.format(sProperty, downloadedLength,
					downloader.miFileSize);
			get.addHeader("Range", sProperty);
			HttpResponse response = client.execute(get);
			InputStream inStream = null;
			int code = response.getStatusLine().getStatusCode();
			if (code == 200 || code == 206)
			// 206：请求部分资源成功码
			{
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					inStream = entity.getContent();
				}
				// 服务器不支持Range时返回整个文件, 从头写起
				if (code == 200) {
					// A full body does not match the saved offset, so this thread's offset and,
					// through update, the downloader's total both restart at zero.
					downloadedLength = 0;
					downloader.update(downloader.mstrDownloadUrl, 0);
				}

			} else {
				downloadedLength = -1;
				miError = AppDownInfo.DOWN_ERROR_TYPE_NET;
				throw new RuntimeException("Unkown file size ");
			}

			long startPos = downloadedLength;
			long endPos = downloader.miFileSize - 1;

			String s = "下载开始 %d 文件大小 %d";
			s = String.format(s, startPos, endPos);

			/** 临时下载文件的位置 */
			String fil = Integer.toString(downloader.moDownInfo.miKYID);

			// With APK type 1, the file name comes from the URL alone; otherwise the id is put in
			// front. If FileUtil returned app.apk and the id is 42, the file would be
			// 42app.apk.dl.
			String st;
			if (downloader.moDownInfo.miAPKType == 1)
				st = FileUtil.GetFileNameByUrl(downloader.mstrDownloadUrl);
			else
				st = fil + FileUtil.GetFileNameByUrl(downloader.mstrDownloadUrl);
			st += ".dl";


			saveFile = new File(downloader.moFilesavedir, st);
			saveFile.setReadable(true);
			saveFile.setWritable(true);
			saveFile.setExecutable(true);
			/** 预分配文件长度 */
			RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
			// Preallocation is skipped while the size is unknown or not positive, and the file
			// then grows as chunks are written.
			if (downloader.miFileSize > 0)
				randOut.setLength(downloader.miFileSize);
			randOut.close();

			/** 设置每次读写1KB数据至文件中 */
			byte[] buffer = new byte[1 * 1024];
			int offSet = 0;
			threadFile = new RandomAccessFile(saveFile, "rw");
			/** 从文件的某个位置开始下载 */
			threadFile.seek(startPos);

			// The stop flag is checked before each read, so a stop takes effect within one chunk.
			// Each chunk is written at the current position after the seek, and the downloader's
			// total grows by the same amount.
			while (!downloader.getStopDownloading()
					&& (offSet = inStream.read(buffer, 0, buffer.length)) != -1) {
				threadFile.write(buffer, 0, offSet);
				downloadedLength += offSet;
				downloader.append(offSet);

				s = "progress %d offset  %d ";
				s = String.format(s, downloadedLength, offSet);

			}

			threadFile.close();
			inStream.close();

			/** 输出已经读取的大小 **/
			s = "progress %d size  %d ";
			s = String.format(s, downloadedLength, downloader.miFileSize);
			this.finished = true;

		} catch (Exception e) {
			// Marking -1 lets the monitor see the failure and start a new thread from the
			// downloader's total.
			downloadedLength = -1;

			String str = e.toString().toLowerCase();
			boolean isex = false;
			if (FileUtil.externalMemoryAvailable()) {
				if (FileUtil.getAvailableExternalMemorySize() < 5)
					isex = true;
			}
			if (FileUtil.getAvailableInternalMemorySize() < 5) {
			}
			// The error counts as a full disk when its text mentions no space, or when external
			// storage reports less than 5 in FileUtil's unit; otherwise it is a network error.
			if (str.indexOf("no space") < 0 && isex == false)
				miError = AppDownInfo.DOWN_ERROR_TYPE_NET;
			else
				miError = AppDownInfo.DOWN_ERROR_TYPE_FULL;
		} finally {
			// 出错时也关闭文件和连接
			try {
				if (threadFile != null)
					threadFile.close();
			} catch (Exception e) {
			}
			if (client != null)
				client.getConnectionManager().shutdown();
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public int GetError() {
		return miError;
	}

	/** 已经下载的内容大小
	 * @return 如果返回值为-1,代表下载失败 */
	public long getDownloadedLength() {
		return downloadedLength;
	}
}
