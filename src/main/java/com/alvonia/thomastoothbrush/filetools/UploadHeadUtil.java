package com.alvonia.thomastoothbrush.filetools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 上传头像：a multipart/form-data POST on its own thread. The bitmap goes as a JPEG file part
 * named fileKey (filename fileKey + ".jpg"), each param as a text part. The listener is called
 * on that thread: initUpload(), onUploadProcess(bytes sent so far), then
 * onUploadDone(HTTP code, response body), or onUploadDone(-1, message) on an exception.
 */
public class UploadHeadUtil {

	private static final String BOUNDARY = "----ThomasToothbrushUploadBoundary";
	private static final String CRLF = "\r\n";
	private static final int CHUNK = 4096;

	private static UploadHeadUtil uploadUtil;

	private OnUploadProcessListener onUploadProcessListener;

	public UploadHeadUtil() {
	}

	/**
	 * 单例，shared by the screens that do not create their own instance.
	 */
	public static synchronized UploadHeadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadHeadUtil();
		}
		return uploadUtil;
	}

	/**
	 * null removes the listener.
	 */
	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	public void uploadFile(final Bitmap bitmap, final String fileKey, final String url,
			final Map<String, String> params) {
		// The listener set now receives the callbacks of this upload.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(bitmap, fileKey, url, params, listener);
			}
		}).start();
	}

	private void toUploadFile(Bitmap bitmap, String fileKey, String url,
			Map<String, String> params, OnUploadProcessListener listener) {
		if (listener != null) {
			listener.initUpload();
		}
		try {
			// The whole body is built first so its length is known and progress follows the
			// bytes actually written to the connection.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					write(body, "--" + BOUNDARY + CRLF);
					write(body, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF);
					write(body, CRLF);
					write(body, e.getValue() + CRLF);
				}
			}
			write(body, "--" + BOUNDARY + CRLF);
			write(body, "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
					+ fileKey + ".jpg\"" + CRLF);
			write(body, "Content-Type: image/jpeg" + CRLF);
			write(body, CRLF);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, body);
			write(body, CRLF + "--" + BOUNDARY + "--" + CRLF);
			byte[] data = body.toByteArray();

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setFixedLengthStreamingMode(data.length);

			OutputStream out = conn.getOutputStream();
			for (int sent = 0; sent < data.length; ) {
				int n = Math.min(CHUNK, data.length - sent);
				out.write(data, sent, n);
				sent += n;
				if (listener != null) {
					listener.onUploadProcess(sent);
				}
			}
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					result.write(buf, 0, len);
				}
				in.close();
			}
			conn.disconnect();
			if (listener != null) {
				listener.onUploadDone(code, result.toString("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onUploadDone(-1, e.getMessage());
			}
		}
	}

	private static void write(ByteArrayOutputStream out, String s) throws Exception {
		out.write(s.getBytes("UTF-8"));
	}

	/**
	 * 上传状态监听
	 */
	public interface OnUploadProcessListener {
		/** 上传完成：HTTP status and response body, or -1 and a message */
		void onUploadDone(int responseCode, String message);

		/** 上传中：bytes sent so far */
		void onUploadProcess(int uploadSize);

		/** 准备上传 */
		void initUpload();
	}
}
