/*
 * Dagger members-injector helpers that assign an OnboardingActivity's legal-preferences and
 * intent-factory fields directly, so those fields must be visible within this package.
 */
package com.zendevan.earthmate.legal;

import com.zendevan.appcore.IntentFactory;

public abstract class OnboardingActivityMembersInjector implements dagger.MembersInjector {

    public static void injectLegalPreferences(OnboardingActivity instance, LegalPreferences legalPreferences) {
        instance.legalPreferences = legalPreferences;
    }

    public static void injectActivityIntents(OnboardingActivity instance, IntentFactory activityIntents) {
        instance.activityIntents = activityIntents;
    }
}
