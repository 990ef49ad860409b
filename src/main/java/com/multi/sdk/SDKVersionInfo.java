/*
 * Holds the platform appid and appkey that ReflectFactory uses in request signing, plus a fixed
 * version string.
 */
package com.multi.sdk;

/** 版本信息*/
public class SDKVersionInfo {
	/** 平台ID*/
	public	String appid ="";
	/** 平台KEY*/
	public String appkey="";
	/** 版本信息*/
	private String version = "1.1.4";
	
	public SDKVersionInfo() {
	}
	
	public SDKVersionInfo(String appid,String appkey) {
		this.appid = appid;
		this.appkey = appkey;
	}
	
	public String getVersion() {
		return version;
	}
	
}
