/*
 * Holds version data: integer required and current version codes, a version name, a download URL
 * and a description.
 */
package com.fenvoza.eve.model;

public class AndroidVersion {
	/**根版本号*/
	public int AndroidRequired;
	/**下载地址*/
	public String AndroidUpdateUrl;
	/**版本号*/
	public int AndroidVersionCode;
	/**版本别名*/
	public String AndroidVersionName;
	/**版本更新描述*/
	public String Description;

}
