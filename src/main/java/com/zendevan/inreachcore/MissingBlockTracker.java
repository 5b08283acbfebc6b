/*
 * Collects the identities of missing track blocks reported through a listener, and later requests
 * them again from a device in batches. The listener returned by getRequester adds keys to one of
 * two concurrent sets: one for track blocks and one for transient blocks. requestMissingBlocks
 * then handles up to n keys, track blocks first. It removes only the keys whose device request
 * returned true, so failed keys are retried on a later call. Reports can be added while a request
 * pass is iterating, because both sets are backed by ConcurrentHashMap.
 */
package com.zendevan.inreachcore;

import com.google.auto.value.AutoValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MissingBlockTracker
{
    public interface MissingBlockListener
    {
        public void onTrackBlockMissing(int segment, int blockIndex, int trackId);

        public void onTransientBlockMissing(int blockIndex, int segment, int trackId);
    }

    @AutoValue public abstract static class TrackBlockKey
    {
        /**
         * Builds the top-level TrackBlockKey class of this package; the fully qualified name tells
         * it apart from this nested type. Its arguments are passed in trackId, blockIndex, segment
         * order.
         */
        public static TrackBlockKey create(int segment, int blockIndex, int trackId)
        {
            return new com.zendevan.inreachcore.TrackBlockKey(trackId, blockIndex, segment);
        }

        public abstract int getSegment();
        public abstract int getBlockIndex();
        public abstract int getTrackId();
    }

    @AutoValue public abstract static class TransientTrackBlockKey
    {
        /**
         * Takes blockIndex before segment, unlike TrackBlockKey.create; onTransientBlockMissing
         * uses the same order.
         */
        public static TransientTrackBlockKey create(int blockIndex, int segment, int trackId)
        {
            return new com.zendevan.inreachcore.TransientTrackBlockKey(trackId, blockIndex, segment);
        }

        public abstract int getBlockIndex();
        public abstract int getSegment();
        public abstract int getTrackId();
    }

    private final MissingBlockListener m_requester = new MissingBlockListener() {
        @Override
        public void onTrackBlockMissing(int segment, int blockIndex, int trackId)
        {
            TrackBlockKey key = TrackBlockKey.create(segment, blockIndex, trackId);
            m_missingTrackBlockKeys.add(key);
        }

        @Override
        public void onTransientBlockMissing(int blockIndex, int segment, int trackId)
        {
            // Only block 0 of a transient track is recorded; reports for any other block index are
            // dropped.
            if (blockIndex == 0)
            {
                TransientTrackBlockKey key = TransientTrackBlockKey.create(blockIndex, segment, trackId);
                m_missingTransientTrackBlockKeys.add(key);
            }
        }
    };

    private final Set<TrackBlockKey> m_missingTrackBlockKeys = Collections.newSetFromMap(new ConcurrentHashMap<TrackBlockKey, Boolean>());
    private final Set<TransientTrackBlockKey> m_missingTransientTrackBlockKeys = Collections.newSetFromMap(new ConcurrentHashMap<TransientTrackBlockKey, Boolean>());

    public MissingBlockListener getRequester()
    {
        return this.m_requester;
    }

    public int requestMissingBlocks(InReachDeviceApi device, int n)
    {
        int nRequested = this.requestMissingTrackBlocks(device, n);
        // Transient blocks get only the budget left over. With n = 5 and 3 track requests
        // succeeding, at most 2 transient requests follow. Failed track requests use up no budget.
        return nRequested + this.requestMissingTransientBlocks(device, n - nRequested);
    }

    public final int requestMissingTrackBlocks(InReachDeviceApi device, int n)
    {
        if (this.m_missingTrackBlockKeys.isEmpty()) {
            return 0;
        }
        // Takes the first n keys in the set's iteration order, which a hash-based set does not
        // define. n must not be negative: when the set is non-empty, ArrayList(n) throws
        // IllegalArgumentException for a negative n.
        ArrayList<TrackBlockKey> keys = new ArrayList<TrackBlockKey>(n);
        Iterator<TrackBlockKey> it = this.m_missingTrackBlockKeys.iterator();
        while (keys.size() < n && it.hasNext())
        {
            keys.add(it.next());
        }
        ArrayList<TrackBlockKey> keysToRemove = new ArrayList<TrackBlockKey>(keys.size());
        for (TrackBlockKey key : keys)
        {
            // A false return leaves the key in the set for a later pass.
            if (!device.requestTrackBlock(key.getTrackId(), key.getBlockIndex(), key.getSegment())) continue;
            keysToRemove.add(key);
        }
        // Keys are removed after the loop, not through the iterator, so the count covers only the
        // keys the device accepted.
        this.m_missingTrackBlockKeys.removeAll(keysToRemove);
        return keysToRemove.size();
    }

    public final int requestMissingTransientBlocks(InReachDeviceApi device, int n)
    {
        if (this.m_missingTransientTrackBlockKeys.isEmpty()) {
            return 0;
        }
        ArrayList<TransientTrackBlockKey> keys = new ArrayList<TransientTrackBlockKey>(n);
        Iterator<TransientTrackBlockKey> it = this.m_missingTransientTrackBlockKeys.iterator();
        while (keys.size() < n && it.hasNext())
        {
            keys.add(it.next());
        }
        ArrayList<TransientTrackBlockKey> keysToRemove = new ArrayList<TransientTrackBlockKey>(keys.size());
        for (TransientTrackBlockKey key : keys)
        {
            // Same rule as for track blocks: only accepted requests leave the set.
            if (!device.requestUpdateTransientBlock(key.getTrackId(), key.getBlockIndex(), key.getSegment())) continue;
            keysToRemove.add(key);
        }
        this.m_missingTransientTrackBlockKeys.removeAll(keysToRemove);
        return keysToRemove.size();
    }

}
