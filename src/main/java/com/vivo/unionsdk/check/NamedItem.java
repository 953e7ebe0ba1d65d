/*
 * Immutable holder of one name, looked up by key in ManifestChecker.
 */
package com.vivo.unionsdk.check;

public class NamedItem {
    private String name;

    public String getName(){
        return name;
    }

    public NamedItem(String name) {
        this.name = name;
    }
}
