/*
 * Downloads a file from a URL on a background thread into a folder on external storage and reports
 * its progress in one notification. doInBackground reads its arguments and posts an indeterminate
 * notification. It then fetches the URL with an HTTP GET, optionally with basic credentials, and
 * copies the body to the output file in 1024-byte chunks, calling publishProgress after each one.
 * onProgressUpdate turns each count into a percentage on the same notification. The builder,
 * notification manager, context and pending intent are fields set in doInBackground and read in
 * onProgressUpdate, so they must be set before any progress is published.
 */
package com.norbetix.xmw.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import pl.polidea.treeview.R;

public class DownloaderUtility extends AsyncTask {

	/**
	 * One builder is reused for every update, so each notify call with the same tag and id
	 * replaces the earlier notification instead of adding another.
	 */
	NotificationCompat.Builder mBuilder;
	NotificationManager mNM;
	Context context;
	/**
	 * Built in doInBackground but attached to the builder only in onProgressUpdate, once the
	 * percentage reaches 100.
	 */
	PendingIntent pendingIntent;
	boolean isBase64Authentication = true;

	@Override
	protected Object doInBackground(Object... list) {
		// Arguments by position: list[0] is the Context, list[1] the URL string, and an optional
		// list[2] is a Boolean.
		context = (Context) list[0];
		String downloadUrlOld = (String) list[1];

		try {
			// A missing third argument throws ArrayIndexOutOfBoundsException, and a non-Boolean
			// one throws ClassCastException; both are swallowed, which leaves the default of true.
			isBase64Authentication = (Boolean) list[2];

		} catch (Exception e) {

		}

		mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String fileName = downloadUrlOld.substring(downloadUrlOld.lastIndexOf("/") + 1);
		String downloadUrl = downloadUrlOld;

		Log.v("Debug", " fileName:  " + fileName + "  DownloadUrl new: " + downloadUrl);
		long currentTimeMillis = System.currentTimeMillis();
		// The start time is both the stored-name suffix and the notification id. It is passed to
		// publishProgress as a Long, and onProgressUpdate casts it back to int, which gives the
		// same truncated id.
		int notificationId = (int) currentTimeMillis;

		File root1 = Environment.getExternalStorageDirectory();

		// The target folder is named after the app_name string and sits under the external storage
		// root.
		File mRootDirectory = new File(root1.getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name));

		// the stored file gets the download time appended to keep names unique
		int dotIndex = fileName.lastIndexOf(".");
		String outputFileName = dotIndex < 0 ? fileName + "(" + currentTimeMillis + ")" : fileName.substring(0, dotIndex) + "(" + currentTimeMillis + ")" + fileName.substring(dotIndex);

		// A file name without a '.' gets the time appended at the end. For example, "report.pdf"
		// started at millis 12345 is stored as "report(12345).pdf".
		final File outputFile = new File(mRootDirectory, outputFileName);

		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error1)).setContentText(fileName).setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);

		Intent openFileIntent = new Intent(Intent.ACTION_VIEW);

		// The MIME type comes from the extension, matched case-sensitively against the listed
		// spellings only; ".pdf" matches only in lower case. Any other extension leaves the intent
		// without data or type.
		if (outputFileName.endsWith(".pdf")) {
			openFileIntent.setDataAndType(Uri.fromFile(outputFile), "application/pdf");
		} else if (outputFileName.endsWith(".png") || outputFileName.endsWith(".PNG") || outputFileName.endsWith(".jpg") || outputFileName.endsWith(".JPG") || outputFileName.endsWith(".jpeg")
				|| outputFileName.endsWith(".JPEG")) {
			openFileIntent.setDataAndType(Uri.fromFile(outputFile), "image/*");
		} else if (outputFileName.endsWith(".3gp") || outputFileName.endsWith(".3GP") || outputFileName.endsWith(".mp4") || outputFileName.endsWith(".MP4") || outputFileName.endsWith(".mpeg4")
				|| outputFileName.endsWith(".MPEG4")) {
			openFileIntent.setDataAndType(Uri.fromFile(outputFile), "video/mp4");
		}
		openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		pendingIntent = PendingIntent.getActivity(context, 0, openFileIntent, 0);
		
		// The tap action stays empty until the download completes, and an indeterminate bar shows
		// until the length is known.
		mBuilder.setContentIntent(null);
		mBuilder.setProgress(0, 0, true);

		mNM.notify(fileName, notificationId, mBuilder.build());

		// Storage states starting with "un" (such as unmounted or unmountable) or "remove"
		// (removed) skip the download and show download_error4.
		if (!Environment.getExternalStorageState().startsWith("un") && !Environment.getExternalStorageState().startsWith("remove")) {

			try {
				if (!mRootDirectory.exists()) {
					// The result of mkdirs is not checked; if the folder cannot be created, the
					// FileOutputStream below throws and the outer catch reports it.
					mRootDirectory.mkdirs();
				}
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet;
				HttpResponse httpResponse = null;
				InputStream input = null;

				if (isBase64Authentication) {
					// The credentials apply only to the host and port of the download URL.
					URI downloadUri = new URI(downloadUrl);
					httpClient.getCredentialsProvider().setCredentials(new AuthScope(downloadUri.getHost(), downloadUri.getPort()), new UsernamePasswordCredentials("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER"));
				}

				httpGet = new HttpGet();

				try {

					httpGet.setURI(new URI(downloadUrl));

					httpResponse = httpClient.execute(httpGet);

					// create input stream to read file
					if (httpResponse != null) {
						// This entity stream is closed in the finally block after copying,
						// together with its buffered wrapper.
						input = httpResponse.getEntity().getContent();
					} else {
						mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error3))
								.setContentText(fileName)
								.setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);
						mBuilder.setProgress(0, 0, false);
						mNM.notify(fileName, notificationId, mBuilder.build());
					}

				} catch (Exception e) {
					mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error3)).setContentText(fileName).setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);
					mBuilder.setProgress(0, 0, false);
					mNM.notify(fileName, notificationId, mBuilder.build());
					e.printStackTrace();
				}

				// If the request above failed, httpResponse is still null here, so the status check
				// throws and the outer catch reports the error, as it does for a non-2xx status. An
				// unknown length comes back as -1.
				if (httpResponse.getStatusLine().getStatusCode() / 100 != 2) {
					throw new IOException("HTTP status " + httpResponse.getStatusLine().getStatusCode());
				}
				// The length is passed to publishProgress as an Integer and used there as the
				// divisor for the percentage.
				int contentLength = (int) httpResponse.getEntity().getContentLength();
				Log.v("Debug", "contentLength:  " + contentLength);

				mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error1)).setContentText(fileName).setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);
				// Switches to a determinate bar at 0 of 100 before the first chunk arrives.
				mBuilder.setProgress(100, 0, false);
				mNM.notify(fileName, notificationId, mBuilder.build());

				BufferedInputStream inputBuffer = new BufferedInputStream(input);
				try {
					FileOutputStream fileOut = new FileOutputStream(outputFile);
					try {
						// write file in chunks
						byte[] buffer = new byte[1024];
						long currentCount = 0;
						int len = 0;

						while ((len = inputBuffer.read(buffer)) != -1) {
							// Progress is published before the chunk is written, so the count
							// already includes the bytes about to be stored.
							currentCount += len;
							// publish progress to notification
							publishProgress(currentCount, contentLength, fileName, currentTimeMillis);
							fileOut.write(buffer, 0, len);
						}

						fileOut.flush();
					} finally {
						// The output stream is closed even when a read or write throws, before the
						// exception reaches the outer catch.
						fileOut.close();
					}
				} finally {
					inputBuffer.close();
					input.close();
				}

				if (contentLength <= 0) {
					// the length was unknown, so report the end of the download as 100%
					publishProgress(1L, 1, fileName, currentTimeMillis);
				}

			} catch (Exception e) {
				// Covers a failed status, failed storage writes and stream errors alike: the title
				// becomes download_error3 and the bar stops.
				mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error3)).setContentText(fileName).setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);
				mBuilder.setProgress(0, 0, false);
				mNM.notify(fileName, notificationId, mBuilder.build());
				e.printStackTrace();
			}

		} else {
			mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error4)).setContentText(fileName).setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);
			mBuilder.setProgress(0, 0, false);
			mNM.notify(fileName, notificationId, mBuilder.build());
		}
		// The result is always null, and the class does not override onPostExecute.
		return null;
	}

	/**
	 * The four parameters must be a Long count, an Integer length, a String name and a Long start
	 * time, in that order, matching every publishProgress call; other boxed types would fail the
	 * casts.
	 */
	@Override
	protected void onProgressUpdate(Object... parameters) {
		long currentCount = (Long) parameters[0];
		int contentLength = (Integer) parameters[1];
		String fileName = (String) parameters[2];
		long notificationId = (Long) parameters[3];

		if (contentLength <= 0) {
			// Unknown length: keep an indeterminate bar until the download ends.
			mBuilder.setProgress(0, 0, true);
			mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error1));
			mNM.notify(fileName, (int) notificationId, mBuilder.build());
			return;
		}

		// The percentage uses long arithmetic with truncation: 512 of 2048 bytes gives 25, and
		// 2047 of 2048 gives 99. It therefore reaches 100 only when the count equals the length.
		mBuilder.setProgress(100, (int) (currentCount * 100 / contentLength), false);
		if ((int) (currentCount * 100 / contentLength) != 100) {
			mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error1) + "  " + (int) (currentCount * 100 / contentLength) + "%");
		} else {
			// At 100% the title switches to download_error2 and the tap intent is attached. For an
			// unknown length, the final publishProgress(1L, 1, ...) call lands here as 1 of 1.
			mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error2) + "  " + (int) (currentCount * 100 / contentLength) + "%");

			// open the downloaded file when the finished notification is tapped
			mBuilder.setContentIntent(pendingIntent);
		}

		// The same tag and id replace the notification posted by doInBackground rather than adding
		// a second one.
		mNM.notify(fileName, (int) notificationId, mBuilder.build());

	}
}
