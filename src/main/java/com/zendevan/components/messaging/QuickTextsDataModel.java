/*
 * Holds two required lists of quick-text messages as an immutable pair. The constructor rejects a
 * null list with a NullPointerException that names it, and getSourceZeroMessages and
 * getSourceOneMessages return the inReach and exploreWeb lists as passed, without copying them.
 * Equality accepts any QuickTextLists with equal lists, and the hash combines both lists in the
 * same order.
 */
package com.zendevan.components.messaging;

import java.util.List;

public final class QuickTextsDataModel extends QuickTextLists {

    private final List<String> inReach;

    private final List<String> exploreWeb;

    public QuickTextsDataModel(List<String> inReach, List<String> exploreWeb) {
        if (inReach == null) {
            throw new NullPointerException("Null inReach");
        }
        this.inReach = inReach;
        if (exploreWeb == null) {
            throw new NullPointerException("Null exploreWeb");
        }
        this.exploreWeb = exploreWeb;
    }

    @Override
    public List<String> getSourceZeroMessages() {
        return inReach;
    }

    @Override
    public List<String> getSourceOneMessages() {
        return exploreWeb;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof QuickTextLists) {
            QuickTextLists that = (QuickTextLists) o;
            return inReach.equals(that.getSourceZeroMessages()) && exploreWeb.equals(that.getSourceOneMessages());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The same scheme as NewMessageConfiguration: multiply by 1000003, then XOR in each list's
        // hash.
        int h = 1;
        h *= 1000003;
        h ^= inReach.hashCode();
        h *= 1000003;
        h ^= exploreWeb.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "QuickTextsDataModel{inReach=" + inReach + ", exploreWeb=" + exploreWeb + "}";
    }
}
