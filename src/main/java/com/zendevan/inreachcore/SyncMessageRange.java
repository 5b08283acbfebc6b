package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.util.Date;

/**
 * Message range options when getting new messages.
 */
@Keep
public final class SyncMessageRange {

    /** Lower date, inclusive. */
    private final Date m_dateLower;

    /** Upper date, exclusive. */
    private final Date m_dateUpper;
    
    /** Upper limit of items to retrieve */
    private final int m_nItemLimit;

    /**
     * Creates a message range.
     *
     * @param lower Lower date, inclusive.
     * @param upper Upper date, exclusive.
     * @param itemLimit An upper limit of items to retrieve.
     */
    public SyncMessageRange(Date lower, Date upper, final int itemLimit ) {
        // The range is half-open: [lower, upper). The values are stored as given. Nothing checks
        // that lower precedes upper, that either date is non-null, or that the item limit is
        // positive.
        m_dateLower = lower;
        m_dateUpper = upper;
        m_nItemLimit = itemLimit;
    }

    /**
     * Gets the limit for the number of items to retrieve.
     *
     *@return The upper limit.
     */
    public int getItemLimit() {
        return m_nItemLimit;
    }

    /**
     * Gets the lower date.
     * The range starts at this date.
     *
     * @return The inclusive lower date.
     */
    public Date getLowerDate() {
        return m_dateLower;
    }

    /**
     * Gets the upper date.
     * The range extends up to but does not include this date.
     *
     * @return The exclusive upper date.
     */
    public Date getUpperDate() {
        return m_dateUpper;
    }
}
