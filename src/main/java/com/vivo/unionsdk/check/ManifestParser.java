/*
 * Walks an XML stream with an Android pull parser and collects what it declares into a
 * PackageComponents object, using decode to build every tag and attribute name from xorTable. A
 * tag that starts a component creates an entry that stays in tmpItem, so the filter tags that
 * follow attach their actions, categories and data to the latest component. A filter tag must come
 * before its child tags, since they write into intentFilter. Which list an entry joins depends on
 * its exported or required attribute. The first exception stops parsing, and the stream is closed
 * either way.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.os.PatternMatcher;
import android.text.TextUtils;
import android.util.Xml;

import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ManifestParser {
    /**
     * Reads the components, permissions and other declarations from the given XML stream.
     * The stream is closed when parsing ends.
     */
    public static PackageComponents parseManifest(Context context, InputStream manifest) {
        // A null stream gives null rather than an empty result, so callers must tell "nothing to
        // read" apart from "nothing declared".
        if (manifest == null) {
            return null;
        }

        // Created before the try so the caller still gets whatever was collected up to a parse
        // failure.
        final PackageComponents components = new PackageComponents();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The second argument is the input encoding name, built from the first five table
            // entries.
            parser.setInput(manifest, decode(0, 5, -26363));
            int type;
            NamedItem tmpItem = null;
            IntentFilter intentFilter = null;
            // The event type is read at the top and parser.next() runs at the bottom, so each
            // iteration handles exactly one event; only START_TAG events do any work.
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (decode(5, 13, -26591).equals(tag)) {
                            // A missing name attribute leaves actClassName null, and the entry is
                            // still built with it.
                            String actClassName = parser.getAttributeValue(null, decode(13, 17, -16759));
                            if (!TextUtils.isEmpty(actClassName)) {
                                // Every occurrence of a seven-character decoded marker is replaced
                                // with the running app's package name.
                                actClassName = actClassName.replace(decode(17, 24, -26940), context.getPackageName());
                            }
                            tmpItem = new ActivityEntry(actClassName);
                            final String exported = parser.getAttributeValue(null, decode(24, 31, -26733));
                            // true is passed as the second argument of AppUtils.parseBoolean; the
                            // result picks whether the entry goes to the activity list, with its
                            // theme resolved, or to addReceiver.
                            if (AppUtils.parseBoolean(exported, true)) {
                                components.addActivity((ActivityEntry) tmpItem);
                                final String theme = parser.getAttributeValue(null, decode(31, 36, -26333));
                                int themeId = 0;
                                if (!TextUtils.isEmpty(theme)) {
                                    // lastIndexOf returns -1 when the separator is absent, so
                                    // slash + 1 is 0 and the whole theme value is used as the
                                    // name.
                                    final int slash = theme.lastIndexOf(decode(36, 37, -26806));
                                    final String themeName = theme.substring(slash + 1, theme.length());
                                    if (!TextUtils.isEmpty(themeName)) {
                                        // getIdentifier returns 0 when no resource matches, so
                                        // themeId ends up 0 both for an empty theme and for an
                                        // unknown one.
                                        themeId = context.getResources().getIdentifier(themeName, decode(37, 42, -29735), decode(42, 49, -18279));
                                    }
                                }
                                ((ActivityEntry) tmpItem).setTheme(themeId);
                            } else {
                                components.addReceiver((ActivityEntry) tmpItem);
                            }
                        } else if (decode(49, 57, -31681).equals(tag)) {
                            // The entry is built and kept in tmpItem whether or not it is stored,
                            // so a following filter tag still attaches to it.
                            String recvClassName = parser.getAttributeValue(null, decode(57, 61, -31760));
                            tmpItem = new ActivityEntry(recvClassName);
                            final String recvExported = parser.getAttributeValue(null, decode(61, 68, -17284));
                            if (!AppUtils.parseBoolean(recvExported, true)) {
                                // Only entries whose exported value parses as false are added
                                // here.
                                components.addEntry((ActivityEntry) tmpItem);
                            }
                        } else if (decode(68, 75, -29196).equals(tag)) {
                            String svcClassName = parser.getAttributeValue(null, decode(75, 79, -28527));
                            // A plain NamedItem, not an ActivityEntry, so filter tags after it
                            // create a filter that is attached to nothing.
                            tmpItem = new NamedItem(svcClassName);
                            final String svcExported = parser.getAttributeValue(null, decode(79, 86, -28053));
                            if (!AppUtils.parseBoolean(svcExported, true)) {
                                components.addService(tmpItem);
                            }
                        } else if (decode(86, 99, -29195).equals(tag)) {
                            // The filter is attached only when the most recent entry is an
                            // ActivityEntry. Otherwise it is still created so nested tags can fill it.
                            intentFilter = new IntentFilter();
                            if (tmpItem instanceof ActivityEntry) {
                                ((ActivityEntry) tmpItem).addIntentFilter(intentFilter);
                            }
                        } else if (decode(99, 105, -26159).equals(tag)) {
                            // Runs only if a filter tag has been seen earlier; with no filter
                            // created yet, intentFilter is null and the call throws.
                            intentFilter.addAction(parser.getAttributeValue(null, decode(105, 109, -27974)));
                        } else if (decode(109, 117, -31609).equals(tag)) {
                            intentFilter.addCategory(parser.getAttributeValue(null, decode(117, 121, -27034)));
                        } else if (decode(121, 125, -28649).equals(tag)) {
                            // Each of the three attributes is read and added independently; an
                            // empty or absent one is skipped.
                            String dataScheme = parser.getAttributeValue(null, decode(125, 131, -17874));
                            if (!TextUtils.isEmpty(dataScheme)) {
                                // The same kind of package-name substitution as for class names,
                                // with its own decoded marker.
                                dataScheme = dataScheme.replace(decode(131, 138, -32764), context.getPackageName());
                                intentFilter.addDataScheme(dataScheme);
                            }
                            final String dataAuthority = parser.getAttributeValue(null, decode(138, 142, -17366));
                            if (!TextUtils.isEmpty(dataAuthority)) {
                                // Passing null as the port leaves the authority open to any port.
                                intentFilter.addDataAuthority(dataAuthority, null);
                            }
                            final String dataPath = parser.getAttributeValue(null, decode(142, 146, -31358));
                            if (!TextUtils.isEmpty(dataPath)) {
                                // PATTERN_LITERAL makes the path match only as an exact string.
                                intentFilter.addDataPath(dataPath, PatternMatcher.PATTERN_LITERAL);
                            }
                        } else if (decode(146, 161, -17557).equals(tag)) {
                            // Permissions are added unconditionally and also become tmpItem, so a
                            // stray filter tag after one is not attached.
                            String permName = parser.getAttributeValue(null, decode(161, 165, -30719));
                            tmpItem = new NamedItem(permName);
                            components.addPermission(tmpItem);
                        } else if (decode(165, 174, -32299).equals(tag)) {
                            String metaName = parser.getAttributeValue(null, decode(174, 178, -16840));
                            String metaValue = parser.getAttributeValue(null, decode(178, 183, -28611));
                            if (decode(183, 197, -30329).equals(metaName)) {
                                // this entry gets a fixed value instead of the declared one
                                metaValue = String.valueOf(decode(197, 204, -28686));
                            }
                            // A null name or value is stored as-is; only the one listed name has
                            // its value overwritten.
                            final MetaDataEntry metaEntry = new MetaDataEntry(metaName, metaValue);
                            components.addMetaData(metaEntry);
                        } else if (decode(204, 212, -29129).equals(tag)) {
                            // Libraries are recorded only when their required flag parses as
                            // false; the name attribute is read only in that case.
                            final String libRequired = parser.getAttributeValue(null, decode(212, 219, -17680));
                            if (!AppUtils.parseBoolean(libRequired, true)) {
                                final String libName = parser.getAttributeValue(null, decode(219, 223, -25366));
                                components.addLibraryName(libName);
                            }
                        } else if (decode(223, 229, -32336).equals(tag)) {
                            // Same rule as the library branch: only entries whose required flag
                            // parses as false are recorded.
                            final String required = parser.getAttributeValue(null, decode(229, 236, -27566));
                            if (!AppUtils.parseBoolean(required, true)) {
                                final String configFile = parser.getAttributeValue(null, decode(236, 240, -26424));
                                components.addConfigName(configFile);
                            }
                        } else if (decode(240, 245, -32560).equals(tag)) {
                            // Same rule again: a feature is recorded only when its flag parses as
                            // false.
                            final String reqFeature = parser.getAttributeValue(null, decode(245, 252, -16582));
                            if (!AppUtils.parseBoolean(reqFeature, true)) {
                                final String featureName = parser.getAttributeValue(null, decode(252, 256, -29898));
                                components.addFeature(featureName);
                            }
                        }
                        break;
                }
                // Advances to the next event; at END_DOCUMENT the loop condition ends the walk.
                parser.next();
            }
        } catch (Exception e) {
            // Any failure, including a null filter, is logged and swallowed. The partial
            // result is still returned.
            LogUtils.error(decode(256, 265, -26123), decode(265, 294, -25977), e);
        } finally {
            if (manifest != null) {
                try {
                    // A failure while closing is ignored, so it cannot replace the result or the
                    // earlier exception.
                    manifest.close();
                } catch (IOException e) {
                }
            }
        }
        // Returned even after an exception, possibly holding only the entries parsed before it.
        return components;
    }

    // XORs the table entries in [start, end) with the key to build a string
    private static String decode(int start, int end, int key) {
        // The result length is end minus start; for example decode(5, 13, key) yields 8
        // characters.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each short is XORed with the key and cast to char, which keeps the low 16 bits as
            // one UTF-16 unit.
            chars[i] = (char) (xorTable[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Every decode call indexes a fixed range of this table, so changing its length or order
     * changes the strings of each later range.
     */
    private final static short[] xorTable = new short[]{
            -26288, -26287, -26301, -26328, -26307, -26560, -26558, -26539, -26552, -26537, -26552,
            -26539, -26536, -16665, -16664, -16668, -16660, -27004, -26981, -26956, -26961, -26973, -26981, -27004,
            -26630, -26627, -26640, -26625, -26650, -26633, -26634, -26281, -26293, -26298, -26290, -26298, -26779,
            -29782, -29779, -29792, -29771, -29764, -18184, -18185, -18179, -18197, -18186, -18192, -18179, -31667,
            -31654, -31652, -31654, -31658, -31671, -31654, -31667, -31842, -31855, -31843, -31851, -17387, -17390,
            -17377, -17392, -17399, -17384, -17383, -29305, -29295, -29306, -29310, -29283, -29289, -29295, -28417,
            -28432, -28420, -28428, -28158, -28155, -28152, -28153, -28130, -28145, -28146, -29284, -29285, -29311,
            -29296, -29285, -29311, -29224, -29293, -29284, -29287, -29311, -29296, -29305, -26192, -26190, -26203,
            -26184, -26178, -26177, -27948, -27941, -27945, -27937, -31516, -31514, -31501, -31518, -31520, -31512,
            -31499, -31490, -27128, -27129, -27125, -27133, -28557, -28554, -28573, -28554, -17827, -17843, -17850,
            -17845, -17853, -17845, -32700, -32677, -32652, -32657, -32669, -32677, -32700, -17342, -17339, -17319,
            -17314, -31246, -31261, -31242, -31254, -17634, -17640, -17650, -17640, -17594, -17637, -17650, -17639,
            -17658, -17662, -17640, -17640, -17662, -17660, -17659, -30609, -30624, -30612, -30620, -32328, -32336,
            -32351, -32332, -32264, -32335, -32332, -32351, -32332, -16810, -16807, -16811, -16803, -28597, -28580,
            -28591, -28600, -28584, -30223, -30226, -30223, -30232, -30248, -30222, -30231, -30226, -30232, -30231,
            -30248, -30220, -30237, -30228, -28730, -28708, -28732, -28708, -28729, -28708, -28734, -29101, -29115,
            -29098, -29120, -29098, -29099, -29093, -29102, -17767, -17762, -17773, -17764, -17787, -17772, -17771,
            -25468, -25461, -25465, -25457, -32292, -32303, -32311, -32289, -32315, -32316, -27589, -27588, -27599,
            -27586, -27609, -27594, -27593, -26458, -26455, -26459, -26451, -32605, -32604, -32599, -32580, -32587,
            -16557, -16556, -16551, -16554, -16561, -16546, -16545, -29864, -29865, -29861, -29869, -26195, -26216,
            -26215, -26203, -26220, -26233, -26234, -26224, -26233, -25901, -25867, -25882, -25884, -25886, -25889,
            -25878, -25877, -25897, -25882, -25867, -25868, -25886, -25867, -25901, -25882, -25868, -25876, -25945,
            -25886, -25857, -25884, -25886, -25865, -25869, -25874, -25880, -25879, -25923
    };
}
