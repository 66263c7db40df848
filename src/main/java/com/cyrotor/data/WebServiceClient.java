/*
 * Sends operations to the app's SOAP web service and uploads files, turning every reply into a
 * ResultInfo. A request starts as a JSON string, which buildRequestJson wraps as a strJson XML
 * parameter. Call.execute places it in a SOAP envelope, posts it, takes the text of the first
 * element ending in Result and parses that text with parseJson. Failures are not thrown to the
 * caller: transport errors give code -1 and unreadable replies give code 0. The many one-line
 * methods are aliases that lead to these same paths.
 */
package com.cyrotor.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Xml;

import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.ui.widget.JsonNode;
import com.util.DataUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * SOAP client of the app's web service: posts an operation with its parameters and turns the
 * JSON reply {Code, Mes, Obj} into a ResultInfo.
 */
public final class WebServiceClient {

	/**
	 * SOAP namespace, used both in the SOAPAction header and as the xmlns of the operation
	 * element.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";

	private final Context context;

	public WebServiceClient(Context context) {
		this.context = context;
	}

	/**
	 * 设备唯一标识
	 */
	public static String getDeviceId2(Context context) {
		// Prefers the platform ANDROID_ID. Only when that is empty does it fall back to an ID
		// stored under DeviceID in the System preferences, creating and saving a random UUID the
		// first time, so the fallback stays the same across calls.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (DataUtils.isEmptyString(id)) {
			id = Preferences.System.getString2(context, "DeviceID");
			if (DataUtils.isEmptyString(id)) {
				id = UUID.randomUUID().toString();
				Preferences.System.put(context, "DeviceID", id);
			}
		}
		return id;
	}

	/**
	 * Only packages the arguments; nothing is sent until execute or one of its aliases runs.
	 */
	public static Call soapCall(HttpTask task, String url, String method, String paramsXml) {
		return new Call(task, url, method, paramsXml);
	}

	public static Call createRequest(HttpTask task, String url, String method, String paramsXml) {
		return soapCall(task, url, method, paramsXml);
	}

	public static Call callService(HttpTask task, String url, String method, String paramsXml) {
		return soapCall(task, url, method, paramsXml);
	}

	/**
	 * JSON 请求包装为 SOAP 参数
	 */
	public String buildRequestJson(String json) {
		// Produces the inner XML for a single parameter named strJson that carries the JSON text.
		XmlBuilder builder = new XmlBuilder();
		builder.addText("strJson", json);
		return builder.toXml("");
	}

	public String encodeParams(String json) {
		return buildRequestJson(json);
	}

	public String wrapParams(String json) {
		return buildRequestJson(json);
	}

	public String wrapRequest(String json) {
		return buildRequestJson(json);
	}

	/** Calls an operation of the city's web service with one JSON parameter. */
	public ResultInfo call(HttpTask task, String method, String json) {
		// The endpoint is read from the CityWebservieUrl setting on every call, and the call
		// blocks until the reply is parsed.
		return soapCall(task, App.getSetting("CityWebservieUrl"), method, buildRequestJson(json)).execute();
	}

	public ResultInfo queryEstates(HttpTask task, String json) {
		return getEstateListAll(task, json);
	}

	public ResultInfo getEstateListAll(HttpTask task, String json) {
		return call(task, "GetEstateListAll", json);
	}

	public ResultInfo getNewsList(HttpTask task, String json) {
		return call(task, "GetNewsList", json);
	}

	public ResultInfo getShopLeadList(HttpTask task, String json) {
		return call(task, "GetShopLeadList", json);
	}

	public ResultInfo getUserMsgList(HttpTask task, String json) {
		return call(task, "GetUserMsgList", json);
	}

	/**
	 * Sends the GetUserMsgList operation.
	 */
	public ResultInfo request(HttpTask task, String json) {
		return getUserMsgList(task, json);
	}

	public ResultInfo getUserMsgInfo(HttpTask task, String json) {
		return call(task, "GetUserMsgInfo", json);
	}

	public ResultInfo getSearchItem(HttpTask task, String json) {
		return call(task, "GetSearchItem", json);
	}

	public ResultInfo setUserAttention(HttpTask task, String json) {
		return call(task, "SetUserAttention", json);
	}

	public ResultInfo setUserCollection(HttpTask task, String json) {
		return call(task, "SetUserCollection", json);
	}

	/**
	 * 上传文件(multipart)，图片按 options 缩放
	 */
	public ResultInfo uploadFile(String url, String json, Map<String, File> files, ImageOptions options) {
		// A random UUID in the boundary makes it unlikely to appear inside the JSON or file bytes.
		String boundary = "----" + UUID.randomUUID();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			// First part: the JSON as a text field named strJson. Each part opens with -- and the
			// boundary, and ends with CRLF.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"strJson\"\r\n"
					+ "Content-Type: text/plain; charset=utf-8\r\n\r\n" + json + "\r\n").getBytes("UTF-8"));
			// One part per map entry: the key is the form field name and the file's name is sent
			// as filename. Every part is labelled image/jpeg because scaleImage re-encodes it as
			// JPEG.
			for (Map.Entry<String, File> entry : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + entry.getValue().getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				out.write(scaleImage(entry.getValue(), options));
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The boundary followed by -- closes the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Upload replies are plain JSON, so parseJson is used directly, without SOAP
			// unwrapping.
			return parseJson(readAll(connection.getInputStream()));
		} catch (Exception e) {
			// Any failure, including a file that cannot be read or decoded, yields code -1.
			return new ResultInfo("-1", "网络异常！");
		}
	}

	private static byte[] scaleImage(File file, ImageOptions options) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		// The scale fits both bounds and is capped at 1, so images are never enlarged. For
		// example, 4000×3000 with bounds 1280×1280 gives min(0.32, 0.4267) = 0.32, which produces
		// 1280×960.
		float scale = Math.min(1f, Math.min((float) options.maxWidth / bitmap.getWidth(), (float) options.maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Re-encodes as JPEG at quality 90 even when no scaling was needed.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		return bytes.toByteArray();
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies 4 KB chunks until the stream reports its end, then closes it.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// The reply bytes are decoded as UTF-8.
		return bytes.toString("UTF-8");
	}

	static ResultInfo parseJson(String json) {
		try {
			JsonNode root = JsonNode.parse(json);
			// Code and Mes become the result's code and message. The whole parsed root is kept in
			// data, so callers can read Obj or any other field.
			ResultInfo result = new ResultInfo(root.getValue("Code"), root.getValue("Mes"));
			result.data = root;
			return result;
		} catch (Exception e) {
			// Text that is not valid JSON yields code 0.
			return new ResultInfo("0", "数据异常！");
		}
	}

	/** The text of the first element named "...Result" in the SOAP reply. */
	static String readSoapResult(String xml) throws Exception {
		// Takes the first start tag whose name ends in Result, for example GetNewsListResult, and
		// returns its text, which parseJson then reads as JSON.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && parser.getName().endsWith("Result")) {
				return parser.nextText();
			}
		}
		// Reaching the end without such a tag throws, and execute turns that into code 0.
		throw new IllegalStateException("no result");
	}

	/**
	 * 一次 SOAP 调用，结果方法执行请求
	 */
	public static final class Call {
		private final HttpTask task;
		private final String url, method, paramsXml;

		Call(HttpTask task, String url, String method, String paramsXml) {
			this.task = task;
			this.url = url;
			this.method = method;
			this.paramsXml = paramsXml;
		}

		public ResultInfo execute() {
			String reply;
			try {
				// Uses the task's client when a task is given, otherwise a new DefaultHttpClient
				// for this one call.
				HttpClient client = task != null ? task.getHttpClient() : new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				// SOAPAction is the namespace followed by the operation name, wrapped in double
				// quotes.
				post.setHeader("SOAPAction", "\"" + NAMESPACE + method + "\"");
				// The operation element carries the namespace and wraps paramsXml, which is
				// inserted as is.
				post.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ "<" + method + " xmlns=\"" + NAMESPACE + "\">" + paramsXml + "</" + method + ">"
						+ "</soap:Body></soap:Envelope>", "UTF-8"));
				post.setHeader("Content-Type", "text/xml; charset=utf-8");
				HttpResponse response = client.execute(post);
				// Any status other than 200 counts as a network failure, and the body is not read.
				if (response.getStatusLine().getStatusCode() != 200) {
					return new ResultInfo("-1", "网络异常！");
				}
				reply = EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (Exception e) {
				return new ResultInfo("-1", "网络异常！");
			}
			// Parsing runs outside the network try block, so a bad reply is reported as code 0,
			// distinct from -1 for transport errors.
			try {
				return parseJson(readSoapResult(reply));
			} catch (Exception e) {
				return new ResultInfo("0", "数据异常！");
			}
		}

		/**
		 * These are aliases of execute; each call sends a new request.
		 */
		public ResultInfo toResult() {
			return execute();
		}

		public ResultInfo toResultInfo() {
			return execute();
		}

		public ResultInfo call() {
			return execute();
		}

		public ResultInfo getResult() {
			return execute();
		}

		public ResultInfo parseResult() {
			return execute();
		}

		public ResultInfo send() {
			return execute();
		}
	}
}
