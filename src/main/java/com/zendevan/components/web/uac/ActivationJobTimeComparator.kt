package com.zendevan.components.web.uac

import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity

/** Orders activation jobs by creation date, newest first. */
class ActivationJobTimeComparator : Comparator<ActivationJobEntity> {
    /**
     * Arguments are swapped in compareValues, giving descending creation dates.
     */
    override fun compare(
        o1: ActivationJobEntity,
        o2: ActivationJobEntity,
    ): Int = compareValues(o2.startDate, o1.startDate)
}
