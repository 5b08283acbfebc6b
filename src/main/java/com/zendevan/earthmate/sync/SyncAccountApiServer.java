package com.zendevan.earthmate.sync;

/**
 * Represents a server for the sync account API.
 */
public enum SyncAccountApiServer
{
    /**
     * Url for local host
     */
    LocalHost("http://localhost:53540", "localhost"),

    /**
     * Url for sync account dev environment
     */
    Developer("https://account-api-dev.syncservice.example", "dev"),

    /**
     * Url for sync account test environment
     */
    Test("https://account-api-test.syncservice.example", "test"),

    /**
     * Url for sync account stage environment
     */
    Stage("https://account-api-stage.syncservice.example", "stage"),

    /**
     * Url for sync account production environment
     */
    Production("https://account-api.syncservice.example", "");

    /**
     * Server url value
     */
    private final String url;

    /**
     * Server tag value
     */
    private final String tag;

    /**
     * Each constant pairs a base URL with a short tag.
     */
    SyncAccountApiServer(final String url, final String tag) {
        this.url = url;
        this.tag = tag;
    }

    /**
     * Method to retrieve the tag for a given api server.
     *
     * @return API server tag.
     */
    public String getTag() {
        // Production returns an empty tag. Every other server returns a non-empty environment
        // name, such as "dev".
        return tag;
    }
}
