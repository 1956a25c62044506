/*
 * Stand-in for the messaging SDK's send-message request, written for this project: a message and
 * the scene (0, a chat) it goes to.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		/**
		 * Only the chat scene is named here; the SDK also defines other scenes.
		 */
		public static final int WXSceneSession = 0;

		public WXMediaMessage message;
		public int scene;
	}
}
