package com.lanlatia.core.reader;

import com.lanlatia.core.zip.model.ReadOutcome;
import com.lanlatia.core.zip.model.ZipRecord;
import com.lanlatia.core.zip.model.ZipResult;
import com.vivo.unionsdk.utils.LogUtils;

import java.io.File;

public class ChannelDetector {
	/**
	 * Returns 2 when a channel record is found, 1 when the archive has both JAR entries checked by
	 * hasJarChannelEntry, otherwise -1. An exception from the record read is only printed, and the
	 * JAR check still runs.
	 */
	public static int detectChannelSource(File apkFile, String packageName) {

        int i = -1;
        try {
            ZipRecord record = ChannelRecordReader.readRecord(apkFile, 1896449818, packageName);
            // A record counts as found only with a positive offset and no stored error. A zero
            // offset or a failed read falls through to the JAR check.
            if (record != null && record.offset > 0L && record.error == null) {
                LogUtils.log(decode(0, 11, 1988), decode(11, 23, 6917) + packageName + decode(23, 32, 8651));
                return 2; //channel record found
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (LanlaTiaReader.hasJarChannelEntry(apkFile)) {
            LogUtils.log(decode(32, 43, 9655), decode(43, 55, 8289) + packageName + decode(55, 64, 8303));
            i = 1; //write into JAR
        }
        else {
            LogUtils.log(decode(64, 75, 6082), decode(75, 87, 3555) + packageName + decode(87, 105, 5989));
            i = -1;  //NOT write into both
        }
		return i;
	}

	/**
	 * Tries the ZIP comment first, then the channel record, and returns the first successful
	 * result. If neither succeeds, it logs and returns ReadOutcome.DEFAULT.
	 */
	public static ReadOutcome readChannelInfo(File apkFile, String packageName)
	{
		Exception zipError = null;
		try
		{
			ZipResult result = LanlaTiaReader.readZipComment(apkFile,
					packageName);
			if ((result != null) && (result.isSuccess())) {
				return result;
			}
		} catch (Exception e) {
			zipError = e;
		}

		try {
			ZipRecord record = ChannelRecordReader.readChannel(
					apkFile, packageName);
			if ((record != null) && (record.isSuccess())) {
				return record;
			}
		} catch (Exception e) {
			// A failure here overwrites the error from the comment read, so the log line shows
			// only the last exception.
			zipError = e;
		}
		LogUtils.log(decode(105, 116, 8126), decode(116, 129, 5719) + packageName
				+ decode(129, 136, 9558)
				+ zipError);
		return ReadOutcome.DEFAULT;
	}

	// each string is stored XOR-ed with a per-call key
	private static String decode(int start, int end, int key) {
		// The result has end - start characters, each one the stored short XOR-ed with key.
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (strings[start + index] ^ key);
		}
		return new String(chars);
	}

	private static short[] strings = new short[] { 1927, 1964, 1957, 1962, 1962,
			1953, 1960, 1937, 1962, 1965, 1968, 7010, 7008, 7025, 6984, 7018,
			7009, 7008, 6949, 7029, 7022, 7010, 6949, 8679, 8683, 8639, 8626,
			8635, 8622, 8683, 8605, 8697, 9716, 9695, 9686, 9689, 9689, 9682,
			9691, 9698, 9689, 9694, 9667, 8198, 8196, 8213, 8236, 8206, 8197,
			8196, 8257, 8209, 8202, 8198, 8257, 8259, 8271, 8219, 8214, 8223,
			8202, 8271, 8249, 8286, 6017, 6058, 6051, 6060, 6060, 6055, 6062,
			6039, 6060, 6059, 6070, 3460, 3462, 3479, 3502, 3468, 3463, 3462,
			3523, 3475, 3464, 3460, 3523, 5961, 5957, 5894, 5892, 5899, 5899,
			5898, 5905, 5957, 5891, 5900, 5899, 5889, 5957, 5896, 5898, 5889,
			5888, 8189, 8150, 8159, 8144, 8144, 8155, 8146, 8171, 8144, 8151,
			8138, 5669, 5682, 5686, 5683, 5751, 5684, 5695, 5686, 5689, 5689,
			5682, 5691, 5751, 9594, 9590, 9535, 9528, 9520, 9529, 9590 };
}
