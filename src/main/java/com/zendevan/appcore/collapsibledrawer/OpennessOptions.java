/*
 * Lists the heights the drawer can snap to, evenly spaced and ascending from 0. CollapsibleDrawer
 * picks entries by index or by nearest height.
 */
package com.zendevan.appcore.collapsibledrawer;

import java.util.Arrays;

public final class OpennessOptions {
    private final int[] m_heights;

    public OpennessOptions(int openSpaceHeight, int positionCount) {
        // One more entry than positionCount because 0 is included, e.g. (300, 2) gives [0, 300,
        // 600].
        final int[] heights = new int[positionCount + 1];
        for (int i = 0 ; i <= positionCount ; ++i) {
            heights[i] = i * openSpaceHeight;
        }
        m_heights = heights;
    }

    /** Returns the index of the entry in {@link #m_heights} nearest to the given height. */
    public int indexOfNearestHeight(float currentHeight) {
        int index = 0;
        // Distances are truncated to int, so near-ties go to the earlier index, and exact ties
        // always do.
        int minDistance = (int) Math.abs(m_heights[index] - currentHeight);
        for (int i = 1; i < m_heights.length; i++) {
            final int height = m_heights[i];
            int cdistance = (int) Math.abs(height - currentHeight);
            if(cdistance < minDistance) {
                index = i;
                minDistance = cdistance;
            }
        }
        return index;
    }

    public int heightAt(int i) {
        // Rejects out-of-range indexes; callers must clamp first.
        if (i < 0 || i >= m_heights.length)
            throw new IllegalArgumentException("invalid index");
        return m_heights[i];
    }

    public int getOptionCount() {
        return m_heights.length;
    }

    @Override
    public String toString() {
        return Arrays.toString(m_heights);
    }
}
