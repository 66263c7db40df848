/*
 * Downloads an update package on a background thread to update.apk in the service's cache
 * directory, sending percentage progress to the service's UpdateHandler. The constructor hands the
 * service an HTTP client and sets downloading. run clears both in its finally block, whatever the
 * outcome. During the copy the handler gets PROGRESS messages, then a closing FINISHED or FAILED.
 * apkFile is set only before a FINISHED.
 */
package com.cyrotor.centahouse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载安装包到 apkFile，按百分比发送进度
 */
final class DownloadThread extends Thread {
	final UpdateService service;
	private final String url;

	DownloadThread(UpdateService service, String url) {
		this.service = service;
		this.url = url;
		// 下载期间 httpClient 不为空，再次启动服务只提示正在更新
		service.httpClient = new DefaultHttpClient();
		service.downloading = true;
	}

	@Override
	public void run() {
		UpdateHandler handler = service.updateHandler;
		boolean finished = false;
		try {
			HttpResponse response = service.httpClient.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			// Only a 200 reply with a body is written; any other status leaves finished false,
			// which sends FAILED.
			if (response.getStatusLine().getStatusCode() == 200 && entity != null) {
				// A negative length means the size is unknown, and then no progress messages are
				// sent.
				long total = entity.getContentLength();
				File file = new File(service.getCacheDir(), "update.apk");
				InputStream in = entity.getContent();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				long done = 0;
				int percent = 0;
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					// A message goes out only when the whole percent rises. With 1,000,000 bytes
					// in 8192-byte reads, the first read gives 0 and sends nothing; the second
					// gives 1 and sends 1.
					if (total > 0 && done * 100 / total > percent) {
						percent = (int) (done * 100 / total);
						handler.sendMessage(handler.obtainMessage(UpdateHandler.PROGRESS, Integer.valueOf(percent)));
					}
				}
				out.close();
				in.close();
				service.apkFile = file;
				finished = true;
			}
		} catch (Exception e) {
		} finally {
			// Clearing the client and the flag here lets a later start of the service begin a new
			// download.
			service.httpClient.getConnectionManager().shutdown();
			service.httpClient = null;
			service.downloading = false;
		}
		handler.sendEmptyMessage(finished ? UpdateHandler.FINISHED : UpdateHandler.FAILED);
	}
}
