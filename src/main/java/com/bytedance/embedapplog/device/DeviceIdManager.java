/*
 * Keeps the device's identity record as one JSONObject that is rebuilt by running a fixed list of
 * header providers and then updated one key at a time. collectIds fills a copy of the current
 * record from each provider, checks that the required keys are present, and then swaps in the copy
 * along with an enabled flag. The getters read whichever record is current, and getDeviceId and
 * getVersion rerun collection up to three times while nothing usable is there. The setters,
 * saveRemoteIds and updateRemoteIds write through putValue, which assigns a fresh copy holding the
 * new value and reports whether it changed. Callers persist to the ConfigStore or to
 * SharedPreferences only when a change is reported.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.embed_device_register.DeviceRegister;
import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.util.JsonUtils;
import com.bytedance.embedapplog.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdManager {

    /**
     * Shared character table for decode; key names and log texts in this class are read from it as
     * index ranges XORed with a per-call key.
     */
    private static short[] encodedStrings;

    static {
        // Static initializers run in textual order, so this block fills the table before the keys
        // initializer below calls decode.
        DeviceIdManager.encodedStrings = new short[] {
            10880, 10891, 10882, 10893, 10893, 10886, 10895, 1114, 1099, 1097, 1089, 1099, 1101,
            1103, 6349, 6364, 6364, 6387, 6362, 6345, 6366, 6367, 6341, 6339, 6338, 1007, 6408,
            6403, 6403, 6402, 6453, 6431, 6408, 6405, 6432, 6420, 6409, 6411, 6453, 6419, 6404,
            6470, 601, 4828, 4807, 4830, 4830, 4754, 4819, 4816, 4817, 4829, 4828, 4820, 4827, 4821,
            6597, 6598, 6651, 6610, 6593, 6614, 6615, 6605, 6603, 6602, 1853, 2185, 2198, 2203, 5639,
            5636, 5689, 5648, 5635, 5652, 5653, 5647, 5641, 5640, 9763, 9766, 9778, 9783, 9762, 9779,
            9758, 9779, 9783, 9778, 9779, 9764, 9850, 9846, 201, 197, 6264, 6260, 6214, 6237, 6232,
            6237, 6236, 6212, 6237, 3920, 3947, 3954, 3954, 4076, 4079, 4050, 4094, 4073, 4070, 4050,
            4091, 4072, 4095, 4094, 4068, 4066, 4067, 4296, 4318, 4312, 4319, 4292, 4294, 841, 863,
            857, 862, 837, 839, 3228, 3214, 3225, 3210, 3261, 3210, 3208, 3206, 3228, 3227, 3210,
            3229, 3238, 3201, 3209, 3200, 3267, 3279, 9744, 9756, 7081, 7077, 4053, 4057, 3809, 3826,
            3813, 3812, 3838, 3832, 3833, 3784, 3828, 3832, 3827, 3826, 5016, 5003, 5020, 5021, 4999,
            4993, 4992, 5041, 5005, 4993, 5002, 5003, 2376, 2395, 2380, 2381, 2391, 2385, 2384, 2401,
            2397, 2385, 2394, 2395, 4174, 4185, 4187, 4181, 4175, 4168, 4185, 4174, 4195, 4168, 4181,
            4177, 4185, 129, 150, 148, 154, 128, 135, 150, 129, 172, 135, 154, 158, 150, 8140, 8155,
            8141, 8142, 8145, 8144, 8141, 8155, 4246, 4246, 4285, 4228, 4231, 4246, 4225, 4234, 4285,
            4230, 4235, 4230, 4285, 4231, 4240, 4240, 4237, 4240, 9161, 9160, 9179, 9156, 9166, 9160,
            9202, 9156, 9161, 6471, 6470, 6485, 6474, 6464, 6470, 6524, 6474, 6471, 8570, 8571, 8552,
            8567, 8573, 8571, 8513, 8567, 8570, 4722, 4725, 4712, 4719, 4730, 4727, 4727, 4676, 4722,
            4735, 8316, 8315, 8294, 8289, 8308, 8313, 8313, 8266, 8316, 8305, 9876, 9875, 9870, 9865,
            9884, 9873, 9873, 9890, 9876, 9881, 8894, 8894, 8868, 8873, 7937, 7937, 7963, 7958, 1141,
            1141, 1135, 1122, 7818, 7812, 7820, 7809, 5456, 5470, 5462, 5467, 9155, 9157, 9171, 9156,
            9193, 9175, 9169, 9171, 9176, 9154, 5464, 5451, 5468, 5469, 5447, 5441, 5440, 5489, 5453,
            5441, 5450, 5451, 3330, 3345, 3334, 3335, 3357, 3355, 3354, 3371, 3351, 3355, 3344, 3345,
            3512, 3518, 3496, 3519, 3474, 3512, 3491, 3492, 3516, 3512, 3496, 3474, 3492, 3497, 9355,
            9370, 9370, 9397, 9372, 9359, 9368, 9369, 9347, 9349, 9348, 748, 765, 765, 722, 763, 744,
            767, 766, 740, 738, 739, 9833, 9834, 9828, 9825, 9805, 9824, 9828, 9825, 9824, 9847,
            9769, 9765, 377, 383, 361, 382, 339, 377, 354, 357, 381, 377, 361, 339, 357, 360, 4416,
            4422, 4432, 4423, 4458, 4416, 4443, 4444, 4420, 4416, 4432, 4458, 4444, 4433, 6019, 6016,
            6030, 6027, 6055, 6026, 6030, 6027, 6026, 6045, 6083, 6095, 9022, 9010, 5066, 5062, 8235,
            8232, 8230, 8227, 8207, 8226, 8230, 8227, 8226, 8245, 8299, 8295, 2865, 2877, 699, 701,
            683, 700, 657, 699, 672, 679, 703, 699, 683, 657, 679, 682, 9587, 9584, 9549, 9572, 9591,
            9568, 9569, 9595, 9597, 9596, 8154, 5805, 5800, 5800, 5769, 5812, 5820, 5795, 5823, 5801,
            5800, 5786, 5797, 5800, 5868, 5822, 5801, 5805, 5800, 5813, 5868, 5805, 5800, 5800, 5801,
            5800, 5868, 2008, 3541, 3542, 3563, 3522, 3537, 3526, 3527, 3549, 3547, 3546, 3140, 3137,
            3137, 3168, 3165, 3157, 3146, 3158, 3136, 3137, 3187, 3148, 3137, 3077, 9793, 9792, 9811,
            9804, 9798, 9792, 9850, 9804, 9793, 5721, 5713, 5724, 9367, 9350, 9355, 9350, 5196, 5195,
            5206, 5201, 5188, 5193, 5193, 5242, 5196, 5185, 618, 618, 624, 637, 3692, 3690, 3708,
            3691, 3654, 3692, 3703, 3696, 3688, 3692, 3708, 3654, 3696, 3709, 1655, 1656, 1661, 1649,
            1658, 1632, 1633, 1648, 1661, 1648, 6094, 6097, 6084, 6095, 6100, 6085, 6088, 6085, 3019,
            3018, 3033, 3014, 3020, 3018, 3056, 3014, 3019, 9746, 9749, 9736, 9743, 9754, 9751, 9751,
            9764, 9746, 9759, 4672, 4691, 4676, 4677, 4703, 4697, 4696, 4713, 4693, 4697, 4690, 4691,
            7215, 7228, 7211, 7210, 7216, 7222, 7223, 7174, 7226, 7222, 7229, 7228, 2346, 2365, 2367,
            2353, 2347, 2348, 2365, 2346, 2311, 2348, 2353, 2357, 2365, 3799, 3796, 3817, 3781, 3794,
            3805, 3817, 3776, 3795, 3780, 3781, 3807, 3801, 3800,
        };
    }

    /**
     * Keys that must all hold non-empty strings in a freshly collected record for collectIds to
     * report success.
     */
    private static final String[] keys = new String[] { decode(0, 7, 10979), decode(7, 14, 1066),
                                                        decode(14, 25, 6316) };
    private final Context context;
    /**
     * Filled once, on the first collectIds, and never changed afterwards; list order is the order
     * in which fillJson runs.
     */
    private final ArrayList<BaseHeader> providers = new ArrayList<>(32);
    private final SharedPreferences prefs;
    private final ConfigStore listener;
    @NonNull
    private JSONObject data;
    /**
     * Outcome of the last collectIds; it gates getValidData, and getDeviceId and getVersion use it
     * to decide whether to trust the stored value.
     */
    private boolean enabled;
    /**
     * Counts collection runs whose only optional failures were SecurityExceptions; once it exceeds
     * 10, denied optional providers are forced back to enabled.
     */
    private int failCount = 0;

    public DeviceIdManager(Context context, ConfigStore listener) {
        this.context = context;
        this.listener = listener;
        this.prefs = listener.getPrefs();
        this.data = new JSONObject();
        // Hands the same preferences to DeviceRegister, whose parseId is used later by
        // getIdsWithRegister.
        DeviceRegister.init(this.context, prefs);
    }

    /**
     * Records the ids returned by a registration response and reports true only when both the
     * register id and did pass isValidId. The ids are written to memory and to preferences only
     * when they differ from the stored ones. One editor gathers every write and is applied once at
     * the end, so a JSONException partway through drops all pending preference writes.
     */
    public boolean saveRemoteIds(JSONObject jsonObject, String drId, String did, String ssid) {
        if (Logger.debugEnabled) {
            Logger.debug(decode(135, 153, 3311) + drId + decode(153, 155, 9788) + did + decode(
                             155, 157, 7045) + ssid + decode(157, 159, 4089) + jsonObject,
                     null);
        }
        // Computed outside the try, so the return value stands even when the JSON work below
        // throws.
        boolean registerOk = isValidId(drId);
        boolean didOk = isValidId(did);

        try {
            boolean ssidOk = isValidId(ssid);
            // The stored preference int is rewritten only when it differs from the record's int;
            // for example, stored 0 and record 5 writes 5.
            int oldVer = prefs.getInt(decode(159, 171, 3735), 0);
            int newVer = getData().optInt(decode(171, 183, 5102), 0);
            SharedPreferences.Editor editor = prefs.edit();
            if (oldVer != newVer) {
                editor.putInt(decode(183, 195, 2366), newVer);
            }

            // On a valid register id the current time goes to both prefs and the record; otherwise
            // the raw response is wrapped and sent as an event instead.
            if (registerOk) {
                long t = System.currentTimeMillis();
                editor.putLong(decode(195, 208, 4156), t);
                putValue(decode(208, 221, 243), t);
            } else if (!registerOk) {
                JSONObject registerData = new JSONObject();
                registerData.put(decode(221, 229, 8126), jsonObject);
                AppLog.onEventV3(decode(229, 247, 4322), registerData);
            }

            // Old values are read before putValue so the observer can receive both the before and
            // after values.
            boolean changed = false;
            String oldDr = getData().optString(decode(247, 256, 9133), "");
            // Short-circuit: putValue runs only for a valid id, and the preference write happens
            // only when putValue reports a change.
            if (registerOk && putValue(decode(256, 265, 6435), drId)) {
                editor.putString(decode(265, 274, 8478), drId);
                changed = true;
            }

            String oldDid = getData().optString(decode(274, 284, 4635), "");
            if (didOk && putValue(decode(284, 294, 8213), did)) {
                editor.putString(decode(294, 304, 9981), did);
                changed = true;
            }

            String oldSsid = getData().optString(decode(304, 308, 8909), "");
            if (ssidOk && putValue(decode(308, 312, 8050), ssid)) {
                editor.putString(decode(312, 316, 1030), ssid);
                changed = true;
            }

            // The observer is called even when nothing changed, with changed false.
            AppLog.getDataObserver().onRemoteIdGet(
                changed, oldDr, drId, oldDid, did, oldSsid, ssid);
            // apply commits asynchronously; nothing is persisted if an exception skipped this
            // line.
            editor.apply();
        } catch (JSONException e) {
            Logger.error(e);
        }

        return registerOk && didOk;
    }

    public boolean collectIds() {
        // Lock guards only the one-time fill; the loop below iterates without it because the list
        // never changes after this.
        synchronized (providers) {
            if (this.providers.size() == 0) {
                this.providers.add(new SystemInfoHeader());
                this.providers.add(new UuidHeader(context));
                this.providers.add(new HeaderBuilder(this.context, this.listener));
                this.providers.add(new DisplayInfoProvider(context));
                this.providers.add(new LocaleTimezoneCollector(context));
                this.providers.add(new MacAddressCollector(context, this.listener));
                this.providers.add(new DeviceIdCollector(context));
                this.providers.add(new GeneratedIdCollector(this.context));
                this.providers.add(new PackageInfoCollector(context, this.listener));
                this.providers.add(new RomInfoCollector());
                this.providers.add(new UserStateCollector(this.listener));
                this.providers.add(new SignatureCollector(context));
                this.providers.add(new SimCountryCollector(context));
                this.providers.add(new OperatorCollector(context, this.listener));
                this.providers.add(new AppInfoHeader(this.context, this.listener));
                this.providers.add(new DeviceRegisterCollector(context, listener));
                this.providers.add(new DeviceIdHeader(this.context, this.listener));
            }
        }

        // Works on a copy, so the live record stays untouched until the swap below; keys from
        // earlier runs carry over when a provider writes nothing.
        JSONObject oldData = getData();
        JSONObject newData = new JSONObject();
        JsonUtils.copy(newData, oldData);
        boolean succeed = true;
        int failedCount = 0;
        int permissionDenied = 0;

        for (BaseHeader provider : this.providers) {
            // Skipped only when the provider is enabled, not allowEmpty, and shouldRun reports
            // true; a skipped provider still counts toward succeed below.
            if (provider.enabled && !provider.allowEmpty && !this.shouldRun(provider)) {
                // Do nothing
            } else {
                try {
                    // fillJson's return becomes the provider's enabled flag; a JSONException
                    // leaves the previous flag in place.
                    provider.enabled = provider.fillJson(newData);
                } catch (JSONException e) {
                    Logger.error(e);
                } catch (SecurityException e) {
                    // A SecurityException from a required provider is absorbed silently; from an
                    // optional one it counts as a permission denial.
                    if (!provider.required) {
                        ++permissionDenied;
                        Logger.warn(decode(394, 406, 9733) + failCount, e);
                        // Forcing enabled here makes the run able to succeed despite the denial
                        // once failCount has passed 10.
                        if (!provider.enabled && this.failCount > 10) {
                            provider.enabled = true;
                        }
                    }
                }

                if (!provider.enabled && !provider.required) {
                    ++failedCount;
                }
            }

            // The run succeeds only if each provider ended enabled or is required; one optional
            // provider returning false makes succeed false.
            succeed &= provider.enabled || provider.required;
        }

        // Even after all providers pass, an empty value under any required key fails the run.
        if (succeed) {
            String[] requiredKeys = keys;
            int length = requiredKeys.length;

            for (int i = 0; i < length; ++i) {
                String key = requiredKeys[i];
                succeed &= !TextUtils.isEmpty(newData.optString(key));
            }

            // Copies one key's value to a second key when non-empty; a put failure is ignored.
            String openUdid = newData.optString(decode(406, 420, 268), null);
            if (!TextUtils.isEmpty(openUdid)) {
                try {
                    newData.put(decode(420, 434, 4405), openUdid);
                } catch (JSONException e) {
                }
            }
        }

        this.data = newData;
        this.enabled = succeed;
        if (Logger.debugEnabled) {
            Logger.debug(decode(434, 446, 6127) + this.enabled + decode(446, 448, 8978) +
                         this.failCount + decode(448, 450, 5094) + this.data.toString(),
                     null);
        } else {
            Logger.info(decode(450, 462, 8263) + this.enabled + decode(462, 464, 2845) +
                         this.failCount,
                     null);
        }

        // Example: two optional failures that were both denials add 1, plus 10 more when a valid
        // register id exists, giving 11 and forced enabling on the next run.
        if (permissionDenied > 0 && permissionDenied == failedCount) {
            ++this.failCount;
            if (this.getRegisterState() != 0) {
                this.failCount += 10;
            }
        }

        // The observer hears about ids only after a successful run.
        if (this.enabled) {
            AppLog.getDataObserver().onIdLoaded(
                this.getDeviceId2(), this.getSsid(), this.getInstallId());
        }

        return this.enabled;
    }

    /**
     * Returns true only outside the main process for providers with requireExternal; collectIds
     * treats true as a reason to skip.
     */
    private boolean shouldRun(BaseHeader provider) {
        boolean only = !listener.isMainProcess() && provider.requireExternal;
        if (Logger.debugEnabled) {
            Logger.debug(decode(26, 42, 6502) + provider + decode(42, 43, 633) + only, null);
        }

        return only;
    }

    /**
     * Counts as a change when a non-null value is not equal to the old one, or when null replaces
     * a non-null value; putting "a" over "a" changes nothing.
     */
    private boolean putValue(String name, Object value) {
        Object oldValue = this.getData().opt(name);
        boolean changed = false;
        if (value != null && !value.equals(oldValue) || value == null && oldValue != null) {
            changed = true;
            // Copy, put, then assign under the instance lock, so concurrent putValue calls do not
            // lose each other's keys.
            synchronized (this) {
                try {
                    JSONObject newData = this.data;
                    JSONObject data = new JSONObject();
                    JsonUtils.copy(data, newData);
                    data.put(name, value);
                    this.data = data;
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }
        }

        Logger.debug(decode(80, 94,  9814) + name + decode(94, 96, 229) + oldValue +
                     decode(96, 98, 6228) + value,
                 null);
        return changed;
    }

    /**
     * Uses the stored id when the last run succeeded; otherwise it reruns collectIds up to three
     * times and returns null if no run yields the key.
     */
    public String getDeviceId() {
        String did = null;
        if (this.enabled) {
            did = this.getData().optString(decode(372, 383, 9450), null);
        }

        for (int i = 0; i < 3 && did == null; ++i) {
            this.collectIds();
            if (this.enabled) {
                did = this.getData().optString(decode(383, 394, 653), null);
            } else {
                did = null;
            }
        }

        return did;
    }

    public String getSsid() {
        return this.getData().optString(decode(556, 566, 5157), "");
    }

    public String getInstallId() {
        return this.getData().optString(decode(566, 570, 537), "");
    }

    /**
     * Persists through the listener only when putValue reports a real change; setBdDid and
     * setAndroidId follow the same pattern.
     */
    public void setSuid(String suid) {
        boolean changed = this.putValue(decode(324, 334, 9142), suid);
        if (changed) {
            listener.saveStoredString(suid);
        }
    }

    public void setBdDid(String did) {
        boolean changed = this.putValue(decode(358, 372, 3533), did);
        if (changed) {
            listener.saveSessionKey(did);
        }
    }

    public void setAndroidId(String id) {
        boolean changed = this.putValue(decode(109, 123, 3981), id);
        if (changed) {
            listener.saveSessionId(id);
        }
    }

    public String getDeviceId2() {
        return this.getData().optString(decode(540, 549, 9765), "");
    }

    public String getAbFlag() {
        return this.getData().optString(decode(570, 584, 3609), "");
    }

    public String getExtraId() {
        return this.getData().optString(decode(549, 552, 5688), "");
    }

    public String getUniqueId() {
        return this.getData().optString(decode(552, 556, 9442), "");
    }

    public String getAppId() {
        return this.getData().optString(decode(584, 594, 1556), "");
    }

    public String getUserUniqueId() {
        return this.getData().optString(decode(464, 478, 718), "");
    }

    public String getRegisterId() {
        return this.getData().optString(decode(594, 602, 6049), "");
    }

    /**
     * Unchecked cast: a stored value of another type causes a ClassCastException at the caller's
     * assignment, not here.
     */
    @Nullable
    public <T> T optValue(String key, T defValue) {
        JSONObject data = this.getData();
        Object value = null;
        if (data != null) {
            value = data.opt(key);
        }

        return value == null ? defValue : (T) value;
    }

    /**
     * Keeps seen ids as one separator-joined string; returns early on an exact duplicate and
     * otherwise appends the id after a separator.
     */
    public void addSeenId(String id) {
        synchronized (this) {
            String old = this.getData().optString(decode(478, 488, 9490));
            String newValue = id;
            if (!TextUtils.isEmpty(old)) {
                String[] olds = old.split(decode(488, 489, 8182));
                int count = olds.length;

                for (int i = 0; i < count; ++i) {
                    String o = olds[i];
                    if (!TextUtils.isEmpty(o) && o.equals(id)) {
                        if (Logger.debugEnabled) {
                            Logger.debug(decode(489, 515, 5836) + old, null);
                        }
                        return;
                    }
                }

                newValue = old + decode(515, 516, 2036) + id;
            }

            // Persisted through the listener on each new id, so prefs mirror the record.
            this.putValue(decode(516, 526, 3508), newValue);
            this.listener.saveSessionToken(newValue);
            if (Logger.debugEnabled) {
                Logger.debug(decode(526, 540, 3109) + newValue, null);
            }
        }
    }

    public String getAlternateId() {
        return getData().optString(decode(658, 672, 3766), "");
    }

    /**
     * Accepts 13 to 128 characters made only of hex digits and hyphens; a 12-character value or
     * one containing 'g' fails.
     */
    static boolean isValidUdid(String value) {
        int len = value != null ? value.length() : 0;
        if (len >= 13 && len <= 128) {
            for (int i = 0; i < len; ++i) {
                char c = value.charAt(i);
                if ((c < '0' || c > '9') && (c < 'a' || c > 'f') && (c < 'A' || c > 'F') &&
                    c != '-') {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Rejects empty input, either of two reserved strings compared ignoring case, and all-zero
     * values; "000" fails and "0010" passes.
     */
    public static boolean isValidId(String deviceId) {
        if (!TextUtils.isEmpty(deviceId) &&
            !decode(98, 105, 6195).equalsIgnoreCase(deviceId) &&
            !decode(105, 109, 3870).equalsIgnoreCase(deviceId)) {
            for (int i = 0; i < deviceId.length(); ++i) {
                if (deviceId.charAt(i) != '0') {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Persists the remote JSON first, then prunes the seen-id list against it.
     */
    public void onDataReady(JSONObject data) {
        listener.saveRemoteJson(data);
        updateRemoteIds(data);
    }

    /**
     * Same retry pattern as getDeviceId, with -1 meaning absent; it returns -1 if three
     * collections all fail.
     */
    public int getVersion() {
        int ver = -1;
        if (enabled) {
            ver = getData().optInt(decode(334, 346, 5422), -1);
        }

        for (int i = 0; i < 3 && ver == -1; ++i) {
            collectIds();
            if (enabled) {
                ver = getData().optInt(decode(346, 358, 3444), -1);
            } else {
                ver = -1;
            }
        }

        return ver;
    }

    /**
     * Returns 0 for an invalid register id, 1 when the preference int equals the record's int, and
     * 2 otherwise. The defaults differ (0 and -1), so both keys missing gives 2.
     */
    public int getRegisterState() {
        String dr = getData().optString(decode(602, 611, 2991), "");
        getData().optString(decode(611, 621, 9851), "");
        if (!isValidId(dr)) {
            return 0;
        }

        int regVer = prefs.getInt(decode(621, 633, 4662), 0);
        int ver = getData().optInt(decode(633, 645, 7257), -1);
        if (regVer == ver) {
            return 1;
        }

        return 2;
    }

    public long getTimestamp() {
        return getData().optLong(decode(645, 658, 2392), 0L);
    }

    /**
     * Returns a copy with the parsed id added when parseId yields one; otherwise it returns the
     * live record itself, or null while disabled.
     */
    @Nullable
    public JSONObject getIdsWithRegister() {
        JSONObject ids = getValidData();
        if (ids != null) {
            try {
                String regId =
                    DeviceRegister.parseId(ids.optJSONObject(decode(316, 320, 7909)));
                if (!TextUtils.isEmpty(regId)) {
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.copy(jsonObject, ids);
                    jsonObject.put(decode(320, 324, 5439), regId);
                    return jsonObject;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return ids;
    }

    @Nullable
    public JSONObject getValidData() {
        return enabled ? this.getData() : null;
    }

    /**
     * Merges non-empty keys into a copy of the existing custom object, so putValue compares the
     * merged copy with the stored one. Null or empty params store null.
     */
    public void setCustomParams(HashMap<String, Object> params) {
        JSONObject jsonObject = null;
        if (params != null && !params.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            try {
                jsonObject = new JSONObject();
                JsonUtils.copy(jsonObject, this.getData().optJSONObject(decode(123, 129, 4267)));

                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    // Entries with empty keys are dropped; if a put throws partway, the partly
                    // filled object is still stored below.
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
        }

        boolean changed = this.putValue(decode(129, 135, 810), jsonObject);
        if (changed) {
            this.listener.saveConfigJson(jsonObject);
        }
    }

    /**
     * Keeps only the stored ids that also appear as a field value inside one of the remote JSON's
     * child objects. For example, stored x and y with only x present remotely leaves x.
     */
    private void updateRemoteIds(JSONObject remoteJson) {
        synchronized (this) {
            if (remoteJson == null) {
                Logger.warn(decode(43, 56, 4786), null);
                return;
            }

            String oldIds = this.getData().optString(decode(56, 66, 6564));
            if (!TextUtils.isEmpty(oldIds)) {
                String[] ids = oldIds.split(decode(66, 67, 1809));
                Set<String> idSet = new HashSet<>();
                String[] remoteIds = ids;
                int len = ids.length;

                int i;
                for (i = 0; i < len; ++i) {
                    String id = remoteIds[i];
                    if (!TextUtils.isEmpty(id)) {
                        idSet.add(id);
                    }
                }

                Iterator<String> it = remoteJson.keys();
                Set<String> newSet = new HashSet<>();

                while (it.hasNext()) {
                    Object obj = it.next();
                    if (obj instanceof String) {
                        String key = (String) obj;
                        if (!TextUtils.isEmpty(key)) {
                            try {
                                // getJSONObject throws for non-object values; those keys are
                                // logged and contribute nothing.
                                newSet.add(remoteJson.getJSONObject(key).optString(decode(
                                    67, 70, 2303)));
                            } catch (JSONException e) {
                                Logger.error(e);
                            }
                        }
                    }
                }

                idSet.retainAll(newSet);
                // The join order follows HashSet iteration, so the stored order can differ from
                // the original.
                this.putValue(decode(70, 80, 5734), joinIds(idSet));
            }
        }
    }

    /**
     * Puts a separator between ids and none after the last; an empty set yields "".
     */
    private String joinIds(Set<String> ids) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = ids.iterator();

        while (it.hasNext()) {
            String id = it.next();
            sb.append(id);
            if (it.hasNext()) {
                sb.append(decode(25, 26, 963));
            }
        }

        return sb.toString();
    }

    @NonNull
    private JSONObject getData() {
        return this.data;
    }

    /**
     * Skips null and empty values, so an existing key is not overwritten by an empty one.
     */
    static void putIfNotEmpty(JSONObject target, String name, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            target.put(name, value);
        }
    }

    /**
     * Takes table entries from index i up to but not including j and XORs each with k. If j is
     * less than i or past the table's end, it throws.
     */
    private static String decode(final int i, final int j, final int k) {
        final char[] chars = new char[j - i];
        for (int l = 0; l < j - i; ++l) {
            chars[l] = (char) (DeviceIdManager.encodedStrings[i + l] ^ k);
        }
        return new String(chars);
    }
}
