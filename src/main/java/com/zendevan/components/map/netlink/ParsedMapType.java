/*
 * AutoValue type pairing a numeric map type with a revision; the generated subclass supplies
 * equals, hashCode and toString from both properties.
 */
package com.zendevan.components.map.netlink;

import com.google.auto.value.AutoValue;

import java.io.Serializable;

@AutoValue
public abstract class ParsedMapType implements Serializable {

    private static final long serialVersionUID = 2549673478365239806L;

    public abstract int getMapType();

    public abstract Integer getRevision();

    /**
     * Two shared instances for map type 8 at revisions 15 and 16.
     */
    public static final ParsedMapType DAE_2015 = ParsedMapType.create(8, 15);
    public static final ParsedMapType DAE_2016 = ParsedMapType.create(8, 16);

    public static ParsedMapType create(int mapType, Integer revision) {
        return new AutoValue_ParsedMapType(mapType, revision);
    }

}
