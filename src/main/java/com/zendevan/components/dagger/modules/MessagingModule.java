/*
 * Offers one static helper that binds a MessagingSource as Availability through
 * AppServicesModule.bindAvailability, rejecting a null result with NullPointerException and the
 * standard message.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.messaging.Availability;
import com.zendevan.components.messaging.MessagingSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MessagingModule implements Factory<Availability> {
    public static Availability provideMessaging(AppServicesModule instance, MessagingSource source) {
        return Preconditions.checkNotNull(instance.bindAvailability(source), "Cannot return null from a non-@Nullable @Provides method");
    }
}
