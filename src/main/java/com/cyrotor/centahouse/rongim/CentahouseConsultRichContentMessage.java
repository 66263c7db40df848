/*
 * Custom chat message for a consultation card, optionally linked to an estate. Its fields travel
 * two ways: encode and the byte[] constructor convert them to and from UTF-8 JSON, and
 * writeToParcel and the Parcel constructor copy them in one fixed order. On encoding, the name,
 * description and image URL pass through getExpression, which turns [/uHEX] markers into
 * characters. Sender info is carried as a "user" object in both forms.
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

@MessageTag(value = "contenthouse:consult",flag = 3)
public class CentahouseConsultRichContentMessage extends MessageContent {

	private String consultName;
	private String consultDesc;
	private String imgUrl;
	private String number;
	private String consultId;
	private String serviceId;
	private String webUrl;
	
	private String estateID;
	private String estateName;
	private String extra;
	
	
	/**
	 * 初始化 ConsultMessage.
	 *
	 * @param consultName 名称.
	 * @param consultDesc  描述.
	 */
	public CentahouseConsultRichContentMessage(String consultName, String consultDesc,String number, String imgUrl,String consultId,String serviceId) {
		this.consultName = consultName;
		this.consultDesc = consultDesc;
		this.number = number;
		this.imgUrl = imgUrl;
		this.consultId = consultId;
		this.serviceId = serviceId;
	}

	public CentahouseConsultRichContentMessage() {}

	public CentahouseConsultRichContentMessage(byte[] data) {
		// Decodes with the platform default charset, which is UTF-8 on Android and matches encode.
		String jsonStr = new String(data);
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);

			// A field is set only when its key is present, so a missing key leaves it null.
			// Malformed JSON throws in the JSONObject constructor and leaves every field null. A
			// "user" value that is not an object throws after the other fields were set; both
			// cases are logged.
			if (jsonObj.has("consultName"))
				consultName = jsonObj.optString("consultName");
			if (jsonObj.has("consultDesc"))
				consultDesc = jsonObj.optString("consultDesc");
			if (jsonObj.has("number"))
				number = jsonObj.optString("number");
			if (jsonObj.has("imgUrl"))
				imgUrl = jsonObj.optString("imgUrl");
			if (jsonObj.has("consultId"))
				consultId = jsonObj.optString("consultId");
			if (jsonObj.has("serviceId"))
				serviceId = jsonObj.optString("serviceId");
				
				if (jsonObj.has("estateID"))
				 estateID = jsonObj.optString("estateID");
				if (jsonObj.has("estateName"))
				 estateName = jsonObj.optString("estateName");
				if (jsonObj.has("extra"))
				 extra = jsonObj.optString("extra");
				
			
			if (jsonObj.has("user"))
				setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public byte[] encode() {
		// getExpression is given the raw field and returns null for a null name, description or
		// image URL, so put leaves that key out.
		JSONObject jsonObj = new JSONObject();


		try {

			jsonObj.put("consultName",getExpression(getCousultName()));
			jsonObj.put("consultDesc",getExpression(getConsultDesc()));
			// number, the IDs, the estate fields and extra are written as they are, without marker
			// conversion.
			jsonObj.put("number",getNumber());
			jsonObj.put("imgUrl",getExpression(getImageUrl()));
			jsonObj.put("consultId",getConsultID());
			jsonObj.put("serviceId",getServiceID());
			
			jsonObj.put("estateID",getEstateID());
			jsonObj.put("estateName",getEstateName());
			jsonObj.put("extra",getExtra());
			
			// The "user" key is written only when the base class supplies sender info as JSON.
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
		// Reached only if UTF-8 is reported unsupported, which yields an empty payload.
		return new byte[0];
	}

	public void setEstateID(String estateID)
	{
		this.estateID = estateID;
	}
	public String getEstateID()
	{
		return estateID;
	}
	


    public void setEstateName(String estateName)
    {
    	this.estateName = estateName;
    }
    
    public void setExtra(String extra)
    {
    	this.extra = extra;
    }
    
    public String getExtra()
    {
    	return extra;
    }

    public String getEstateName()
    {
    	return estateName;
    }
    
   public String getCousultName() {
	        return consultName;
	    }

    public void setConsultName(String consultName) {
		this.consultName = consultName;
	}

    public String getConsultDesc() {
	        return consultDesc;
	    }

    public void setConsultDesc(String consultDesc) {
		this.consultDesc = consultDesc;
	}

    public String getImageUrl() {
	        return imgUrl;
	    }

    public void setImageUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

    public String getNumber() {
	        return number;
	    }

   public void setNumber(String number) {
		this.number = number;
	}
   
   public String getConsultID() {
       return consultId;
   }

   public void setConsultID(String consultId) {
	this.consultId = consultId;
}
   public void setServiceID(String serviceId) {
  		this.serviceId = serviceId;
  }
   public String getServiceID() {
       return serviceId;
   }

    public int describeContents() {
        return 0;
    }

	/**
	 * The write order has to match the Parcel constructor field by field, so a new field must go
	 * at the same position in both.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, consultName);
		ParcelUtils.writeToParcel(dest, consultDesc);
		ParcelUtils.writeToParcel(dest, number);
		ParcelUtils.writeToParcel(dest, imgUrl);
		ParcelUtils.writeToParcel(dest, consultId);
		ParcelUtils.writeToParcel(dest, serviceId);
		
		ParcelUtils.writeToParcel(dest, estateID);
		ParcelUtils.writeToParcel(dest, estateName);
		ParcelUtils.writeToParcel(dest, extra);
		
		ParcelUtils.writeToParcel(dest, getUserInfo());
	}

	public static final Parcelable.Creator<CentahouseConsultRichContentMessage> CREATOR = new Parcelable.Creator<CentahouseConsultRichContentMessage>() {

		@Override
		public CentahouseConsultRichContentMessage createFromParcel(Parcel source) {
			return new CentahouseConsultRichContentMessage(source);
		}

		@Override
		public CentahouseConsultRichContentMessage[] newArray(int size) {
			return new CentahouseConsultRichContentMessage[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them, with user info last.
	 */
	protected CentahouseConsultRichContentMessage(Parcel in) {
		consultName = ParcelUtils.readFromParcel(in);
		consultDesc = ParcelUtils.readFromParcel(in);
		number = ParcelUtils.readFromParcel(in);
		imgUrl = ParcelUtils.readFromParcel(in);
		consultId = ParcelUtils.readFromParcel(in);
        serviceId = ParcelUtils.readFromParcel(in);
        
        estateID = ParcelUtils.readFromParcel(in);
        estateName = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
	}

	/**
	 * 将表情unicode字符串转字符
	 * @param str
	 * @return 转换后的字符
	 */
	private String getExpression(String str) {
		// Null stays null, which keeps the key out of the JSON in encode.
		if (str == null)
			return null;
		// Captures the hex digits inside markers such as "[/u41]". appendReplacement copies the
		// text between matches plus the converted character, and appendTail adds the remainder, so
		// "a[/u41]b" becomes "aAb". Text without markers comes back unchanged.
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
		// "41" parses to 65 and yields "A". A hex run too long for int makes parseInt throw, and a
		// code point above 0x10FFFF makes toChars throw. Neither is a JSONException, so encode
		// does not catch it.
		int codePoint = Integer.parseInt(str, 16);
		return String.valueOf(Character.toChars(codePoint));
	}
}
