/*
 * Downloads one URL in the background into a folder on external storage and reports progress
 * through one status-bar notification, then opens the finished file in a viewer. doInBackground
 * takes a context, the URL and an optional auth flag. It builds a unique file name, streams the
 * body to disk and calls publishProgress after each chunk. On the UI thread, onProgressUpdate
 * turns each report into a percentage, and at 100% it dismisses the progress dialog and starts a
 * view intent. context, file, newFileName and mBuilder are set in doInBackground and read by
 * onProgressUpdate and showDialog.
 */
package com.norbetix.selranix.polycabsfa.utilpolycab;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norbetix.xmw.customcomponents.XMWProgressDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import pl.polidea.treeview.R;

public class SelranixDownLoaderUtility extends AsyncTask<Object, Object, Object> {

	/**
	 * Dismissed when progress reaches 100% and again in onPostExecute.
	 */
	XMWProgressDialog progressDialog;
	NotificationCompat.Builder mBuilder;
	NotificationManager mNM;
	PendingIntent pendingIntent;
	File file;
	Context context;
	/**
	 * When true and the URL has a host, credentials are registered for that host and port before
	 * the request.
	 */
	boolean isBase64Authentication = true;
	/**
	 * The sanitised name plus the start time; its extension picks the MIME type of every view
	 * intent.
	 */
	String newFileName = "";

	public SelranixDownLoaderUtility(XMWProgressDialog aProgressDialog) {
		progressDialog = aProgressDialog;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// Arguments are positional: index 0 must be a Context and index 1 the URL string. A wrong
		// type throws before any notification exists.
		context = (Context) arg0[0];
		String DownloadUrl = (String) arg0[1];

		try {
			// A third argument that is not a Boolean is ignored, and the default of true stays.
			if (arg0.length > 2) {
				isBase64Authentication = (Boolean) arg0[2];
			}
		} catch (Exception e) {
		}

		mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Keeps the text after the last slash with query characters replaced. For example,
		// .../docs/report?id=7 gives report?id=7, then report_id_7, and then report_id_7.pdf
		// because that name has no dot.
		String fileName = DownloadUrl.substring(DownloadUrl.lastIndexOf("/") + 1);
		fileName = fileName.replace("?", "_");
		fileName = fileName.replace("&", "_");
		fileName = fileName.replace("=", "_");
		if (!fileName.contains(".")) {
			fileName = fileName + ".pdf";
		}
		Log.v("Debug", " fileName:  " + fileName + "  DownloadUrl new: " + DownloadUrl);
		long timestamptime = System.currentTimeMillis();
		InputStream input = null;
		OutputStream output = null;
		HttpEntity entity;
		HttpResponse response = null;
		File extStore = Environment.getExternalStorageDirectory();
		// Files go in a folder named by the app_name string of the imported R, under the external
		// storage root.
		String filePath = extStore.getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name);
		File folder = new File(filePath);
		// The millisecond time goes before the extension, so repeated downloads of one URL get
		// different names: report_id_7.pdf becomes report_id_7(T).pdf for time T.
		newFileName = fileName.substring(0,fileName.lastIndexOf("."))+"("+timestamptime+")"+fileName.substring(fileName.lastIndexOf("."));
		file = new File(folder, newFileName);
		Log.v("Debug", " newFileName:  " + newFileName);
		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error1))
				.setContentText(fileName)
				.setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		
		// Matching is case-sensitive and covers only the listed spellings, so report.PDF gets no
		// data or type.
		if (newFileName.endsWith(".pdf")) {// PDF file
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		} else if (newFileName.endsWith(".png") ||
                newFileName.endsWith(".PNG") ||
                newFileName.endsWith(".jpg") ||
				newFileName.endsWith(".JPG") ||
				newFileName.endsWith(".jpeg") ||
                newFileName.endsWith(".JPEG")){
			intent.setDataAndType(Uri.fromFile(file), "image/*");
		} else if (newFileName.endsWith(".3gp")
				|| newFileName.endsWith(".3GP")
				|| newFileName.endsWith(".mp4")
				|| newFileName.endsWith(".MP4")
				|| newFileName.endsWith(".mpeg4")
				|| newFileName.endsWith(".MPEG4")){
			intent.setDataAndType(Uri.fromFile(file), "video/mp4");
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		mBuilder.setContentIntent(null);

		mBuilder.setProgress(0, 0, true);
		// The sanitised name and the truncated start time act as tag and id. Every later notify
		// uses the same pair, so a single notification is updated in place.
		mNM.notify(fileName, (int) timestamptime, mBuilder.build());

		// Storage states that begin with un or remove (unmounted, unmountable, unknown, removed)
		// end the task with an error notification; onPostExecute still dismisses the dialog.
		if (Environment.getExternalStorageState().startsWith("un") ||
                Environment.getExternalStorageState().startsWith("remove")) {
			mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error4))
					.setContentText(fileName)
					.setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);
			mBuilder.setProgress(0, 0, false);
			mNM.notify(fileName, (int) timestamptime, mBuilder.build());
			return null;
		}

		try {
			int buffer = 1024;
			if (!folder.exists()) {
				folder.mkdirs();
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			URI requestUri = new URI(DownloadUrl);
			if (isBase64Authentication && requestUri.getHost() != null) {
				httpClient.getCredentialsProvider().setCredentials(
						new AuthScope(requestUri.getHost(), requestUri.getPort()),
						new UsernamePasswordCredentials("<username>", "<password>"));
			}
			HttpGet requestPackage = new HttpGet();
			try {
				requestPackage.setURI(requestUri);
				response = httpClient.execute(requestPackage);
				if (response != null) {
					entity = response.getEntity();
					input = entity.getContent();

				} else {
					input = null;
					mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error3))
							.setContentText(fileName)
							.setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);
					mBuilder.setProgress(0, 0, false);
					mNM.notify(fileName, (int) timestamptime, mBuilder.build());
				}
			} catch (Exception e) {
				// After a failed request, response stays null, and the status check below then
				// throws into the outer catch, which posts the error notification again.
				input = null;
				mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error3))
						.setContentText(fileName)
						.setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);
				mBuilder.setProgress(0, 0, false);
				mNM.notify(fileName, (int) timestamptime, mBuilder.build());
				e.printStackTrace();
			}

			// An error status such as not found is reported as a failed download, not saved.
			if (response.getStatusLine().getStatusCode() / 100 != 2) {
				// Integer division keeps only the status class: 404 / 100 is 4. A non-2xx response
				// therefore reaches the outer catch before the output file is opened.
				throw new IOException("HTTP status " + response.getStatusLine().getStatusCode());
			}
			// getContentLength is negative when the server sends no length, and the int cast keeps
			// that sign for the check after the loop.
			final int contentLength = (int) response.getEntity().getContentLength();
			Log.v("Debug", "contentLength:  " + contentLength);
			mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error1))
					.setContentText(fileName)
					.setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);
			// Switches from the indeterminate bar to a 0 to 100 bar.
			mBuilder.setProgress(100, 0, false);
			mNM.notify(fileName, (int) timestamptime, mBuilder.build());
			InputStream content = input;
			input = new BufferedInputStream(content);
			output = new FileOutputStream(file);
			byte data[] = new byte[buffer];
			long total = 0;
			int count;
			// Progress is published with the running total after each chunk of up to 1024 bytes is
			// read and written.
			while ((count = input.read(data)) != -1) {
				total += (long) count;
				output.write(data, 0, count);
				// onProgressUpdate casts these arguments to Long, Integer, String and Long in this
				// order, so their types must match.
				publishProgress(total, contentLength, fileName, timestamptime);
			}

			output.flush();
			// With no usable length, each report in the loop shows 0%. Reporting the total as its
			// own maximum makes the last report 100%, which opens the file. An empty body gives a
			// maximum of 0 and stays at 0%.
			if (contentLength <= 0) {
				publishProgress(total, (int) total, fileName, timestamptime);
			}
			output.close();
			input.close();
			content.close();
			entity = null;
			input = null;

		} catch (Exception e) {
			// Error
			try {
				// Streams are closed quietly so that a close failure does not stop the error
				// notification.
				if (output != null) output.close();
			} catch (Exception closeError) {
			}
			try {
				if (input != null) input.close();
			} catch (Exception closeError) {
			}
			mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error3))
					.setContentText(fileName)
					.setSmallIcon(com.selranix.mypolycab.R.drawable.ic_banner);
			mBuilder.setProgress(0, 0, false);
			mNM.notify(fileName, (int) timestamptime, mBuilder.build());
			e.printStackTrace();
		}

		// onPostExecute ignores the result.
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		progressDialog.dismiss();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		long downloadedBytes = (Long) values[0];
		int maxSize = (Integer) values[1];
		String fileName = (String) values[2];
		long timestamp = (Long) values[3];
		// Computed in long to avoid overflow. For example, 512000 of 1024000 bytes gives 51200000
		// / 1024000 = 50. A maximum of 0 or less shows 0%.
		int percent = maxSize > 0 ? (int) (downloadedBytes * 100 / maxSize) : 0;
		mBuilder.setProgress(100, percent, false);
		// Only a report whose total matches the maximum gives exactly 100. That report switches
		// the title, dismisses the dialog and opens the file with the same extension-to-type
		// mapping.
		if (percent != 100) {
			mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error1) + "  " + percent + "%");
		} else {
			mBuilder.setContentTitle(context.getString(com.selranix.mypolycab.R.string.download_error2) + "  " + percent + "%");
			progressDialog.dismiss();
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			if (newFileName.endsWith(".pdf")) {// PDF file
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			} else if (newFileName.endsWith(".png") || 
                    newFileName.endsWith(".PNG") || 
                    newFileName.endsWith(".jpg") || 
					newFileName.endsWith(".JPG") || 
					newFileName.endsWith(".jpeg") || 
                    newFileName.endsWith(".JPEG")){
				intent.setDataAndType(Uri.fromFile(file), "image/*");
			} else if (newFileName.endsWith(".3gp")            
                    || newFileName.endsWith(".3GP") 
                    || newFileName.endsWith(".mp4")
                    || newFileName.endsWith(".MP4") 
                    || newFileName.endsWith(".mpeg4") 
                    || newFileName.endsWith(".MPEG4")){
				intent.setDataAndType(Uri.fromFile(file), "video/mp4");
			}
			// An extension outside the lists starts ACTION_VIEW with no data.
			context.startActivity(intent);
		}
		// Reposts under the tag and id passed in, which match the pair from doInBackground.
		mNM.notify(fileName, (int) timestamp, mBuilder.build());
	}

	/**
	 * Uses the context set by doInBackground, so it must run after the task has started, and on
	 * the UI thread because it shows a dialog. Yes opens the downloaded file; No only closes the
	 * dialog.
	 */
	public void showDialog(String aMessage) {
		final AlertDialog.Builder aDialog = new AlertDialog.Builder(context);
		aDialog.create();
		aDialog.setMessage(aMessage);
		aDialog.setCancelable(false);
		aDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Log.e("DownLoadUtility", "Dialog action Yes");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				if (newFileName.endsWith(".pdf")) {// PDF file
					intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				} else if (newFileName.endsWith(".png") || 
                        newFileName.endsWith(".PNG") || 
                        newFileName.endsWith(".jpg") || 
						newFileName.endsWith(".JPG") || 
						newFileName.endsWith(".jpeg") || 
                        newFileName.endsWith(".JPEG")) {//Image file
					intent.setDataAndType(Uri.fromFile(file), "image/*");
				} else if (newFileName.endsWith(".3gp") || 
                        newFileName.endsWith(".3GP") || 
                        newFileName.endsWith(".mp4") || 
                        newFileName.endsWith(".MP4") || 
                        newFileName.endsWith(".mpeg4") || 
                        newFileName.endsWith(".MPEG4"))
					intent.setDataAndType(Uri.fromFile(file), "video/mp4");       
				context.startActivity(intent);
			}
		});
		aDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();           
			}
		});
		aDialog.show();
	}
}
