/*
 * Validates the app's packaging on a background thread by comparing a manifest copy stored in
 * assets with the package as parsed at runtime. doInBackground opens and reads that asset, builds
 * a PackageComponents through ManifestParser and a ParsedPackage through PackageParser, and then
 * runs each check in a fixed order. Every check appends one message per mismatch to the shared
 * problems list and never throws. The asset JSON check and the resource-name check also run there.
 * onPostExecute runs after doInBackground, joins the collected messages into one report, logs it,
 * and throws IllegalArgumentException when any problem was recorded.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.ParsedPackage;
import com.vivo.unionsdk.utils.JsonUtils;
import com.vivo.unionsdk.utils.LogUtils;
import com.vivo.unionsdk.utils.MiitHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ManifestChecker extends AsyncTask<Void, Void, Void> {

    /**
     * Raw list of String messages, written only from doInBackground and its checks and read in
     * onPostExecute; insertion order is the order the messages appear in the report.
     */
    private ArrayList problems = new ArrayList();
    /**
     * Holds the application context rather than the caller's, so the task does not keep a
     * shorter-lived context such as an activity alive while it runs.
     */
    private Context appContext;

    /**
     * The context argument must be non-null because getApplicationContext is called on it
     * immediately.
     */
    ManifestChecker(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Reports every library, config and feature name from the asset manifest that already resolves
     * to a resource in the app's own package, using a separate resource type for each of the three
     * lists.
     */
    private void checkResourceNames(PackageComponents pkgInfo) {
        ArrayList libraryNameIdStr = pkgInfo.getLibraryNames();
        ArrayList configIdStr = pkgInfo.getConfigNames();
        ArrayList featureIdStr = pkgInfo.getFeatures();
        //检查libraryName
        for (String name : (ArrayList<String>) libraryNameIdStr) {
            // getIdentifier returns 0 when no matching resource exists, so only a positive id
            // counts as a hit and produces a message.
            int id = appContext.getResources().getIdentifier(name, decodeString(331, 339, -26927), appContext.getPackageName());
            if (id > 0) {
                this.problems.add(decodeString(339, 361, -32254) + name);
            }
        }
        //检查config
        for (String name : (ArrayList<String>) configIdStr) {
            int id = appContext.getResources().getIdentifier(name, decodeString(361, 367, -18029), appContext.getPackageName());
            if (id > 0) {
                this.problems.add(decodeString(367, 387, -24988) + name);
            }
        }
        //检查feature
        for (String name : (ArrayList<String>) featureIdStr) {
            int id = appContext.getResources().getIdentifier(name, decodeString(387, 392, -30999), appContext.getPackageName());
            if (id > 0) {
                this.problems.add(decodeString(392, 411, -17217) + name);
            }
        }
    }

    /**
     * Compares an entry's intent filters from the asset manifest with those from the parsed
     * package as unordered sets, recording at most one message per entry. For example, with xml
     * [A, B] and pkg [A'] where only A matches A', B stays unmatched and the entry is reported.
     */
    private void compareFilterLists(ArrayList xmlFilterList, ArrayList pkgFilterList, String itemName) {
        boolean foundMatch = false;
        ArrayList unmatchedXmlFilterList = new ArrayList();
        ArrayList unmatchedPkgFilterList = new ArrayList();
        int xmlFilterListSize = xmlFilterList.size();
        int pkgFilterListSize = pkgFilterList.size();
        // If one side is empty, every filter on the other side is unmatched, so any non-empty list
        // against an empty one is reported, while two empty lists pass.
        if (xmlFilterListSize == 0) {
            unmatchedPkgFilterList.addAll(pkgFilterList);
        } else if (pkgFilterListSize == 0) {
            unmatchedXmlFilterList.addAll(xmlFilterList);
        } else {
            // Both unmatched lists start full and shrink as matches are found; one pkg filter may
            // match several xml filters, and removing it again has no effect.
            unmatchedXmlFilterList.addAll(xmlFilterList);
            unmatchedPkgFilterList.addAll(pkgFilterList);
            for (int i = 0; i < xmlFilterListSize; i++) {
                IntentFilter xmlFilter = (IntentFilter) xmlFilterList.get(i);
                // foundMatch is reset for each xml filter and is ORed across the inner loop. Only
                // the pkg filters that match this xml filter are removed from the unmatched list.
                foundMatch = false;
                for (int j = 0; j < pkgFilterListSize; j++) {
                    IntentFilter pkgFilter = (IntentFilter) pkgFilterList.get(j);
                    boolean pairMatch = matchFilters(xmlFilter, pkgFilter);
                    foundMatch |= pairMatch;
                    if (pairMatch) {
                        unmatchedPkgFilterList.remove(pkgFilter);
                    }
                }
                if (foundMatch) {
                    unmatchedXmlFilterList.remove(xmlFilter);
                }
            }
        }
        // A single unmatched filter on either side is enough; the message is followed by the entry
        // name.
        if (unmatchedPkgFilterList.size() > 0 || unmatchedXmlFilterList.size() > 0) {
            this.problems.add(decodeString(472, 502, -18378) + itemName);
        }
    }

    /**
     * Activities from the asset manifest must exist in the map from getActivityMap with the same
     * theme and matching filters. Receivers from the asset manifest are reported when their name
     * is found in that same map.
     */
    private void checkComponents(PackageComponents manifestXml, ParsedPackage parsedPackage) {
        ArrayList activityList = manifestXml.getActivities();
        ArrayList receiverList = manifestXml.getReceivers();
        Map parsedReceivers = parsedPackage.getActivityMap();
        Iterator itActivity = activityList.iterator();

        while (itActivity.hasNext()) {
            ActivityEntry entry = (ActivityEntry) itActivity.next();
            String activityName = entry.getName();
            // A missing name is reported and the other comparisons are skipped, because there is
            // nothing to compare against.
            ActivityEntry mapEntry = (ActivityEntry) parsedReceivers.get(activityName);
            if (mapEntry == null) {
                this.problems.add(decodeString(411, 428, -16385) + activityName);
            } else if (entry.getTheme() != mapEntry.getTheme()) {
                this.problems.add(decodeString(428, 450, -25402) + activityName);
            } else {
                // Filters are compared only once the entry exists and its theme matches, so each
                // activity yields at most one message.
                compareFilterLists(entry.getIntentFilters(), mapEntry.getIntentFilters(), activityName);
            }
        }
        Iterator itReceiver = receiverList.iterator();
        while (itReceiver.hasNext()) {
            ActivityEntry entry = (ActivityEntry) itReceiver.next();
            String receiverName = entry.getName();
            ActivityEntry mapEntry = (ActivityEntry) parsedReceivers.get(receiverName);
            // Here presence is the problem: a receiver name found in the map is reported, and an
            // absent one passes silently.
            if (mapEntry != null) {
                this.problems.add(decodeString(450, 472, -16813) + receiverName);
            }
        }

    }

    /**
     * Compares one part of two intent filters, selected by filterPart: 0 actions, 1 categories, 2
     * data schemes, 3 data authorities and 4 data paths. The counts must be equal, and each value
     * in the first filter must equal at least one value in the second, so order does not matter.
     * Any other filterPart leaves both counts at 0 and returns true.
     */
    private boolean matchFilterPart(IntentFilter iFilter1, IntentFilter iFilter2, int filterPart) {
        int part1Count = 0, part2Count = 0;
        boolean foundMatch = false;
        if (filterPart == 0) {
            part1Count = iFilter1.countActions();
            part2Count = iFilter2.countActions();
        } else if (filterPart == 1) {
            part1Count = iFilter1.countCategories();
            part2Count = iFilter2.countCategories();
        } else if (filterPart == 2) {
            part1Count = iFilter1.countDataSchemes();
            part2Count = iFilter2.countDataSchemes();
        } else if (filterPart == 3) {
            part1Count = iFilter1.countDataAuthorities();
            part2Count = iFilter2.countDataAuthorities();
        } else if (filterPart == 4) {
            part1Count = iFilter1.countDataPaths();
            part2Count = iFilter2.countDataPaths();
        }
        // Unequal counts fail at once, for example two actions against one, so the nested scan
        // below only runs on lists of the same size.
        if (part1Count != part2Count) {
            return false;
        }
        for (int i = 0; i < part1Count; i++) {
            foundMatch = false;
            String part1Str = null;
            String part2Str = null;
            for (int j = 0; j < part2Count; j++) {
                if (filterPart == 0) {
                    part1Str = iFilter1.getAction(i);
                    part2Str = iFilter2.getAction(j);
                } else if (filterPart == 1) {
                    part1Str = iFilter1.getCategory(i);
                    part2Str = iFilter2.getCategory(j);
                } else if (filterPart == 2) {
                    part1Str = iFilter1.getDataScheme(i);
                    part2Str = iFilter2.getDataScheme(j);
                } else if (filterPart == 3) {
                    // Only the host of each authority is compared; ports are not taken into
                    // account.
                    part1Str = iFilter1.getDataAuthority(i).getHost();
                    part2Str = iFilter2.getDataAuthority(j).getHost();
                } else if (filterPart == 4) {
                    part1Str = iFilter1.getDataPath(i).getPath();
                    part2Str = iFilter2.getDataPath(j).getPath();
                }
                // The flag is ORed across the inner loop, so one equal value in the second filter
                // is enough for the current value of the first.
                foundMatch |= part1Str.equals(part2Str);
            }
            if (!foundMatch) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks a JSON file in assets, but only when MiitHelper.isOutward() is true; otherwise it
     * returns without recording anything. The file must contain three nested levels, where each
     * level's field is a string that is itself parsed as a JSON object. The innermost value must
     * be non-empty and must differ from one fixed value.
     */
    private void checkAssetConfig() {
        if (!MiitHelper.isOutward())  {
            return;
        }

        InputStream isStream = null;
        StringBuilder strBuilder = new StringBuilder();
        String line = null;
        boolean isValid = true;
        try {
            // AssetManager.open throws IOException for a missing asset, which is handled by the
            // first catch below.
            isStream = appContext.getAssets().open(decodeString(121, 140, -24621));
            if (isStream == null) {
                this.problems.add(decodeString(140, 177, -31776));
                return;
            }
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(isStream));
            // Lines are joined without separators, which keeps JSON text intact because line
            // breaks are only whitespace there.
            while ((line = bufReader.readLine()) != null) {
                strBuilder.append(line);
            }
            JSONObject jsonBigObj = new JSONObject(strBuilder.toString());
            // Any level that is missing or empty marks the config invalid, and parsing stops at
            // that level.
            String jsonHeadStr = JsonUtils.getString(jsonBigObj, decodeString(177, 185, -25143));
            if (!TextUtils.isEmpty(jsonHeadStr)) {
                JSONObject headJsonObj = new JSONObject(jsonHeadStr);
                String codeStr = JsonUtils.getString(headJsonObj, decodeString(185, 189, -27121));
                if (!TextUtils.isEmpty(codeStr)) {
                    JSONObject codeJsonObj = new JSONObject(codeStr);
                    String appIdStr = JsonUtils.getString(codeJsonObj, decodeString(189, 194, -25083));
                    if (!TextUtils.isEmpty(appIdStr)) {
                        if (appIdStr.equals(decodeString(194, 198, -30494))) {
                            isValid = false;
                        }
                    } else {
                        isValid = false;
                    }
                } else {
                    isValid = false;
                }
            } else {
                isValid = false;
            }

            // Every invalid case adds the same single message, whichever level failed.
            if (!isValid) {
                this.problems.add(decodeString(198, 238, -27457));
            }
        } catch (IOException e) {
            LogUtils.error(decodeString(266, 274, -28420), decodeString(274, 294, -28080), e);
            // the asset could not be opened at all
            if (isStream == null) {
                this.problems.add(decodeString(294, 331, -18332));
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, so it does not fail the check.
            LogUtils.error(decodeString(238, 246, -27710), decodeString(246, 266, -25465), e);
        } finally {
            // The stream is closed on every path, including the early return, and any error while
            // closing is ignored.
            if (isStream != null) {
                try {
                    isStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Runs after doInBackground has finished, so the problems list is complete at this point. Each
     * message is followed by a fixed separator; if there are none, a fixed placeholder text is
     * used so the logged report is never empty.
     */
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        StringBuilder reportBuilder = new StringBuilder();
        for(String problem : (ArrayList<String>) problems) {
            reportBuilder.append(problem + decodeString(713, 715, -30954));
        }

        if (TextUtils.isEmpty(reportBuilder.toString())) {
            reportBuilder.append(decodeString(715, 722, -18044));
        }

        LogUtils.info(decodeString(722, 730, -30959), decodeString(730, 806, -28172) + reportBuilder.toString() + decodeString(806, 852, -25794));
        // The report is always logged first, so the details are visible even when the exception is
        // thrown.
        if (!problems.isEmpty()) {
            throw new IllegalArgumentException(decodeString(852, 927, -31546) + reportBuilder.toString() + decodeString(927, 973, -17673));
        }
    }

    /**
     * Two filters match only when all five parts match under matchFilterPart; the checks stop at
     * the first part that fails.
     */
    private boolean matchFilters(IntentFilter iFilter1, IntentFilter iFilter2) {
        if (!matchFilterPart(iFilter1, iFilter2, 0)) {
            return false;
        }
        if (!matchFilterPart(iFilter1, iFilter2, 1)) {
            return false;
        }
        if (!matchFilterPart(iFilter1, iFilter2, 2)) {
            return false;
        }
        if (!matchFilterPart(iFilter1, iFilter2, 3)) {
            return false;
        }
        if (!matchFilterPart(iFilter1, iFilter2, 4)) {
            return false;
        }
        return true;
    }

    /**
     * Checks meta-data from the asset manifest against the parsed package's meta Bundle. Each
     * expected name must be present as a non-empty string, and it must equal the expected value
     * whenever that value is non-empty.
     */
    private void checkBundleExtras(PackageComponents pkgComp, ParsedPackage pkgParsed) {
        ArrayList xmlExtras = pkgComp.getMetaData();
        Bundle bundleExtras = pkgParsed.getMetaBundle();
        // With no expected entries there is nothing to check, so a null bundle is not reported in
        // that case.
        if (xmlExtras.isEmpty()) {
            return;
        }
        // A missing bundle reports every expected name, one message each.
        if (bundleExtras == null) {
            Iterator it = xmlExtras.iterator();
            while (it.hasNext()) {
                MetaDataEntry entry = (MetaDataEntry) it.next();
                this.problems.add(decodeString(0, 18, 31161) + entry.getName());
            }
        } else {
            Iterator it = xmlExtras.iterator();
            while (it.hasNext()) {
                MetaDataEntry entry = (MetaDataEntry) it.next();
                String entryName = entry.getName();
                String entryValue = entry.getValue();
                // Bundle.getString returns null for an absent key or a non-String value, so both
                // cases are reported as missing.
                String bundleValue = bundleExtras.getString(entryName);
                if (TextUtils.isEmpty(bundleValue)) {
                    this.problems.add(decodeString(18, 36, 18236) + entryName);
                } else if (!TextUtils.isEmpty(entryValue)) {
                    if (!entryValue.equals(bundleValue)) {
                        this.problems.add(decodeString(36, 59, 31644) + entryName);
                    }
                }
            }
        }
    }

    /**
     * Runs the whole check off the main thread and returns null in every case; the outcome is
     * carried only in the problems list. An early return skips all later checks, and the outer
     * finally closes the manifest stream on every path.
     */
    protected Void doInBackground(Void... voids) {
        InputStream manifestIS = null;
        try {
            // A failed open is only logged here; the null test below turns it into a recorded
            // problem.
            try {
                manifestIS = appContext.getAssets().open(decodeString(502, 537, -32063));
            } catch (IOException e) {
                LogUtils.error(decodeString(537, 545, -29435), decodeString(545, 565, -18010), e);
            }
            if (manifestIS == null) {
                problems.add(decodeString(565, 601, -26386));
                return null;
            }
            byte[] manifest = null;
            try {
                // A read failure leaves manifest null and is only logged. An empty asset yields an
                // empty array instead, which passes this test and goes on to the parser.
                manifest = readAllBytes(manifestIS);
            } catch (IOException e) {
                LogUtils.error(decodeString(601, 609, -17724), decodeString(609, 629, -30600), e);
            }
            if (manifest == null) {
                LogUtils.error(decodeString(629, 637, -30930), decodeString(637, 670, -32138));
                return null;
            }
            PackageComponents pkgComps = null;
            // The parser gets an in-memory copy of the bytes, so it does not depend on the asset
            // stream, which is closed in finally.
            pkgComps = ManifestParser.parseManifest(appContext, new ByteArrayInputStream(manifest));
            if (pkgComps == null) {
                this.problems.add(decodeString(670, 693, -26164));
                return null;
            }
            ParsedPackage pkgParsed = PackageParser.parsePackage(appContext);
            if (pkgParsed == null) {
                this.problems.add(decodeString(693, 713, -18014));
                return null;
            }
            // All later checks need both parsed results, which is why they run only after both
            // null tests pass; this order is also the order of the messages in the report.
            checkComponents(pkgComps, pkgParsed);
            checkDuplicateKeys(pkgComps, pkgParsed);
            checkExtraKeys(pkgComps, pkgParsed);
            checkMissingKeys(pkgComps, pkgParsed);
            checkBundleExtras(pkgComps, pkgParsed);
            checkAssetConfig();
            checkResourceNames(pkgComps);
        } finally {
            if (manifestIS != null) {
                try {
                    manifestIS.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Reports each permission from the asset manifest whose name is absent from the map returned
     * by getServiceMap.
     */
    private void checkMissingKeys(PackageComponents pkgComps, ParsedPackage pkgParser) {
        Map parsedPermission = pkgParser.getServiceMap();
        Iterator itXmlPermission = pkgComps.getPermissions().iterator();
        while (itXmlPermission.hasNext()) {
            NamedItem xmlPermission = (NamedItem) itXmlPermission.next();
            String permName = xmlPermission.getName();
            NamedItem mapPermission = (NamedItem) parsedPermission.get(permName);
            if (mapPermission == null) {
                this.problems.add(decodeString(102, 121, 25893) + permName);
            }
        }
    }

    /**
     * Reports each entry from the asset manifest whose name is present in the map returned by
     * getReceiverMap.
     */
    private void checkExtraKeys(PackageComponents pkgComps, ParsedPackage pkgParsed) {
        Map parsedPerm = pkgParsed.getReceiverMap();
        Iterator itRecv = pkgComps.getEntries().iterator();
        while (itRecv.hasNext()) {
            ActivityEntry xmlRecvInfo = (ActivityEntry) itRecv.next();
            String xmlRecvName = xmlRecvInfo.getName();
            ActivityEntry mapRecvInfo = (ActivityEntry) parsedPerm.get(xmlRecvName);
            if (mapRecvInfo != null) {
                problems.add(decodeString(59, 81, 24205) + xmlRecvName);
            }
        }
    }

    /**
     * Copies the stream to its end in 4 KB chunks and returns an empty array, not null, for an
     * empty stream. It does not close the stream; the caller does that.
     */
    private static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        byte[] dataBuf = new byte[1024 * 4];
        int ret = 0;
        while ((ret = inputStream.read(dataBuf)) != -1) {
            byteOut.write(dataBuf, 0, ret);
        }
        return byteOut.toByteArray();
    }

    /**
     * Reports each service from the asset manifest whose name is present in the map returned by
     * getEntryMap.
     */
    private void checkDuplicateKeys(PackageComponents pkgCmps, ParsedPackage pkgParsed) {
        Map parsedService = pkgParsed.getEntryMap();
        Iterator itXmlService = pkgCmps.getServices().iterator();
        while (itXmlService.hasNext()) {
            NamedItem xmlService = (NamedItem) itXmlService.next();
            String xmlServiceName = xmlService.getName();
            NamedItem mapService = (NamedItem) parsedService.get(xmlServiceName);
            if (mapService != null) {
                problems.add(decodeString(81, 102, 32564) + xmlServiceName);
            }
        }
    }
    /**
     * Encoded message text read only by decodeString; every call passes its own slice of this
     * array and its own key.
     */
    private static short[] stringTable = {31220, 31196, 31181, 31192, 31124, 31197, 31192, 31181, 31192, 31129, 31188, 31184, 31178, 31178, 31196, 31197, 31107, 31129, 18289, 18265, 18248, 18269, 18193, 18264, 18269, 18248, 18269, 18204, 18257, 18261, 18255, 18255, 18265, 18264, 18182, 18204, 31697, 31737, 31720, 31741, 31665, 31736, 31741, 31720, 31741, 31676, 31722, 31741, 31728, 31721, 31737, 31676, 31737, 31726, 31726, 31731, 31726, 31654, 31676, 24287, 24296, 24302, 24296, 24292, 24315, 24296, 24319, 24237, 24312, 24291, 24291, 24296, 24302, 24296, 24318, 24318, 24300, 24319, 24308, 24247, 24237, 32615, 32593, 32582, 32578, 32605, 32599, 32593, 32532, 32577, 32602, 32602, 32593, 32599, 32593, 32583, 32583, 32597, 32582, 32589, 32526, 32532, 25973, 25920, 25943, 25928, 25932, 25942, 25942, 25932, 25930, 25931, 25861, 25928, 25932, 25942, 25942, 25920, 25921, 25887, 25861, -24672, -24666, -24669, -24669, -24641, -24646, -24650, -24671, -24656, -24644, -24643, -24651, -24646, -24652, -24579, -24647, -24672, -24644, -24643, -31826, -31857, -31852, -31808, -31866, -31857, -31851, -31858, -31868, -31808, -31866, -31863, -31860, -31867, -31808, -31801, -31853, -31851, -31856, -31856, -31860, -31863, -31867, -31854, -31869, -31857, -31858, -31866, -31863, -31865, -31794, -31862, -31853, -31857, -31858, -31801, -31794, -25158, -25156, -25159, -25159, -25179, -25184, -25172, -25157, -27015, -27034, -27015, -27040, -24988, -24971, -24971, -24980, -24991, -30572, -30581, -30572, -30579, -27444, -27446, -27441, -27441, -27437, -27434, -27430, -27443, -27428, -27440, -27439, -27431, -27434, -27432, -27503, -27435, -27444, -27440, -27439, -27489, -27428, -27440, -27439, -27431, -27434, -27432, -27446, -27443, -27426, -27445, -27434, -27440, -27439, -27489, -27430, -27443, -27443, -27440, -27443, -27503, -27759, -27737, -27730, -27740, -27754, -27737, -27727, -27722, -25356, -25374, -25365, -25375, -25389, -25374, -25356, -25357, -25433, -25374, -25345, -25372, -25374, -25353, -25357, -25362, -25368, -25367, -25411, -25433, -28497, -28519, -28528, -28518, -28504, -28519, -28529, -28536, -28125, -28107, -28100, -28106, -28156, -28107, -28125, -28124, -28048, -28107, -28120, -28109, -28107, -28128, -28124, -28103, -28097, -28098, -28054, -28048, -18390, -18421, -18416, -18364, -18430, -18421, -18415, -18422, -18432, -18364, -18430, -18419, -18424, -18431, -18364, -18365, -18409, -18415, -18412, -18412, -18424, -18419, -18431, -18410, -18425, -18421, -18422, -18430, -18419, -18429, -18358, -18418, -18409, -18421, -18422, -18365, -18358, -26955, -26973, -26960, -26970, -26960, -26957, -26947, -26956, -32186, -32144, -32157, -32139, -32157, -32160, -32146, -32153, -32222, -32137, -32148, -32148, -32153, -32159, -32153, -32143, -32143, -32157, -32144, -32133, -32200, -32222, -17921, -17934, -17942, -17924, -17946, -17945, -25048, -25083, -25059, -25077, -25071, -25072, -25020, -25071, -25078, -25078, -25087, -25081, -25087, -25065, -25065, -25083, -25066, -25059, -24994, -25020, -31078, -31075, -31088, -31099, -31092, -17172, -17205, -17210, -17197, -17190, -17249, -17206, -17199, -17199, -17190, -17188, -17190, -17204, -17204, -17186, -17203, -17210, -17275, -17249, -16450, -16484, -16501, -16490, -16503, -16490, -16501, -16506, -16417, -16494, -16490, -16500, -16500, -16486, -16485, -16443, -16417, -25465, -25435, -25422, -25425, -25424, -25425, -25422, -25409, -25370, -25422, -25426, -25437, -25429, -25437, -25370, -25437, -25420, -25420, -25431, -25420, -25348, -25370, -16878, -16848, -16857, -16838, -16859, -16838, -16857, -16854, -16781, -16858, -16835, -16835, -16842, -16848, -16842, -16864, -16864, -16846, -16863, -16854, -16791, -16781, -18313, -18347, -18366, -18337, -18368, -18337, -18366, -18353, -18410, -18337, -18344, -18366, -18349, -18344, -18366, -18405, -18352, -18337, -18342, -18366, -18349, -18364, -18410, -18349, -18364, -18364, -18343, -18364, -18420, -18410, -32073, -32088, -32073, -32082, -32076, -32081, -32088, -32082, -32081, -32078, -32091, -32086, -32018, -32073, -32088, -32073, -32082, -32076, -32081, -32088, -32082, -32081, -32094, -32087, -32092, -32094, -32086, -32083, -32088, -32078, -32075, -32017, -32071, -32084, -32083, -29354, -29344, -29335, -29341, -29359, -29344, -29322, -29327, -17963, -17981, -17974, -17984, -17934, -17981, -17963, -17966, -18042, -17981, -17954, -17979, -17981, -17962, -17966, -17969, -17975, -17976, -18020, -18042, -26464, -26495, -26470, -26418, -26488, -26495, -26469, -26496, -26486, -26418, -26488, -26489, -26494, -26485, -26418, -26423, -26472, -26489, -26472, -26495, -26469, -26496, -26489, -26495, -26496, -26483, -26490, -26485, -26483, -26491, -26494, -26489, -26467, -26470, -26423, -26432, -17769, -17759, -17752, -17758, -17776, -17759, -17737, -17744, -30709, -30691, -30700, -30690, -30676, -30691, -30709, -30708, -30632, -30691, -30720, -30693, -30691, -30712, -30708, -30703, -30697, -30698, -30654, -30632, -30851, -30901, -30910, -30904, -30854, -30901, -30883, -30886, -32208, -32233, -32225, -32230, -32237, -32238, -32170, -32254, -32252, -32233, -32232, -32251, -32170, -32240, -32252, -32231, -32229, -32170, -32251, -32254, -32252, -32237, -32233, -32229, -32170, -32254, -32231, -32170, -32236, -32241, -32254, -32237, -32168, -26225, -26204, -26199, -26193, -26201, -26132, -26208, -26203, -26177, -26184, -26132, -26180, -26195, -26178, -26177, -26199, -26132, -26199, -26178, -26178, -26205, -26178, -26142, -17934, -17981, -17983, -17975, -17981, -17979, -17977, -18046, -17966, -17981, -17968, -17967, -17977, -18046, -17977, -17968, -17968, -17971, -17968, -18036, -30948, -30945, -17964, -17947, -17929, -17929, -18011, -18034, -18035, -30910, -30860, -30851, -30857, -30907, -30860, -30878, -30875, -28162, -28249, -28271, -28264, -28270, -28204, -28233, -28260, -28271, -28265, -28257, -28204, -28250, -28271, -28281, -28287, -28264, -28288, -28204, -28250, -28271, -28284, -28261, -28282, -28288, -28210, -28162, -28163, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28194, -28162, -28163, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -25836, -31540, -31595, -31581, -31574, -31584, -31514, -31611, -31570, -31581, -31579, -31571, -31514, -31596, -31581, -31563, -31565, -31574, -31566, -31514, -31596, -31581, -31562, -31575, -31564, -31566, -31492, -31540, -31537, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31508, -31540, -31537, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699, -17699};

    /**
     * Builds a string from stringTable entries i up to but not including j, XORing each entry with
     * k and keeping the low 16 bits as a char. The result therefore has j - i characters; for
     * example, (713, 715) gives two characters. j must not be less than i, and j must not exceed
     * the array length.
     */
    private static String decodeString(int i, int j, int k) {
        char[] achar = new char[j - i];

        for (int l = 0; l < j - i; ++l) {
            achar[l] = (char) (stringTable[i + l] ^ k);
        }

        return new String(achar);
    }
}
