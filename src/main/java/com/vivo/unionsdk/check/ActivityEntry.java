/*
 * Holds one manifest component: a name passed to the superclass, a theme value and the intent
 * filters attached to it. Null filters are skipped, so the list holds only real filters.
 */
package com.vivo.unionsdk.check;

import android.content.IntentFilter;

import java.util.ArrayList;

public class ActivityEntry extends NamedItem {
    private int theme;
    /**
     * The list is created with the object, so getIntentFilters never returns null. It returns this
     * live list, so changes a caller makes to it show here.
     */
    private ArrayList intentFilters = new ArrayList();

    public int getTheme() {
        return this.theme;
    }

    public String toString() {
        return decode(0, 22, 30656) + this.getName() + decode(22, 40, 20003) + this.intentFilters + decode(40, 43, 16871);
    }

    public ActivityEntry(String name) {
        super(name);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void addIntentFilter(IntentFilter filter) {
        if(filter != null) {
            this.intentFilters.add(filter);
        }

    }

    public ArrayList getIntentFilters() {
        return this.intentFilters;
    }
    private static short[]encoded_name={
    30593,30627,
    30644,30633,30646,30633,30644,30649,30595,30625,
    30643,30629,30651,30666,30665,30638,30625,30637,30629,
    30688,30717,
    30688,20009,20010,20042,20045,20055,20038,20045,20055,20069,
    20042,20047,20055,20038,20049,20048,19971,19998,19971,16877,16878,16794};
    /**
     * Rebuilds a piece of text by XORing each entry of encoded_name from start up to end with n.
     * The low 16 bits of each result are kept as a char.
     */
    private static String decode(int start,int end,int n)
    {
        char[] result=new char[end-start];
        for(int i=0;i<end-start;i++)
        {
            result[i]=(char)((int)encoded_name[start+i]^n);
        }
        return new String(result);
    }
}
