/*
 * Stand-in for the messaging SDK's text content, written for this project.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
