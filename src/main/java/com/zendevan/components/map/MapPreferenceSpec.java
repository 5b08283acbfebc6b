/*
 * Groups five int values describing one map preference: title, off and on summaries, key and
 * default value. Instances come from the public constructor or from the nested Builder, whose
 * setters each return the builder for chaining. Only title, key and default value have getters
 * here.
 */
package com.zendevan.components.map;

public final class MapPreferenceSpec
{

    /**
     * Any value not set before build stays at the int default of 0.
     */
    public static class Builder
    {
        private int m_title;
        private int m_summaryOff;
        private int m_summaryOn;
        private int m_key;
        private int m_defaultValue;

        public Builder()
        {

        }

        public MapPreferenceSpec build()
        {
            // Arguments follow the constructor's order of title, summaryOff, summaryOn, key and
            // default; all five are ints, so swapping two here would still compile and silently
            // mix the values.
            return new MapPreferenceSpec(m_title, m_summaryOff, m_summaryOn, m_key, m_defaultValue);

        }

        public Builder setDefaultValue(int defaultValue)
        {
            m_defaultValue = defaultValue;
            return this;
        }

        public Builder setKey(int key)
        {
            m_key = key;
            return this;
        }

        public Builder setSummaryOff(int summaryOff)
        {
            m_summaryOff = summaryOff;
            return this;
        }

        public Builder setSummaryOn(int summaryOn)
        {
            m_summaryOn = summaryOn;
            return this;
        }

        public Builder setTitle(int title)
        {
            m_title = title;
            return this;
        }
    }

    private int m_title;
    private int m_key;
    private int m_defaultValue;
    private int m_summaryOn;
    private int m_summaryOff;

    public MapPreferenceSpec(final int title, final int summaryOff, final int summaryOn, final int key, final int defaultValue)
    {
        super();
        this.m_title = title;
        this.m_summaryOff = summaryOff;
        this.m_summaryOn = summaryOn;
        this.m_key = key;
        this.m_defaultValue = defaultValue;
    }

    public int getDefaultValue()
    {
        return m_defaultValue;
    }

    public int getKey()
    {
        return m_key;
    }

    public int getTitle()
    {
        return m_title;
    }

}
