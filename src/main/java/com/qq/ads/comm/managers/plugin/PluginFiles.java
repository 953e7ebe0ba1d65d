/*
 * Resolves the on-disk locations the plugin updater works with: two app-private directories, and
 * seven file names inside the plugin directory that cover the temp and final plugin and
 * digest-marker files. Each directory name is passed through SystemUtil.buildNewPathByProcessName
 * once, when the class is initialized. Every name is rebuilt by XOR-ing a slice of encodedData
 * with a per-name key.
 */
package com.qq.ads.comm.managers.plugin;

import android.content.Context;

import com.qq.e.comm.util.SystemUtil;

import java.io.File;

final class PluginFiles {
	/**
	 * Character codes for every name, laid out as consecutive slices: [0,15) and [15,27) for the
	 * directories, then file names from 27 up to 134, each slice with its own key.
	 */
	private static short[] encodedData = new short[] {
			5074, 5096, 5062, 5062, 5096, 5076, 5080, 5082,
			5096, 5063, 5083, 5058, 5072, 5086, 5081, 705,
			763, 725, 725, 763, 711, 715, 713,
			763, 704, 705, 732, 4392, 4395, 4411,
			4368, 4415, 4387, 4410, 4392, 4390, 4385,
			4449, 4389, 4398, 4413, 5621, 5622, 5606,
			5581, 5602, 5630, 5607, 5621, 5627, 5628,
			5564, 5606, 5631, 5602, 1157, 1158, 1174,
			1213, 1170, 1166, 1175, 1157, 1163, 1164,
			1228, 1164, 1159, 1178, 1174, 4069, 4070,
			4086, 4061, 4082, 4078, 4087, 4069, 4075,
			4076, 4012, 4072, 4067, 4080, 4012, 4081,
			4075, 4069, 8343, 8340, 8324, 8367, 8320,
			8348, 8325, 8343, 8345, 8350, 8414, 8324,
			8349, 8320, 8414, 8323, 8345, 8343, 6204,
			6207, 6191, 6148, 6187, 6199, 6190, 6204,
			6194, 6197, 6261, 6197, 6206, 6179, 6191,
			6261, 6184, 6194, 6204, 2307, 2310, 2322,
			2327, 2306, 2323, 2345, 2330, 2325
	};

	private static String pluginDirName = SystemUtil.buildNewPathByProcessName(decodeString(0, 15, 5047));
	private static String sharedDirName = SystemUtil.buildNewPathByProcessName(decodeString(15, 27, 676));

	static File getDataFile(Context context) {
		return new File(getPluginDir(context), decodeString(27, 41, 4431));
	}

	static File getLockFile(Context context) {
		return new File(getPluginDir(context), decodeString(70, 88, 3970));
	}

	static File getMd5File(Context context) {
		return new File(getPluginDir(context), decodeString(106, 125, 6235));
	}

	private static File getPluginDir(Context context) {
		// Context.getDir with mode 0 returns the app-private directory of that name and creates it
		// if it is missing, so callers need not create parent directories.
		return context.getDir(pluginDirName, 0);
	}

	static File getPluginFile(Context context) {
		return new File(getPluginDir(context), decodeString(55, 70, 1250));
	}

	static File getSharedDir(Context context) {
		// This directory is separate from the plugin directory and holds none of the files named
		// here.
		return context.getDir(sharedDirName, 0);
	}

	static File getTempMd5File(Context context) {
		return new File(getPluginDir(context), decodeString(88, 106, 8432));
	}

	static File getTempPluginFile(Context context) {
		return new File(getPluginDir(context), decodeString(41, 55, 5522));
	}

	static File getVersionFile(Context context) {
		return new File(getPluginDir(context), decodeString(125, 134, 2422));
	}

	/**
	 * Each output char is encodedData[from + n] XOR key, so the result has to - from characters;
	 * for example (27, 41, 4431) yields a 14-character name. from == to gives an empty string, and
	 * from > to fails with a negative array size.
	 */
	private static String decodeString(int from, int to, int key) {
		char[] arrayOfChar = new char[to - from];
		for (int n=0; n < to - from; n++)
			arrayOfChar[n] = (char)(encodedData[(from + n)] ^ key);
		return new String(arrayOfChar);
	}
}
