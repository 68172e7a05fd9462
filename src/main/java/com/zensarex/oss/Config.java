package com.zensarex.oss;

/**
 * OSS settings shared by every upload. The STS server URL is set by OSSUtils.init and by the
 * upload views' "sts" prop.
 */
public class Config {
	public static String STS_SERVER_URL = "";
}
