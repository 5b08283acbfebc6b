/*
 * Checks that TeamTrackingRepository stores the team to a file and reads it back in a new
 * instance. Member lookups hand out copies, so changing one leaves the stored team as it was. A
 * file that cannot be read yields null from readState, and a new repository then starts with an
 * empty team.
 */
package com.zendevan.components.teamtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zendevan.inreachcore.TeamTrackingState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TeamTrackingRepositoryRulesTest {

    private final Context m_context = RuntimeEnvironment.getApplication();

    @Test
    public void theTeamOutlivesARestartAndLookupsHandOutCopies() {
        TeamTrackingState state = new TeamTrackingState("Hike");
        state.addTeamMember("Alice", "300234010099999", 2, 45.5, -122.6, 0f, 0f, 0f, 1_600_000_000L);
        state.addTeamMember("Bob", "300234010088888", 3, 45.6, -122.7, 0f, 0f, 0f, 1_500_000_000L);
        // setTeamState writes the team out, so the second repository below reads it from storage,
        // not from this instance.
        new TeamTrackingRepository(m_context).setTeamState(state);

        TeamTrackingRepository restarted = new TeamTrackingRepository(m_context);
        TeamTrackingState stored = restarted.getTeamStateCopy();
        assertEquals(2, stored.getTeamMemberCount());
        // lastUpdate takes the latest member time: Alice's 1_600_000_000 seconds beat Bob's
        // 1_500_000_000, shown here in milliseconds as 1_600_000_000_000.
        assertEquals(1_600_000_000_000L, stored.lastUpdate.getTime());
        // Writing to the returned member must not reach the stored team, as the next lookup shows.
        restarted.findMemberByAddress("300234010088888").latitude = 0;
        assertEquals(45.6, restarted.findMemberByAddress("300234010088888").latitude, 0);
        // An address not in the team gives null.
        assertNull(restarted.findMemberByAddress("300234010077777"));
    }

    @Test
    public void anUnreadableFileStartsAnEmptyTeam() throws Exception {
        // Overwrites the repository's file with three bytes that cannot be read as a team.
        try (FileOutputStream out = m_context.openFileOutput("teamtracking2.dat", Context.MODE_PRIVATE)) {
            out.write(new byte[] {1, 2, 3});
        }
        // readState gives null for a file it cannot read.
        assertNull(TeamTrackingRepository.readState(m_context));
        assertTrue(new TeamTrackingRepository(m_context).getTeamStateCopy().members.isEmpty());
        // Opening the repository over the bad file wrote an empty team back, so readState now
        // finds one with no members.
        assertEquals(0, TeamTrackingRepository.readState(m_context).getTeamMemberCount());
    }
}
