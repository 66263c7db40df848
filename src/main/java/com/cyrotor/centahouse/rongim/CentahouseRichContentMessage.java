/*
 * Chat message for an estate card: name, address, price, image path, click URL, estate ID, area
 * and an extra string. encode writes them as UTF-8 JSON and the byte[] constructor reads them
 * back, while writeToParcel and the Parcel constructor copy them through a Parcel in one fixed
 * order. On encoding, [/uHEX] markers in the name, address and price are turned into characters by
 * getExpression. The obtain factories only forward to the matching constructors.
 */
package com.cyrotor.centahouse.rongim;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCC:SimpleMsg",flag = 3)
public class CentahouseRichContentMessage extends MessageContent {

	private String estateName;
	private String estateAddress;
	private String estatePrice;
	private String imgPath;
	private String url;
	private String estateID;
	private String extra;
	private String estateArea; 


	
	/**
	 * 初始化 RichContentMessage.
	 *
	 * @param estateName 名称.
	 * @param estateAddress  地址.
	 * @param estatePrice 均价.
	 * @param imgPath 图片路径.
	 */
	public CentahouseRichContentMessage(String estateName, String estateAddress, String estatePrice, String imgPath) {
		this.estateName = estateName;
		this.estateAddress = estateAddress;
		this.estatePrice = estatePrice;
		this.imgPath = imgPath;
	}
	
	/**
	 * 初始化 RichContentMessage.
	 * @param estateName 名称.
	 * @param estateAddress 地址.
	 * @param estatePrice 均价.
	 * @param imgPath 图片路径.
	 * @param url 点击图片Url.
	 */
	public CentahouseRichContentMessage(String estateName, String estateAddress, String estatePrice,
									String imgPath, String url) {
		this.estateName = estateName;
		this.estateAddress = estateAddress;
		this.estatePrice = estatePrice;
		this.imgPath = imgPath;
		this.url = url;
	}

	public CentahouseRichContentMessage() {}

	public CentahouseRichContentMessage(byte[] data) {
		// Decodes with the platform default charset, which is UTF-8 on Android and matches encode.
		String jsonStr = new String(data);
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);

			// A field is set only when its key is present, so missing keys leave fields null.
			// Malformed JSON fails in the JSONObject constructor and leaves every field null. A
			// non-object "user" throws after the other fields were read; both cases are only
			// logged.
			if (jsonObj.has("estateName"))
				estateName = jsonObj.optString("estateName");
			if (jsonObj.has("estateAddress"))
				estateAddress = jsonObj.optString("estateAddress");
			if (jsonObj.has("estatePrice"))
				estatePrice = jsonObj.optString("estatePrice");
			if (jsonObj.has("imgPath"))
				imgPath = jsonObj.optString("imgPath");
			if (jsonObj.has("url"))
				url = jsonObj.optString("url");
			if(jsonObj.has("estateID"))
				estateID = jsonObj.optString("estateID");
			if (jsonObj.has("extra"))
				extra = jsonObj.optString("extra");
			
			if(jsonObj.has("estateArea"))
				estateArea = jsonObj.optString("estateArea");
			
			if (jsonObj.has("user"))
				setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public byte[] encode() {
		// estateName, estateAddress and estatePrice go through getExpression, which returns null
		// for a null field. Any field may be null, and put then leaves its key out.
		JSONObject jsonObj = new JSONObject();


		try {

			jsonObj.put("estateName",getExpression(getEstateName()));
			jsonObj.put("estateAddress",getExpression(getEstateAddress()));
			// imgPath, url, estateID, extra and estateArea are written as they are, without marker
			// conversion.
			jsonObj.put("imgPath",getImagPath());
			jsonObj.put("estatePrice",getExpression(getEstateAprice()));
			jsonObj.put("url",getUrl());
			jsonObj.put("estateID",getEstateID());
			jsonObj.put("extra",getExtra());
			jsonObj.put("estateArea",getEstateArea());
			
			// The "user" key is added only when the base class supplies sender info as JSON.
			if (getJSONUserInfo() != null)
				jsonObj.putOpt("user", getJSONUserInfo());

		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());

		}

		try {
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only if UTF-8 is reported unsupported, giving an empty payload.
		return new byte[0];
	}

	/**
	 * 创建 消息对象。
	 *
	 * @param estateName        消息消息名称。
	 * @param estateAddress        消息描述。
	 * @param estatePrice        消息描述。
	 * @param imgPath        网络图片路径。
	 *
	 */
	public static CentahouseRichContentMessage obtain(String estateName,String estateAddress,String estatePrice,String imgPath) {
		// The result has no click URL, estate ID, extra or area until the setters run.
		return new CentahouseRichContentMessage(estateName,estateAddress,estatePrice,imgPath);
	}

	public static CentahouseRichContentMessage obtain(String estateName, String estateAddress, String estatePrice,
												  String imgPath, String url) {
		return new CentahouseRichContentMessage(estateName,estateAddress,estatePrice,imgPath,url);
	}

	

	public int describeContents() {
		return 0;
	}

	/**
	 * The order here has to match the Parcel constructor field by field, so a new field must take
	 * the same slot in both.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, estateName);
		ParcelUtils.writeToParcel(dest, estateAddress);
		ParcelUtils.writeToParcel(dest, estatePrice);
		ParcelUtils.writeToParcel(dest, imgPath);
		ParcelUtils.writeToParcel(dest, url);
		
		ParcelUtils.writeToParcel(dest,estateID);
		ParcelUtils.writeToParcel(dest,extra);
		ParcelUtils.writeToParcel(dest,estateArea);
		
		ParcelUtils.writeToParcel(dest, getUserInfo());
	}

	public static final Parcelable.Creator<CentahouseRichContentMessage> CREATOR = new Parcelable.Creator<CentahouseRichContentMessage>() {

		@Override
		public CentahouseRichContentMessage createFromParcel(Parcel source) {
			return new CentahouseRichContentMessage(source);
		}

		@Override
		public CentahouseRichContentMessage[] newArray(int size) {
			return new CentahouseRichContentMessage[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them, with user info last.
	 */
	protected CentahouseRichContentMessage(Parcel in) {
		estateName = ParcelUtils.readFromParcel(in);
		estateAddress = ParcelUtils.readFromParcel(in);
		estatePrice = ParcelUtils.readFromParcel(in);
		imgPath = ParcelUtils.readFromParcel(in);
		url = ParcelUtils.readFromParcel(in);
		
		estateID = ParcelUtils.readFromParcel(in);
		extra = ParcelUtils.readFromParcel(in);
		estateArea = ParcelUtils.readFromParcel(in);
		
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
	}

	public String getEstateArea()
	{
		return this.estateArea;
	}
	public  void setEstateArea(String estateArea){
		this.estateArea = estateArea;
	}
	
	
	public String getEstateName() {
	        return estateName;
	    }

	public void setEstateName(String estateName) {
		this.estateName = estateName;
	}

	public String getEstateAddress() {
	        return estateAddress;
	    }

	public void setEstateAddress(String estateAddress) {
		this.estateAddress = estateAddress;
	}

	/**
	 * Returns estatePrice, which encode writes under the "estatePrice" key.
	 */
	public String getEstateAprice() {
	        return estatePrice;
	    }

	public void setEstateAprice(String estatePrice) {
		this.estatePrice = estatePrice;
	}

	public String getImagPath() {
	        return imgPath;
	    }

	public void setImagPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getUrl() {
        return url;
    }

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEstateID() {
      return estateID;
  }
	public void setEstateID(String estateID) {
		this.estateID = estateID;
	}
	
	public String getExtra()
	{
		return extra;
	}
	
	public void setExtra(String extra)
	{
		this.extra = extra;
	}
	
	/**
	 * 将表情unicode字符串转字符
	 * @param str
	 * @return 转换后的字符
	 */
	private String getExpression(String str) {
		// Null stays null, so encode leaves that key out.
		if (str == null)
			return null;
		// Matches markers such as "[/u41]" and keeps the hex digits. Each match is replaced by its
		// character, and appendTail copies what follows the last match, so "x[/u41]y" becomes
		// "xAy". A string without markers is returned unchanged.
		String regex = "\\[/u([0-9A-Fa-f]+)\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, toExpressionChar(matcher.group(1)));
		}
		matcher.appendTail(sb);
		Log.d("getExpression--", sb.toString());
		return sb.toString();
	}

	/**
	 * 将Unicode十六进制转换成字符
	 * @param str
	 */
	private String toExpressionChar(String str) {
		// "41" parses to 65 and gives "A". A hex run too long for int makes parseInt throw, and a
		// code point above 0x10FFFF makes toChars throw. Neither is caught inside encode.
		int codePoint = Integer.parseInt(str, 16);
		return String.valueOf(Character.toChars(codePoint));
	}

}
