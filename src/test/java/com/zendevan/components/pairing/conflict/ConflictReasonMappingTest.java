package com.zendevan.components.pairing.conflict;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Pairing conflicts: each reason the pairing resolver or sign-in reports opens the screen state of the same name. */
public class ConflictReasonMappingTest {

    @Test
    public void everyReasonShowsItsOwnScreenState() {
        for (ConflictReason reason : ConflictReason.values()) {
            String expected = reason == ConflictReason.FIRST_PAIR_FAILED_CAN_RMA_SWAP
                    ? "FIRST_PAIR_FAILED_RMA_SWAP" : reason.name();
            assertEquals(reason.name(), expected, ConflictReasonMappingKt.toUiState(reason).name());
        }
    }
}
