/*
 * Reports and reconciles game orders for one context and an optional event handler.
 * reportMissOrders and reportOrderStatus build a parameter map and post it with RequestLauncher.
 * sendCompleteOrders and queryMissOrders send commands to the server through CommandClient, keyed
 * by package name. The status reply goes through OrderListParser into handleOrderResult, which
 * turns a JSON array into OrderResultInfo objects for the handler.
 */
package com.vivo.sdkplugin.order;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.unionsdk.ConfigKeys;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.cmd.SendCompleteOrderCommand;
import com.vivo.unionsdk.cookie.CookieHelper;
import com.vivo.unionsdk.net.RequestLauncher;
import com.vivo.unionsdk.manager.PayRouter;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.report.EventReporter;
import com.vivo.unionsdk.report.ReportSender;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.DeviceUtils;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissOrderManager {

    private Context context;
    /**
     * May be null; handleOrderResult then returns without parsing anything.
     */
    private MissOrderEventHandler handler;

    public MissOrderManager(Context context, MissOrderEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    // Joins at most the first 100 entries, skipping empty ones
    private String joinOrderNumbers(List<String> orderNumbers) {
        // Returns null for a null or empty list. A list of only empty strings gives "", which
        // callers also treat as nothing to send.
        if (orderNumbers == null || orderNumbers.isEmpty()) {
            return null;
        }
        // Empty entries still count toward the cap. With 150 entries, only indices 0 to 99 are
        // read, so fewer than 100 may be joined.
        int length = Math.min(orderNumbers.size(), 100);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            if (!TextUtils.isEmpty(orderNumbers.get(i))) {
                // The separator goes in only once something has been appended, so ["a", "", "b"]
                // gives a, separator, b, with no leading or doubled separator.
                if (sb.length() > 0) {
                    sb.append(decrypt(0, 1, 31770));
                }
                sb.append(orderNumbers.get(i));
            }
        }
        return sb.toString();
    }

    public void reportMissOrders(List<String> orderNumbers, String errorMsg) {
        String params = joinOrderNumbers(orderNumbers);
        // TextUtils.isEmpty covers both the null and the "" result, so no request is made without
        // order numbers.
        if (TextUtils.isEmpty(params)) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        ReportSender.fillDeviceParams(map, context);
        map.put(decrypt(116, 126, -25017), AppUtils.getAppVersionName(context));
        map.put(decrypt(126, 136, -29565), decrypt(136, 147,-29256));
        map.put(decrypt(147,158, -30590), context.getPackageName());
        map.put(decrypt(158, 162, -16625), DeviceUtils.getDeviceId(context));
        map.put(decrypt(162,167, -27285), DeviceUtils.getModel());
        map.put(decrypt(167, 178, -31798), params);

        // Plugin info here is parsed from the config key, while reportOrderStatus takes it from
        // PayRouter; the entry is added only when parsing returns an object.
        PluginInfo pluginInfo = CookieHelper.parsePluginInfo(ConfigKeys.PLUGIN_INFO);
        if (pluginInfo != null) {
            map.put(decrypt(178, 184, -29350), pluginInfo.getResolvedPackage());
        }
        // A null errorMsg is still put, since HashMap allows null values.
        map.put(decrypt(184, 189, -31767), errorMsg);

        // The response body is dropped by EmptyResultParser, and OrderReportCallback only logs.
        RequestLauncher.execute(ConfigKeys.MISS_ORDER_URL, map,
                new OrderReportCallback(this),
                new EmptyResultParser(this)
        );
    }

    /**
     * Sends managerNumber with device and app parameters. The reply is parsed by OrderListParser
     * and delivered through handleOrderResult to the handler.
     */
    public void reportOrderStatus(String orderNumber, String managerNumber) {

        HashMap<String, String> map = new HashMap<>();
        ReportSender.fillDeviceParams(map, context);
        map.put(decrypt(54, 64, -29825), AppUtils.getAppVersionName(context));
        map.put(decrypt(64, 74, -18159), decrypt(74, 85, -30373));
        map.put(decrypt(85,96, -26814), context.getPackageName());
        map.put(decrypt(96,100, -30480), DeviceUtils.getDeviceId(context));
        map.put(decrypt(100,105, -26693), DeviceUtils.getModel());
        PluginInfo pluginInfo = PayRouter.getInstance().getPluginInfo();
        if (pluginInfo != null) {
            map.put(decrypt(105, 111,-25355), pluginInfo.getResolvedPackage());
        }
        map.put(decrypt(111, 116, -18106), managerNumber);

        RequestLauncher.execute(ConfigKeys.ORDER_STATUS_URL, map,
                new OrderQueryCallback(this),
                new OrderListParser(this)
        );
    }

    /**
     * Uses the same join rules as reportMissOrders: at most 100 entries, no empties, and nothing
     * sent when the result is empty.
     */
    public void sendCompleteOrders(List<String> orderNumbers) {
        String params = joinOrderNumbers(orderNumbers);
        if (TextUtils.isEmpty(params)) {
            return;
        }
        SendCompleteOrderCommand command = new SendCompleteOrderCommand();
        command.setParams(params);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
    }


    /**
     * The command carries no parameters; only the package name addresses it.
     */
    public void queryMissOrders() {
        QueryOrderCommand command = new QueryOrderCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
    }

    /**
     * Expects a JSON array of objects. Each object gives two fields to an OrderResultInfo and a
     * third field to the text sent with the event.
     */
    public void handleOrderResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        if (handler != null) {
            try {
                List<OrderResultInfo> resultList = new ArrayList<>();
                // A malformed array or a missing field throws JSONException, which is caught
                // below. Nothing from that batch reaches the handler, because process runs only
                // after the loop.
                JSONArray jsonArray = new JSONArray(result);
                StringBuilder map = new StringBuilder();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be a JSON object; the cast is not guarded.
                    JSONObject info = (JSONObject) jsonArray.get(i);
                    resultList.add(new OrderResultInfo.Builder()
                            .cpOrderNumber(info.getString(decrypt(1,14, -29003)))
                            .transNo(info.getString(decrypt(14,25, -17581))).build());
                    map.append(info.getString(decrypt(25, 36, -25957)));
                    // No separator follows the last element, so three elements give v0, separator,
                    // v1, separator, v2.
                    if(i < jsonArray.length() - 1) {
                        map.append(decrypt(36,37, -26221));
                    }
                }

                // An empty array sends no event and does not call the handler.
                if (!resultList.isEmpty()) {
                    EventReporter.reportEvent(context, decrypt(37,41,-27450), map.toString());
                    handler.process(resultList);
                }
            } catch (JSONException e) {
                LogUtils.e(decrypt(41,54, -24930), e.getMessage());
            }
        }
    }
    
    private static short[] encryptedStrings = {31846,-28970,-28987,-28934,-28985,-28975,-28976,-28985,-28933,-28992,-28968,-28969,-28976,-28985,-17604,-17631,-17609,-17610,-17631,-17635,-17626,-17602,-17615,-17610,-17631,-25868,-25879,-25857,-25858,-25879,-25899,-25874,-25866,-25863,-25858,-25879,-26177,-27393,-27402,-27404,-27393,-24884,-24837,-24879,-24852,-24838,-24837,-24852,-24874,-24837,-24846,-24850,-24837,-24852,-29940,-29925,-29932,-29911,-29926,-29939,-29940,-29930,-29936,-29935,-18064,-18079,-18054,-18105,-18060,-18077,-18078,-18056,-18050,-18049,-30406,-30421,-30416,-30460,-30401,-30402,-30403,-30406,-30418,-30409,-30417,-26830,-26845,-26847,-26839,-26845,-26843,-26841,-26868,-26845,-26833,-26841,-30567,-30563,-30571,-30567,-26666,-26668,-26657,-26658,-26665,-25446,-25467,-25456,-25445,-25444,-25455,-18137,-18122,-18122,-18161,-18142,-25036,-25053,-25044,-25071,-25054,-25035,-25036,-25042,-25048,-25047,-29470,-29453,-29464,-29483,-29466,-29455,-29456,-29462,-29460,-29459,-29223,-29240,-29229,-29209,-29220,-29219,-29218,-29223,-29235,-29228,-29236,-30478,-30493,-30495,-30487,-30493,-30491,-30489,-30516,-30493,-30481,-30489,-16538,-16542,-16534,-16538,-27386,-27388,-27377,-27378,-27385,-31835,-31816,-31826,-31825,-31816,-31868,-31809,-31833,-31832,-31825,-31816,-29387,-29398,-29377,-29388,-29389,-29378,-31864,-31847,-31847,-31840,-31859};

    // XOR-decodes the table entries [start, end) with the given key
    private static String decrypt(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(buf);
    }
}
