/*
 * Pairs a name, kept by the superclass, with a single text value fixed at construction.
 */
package com.vivo.unionsdk.check;

public class MetaDataEntry extends NamedItem {
    private String value;

    public String getValue() {
        return this.value;
    }

    public MetaDataEntry(String name, String value) {
        super(name);
        this.value = value;
    }
}
