/*
 * Starts the manifest check only when the shared ConfigManager2 instance reports it as enabled. It
 * logs a line first, then runs a new ManifestChecker on the given context.
 */
package com.vivo.unionsdk.check;

import android.content.Context;

import com.vivo.unionsdk.manager.ConfigManager2;
import com.vivo.unionsdk.utils.LogUtils;

public class TaskLauncher {
    public TaskLauncher() {
    }

    public static void startPackageTask(Context context) {
        // When the check is disabled, nothing is logged or started. Each call that passes the
        // check creates a fresh checker, so repeated calls run the check again.
        if(ConfigManager2.getInstance().isEnabled()) {
            LogUtils.info(decode(0, 15, -24693), decode(15, 33, -25253));
            (new ManifestChecker(context)).execute(new Void[]{null});
        }

    }
    private static short[]encoded_name={
        -24616,-24594,-24601,-24595,-24609,-24594,
        -24584,-24577,-24634,-24598,-24603,-24598,
        -24596,-24594,-24583,-25336,-25282,-25289,
        -25283,-25329,-25282,-25304,-25297,-25329,
        -25286,-25304,-25296,-25221,-25304,-25297,
        -25286,-25303,-25297};
    private static String decode(int start,int end,int n)
    {
        char[] result=new char[end-start];
        for(int i=0;i<end-start;i++)
        {
            result[i]=(char)((int)encoded_name[start+i]^n);
        }
        return new String(result);}
}
