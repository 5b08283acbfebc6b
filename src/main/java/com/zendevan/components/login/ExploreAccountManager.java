/*
 * Thin read-only view of LogInManager's current account info; each call asks LogInManager again,
 * so results are never cached here and assignedImei may be null.
 */
package com.zendevan.components.login;

public class ExploreAccountManager {

    private final LogInManager m_logInManager;

    public ExploreAccountManager(LogInManager logInManager) {
        m_logInManager = logInManager;
    }

    public  Long assignedImei(){
        return exploreAccountInfo().assignedImei();
    }

    public  ExploreAccountInfo exploreAccountInfo(){
        return m_logInManager.getAccountInfo();
    }
}
