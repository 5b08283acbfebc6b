/*
 * RecyclerView adapter base that diffs each submitted list against the current one on a worker
 * thread and applies the result on the main thread. Submissions queue in m_pendingUpdates, and
 * only the head is being diffed. After the head is applied, dispatchNext drops it and diffs just
 * the newest pending list, so intermediate lists are skipped.
 */
package com.zendevan.appcore;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.List;

public abstract class AsyncListAdapter extends RecyclerView.Adapter {

    public static void advanceQueue(AsyncListAdapter adapter) {
        adapter.dispatchNext();
    }

    public final void dispatchNext() {
        // Drops the list just applied, and ArrayDeque.remove throws on an empty queue. For
        // example, [A, B, C, D] becomes [D] after A lands, and D is diffed against A.
        m_pendingUpdates.remove();
        if (!m_pendingUpdates.isEmpty()) {
            if (m_pendingUpdates.size() > 1) {
                List<Object> last = m_pendingUpdates.peekLast();
                m_pendingUpdates.clear();
                m_pendingUpdates.add(last);
            }

            computeDiffAndDispatch(m_pendingUpdates.peek());
        }
    }

    protected List<Object> m_items;
    protected final Handler m_handler = new Handler(Looper.getMainLooper());
    protected ListDiffCallback m_diffCallback;

    private final ArrayDeque<List<Object>> m_pendingUpdates = new ArrayDeque<>();

    public void submitList(List newItems) {
        m_pendingUpdates.add(newItems);
        // A size of 1 means nothing was in flight, so diffing starts now; otherwise the list waits
        // for dispatchNext.
        if (m_pendingUpdates.size() == 1) {
            computeDiffAndDispatch(newItems);
        }
    }

    /**
     * Computes the diff on a background thread and applies it on the main thread.
     * @param newItems The replacement list of new items
     */
    public final void computeDiffAndDispatch(List newItems)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_diffCallback == null)
                {
                    return; // can't complete until a callback has been set
                }

                m_diffCallback.setItems(m_items, newItems);

                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(m_diffCallback);

                m_handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // m_items is replaced before updates are dispatched, so the adapter reads
                        // the new list when notifications arrive. This step and dispatchNext run
                        // on the main looper.
                        m_items = newItems;
                        diffResult.dispatchUpdatesTo(AsyncListAdapter.this);

                        advanceQueue(AsyncListAdapter.this);
                    }
                });
            }
        }).start();
    }
}
