package com.rentevo.lib.download;

import android.os.Handler;
import android.os.Message;

public final class MessageSender {
	Handler handler;

	private static MessageSender instance;

	public static MessageSender getInstance() {
		if (instance == null) {
			instance = new MessageSender();
		}

		return instance;
	}

	/**
	 * Codes 1, 2, 7 and 0x63 pass param as arg1. Codes 3 and 8 drop it. All other codes are
	 * ignored, and so is every call while handler is null.
	 */
	public final void dispatchMessage(int what, int param) {
		if (handler != null) {
			switch (what) {
			case 0x07:
			case 0x63:
			case 0x01:
			case 0x02:
				handler.sendMessage(Message.obtain(handler, what, param, 0));
				break;
				
			case 0x03:
			case 0x08:
				handler.sendMessage(Message.obtain(handler, what));
				break;
				

			default:
				return;
			}
		}
	}
}
