/*
 * Makes sure one ad image is in the local cache directory, downloads it when it is absent, and
 * reports the outcome to the given handler. Before it looks for the file, it deletes cache files
 * whose saved end time has passed, reading those times from the Search_of_endtime_float
 * preferences. A download is written only if no file of that name exists yet, and its end time is
 * then saved through WebUtils.saveEndTime. The handler gets exactly one message whatever the
 * outcome, and a cache hit counts as success.
 */
package ad.interstitial.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.util.WebUtils;
import adlib.base.util.loader.model.AdMedia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public class ImageDownloadTask implements Runnable {
	public final InterstitialAdView adView;
	public final Handler handler;
	public final String directory;
	public final String imageUrl;
	public final String fileName;

	public ImageDownloadTask(InterstitialAdView adView,
			final String imageUrl, final String fileName,
			final Handler handler, final String directory) {
		this.adView = adView;
		this.imageUrl = imageUrl;
		this.fileName = fileName;
		this.handler = handler;
		this.directory = directory;
	}

	@Override
	public void run() {
		// Needs at least one media item; showItem checks the list size before it starts this task.
		// Only the first item's end time is used.
		AdMedia adMedia = adView.adResponse.mediaList.get(0);
		String endTime = "";
		if (adMedia.endTime != null && !"".equals(adMedia.endTime)) {
			endTime = adMedia.endTime;
		}
		
		final Context context = adView.getContext();
		Message m = new Message();
		// The trimmed name is matched case-insensitively against the existing files, so Banner.JPG
		// counts as a hit for banner.jpg.
		final String cacheName = fileName.trim();

		boolean needsDownload = true;
		File[] cacheFiles = new File(directory).listFiles();
		if (cacheFiles != null) {
			for (int i = 0; i < cacheFiles.length; i++) {
				// The preference key is the file name with each dot replaced by an underscore, so
				// ad.png becomes ad_png.
				String prefKey = cacheFiles[i].getName().replaceAll("[.]","_");
				Long cacheTime =  context.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE).getLong(prefKey, 0);
				// Saved times are in seconds, hence the multiplication by 1000 before comparing
				// with milliseconds. A stored 0, which is also the default for a missing key,
				// never expires.
				boolean isExpired = cacheTime != 0 && (cacheTime * 1000) < System.currentTimeMillis();
				if (isExpired) {
					File tempFile = new File(directory, cacheFiles[i].getName());
					if (tempFile.isFile())
						tempFile.delete();
				}
				// An expired file was just deleted, so exists() is false here and an expired image
				// with this name is downloaded again.
				if (cacheFiles[i] != null && cacheFiles[i].exists()
						&& cacheFiles[i].getName().equalsIgnoreCase(cacheName)) {
					needsDownload = false;
					break;
				}
			}
		}
		// arg1 is 1 only when the download failed
		boolean failed = false;
		BufferedInputStream bufferedInputStream = null;
		try {
			if (needsDownload) {
				URL url = new URL(imageUrl);
				URLConnection urlConnection = url.openConnection();
				urlConnection.setRequestProperty("User-Agent", WebUtils.getDeviceInfo());
				// Allows 2000 ms to connect and 1500 ms between reads. A timeout throws and ends
				// on the failure path.
				urlConnection.setConnectTimeout(2000);
				urlConnection.setReadTimeout(1500);
				bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream(), 1024 * 4);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, 1024 * 4);

				byte[] bytes = new byte[1024 * 4];
				int readBytes;
				while ((readBytes = bufferedInputStream.read(bytes)) != -1) {
					bufferedOutputStream.write(bytes, 0, readBytes);
				}
				bufferedOutputStream.flush();

				// The whole image is buffered in memory before anything is written to disk.
				byte[] buf = outputStream.toByteArray();
				File file = new File(directory, cacheName);
				// If a file of that name appeared after the scan, it is kept and its end time is
				// not rewritten.
				if (!file.isFile()) {
					try (FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath())) {
						fileOutputStream.write(buf);
					}
					if(endTime != null && !"".equals(endTime)) {
						WebUtils.saveEndTime(context,cacheName,endTime);
					} else {
						// Without an end time, the saved value is the current time plus seven days,
						// in seconds as the expiry check reads it.
						Calendar date = Calendar.getInstance();
						date.add(Calendar.DATE, 7);
						WebUtils.saveEndTime(context,cacheName,String.valueOf(date.getTimeInMillis() / 1000));
					}
				}
				bufferedInputStream.close();
				bufferedOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		} finally {
			// The network stream is closed on the failure path too.
			try {
				if (bufferedInputStream != null) bufferedInputStream.close();
			} catch (Exception e) {
			}
			if (failed) {
				m.arg1 = 1;
				handler.sendMessage(m);
			} else {
				m.arg1 = 0;
				handler.sendMessage(m);
			}
		}
	}
}
