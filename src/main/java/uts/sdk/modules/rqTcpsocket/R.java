package uts.sdk.modules.rqTcpsocket;

public final class R {
	private R() {}
}
