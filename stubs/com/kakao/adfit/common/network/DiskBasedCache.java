// Stand-in for Kakao AdFit's internal Volley fork (not served by any registry): the cache in a directory.
package com.kakao.adfit.common.network;

import java.io.File;

public class DiskBasedCache {
	public final File rootDirectory;

	public DiskBasedCache(File rootDirectory) {
		this.rootDirectory = rootDirectory;
	}
}
