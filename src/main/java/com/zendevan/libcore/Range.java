/*
 * Interval over Comparable values whose ends are each open or closed, checked at construction to
 * be non-null and in order. contains, equals, hashCode and toString all read the four fields,
 * which are set only in the constructor.
 */
package com.zendevan.libcore;

public class Range {
    private Comparable<Object> m_end;
    private Comparable<Object> m_start;
    private boolean m_openEnd;
    private boolean m_openStart;

    public Range(Comparable start, boolean openStart, Comparable end, boolean openEnd) {
        if(start == null || end == null) throw new NullPointerException("start and end must be non-null");
        // Equal ends are allowed: closed(5, 5) contains only 5, and closedOpen(5, 5) contains
        // nothing.
        if (start.compareTo(end) > 0) throw new IllegalArgumentException("start of range greater than end of range");

        this.m_start = start;
        this.m_end = end;
        this.m_openStart = openStart;
        this.m_openEnd = openEnd;
    }

    static public Range closed(Comparable lower, Comparable upper) {
        return new Range(lower, false, upper, false);
    }

    static public Range closedOpen(Comparable lower, Comparable upper) {
        return new Range(lower, false, upper, true);
    }

    public boolean contains(Comparable o) {
        // With closedOpen(1, 5), contains(1) is true because the closed start accepts a compareTo
        // result of 0, and contains(5) is false because the open end needs a result above 0.
        return (m_openStart ? m_start.compareTo(o) < 0 : m_start.compareTo(o) <= 0) &&
                (m_openEnd ? m_end.compareTo(o) > 0 : m_end.compareTo(o) >= 0);
    }

    public Comparable getEnd() {
        return m_end;
    }

    public Comparable getStart() {
        return m_start;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Range range = (Range) o;

        if (m_openStart != range.m_openStart) return false;
        if (m_openEnd != range.m_openEnd) return false;
        // The ends are compared with equals rather than compareTo, which matches hashCode below.
        if (!m_start.equals(range.m_start)) return false;
        return m_end.equals(range.m_end);

    }

    public boolean isOpenEnd() {
        return m_openEnd;
    }

    public boolean isOpenStart() {
        return m_openStart;
    }

    @Override
    public int hashCode() {
        int result = m_start.hashCode();
        result = 31 * result + m_end.hashCode();
        result = 31 * result + (m_openStart ? 1 : 0);
        result = 31 * result + (m_openEnd ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // For example, closedOpen(1, 5) prints as [1, 5).
        return (m_openStart ? "(" : "[") +
                m_start +
                ", " +
                m_end +
                (m_openEnd ? ")" : "]");
    }
}
