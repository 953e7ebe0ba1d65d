/*
 * Builds a ParsedPackage for the running app. It loads a platform class through reflection, has it
 * parse the app's own installed archive, then copies components from the result. parsePackage
 * picks the constructor and parse method by API level, then passes field values of the parsed
 * object to parseActivities (once for activities, once for receivers), parseServices,
 * parsePermissions and parseMetaData, in that order. Class, method and field names are stored as
 * XOR-packed shorts and rebuilt by decode just before use. Any failure is logged and yields null
 * instead of a partial result.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.vivo.unionsdk.ParsedPackage;
import com.vivo.unionsdk.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class PackageParser {
    public PackageParser() {
    }

    /**
     * Returns null when the app's own ApplicationInfo cannot be found or when any reflective step
     * throws. Otherwise every non-null list on the parsed object has been copied in.
     */
    public static ParsedPackage parsePackage(Context context) {
        ApplicationInfo appInfo = null;
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();

        try {
            // Flags 0 requests no extra data; only sourceDir, the path of the installed archive,
            // is used afterwards.
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ;
        }

        if(appInfo == null) {
            return null;
        } else {
            try {
                ParsedPackage parsedPackage = new ParsedPackage();
                // before API 21 the reflective call takes the source path and more arguments
                boolean isRO = Build.VERSION.SDK_INT < 21;
                Class[] clazzList = new Class[]{String.class};
                Object[] objList = new Object[]{appInfo.sourceDir};
                if(!isRO) {
                    // From API 21 the no-argument constructor is used. instantiate treats both
                    // nulls as an empty signature and an empty argument list.
                    clazzList = null;
                    objList = null;
                }

                Object instance = instantiate(decode(0, 32, -32167), clazzList, objList);
                Method method;
                if(isRO) {
                    method = findMethod(instance, decode(32, 44, -24692), new Class[]{File.class, String.class, DisplayMetrics.class, Integer.TYPE});
                } else {
                    method = findMethod(instance, decode(44, 56, -27413), new Class[]{File.class, Integer.TYPE});
                }

                DisplayMetrics metrics = new DisplayMetrics();
                // Only the older four-argument parse call uses these metrics, but they are built
                // on both paths.
                metrics.setToDefaults();
                Object parsed;
                if(isRO) {
                   // Both forms pass flags 0 as the last argument. Older releases take the archive
                   // path twice, once as a File and once as a String.
                   parsed = method.invoke(instance, new Object[]{new File(appInfo.sourceDir), appInfo.sourceDir, metrics, Integer.valueOf(0)});
                } else {
                    parsed = method.invoke(instance, new Object[]{new File(appInfo.sourceDir), Integer.valueOf(0)});
                }
                // The false and true flags route the two component lists to addActivity and
                // addReceiver respectively. Each field is read from the parsed object itself.
                parseActivities(parsedPackage, findField(parsed, decode(56, 66, -29616)).get(parsed), Boolean.valueOf(false));
                parseActivities(parsedPackage, findField(parsed, decode(66, 75, -26681)).get(parsed), Boolean.valueOf(true));
                parseServices(parsedPackage, findField(parsed, decode(75, 83, -18428)).get(parsed));
                parsePermissions(parsedPackage, (ArrayList) findField(parsed, decode(83, 103, -32103)).get(parsed));
                parseMetaData(parsedPackage, (Bundle) findField(parsed, decode(103, 115, -32729)).get(parsed));
                return parsedPackage;
            } catch (Exception e) {
                // Catching Exception here also covers ClassCastException from the casts above and
                // InvocationTargetException from the reflective parse call.
                LogUtils.warn(decode(115, 128, -27972), decode(128, 152, -26051), e);
                return null;
            }
        }
    }

    /**
     * Each list element must hold an ActivityInfo field and a public list of IntentFilter. A null
     * list is ignored, while a missing field throws to the caller.
     */
    private static void parseActivities(ParsedPackage parsedPackage, Object activities, Boolean isReceiver) throws IllegalAccessException, NoSuchFieldException {
        ArrayList activityArray = (ArrayList) activities;
        if(activityArray == null) {
            return;
        }

        Iterator iterator = activityArray.iterator();

        while(iterator.hasNext()) {
            Object activity = iterator.next();
            ActivityInfo activityInfo = (ActivityInfo) findField(activity, decode(156, 160, -17303)).get(activity);
            ActivityEntry act = new ActivityEntry(activityInfo.name);
            act.setTheme(activityInfo.theme);
            // The filter list is read through getField, so it must be public on the element class
            // or one of its superclasses. The info field above, read through findField, must be
            // declared on the element's own class.
            ArrayList intents = (ArrayList) getPublicField(activity, decode(160, 167, -26753)).get(activity);
            if(intents != null) {
                Iterator intentIterator = intents.iterator();

                while(intentIterator.hasNext()) {
                    IntentFilter intent = (IntentFilter) intentIterator.next();
                    act.addIntentFilter(intent);
                }
            }

            if(isReceiver.booleanValue()) {
                parsedPackage.addReceiver(act);
            } else {
                parsedPackage.addActivity(act);
            }
        }

    }

    private static Field getPublicField(Object instance, String fieldName) throws NoSuchFieldException {
        Field field = instance.getClass().getField(fieldName);
        field.setAccessible(true);
        return field;
    }

    /**
     * Only the service name is kept; no theme or intent filters are read for services.
     */
    private static void parseServices(ParsedPackage parsedPackage, Object services) throws IllegalAccessException, NoSuchFieldException {
        ArrayList serviceArray = (ArrayList) services;
        if(serviceArray == null) {
            return;
        }

        Iterator iterator = serviceArray.iterator();

        while(iterator.hasNext()) {
            Object serviceName = iterator.next();
            ServiceInfo si = (ServiceInfo) findField(serviceName, decode(152, 156, -24585)).get(serviceName);
            parsedPackage.addService(new NamedItem(si.name));
        }

    }



    /**
     * A null signature selects the no-argument constructor, and null params call it with no
     * arguments. The two must therefore be null together.
     */
    private static Object instantiate(String className, Class[] classSignature, Object[] params) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class clazz = Class.forName(className);
        //noinspection unchecked
        Constructor constructor = classSignature == null?clazz.getDeclaredConstructor(new Class[0]):clazz.getDeclaredConstructor(classSignature);
        return params == null? constructor.newInstance(new Object[0]):constructor.newInstance(params);
    }

    /**
     * Looks only at fields declared on the object's own class. setAccessible lets private fields
     * be read.
     */
    private static Field findField(Object instance, String fieldName) throws NoSuchFieldException {
        Field field = instance.getClass().getDeclaredField(fieldName);
        if(field == null) {
            field = instance.getClass().getField(fieldName);
        }

        field.setAccessible(true);
        return field;
    }

    private static void parsePermissions(ParsedPackage parsedPackage, ArrayList permissions) {
        if(permissions == null) {
            return;
        }
        Iterator iterator = permissions.iterator();

        while(iterator.hasNext()) {
            // Each element is cast to String, so a list holding any other type throws
            // ClassCastException up to parsePackage.
            String permission = (String) iterator.next();
            parsedPackage.addPermission(new NamedItem(permission));
        }
    }

    private static void parseMetaData(ParsedPackage parsedPackage, Bundle metadata) {
        if(metadata == null) {
            return;
        } else {
            parsedPackage.addMetaData(metadata);
        }
    }

    /**
     * Looks only at methods declared on the instance's own class, matching the exact parameter
     * types given.
     */
    private static Method findMethod(Object instance, String methodName, Class... parameterTypes) throws NoSuchMethodException {
        Method method = instance.getClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }
    private static short[]encoded_name={
        -32200,-32201,-32195,-32213,-32202,-32208,
        -32195,-32137,-32198,-32202,-32201,-32211,
        -32196,-32201,-32211,-32137,-32215,-32204,
        -32137,-32247,-32200,-32198,-32206,-32200,
        -32194,-32196,-32247,-32200,-32213,-32214,
        -32196,-32213,-24580,-24595,-24578,-24577,
        -24599,-24612,-24595,-24593,-24601,-24595,
        -24597,-24599,-27493,-27510,-27495,-27496,
        -27506,-27461,-27510,-27512,-27520,-27510,
        -27508,-27506,-29647,-29645,-29660,-29639,
        -29658,-29639,-29660,-29639,-29643,-29661,
        -26699,-26718,-26716,-26718,-26706,-26703,
        -26718,-26699,-26700,-18313,-18335,-18314,
        -18318,-18323,-18329,-18335,-18313,-32021,
        -32004,-32024,-32020,-32004,-32022,-32019,
        -32004,-32003,-32055,-32004,-32021,-32012,
        -32016,-32022,-32022,-32016,-32010,-32009,
        -32022,-32694,-32666,-32681,-32681,-32662,
        -32702,-32685,-32698,-32669,-32698,-32685,
        -32698,-27924,-27939,-27937,-27945,-27939,
        -27941,-27943,-27924,-27939,-27954,-27953,
        -27943,-27954,-26035,-26020,-26033,-26034,
        -26024,-26003,-26020,-26018,-26026,-26020,
        -26022,-26024,-26083,-26024,-26043,-26018,
        -26024,-26035,-26039,-26028,-26030,-26029,
        -26105,-26083,-24674,-24679,-24687,-24680,
        -17408,-17401,-17393,-17402,-26858,-26863,
        -26869,-26854,-26863,-26869,-26868};
    /**
     * Rebuilds the range start to end of encoded_name by XOR with n. Callers use ranges that do
     * not overlap, for example 0 to 32 for the class to instantiate and 32 to 44 for the older
     * parse method. Casting to char keeps the low 16 bits, so negative keys work.
     */
    private static String decode(int start,int end,int n)
    {
        char[] result=new char[end-start];
        for(int i=0;i<end-start;i++)
        {
            result[i]=(char)((int)encoded_name[start+i]^n);
        }
        return new String(result);}
}
