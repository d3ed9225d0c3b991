// Stand-in for the SDKKit core SDK (sign-in, billing; not rebuilt here): a response, a head with a
// status (1 success, -1 failure) and a message, and a body with what the call produced.
package com.velvevo.sdk.standard.beans;

public class SDKKitResponse {
	private final Head head;
	private final Body body = new Body();

	public SDKKitResponse(int status, String message) {
		head = new Head(status, message);
	}

	public Head getHead() {
		return head;
	}

	public Body getBody() {
		return body;
	}

	public static class Head {
		private final int status;
		private final String message;

		Head(int status, String message) {
			this.status = status;
			this.message = message;
		}

		public int getStatus() {
			return status;
		}
	}

	public static class Body {
		public String userId;
		public String payKitOrderId;
		public String orderState;

		public String getPayKitOrderId() {
			return payKitOrderId;
		}
	}
}
