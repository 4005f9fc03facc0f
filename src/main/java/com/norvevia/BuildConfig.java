package com.norvevia;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
