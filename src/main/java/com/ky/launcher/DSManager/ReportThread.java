/*
 * Sends one report as an HTTP GET on its own thread. The constructor copies the caller's
 * DSReportInfo and builds the URL, taking the host from DSManager at that moment. run sends the
 * request, ignores the response, prints any exception and shuts the client down in finally.
 */
package com.ky.launcher.DSManager;

import com.ky.launcher.data.DSReportInfo;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ReportThread extends Thread {
	private DSReportInfo moReportInfo;
	private String mstrReportUrl;
	
	private final static String mstrReportServer = "http://%s/report.php";
	
	public ReportThread(DSReportInfo aoInfo) {
		moReportInfo = new DSReportInfo();
		
		moReportInfo.Copy(aoInfo);
		// mstrParam is appended after '?' without encoding, so it must already be a query string.
		mstrReportUrl = String.format(mstrReportServer, DSManager.Instance().GetServerHost()) + "?" + moReportInfo.mstrParam;
	}
	
	public void run() {
		HttpGet httpRequest = new HttpGet(mstrReportUrl);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.execute(httpRequest);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
