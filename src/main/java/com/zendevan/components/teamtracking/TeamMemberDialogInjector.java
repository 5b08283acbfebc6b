/*
 * Assigns the IntentFactory used by the send button of TeamMemberDetailsDialogFragment by writing
 * that fragment's package-visible field directly.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.appcore.IntentFactory;

public abstract class TeamMemberDialogInjector implements dagger.MembersInjector {

    public static void injectActivityIntents(TeamMemberDetailsDialogFragment instance, IntentFactory intentFactory) {
        instance.m_activityIntents = intentFactory;
    }
}
