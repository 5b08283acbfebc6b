package com.zendevan.earthmate;

/**
 * Tells the component what kind of run builds it: the app itself, or a test on the JVM.
 */
public enum TestApplicationType {
    NOT_TEST,
    JVM_TEST
}
