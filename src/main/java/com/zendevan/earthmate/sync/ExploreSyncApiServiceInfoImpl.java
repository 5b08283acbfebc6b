package com.zendevan.earthmate.sync;

/**
 * The Authorization value and sync URL of one account. Two infos are equal when both values are,
 * which is how ExploreSyncApiServiceHolder tells that it must build a new service.
 */
final class ExploreSyncApiServiceInfoImpl extends ExploreSyncApiServiceInfo {
    private final String m_authorization;
    private final String m_syncUrl;

    ExploreSyncApiServiceInfoImpl(String authorization, String syncUrl) {
        m_authorization = authorization;
        m_syncUrl = syncUrl;
    }

    @Override
    public String getAuthorization() {
        return m_authorization;
    }

    @Override
    public String getSyncUrl() {
        return m_syncUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ExploreSyncApiServiceInfoImpl)) {
            return false;
        }
        ExploreSyncApiServiceInfoImpl that = (ExploreSyncApiServiceInfoImpl) other;
        return java.util.Objects.equals(m_authorization, that.m_authorization)
                && java.util.Objects.equals(m_syncUrl, that.m_syncUrl);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(m_authorization, m_syncUrl);
    }
}
