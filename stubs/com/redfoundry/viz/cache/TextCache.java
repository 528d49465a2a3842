/*
 * Stand-in for the app engine com.redfoundry.viz (served by no registry): the engine's cache of
 * text, kept as files in the context's cache directory.
 */
package com.redfoundry.viz.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import android.content.Context;

public class TextCache
{
	private final File mDir;

	public TextCache(Context context) {
		mDir = context.getCacheDir();
	}

	/** Deletes cached files, oldest first, until removeBytes bytes are gone or none is left. The two longs have no meaning here. */
	public void clearCache(Context context, long unused1, long unused2, long removeBytes) {
		File[] files = mDir.listFiles(File::isFile);
		if( files == null )
			return;
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		long removed = 0;
		for( int i = 0; i < files.length && removed < removeBytes; i++ ){
			removed += files[i].length();
			files[i].delete();
		}
	}
}
