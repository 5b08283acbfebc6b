/*
 * Value object pairing the requests not yet sent with the requests whose response has not arrived,
 * as produced by ForecastRequestStateLoader. Equality and hash code depend on both halves in
 * order, so two loads with identical contents compare equal.
 */
package com.zendevan.components.weather;

public class ForecastRequestTimeoutState
{
    private final UnreadForecasts.ForecastsInfo m_requestNotSent;
    private final UnreadForecasts.ForecastsInfo m_responseNotReceived;

    /**
     * Neither argument may be null, because equals and hashCode dereference both fields without
     * checking.
     */
    public ForecastRequestTimeoutState(UnreadForecasts.ForecastsInfo requestNotSent, UnreadForecasts.ForecastsInfo responseNotReceived)
    {
        m_requestNotSent = requestNotSent;
        m_responseNotReceived = responseNotReceived;
    }

    public UnreadForecasts.ForecastsInfo getRequestNotSent()
    {
        return m_requestNotSent;
    }

    public UnreadForecasts.ForecastsInfo getResponseNotReceived()
    {
        return m_responseNotReceived;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;

        ForecastRequestTimeoutState that = (ForecastRequestTimeoutState) o;

        if(!m_requestNotSent.equals(that.m_requestNotSent))
            return false;
        if(!m_responseNotReceived.equals(that.m_responseNotReceived))
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the two hashes with the usual 31 multiplier, so swapping the halves generally
        // changes the result.
        int result = m_requestNotSent.hashCode();
        result = 31 * result + m_responseNotReceived.hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        return "ForecastRequestTimeoutState{" + "m_requestNotSent=" + m_requestNotSent + ", m_responseNotReceived=" + m_responseNotReceived + '}';
    }
}
