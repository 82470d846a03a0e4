/*
 * Represents one message record that Simple XML can fill from XML or that can be built from a JSON
 * string, and it can write itself back out as JSON. All six XML elements are optional, so a
 * missing one leaves its field null, or 0 for code. The JSON constructor and toJSON use the same
 * six keys, so a message survives a round trip, except that a null string comes back as an empty
 * one.
 */
package com.melreza.minicad.pojo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class FeedbackMessage implements Serializable {
	@Element(name = "msgid", required = false)
	private String msgid;

	@Element(name = "code", required = false)
	private int code;

	@Element(name = "phone", required = false)
	private String phone;

	@Element(name = "msg", required = false)
	private String msg;

	@Element(name = "time", required = false)
	private String time;

	@Element(name = "qcon", required = false)
	private String qcon;

	public FeedbackMessage() {
	}

	/**
	 * If the JSON is malformed, the exception is caught and printed and every field keeps its
	 * default. With valid JSON, a missing key gives an empty string, or 0 for code.
	 */
	public FeedbackMessage(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			msgid = jsonObject.optString("msgid");
			code = jsonObject.optInt("code");
			phone = jsonObject.optString("phone");
			msg = jsonObject.optString("msg");
			time = jsonObject.optString("time");
			qcon = jsonObject.optString("qcon");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getQcon() {
		return qcon;
	}

	public void setQcon(String qcon) {
		this.qcon = qcon;
	}

	@Override
	public String toString() {
		return "FeedbackMessage{" + "msgid='" + msgid + '\'' + "code='" + code + '\'' +
				", phone='" + phone + '\'' +
				", msg='" + msg + '\'' +
				", time='" + time + '\'' +
				", qcon='" + qcon + '\'' +
				'}';
	}

	/**
	 * A null field is left out of the output because org.json drops a key whose value is null; the
	 * empty catch only covers the checked exception that put declares.
	 */
	public String toJSON(){
		JSONObject message = new JSONObject();
		try {
			message.put("msgid", msgid);
			message.put("code",code);
			message.put("phone", phone);
			message.put("msg", msg);
			message.put("time", time);
			message.put("qcon", qcon);
		} catch (JSONException e) {
		}
		return message.toString();
	}
}
