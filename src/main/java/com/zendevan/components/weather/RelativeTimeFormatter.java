/*
 * Formats a timestamp as a relative phrase with the PrettyTime library, taking the reference "now"
 * from an injected ElapsedTimeSource.
 */
package com.zendevan.components.weather;

import java.util.Date;

public class RelativeTimeFormatter implements com.zendevan.appcore.TimeFormatter
{

    private final com.zendevan.appcore.ElapsedTimeSource m_currentTimeMillisProvider;
    /**
     * One Date is reused and mutated on every call, so a single instance must not format from
     * several threads at once.
     */
    private final Date m_thenDate;
    private final org.ocpsoft.prettytime.PrettyTime m_prettyTime;

    public RelativeTimeFormatter(com.zendevan.appcore.ElapsedTimeSource elapsedTimeSource)
    {
        m_thenDate = new Date();
        m_prettyTime = new org.ocpsoft.prettytime.PrettyTime();
        m_currentTimeMillisProvider = elapsedTimeSource;
    }

    @Override
    public String formatDuration(long lastUpdatedMillis)
    {
        long now = m_currentTimeMillisProvider.elapsedMillis();
        // Keep [then] strictly before now so the difference is never zero
        final long then = lastUpdatedMillis >= now ? now - 1 : lastUpdatedMillis;
        m_thenDate.setTime(then);
        return m_prettyTime.format(m_thenDate);
    }
}
