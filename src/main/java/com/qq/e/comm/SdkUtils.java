/*
 * Turns numeric error codes into AdError values, compresses and decompresses byte arrays with
 * GZIP, and checks that the host app grants the permissions and declares the components the SDK
 * needs. Every message, permission name and log text here is rebuilt on demand by decodeString
 * from a slice of the static short table, so each (start, end, key) triple at a call site must
 * stay in step with that table. checkSdkComponents drives the check: it runs checkPermissions,
 * then canResolveActivities three times, then canResolveServices, and stops at the first failure.
 * The compression helpers share no state with the rest.
 */
package com.qq.e.comm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qq.e.comm.constants.CustomPkgConstants;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * All members are static; the short table is the only field, and no method writes to it, so the
 * class keeps no per-call or per-instance state.
 */
public class SdkUtils {
	// XOR-encoded string table, read through decodeString
	private static short[] encodedStrings = { 30872, 26711, -30037, -27555, -8002, -27564, 24948, 26547, -8024, 30738, 21422, 19628,
			23632, 17215, 29335, 30020, 17398, 26760, 30969, 29388, 27083, 17321, 17799, 17215, 29335, 26763, 30143,
			-18485, -31737, 29593, 22633, 20893, 23464, 21008, 20861, 20705, -3858, -31723, 16541, 31434, 24212, 16692,
			29593, 22633, 31078, 20893, 23464, 23800, 22212, 28376, 24222, -32386, 30805, -27385, 21490, -26524, -31086,
			-3471, -32386, 30805, 32196, 23686, 28376, 24222, 24368, 27223, -32386, 30805, 27552, 23604, 28376, 24222,
			22395, 18750, 28383, 19353, 32043, 32594, -29374, -27724, -6313, -27715, 26269, 24666, -6335, 18395, 22942,
			32383, 23353, 28043, 28658, -25118, -31980, -2057, -31971, 30269, 28922, -2079, 21536, 19045, 28036, 18626,
			32368, 31753, -29159, -28433, -7156, -28442, 26054, 25345, -7142, 20942, 20363, 26730, 19756, 31646, 31207,
			-29705, -27391, -7710, -27384, 24616, 26351, -7692, 19380, 29155, 25060, 26570, -29427, -25510, 31211,
			25499, 29263, 22356, 29140, 28394, 25524, 23220, 20609, 19334, 22150, -1081, -28868, 22412, 31340, 25699,
			29263, 1176, 1167, 1152, 19521, 18036, 31241, 19761, 31263, -30542, 19215, -24805, -4814, -26167, 31486,
			30171, 19521, 18036, 23923, 23600, 29083, 16861, 23873, 26390, 29713, 17944, 23614, -27702, 18022, 19539,
			32105, 31607, 17899, -26658, 32518, -6379, -27666, -30252, 32169, 31440, 19407, 18022, 19539, 22315, 29099,
			28309, 30460, 27270, 25447, 23941, -30319, 22305, 23828, -32087, 25884, -26479, 27464, -30373, 25814,
			-30391, 29207, -31525, -31079, 21841, 27816, -24818, -28221, -2478, -32087, 18270, 21841, 27816, 23888,
			22739, -32087, 25884, 22305, 23828, 21643, 21379, 28591, -25342, -28009, -29599, -1918, 22749, 21955, 1999,
			2046, 2046, 28938, 21643, 21379, 21250, 23025, 30519, -26732, 32373, 21798, -30758, 29009, 23574, 30943,
			27494, 22018, 28938, 23836, 18653, 21643, 21379, 18819, 18830, -31110, -1918, 20846, 27882, 25198, 23025,
			21444, -30630, 20816, 22658, 21175, -29430, 27327, -26830, 25835, -30984, 27509, -30998, 32180, -29832,
			-30406, 25368, -28499, -24992, -1551, -29430, 24819, 24532, 22384, -29430, 27327, 22658, 21175, 20086,
			21626, 32027, 17413, 20016, 21623, 19259, -28222, 17248, 29019, 17967, 25408, -6794, -28275, 19447, 29019,
			30899, 18860, 20084, 17967, 25408, 31551, 28938, 16432, 17966, 31066, 17002, 29830, 31815, 31805, -26245,
			19394, 30588, 18132, 23752, -32057, 18125, 20112, 27647, 19642, 18063, 21469, 24259, -30928, 21897, 28312,
			28789, 29265, 17027, 27041, 28559, 19182, 21675, 29514, 22028, 24766, 25287, -28457, -29151, 2250, 2269,
			2258, 28595, 23172, 20818, 23439, 18127, -30814, -32173, -25435, -25994, -29919, 28304, 29920, 30493, 30350,
			-31063, -26529, -21541, -17780, 24381, 17741, 27670, -21152, -18684, -22030, 23058, 22877, 23405, 20824,
			29590, -31496, 24200, 19291, -30495, -29995, 26139, -28228, 22824, 24298, 22813, 19356, 1313, 1386, 1313,
			1398, 1378, 19338, 27914, 18026, 19551, 31664, 19446, -27626, 27965, -32657, 18074, -29428, -27654, -6375,
			-27626, 27965, 26796, 18926, 31664, 19446, 19032, 32575, -27626, 27965, 32456, 18780, 31664, 19446, 21075,
			20764, 21292, 22809, 22250, 23355, 31703, -26741, 21493, 16925, 17373, 3431, 3427, 3427, 3383, 3363, 21620,
			-27367, -28440, -29154, -1283, -29161, 31543, 32240, -1301, 1475, 1473, 1473, 1475, 1473, 1475, 21565,
			-27312, -28511, -29097, -1356, -29090, 31614, 32185, -1374, 1418, 1416, 1416, 1418, 1416, 1417, 5402, 5430,
			5433, 5438, 5425, 5426, 5412, 5411, 28880, 23457, 23418, 5398, 5428, 5411, 5438, 5409, 5438, 5411, 5422,
			5496, 5380, 5426, 5413, 5409, 5438, 5428, 5426, 5496, 5383, 5426, 5413, 5434, 5438, 5412, 5412, 5438, 5432,
			5433, 25555, 19879, 29529, 29278, -32583, -29233, 30529, -27310, 5383, 5426, 5413, 5434, 5438, 5412, 5412,
			5438, 5432, 5433, 29204, -31993, 29309, 30431, 23519, 32726, 32347, 20106, 21352, 30127, 21700, 22411,
			21947, 24462, 20605, 23980, 17865, 22571, -32251, 17182, 30386, 24316, 16739, 18301, -20214, -20484, 32335,
			30183, 19601, 18084, 31573, 29024, 27239, -20429, -20795, 20879, 30006, 21969, -30708, -28056, -29538,
			-32685, 25479, 24503, -32150, -26610, -30984, 16811, 17124, 16596, 19169, 31842, 19837, -27858, 31581,
			32227, 31854, 23984, 23690, 17248, 18614, 17003, -31644, -25966, -4495, -25957, 28603, 27004, -4505, 4431,
			4429, 4429, 4428, 4429, 4430, 23397, 20659, 23150, -25503, -32105, -2444, -32098, 30654, 29049, -2462, 2378,
			2376, 2376, 2377, 2376, 2378, 23489, 20503, 23242, -25403, -32205, -2352, -32198, 30490, 29149, -2362, 2542,
			2540, 2540, 2541, 2540, 2541, 18073, 19791, 18322, -32355, -24725, 2210, 2207, 2180, 2178, 2199, 2195, 2190,
			2184, 2185, 2247, 2224, 2191, 2190, 2187, 2178, 2247, 2180, 2191, 2178, 2180, 2188, 2247, 2228, 2211, 2220,
			2247, 2210, 2185, 2193, 4547, 4577, 4598, 4587, 4596, 4587, 4598, 4603, 4569, 4519, 4593, 4575, 4514, 4587,
			4593, 4514, 4592, 4583, 4595, 4599, 4587, 4592, 4583, 4582, 4514, 4587, 4588, 4514, 4547, 4588, 4582, 4592,
			4589, 4587, 4582, 4559, 4579, 4588, 4587, 4580, 4583, 4593, 4598, 4524, 4602, 4591, 4590, 91, 102, 125, 123,
			110, 106, 119, 113, 112, 62, 105, 118, 119, 114, 123, 62, 125, 118, 123, 125, 117, 119, 112, 121, 62, 108,
			123, 111, 107, 119, 108, 123, 122, 62, 127, 125, 106, 119, 104, 119, 106, 119, 123, 109, 5152, 5167, 5157,
			5171, 5166, 5160, 5157, 5231, 5169, 5156, 5171, 5164, 5160, 5170, 5170, 5160, 5166, 5167, 5231, 5128, 5135,
			5141, 5124, 5139, 5135, 5124, 5141, 3622, 3625, 3619, 3637, 3624, 3630, 3619, 3689, 3639, 3618, 3637, 3626,
			3630, 3636, 3636, 3630, 3624, 3625, 3689, 3590, 3588, 3588, 3586, 3604, 3604, 3608, 3593, 3586, 3603, 3600,
			3592, 3605, 3596, 3608, 3604, 3603, 3590, 3603, 3586, 5598, 5585, 5595, 5581, 5584, 5590, 5595, 5521, 5583,
			5594, 5581, 5586, 5590, 5580, 5580, 5590, 5584, 5585, 5521, 5630, 5628, 5628, 5626, 5612, 5612, 5600, 5608,
			5622, 5625, 5622, 5600, 5612, 5611, 5630, 5611, 5626, 5512, 5565, 5546, 5557, 5553, 5547, 5547, 5553, 5559,
			5558, 5624, 5629, 5547, 5624, 5553, 5547, 5624, 5546, 5565, 5545, 5549, 5553, 5546, 5565, 5564, 5624, 5553,
			5558, 5624, 5529, 5558, 5564, 5546, 5559, 5553, 5564, 5525, 5561, 5558, 5553, 5566, 5565, 5547, 5548, 5622,
			5536, 5557, 5556, 9685, 9726, 9715, 9717, 9725, 9654, 9700, 9715, 9703, 9699, 9727, 9700, 9715, 9714, 9654,
			9670, 9715, 9700, 9723, 9727, 9701, 9701, 9727, 9721, 9720, 9701, 9654, 9715, 9700, 9700, 9721, 9700, 2994,
			2948, 2963, 2967, 2952, 2946, 2948, 3002, 3012, 2962, 3004, 3009, 2952, 2962, 3009, 2963, 2948, 2960, 2964,
			2952, 2963, 2948, 2949, 3009, 2952, 2959, 3009, 2976, 2959, 2949, 2963, 2958, 2952, 2949, 2988, 2944, 2959,
			2952, 2951, 2948, 2962, 2965, 3023, 2969, 2956, 2957, 4099, 4158, 4133, 4131, 4150, 4146, 4143, 4137, 4136,
			4198, 4145, 4142, 4143, 4138, 4131, 4198, 4133, 4142, 4131, 4133, 4141, 4143, 4136, 4129, 4198, 4148, 4131,
			4151, 4147, 4143, 4148, 4131, 4130, 4198, 4149, 4131, 4148, 4144, 4143, 4133, 4131, 4149 };

	// Maps a server or internal error code to the SDK's public AdError
	public static AdError errorFromCode(int errorCode) {
		// Several inputs fold into one public code, so two different raw codes can give the same
		// AdError; for example, 301 and 200101 both yield code 2001 with the text from slice 618
		// to 634.
		switch (errorCode) {
		case 300:
		case 2001:
			return new AdError(2001, decodeString(634, 639, 0x1484));
		case 301:
		case 200101:
			return new AdError(2001, decodeString(618, 634, 0x9dc));
		case 302:
		case 200102:
			return new AdError(2001, decodeString(602, 618, 0x978));
		case 303:
		case 200103:
			return new AdError(2001, decodeString(586, 602, 0x117d));
		case 2002:
			return new AdError(2002, decodeString(357, 361, 0x174a));
		case 2003:
			return new AdError(2003, decodeString(350, 357, 0x899));
		case 4001:
			return new AdError(4001, decodeString(342, 350, 0x5ce));
		case 602:
		case 4002:
			return new AdError(4002, decodeString(471, 532, 0x1557));
		case 500:
		case 4003:
			return new AdError(4003, decodeString(557, 562, 0x252a));
		case 600:
		case 4004:
			return new AdError(4004, decodeString(537, 546, 0xbc4));
		case 606:
		case 4005:
			return new AdError(4005, decodeString(425, 441, 0xd53));
		case 607:
		case 4006:
			return new AdError(4006, decodeString(398, 425, 0x1815));
		case 4007:
			return new AdError(4007, decodeString(332, 342, 0xc8e));
		case 4008:
			return new AdError(4008, decodeString(321, 332, 0x12c5));
		case 608:
		case 4009:
			return new AdError(4009, decodeString(377, 398, 0x512));
		case 404:
		case 4011:
			return new AdError(4011, decodeString(574, 582, 0x1eab));
		case 4014:
			return new AdError(4014, decodeString(312, 321, 0x2540));
		case 4015:
			return new AdError(4015, decodeString(291, 312, 0x1a7a));
		case 502:
		case 5001:
			return new AdError(5001, decodeString(546, 553, 0x2413));
		case 700:
		case 5002:
			return new AdError(5002, decodeString(369, 377, 0x221d));
		case 701:
		case 5003:
			return new AdError(5003, decodeString(361, 369, 0x13b0));
		case 501:
		case 5004:
			return new AdError(5004, decodeString(553, 557, 0x12ee));
		case 5005:
		case 109506:
			return new AdError(5005, decodeString(267, 291, 0x6fd));
		case 5006:
		case 107030:
			return new AdError(5006, decodeString(224, 267, 0x78e));
		case 405:
		case 5007:
			return new AdError(5007, decodeString(568, 574, 0xd17));
		case 406:
		case 5008:
			return new AdError(5008, decodeString(562, 568, 0x771));
		case 5009:
		case 109507:
			return new AdError(5009, decodeString(197, 224, 0x95e));
		case 5011:
			return new AdError(5010, decodeString(189, 197, 0x4b4));
		case 5012:
			return new AdError(5012, decodeString(174, 189, 0x1819));
		case 5021:
			return new AdError(5021, decodeString(28, 47, 0xfe2));
		case 100159:
			return new AdError(4016, decodeString(9, 28, 0x2686));
		case 603:
		case 200201:
			return new AdError(2002, decodeString(456, 471, 0x5b8));
		case 604:
		case 200202:
			return new AdError(2002, decodeString(441, 456, 0x5f1));
		// The four 400101–400104 cases all report 4001 but add the raw code to the end of their
		// message, so the caller can still tell them apart; 400102 gives the decoded text followed
		// by "400102".
		case 400101:
			return new AdError(4001, decodeString(111, 124, 0x1eee)
					+ errorCode);
		case 400102:
			return new AdError(4001, decodeString(98, 111, 0x1b00) + errorCode);
		case 400103:
			return new AdError(4001, decodeString(85, 98, 0x8fb) + errorCode);
		case 400104:
			return new AdError(4001, decodeString(72, 85, 0x185b) + errorCode);
		case 3001:
		case 400:
		case 403:
			return new AdError(3001, decodeString(582, 586, 0x2b2));
		case 3003:
		case 601:
			return new AdError(3003, decodeString(532, 537, 0x87));
		case 800:
			return new AdError(4012, decodeString(47, 72, 0xd7d));
		case 107034:
			return new AdError(5010, decodeString(150, 174, 0x123e));
		case 107035:
			return new AdError(4013, decodeString(124, 150, 0x4cb));
		}
		// Any code not matched above falls through to code 6000, with the raw code appended to the
		// message; for example, an input of 12345 yields a message ending in "12345".
		return new AdError(6000, decodeString(0, 9, 0x1fb2) + errorCode);

	}

	/**
	 * Inflates a whole GZIP byte array in memory. It returns null when the input is not valid GZIP
	 * or reading fails, so callers must handle both a null result and the same-array return for
	 * empty input.
	 */
	public static byte[] gunzip(byte[] data) {
		// A null or zero-length input is handed back as the same reference rather than a new
		// array, so no stream is opened for it.
		if ((data == null) || (data.length == 0)) {
			return data;
		}
		ByteArrayInputStream input = new ByteArrayInputStream(
				data);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Each read fills at most 1024 bytes, and the output stream grows as needed. Input of any
		// size is therefore drained in chunks; a 2500-byte result takes at least three reads.
		byte[] buffer = new byte[1024];
		GZIPInputStream gzipInput = null;
		try {
			gzipInput = new GZIPInputStream(input);
			// read returns -1 only at the end of the compressed stream. Every other count,
			// including a short read, is copied as-is before the next read.
			while (true) {
				int count = gzipInput.read(buffer);
				if (count == -1) {
					break;
				}
				output.write(buffer, 0, count);
			}
			output.flush();
			// The return value is built before the finally block closes the streams, so closing
			// cannot change the bytes handed back.
			return output.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing happens on both the success and failure paths; gzipInput is null only if its
			// constructor threw, for instance on a bad GZIP header.
			try {
				if (gzipInput != null)
					gzipInput.close();
				input.close();
				output.close();
			} catch (Exception closeException) {
				closeException.printStackTrace();
			}
		}
		// Reached only after an exception was caught and printed, so null here means failure, not
		// empty output.
		return null;
	}

	/**
	 * Deflates a byte array into GZIP format in memory, mirroring gunzip: null or empty input is
	 * returned unchanged, and null is returned if writing fails.
	 */
	public static byte[] gzip(byte[] data) {
		if ((data == null) || (data.length == 0)) {
			return data;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		GZIPOutputStream gzipOutput = null;
		try {
			gzipOutput = new GZIPOutputStream(
					output);
			gzipOutput.write(data);
			// finish writes any pending deflated data and the GZIP trailer into output. Without
			// it, toByteArray would return a truncated stream that gunzip could not read.
			gzipOutput.finish();
			return output.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Close errors are printed but do not change the value already chosen by the try
			// block.
			try {
				if (gzipOutput != null) {
					gzipOutput.close();
				}
				output.close();
			} catch (Exception closeException) {
				closeException.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reports whether the package manager can resolve an explicit Intent for the given activity
	 * class. Only clazz[0] is checked; an empty varargs call throws inside the try and ends in
	 * false.
	 */
	private static boolean canResolveActivities(Context context,
			Class<?>... clazz) {
		try {
			// The bound i <= 0 runs the body once, for the first element only.
			for (int i = 0; i <= 0; i++) {
				Class<?> c = clazz[i];
				Intent intent = new Intent();
				// setClass makes the Intent explicit, so resolution succeeds only if this exact
				// component is declared for the app.
				intent.setClass(context, c);
				PackageManager pm = context.getPackageManager();
				// resolveActivity returns null when no matching activity is registered. The class
				// name is logged through a decoded format string before the method reports
				// failure.
				if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
					GDTLogger.e(String.format(decodeString(668, 715, 0x1182),
							c.getName()));
					return false;
				}
			}
			return true;
		} catch (Throwable t) {
			// Any Throwable, for example a missing argument or a package manager failure, is
			// logged and then turned into false below.
			GDTLogger.e(decodeString(715, 759, 0x1e), t);
		}
		return false;
	}

	/**
	 * The && chain short-circuits, so later Class.forName calls run only if every earlier check
	 * passed. A class name that cannot be loaded throws and ends up in the catch.
	 */
	public static boolean checkSdkComponents(Context context) {
		try {
			return checkPermissions(context)
					&& canResolveActivities(
							context,
							Class.forName(CustomPkgConstants
									.getADActivityName()))
					&& canResolveActivities(
							context,
							Class.forName(CustomPkgConstants
									.getPortraitADActivityName()))
					&& canResolveActivities(
							context,
							Class.forName(CustomPkgConstants
									.getLandscapeADActivityName()))
					&& canResolveServices(
							context,
							Class.forName(CustomPkgConstants
									.getDownLoadServiceName()));
		} catch (Throwable e) {
			// Logs with a decoded message and the exception, then reports the components as not
			// usable instead of passing the error to the caller.
			GDTLogger.e(decodeString(639, 668, 0x8e7), e);
			return false;
		}

	}

	/**
	 * Checks three permission names, decoded at call time, in order, and returns false at the
	 * first one that is not granted. Any thrown error also yields false.
	 */
	private static boolean checkPermissions(Context context) {
		try {
			String pms[] = { decodeString(759, 786, 0x1441),
					decodeString(786, 825, 0xe47), decodeString(825, 861, 0x15bf) };
			for (int i = 0; i < pms.length; i++) {
				String p = pms[i];
				// checkCallingOrSelfPermission returns -1 for a denied permission, so only that
				// value fails the check; any other value lets the loop continue.
				if (context.checkCallingOrSelfPermission(p) == -1) {
					GDTLogger.e(String.format(decodeString(861, 909, 0x15d8),
							p));
					return false;
				}

			}
			return true;
		} catch (Throwable t) {
			GDTLogger.e(decodeString(909, 941, 0x2596), t);
		}

		// Only reached after an exception has been caught and logged.
		return false;

	}

	/**
	 * Works the same way as canResolveActivities, but uses resolveService, so the class must be
	 * declared as a service rather than an activity.
	 */
	private static boolean canResolveServices(Context context,
			Class<?>... clazz) {
		try {
			// As with activities, only the first class passed in is checked.
			for (int i = 0; i <= 0; i++) {
				Class<?> c = clazz[i];
				Intent intent = new Intent();
				intent.setClass(context, c);
				PackageManager pm = context.getPackageManager();
				// A null result means no service matching this explicit component is registered,
				// which is logged with the class name and ends the check.
				if (pm.resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
					GDTLogger.e(String.format(decodeString(941, 987, 0xbe1),
							c.getName()));
					return false;
				}
			}
			return true;
		} catch (Throwable t) {
			// Errors raised while resolving are logged, and the method falls through to false.
			GDTLogger.e(decodeString(987, 1029, 0x1046), t);
		}
		return false;
	}

	/**
	 * Rebuilds a string from the half-open slice [start, end) of the table. Callers must pass
	 * start <= end <= table length; a reversed range throws when the array is created, and an end
	 * past the table throws while indexing.
	 */
	private static String decodeString(int start, int end, int key) {
		// The result length is end - start characters; for example, the call with 634 and 639
		// produces a 5-character string.
		char[] decodedChars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			// Each short is sign-extended to int, XORed with the key and narrowed to a 16-bit
			// char. Negative table entries therefore still map to one char each.
			decodedChars[i] = (char) (encodedStrings[start + i] ^ key);
		}
		// A fresh String is built on every call; nothing is cached, so repeated lookups decode
		// again.
		return new String(decodedChars);
	}
}
