/*
 * Keeps the current team tracking state, saves it to a private app file with Java serialization on
 * every change, and notifies registered observers. The constructor loads the saved state, or an
 * empty one if loading fails, and installs it through setTeamState, which writes it back and
 * notifies. State access locks on the instance, and the observer list uses its own lock, held
 * while observers run. getInstance returns one shared instance.
 */
package com.zendevan.components.teamtracking;

import android.content.Context;

import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.inreachcore.TeamTrackingState;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Holds the list of {@link com.zendevan.inreachcore.TeamTrackingMember}s
 */
public class TeamTrackingRepository {

    private static final String DATA_FILENAME = "teamtracking2.dat";

    private static TeamTrackingRepository ms_instance;

    private final Context m_context;

    private final ArrayList<TeamTrackingObserver> m_observers = new ArrayList<>();

    private TeamTrackingState m_teamState;

    public TeamTrackingRepository(Context context) {
        m_context = context.getApplicationContext();

        TeamTrackingState teamState = readState(m_context);

        setTeamState((null == teamState) ? new TeamTrackingState() : teamState);
    }

    /**
     * Only the context from the first call is used; later contexts are ignored.
     */
    public synchronized static TeamTrackingRepository getInstance(Context context) {
        if (ms_instance == null) {
            ms_instance = new TeamTrackingRepository(context);
        }

        return ms_instance;
    }

    /**
     * Returns null when the file is missing, unreadable or holds another type, because every
     * exception is swallowed.
     */
    public static TeamTrackingState readState(Context context) {

        TeamTrackingState teamState = null;
        ObjectInputStream stream = null;
        FileInputStream fileStream = null;
        try {
            fileStream = context.openFileInput(DATA_FILENAME);
            stream = new ObjectInputStream(new BufferedInputStream(fileStream));
            teamState = (TeamTrackingState) stream.readObject();
        } catch (Exception e) {
        }

        // Closing the object stream also closes the file stream beneath it, so the file stream is
        // closed directly only when the object stream was never built.
        if (null != stream) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (null != fileStream) {
            try {
                fileStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return teamState;
    }

    public static void writeState(Context context, TeamTrackingState teamState) {

        ObjectOutputStream stream = null;
        try {
            // MODE_PRIVATE replaces any earlier file; only IOException is caught here.
            stream = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(DATA_FILENAME, Context.MODE_PRIVATE)));
            stream.writeObject(teamState);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null != stream) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addObserver(TeamTrackingObserver observer) {
        synchronized (m_observers) {
            m_observers.add(observer);

            // Synchronous callback only for observers added after we have a team state.
            if (null != m_teamState) {
                observer.onTeamDataChanged();
            }
        }
    }

    public final void notifyObservers() {
        synchronized (m_observers) {
            for (TeamTrackingObserver observer : m_observers) {
                observer.onTeamDataChanged();
            }
        }
    }

    public synchronized TeamTrackingMember findMemberByAddress(String address) {
        TeamTrackingMember memberDetails = null;

        if ((null != m_teamState) && (null != address)) {
            memberDetails = m_teamState.getTeamMemberByAddress(address);

            // Returns a copy made by the TeamTrackingMember copy constructor, or null for a null
            // address or no match.
            memberDetails = (null == memberDetails) ? memberDetails : new TeamTrackingMember(memberDetails);
        }

        return memberDetails;
    }

    public synchronized TeamTrackingState getTeamStateCopy() {
        return m_teamState.copy();
    }

    public void removeObserver(TeamTrackingObserver observer) {
        synchronized (m_observers) {
            m_observers.remove(observer);
        }
    }

    /**
     * The state is written to disk under the instance lock, but observers are notified only after
     * that lock is released.
     */
    public void setTeamState(TeamTrackingState data) {
        synchronized (this) {
            m_teamState = data;
            writeState(m_context, data);
        }
        notifyObservers();
    }

}
