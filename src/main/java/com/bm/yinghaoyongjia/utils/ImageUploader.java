/*
 * Uploads form fields and image files as one multipart/form-data POST, on a new background thread
 * per call. The HTTP status and body text, or an I/O error, are reported through listeners that
 * run on the activity's UI thread. bitmapTofile writes JPEG temp files to the app cache directory
 * and records them in a static list, and clearCache deletes every file in that list, whichever
 * instance created it. Each post gets an increasing key that is handed back to the listeners so
 * concurrent uploads can be told apart.
 */
package com.bm.yinghaoyongjia.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bm.yinghaoyongjia.ApplicationEx;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片上传：multipart/form-data POST，结果（HTTP状态码和返回内容）在主线程回调
 */
public class ImageUploader {

	/**
	 * Separates the parts of the body. Each part starts with two dashes plus this value, and the
	 * body ends with it followed by two more dashes.
	 */
	private static final String BOUNDARY = "----YhyjImageUploader";
	private static final List<File> cacheFiles = new ArrayList<File>();
	private static int nextKey = 0;

	private final Activity activity;
	private String url;
	private OnResultOk onResultOk;
	private OnResultErr onResultErr;

	public ImageUploader(Activity activity) {
		this.activity = activity;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOnResultOkListener(OnResultOk listener) {
		onResultOk = listener;
	}

	public void setOnResultErrListener(OnResultErr listener) {
		onResultErr = listener;
	}

	/** 把图片存为JPEG临时文件 **/
	public static File bitmapTofile(Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			throw new IOException("no image");
		}
		File file = File.createTempFile("upload", ".jpg", ApplicationEx.getInstance().getCacheDir());
		OutputStream out = new FileOutputStream(file);
		try {
			// Writes the image as JPEG at quality 80. The file stream is closed even if compress
			// throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		// The shared list is locked on itself here and in clearCache, so adding and deleting do
		// not interleave.
		synchronized (cacheFiles) {
			cacheFiles.add(file);
		}
		return file;
	}

	/** 删除bitmapTofile生成的临时文件 **/
	public void clearCache() {
		synchronized (cacheFiles) {
			for (File file : cacheFiles) {
				file.delete();
			}
			cacheFiles.clear();
		}
	}

	public void post(final Map<String, String> params, final Map<String, File> files) {
		// The key is taken on the calling thread before the worker starts, so keys follow the
		// order of the calls.
		final int key = nextKey++;
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					// Each text field becomes one part: a boundary line, a Content-Disposition
					// header with the field name, a blank line, the value and a CRLF, all in
					// UTF-8.
					for (Map.Entry<String, String> param : params.entrySet()) {
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
								+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
					}
					// Every file part is labelled image/jpeg and named after the file. The file's
					// bytes are streamed straight after the part headers and followed by a CRLF.
					for (Map.Entry<String, File> file : files.entrySet()) {
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
								+ "\"; filename=\"" + file.getValue().getName()
								+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
						copy(new FileInputStream(file.getValue()), out);
						out.write("\r\n".getBytes("UTF-8"));
					}
					// The closing boundary ends the body. Closing the stream completes the request
					// before the response code is read.
					out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
					out.close();
					// Codes of 400 and above still go to the OK listener, with the error stream as
					// the body. Only an IOException reaches the error listener.
					final int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// getErrorStream can return null when there is no body, which leaves data as
					// an empty string.
					if (in != null) {
						copy(in, body);
					}
					final String data = body.toString("UTF-8");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (onResultOk != null) {
								onResultOk.onResultOk(key, code, data);
							}
						}
					});
				} catch (final IOException e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (onResultErr != null) {
								// Error callbacks always pass -1 as the code and the exception
								// message, which may be null, as data.
								onResultErr.onResultErr(key, -1, e.getMessage());
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Copies in 8 KB chunks until end of stream and always closes the input. The output is left
	 * open for the caller.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	public interface OnResultOk {
		void onResultOk(int key, int resultCode, String data);
	}

	public interface OnResultErr {
		void onResultErr(int key, int resultCode, String data);
	}
}
