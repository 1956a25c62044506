/*
 * Stand-in for the messaging SDK's message, written for this project: the content object and a
 * description.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message carries, such as a WXTextObject. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}
