package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import com.zendevan.libcore.Predicate;
import com.zendevan.libcore.Predicates;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * State of the team tracking feature.
 */
@Keep
public class TeamTrackingState implements Serializable {
    /**
     * The serialized form includes the member list, whose elements are themselves Serializable.
     * Changing this value breaks reading data saved under the old one.
     */
    private static final long serialVersionUID = 2L;

    /** Name of the activity that contains this state */
    public String activityName;

    /** Team tracking members. Empty => not tracking. */
    public final ArrayList<TeamTrackingMember> members;
    
    /** Time stamp of last update to activity data */
    public final Date lastUpdate;

    /** Default constructor  */
    public TeamTrackingState() {
        // lastUpdate starts at the epoch and only moves forward in addTeamMember.
        lastUpdate = new Date(0);
        members = new ArrayList<TeamTrackingMember>();
    }

    /** Constructor with an activity name */
    public TeamTrackingState(String activityName) {
        lastUpdate = new Date(0);
        members = new ArrayList<TeamTrackingMember>();
        this.activityName = activityName;
    }
    
    /** Copy constructor; copies each member */
    public TeamTrackingState(TeamTrackingState orig) {
        activityName = orig.activityName;
        // lastUpdate is final, so the copy gets its own Date and takes the original's time. A
        // shared Date would let setTime on one state change the other.
        lastUpdate = new Date(0);
        lastUpdate.setTime(orig.lastUpdate.getTime());
        members = new ArrayList<TeamTrackingMember>();
        // Each member goes through the copy constructor, so editing the copy leaves the original's
        // members alone.
        members.ensureCapacity(orig.members.size());
        for (TeamTrackingMember member : orig.members) {
            members.add(new TeamTrackingMember(member));
        }
    }
    
    /**
     * Add a team tracking member
     * @param name name of the member
     * @param address address of member
     * @param colorIndex Index into the device specific team tracking colors
     * @param latitude
     * @param longitude
     * @param speedMPS
     * @param courseDegrees
     * @param altitudeMeters
     * @param timeStampSeconds time of the fix in seconds
     */
    public void addTeamMember(
            String name,
            String address,
            int colorIndex,
            double latitude,
            double longitude,
            float speedMPS,
            float courseDegrees,
            float altitudeMeters,
            long timeStampSeconds)
    {
        // Seconds become milliseconds in long arithmetic, e.g. 1,600,000,000 s becomes
        // 1,600,000,000,000 ms.
        TeamTrackingMember member = new TeamTrackingMember(
                name,
                address,
                colorIndex,
                latitude,
                longitude,                
                speedMPS,
                courseDegrees,
                altitudeMeters,
                new Date(timeStampSeconds * 1000));
        // Keeps the latest fix time seen, so an older fix leaves lastUpdate unchanged. It is
        // updated in place because the field is final.
        if (member.timestamp.after(lastUpdate)) {
            lastUpdate.setTime(member.timestamp.getTime());
        }
        // Duplicate addresses are not rejected; getTeamMemberByAddress returns the first one
        // added.
        members.add(member);
    }

    /** Create a deep copy of this state, suitable for modifying */
    public TeamTrackingState copy() {
        return new TeamTrackingState(this);
    }
    
    /**
     * Get members that satisfy specified predicate
     * @param filter predicate to test candidate members.
     * @return members that satisfy the predicate.
     */
    public Collection<TeamTrackingMember> filterMembers(Predicate filter) {
        return Predicates.filterCollection(members, filter);
    }
    
    /**
     * Get the member with a corresponding address.
     * @param address address of the member whose record to retrieve.
     * @return the first record encountered that matches address; otherwise, null.
     */
    public TeamTrackingMember getTeamMemberByAddress(String address) {
        // A null address matches nothing, even members whose address is null.
        if (address == null) {
            return null;
        }
        for (TeamTrackingMember member : members) {
            if ((member.address != null) &&
                member.address.equals(address)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Get member by index.
     * @param index zero-based index of the member whose data to retrieve.
     * @return a member at a specified index, null for invalid index.
     * @see {@link #getTeamMemberCount()}
     */
    public TeamTrackingMember getTeamMemberByIndex(int index) {
        // An out-of-range index returns null instead of throwing.
        if ((index < 0) || (index >= members.size())) {
            return null;
        }
        return members.get(index);
    }

    /**
     * Get team member count
     * @return count of team members.
     */
    public int getTeamMemberCount() {
        return members.size();
    }
}
