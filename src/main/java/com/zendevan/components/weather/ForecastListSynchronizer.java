/*
 * Keeps a summary list and an entry list of time ranges in step, each shown in its own
 * RecyclerView. updateLists drops ranges that have already ended, loads both adapters and restores
 * saved selections and scroll positions. Where nothing is restored, it selects the range that
 * holds the current time. Click listeners, registered by the constructor through
 * bindAdapterClicks, select the tapped item and the matching item in the other list, then scroll
 * to it. After each of these steps notifyTimeRangeSelected reports the entry list's selected range
 * to the one registered callback. Both adapters must implement RangeList, ValueHolder and
 * RangesListener, since they are cast to each.
 */
package com.zendevan.components.weather;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.appcore.ItemClickListener;
import com.zendevan.appcore.ValueHolder;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Synchronize a summary and entry list of weather time ranges.
 *
 * Scroll actions occur based keeping existing visibility when possible. Clicking an item in one
 * list selects and scrolls to the corresponding item in the other list.
 */
public class ForecastListSynchronizer {
  /**
   * Values for scrollToVisible's align argument. SCROLL_CENTER and SCROLL_SMOOTH are both 1, and
   * SCROLL_BEGIN and SCROLL_INSTANT are both 0, so what each value means depends only on which
   * parameter receives it.
   */
  private static final int SCROLL_CENTER = 1;
  private static final int SCROLL_BEGIN = 0;
  /**
   * Values for scrollToVisible's annotate argument: 1 animates the scroll and 0 jumps straight
   * there.
   */
  private static final int SCROLL_SMOOTH = 1;
  private static final int SCROLL_INSTANT = 0;
  private final ElapsedTimeSource m_currentTimeMillisProvider;
  private final RecyclerView m_summaryView;
  private final TimeRangeSearch.RangeList m_summaryAdapter;
  private final LinearLayoutManager m_summaryLayoutManager;
  private final RecyclerView m_entryView;
  private final TimeRangeSearch.RangeList m_entryAdapter;
  private final LinearLayoutManager m_entryLayoutManager;
  private final ItemClickListener.OnItemClickListener m_summaryItemClicked = new ItemClickListener.OnItemClickListener() {
    @Override
    public void onItemClick(final int pos) {
      final com.zendevan.libcore.Range timeRange = ((TimeRangeSearch.RangeHolder) m_summaryAdapter.getRanges().get(pos)).getRange();
      final long currentTimeMillis = m_currentTimeMillisProvider.elapsedMillis();

      int targetEntryPos;
      int scrollType;

      if (timeRange.contains(currentTimeMillis)) {
        // The current time is located within the date range of the tapped summary entry, so
        // position the opened first detailed entry at the current time.
        targetEntryPos = m_entryAdapter.getIndexAt(currentTimeMillis);
        scrollType = SCROLL_INSTANT;
      } else {
        // The current time is not located within the date range of the tapped summary entry.
        // Therefore, automatically navigate to the middle of the day.

        targetEntryPos = m_entryAdapter.getIndexAt(TimeRangeSearch.midpoint(timeRange));
        scrollType = SCROLL_SMOOTH;
      }

      ((ValueHolder) m_summaryAdapter).setValue(pos);
      ((ValueHolder) m_entryAdapter).setValue(targetEntryPos);

      // scrollType goes in as the align argument, where SCROLL_INSTANT (0) means align to begin
      // and SCROLL_SMOOTH (1) means center; the movement itself is always animated because
      // annotate is SCROLL_SMOOTH.
      scrollToVisible(m_entryLayoutManager, m_entryView, targetEntryPos, scrollType, SCROLL_SMOOTH);

      notifyTimeRangeSelected();
    }
  };
  private final ItemClickListener.OnItemClickListener m_entryItemClicked = new ItemClickListener.OnItemClickListener() {
    @Override
    public void onItemClick(final int pos) {
      final com.zendevan.libcore.Range timeRange = ((TimeRangeSearch.RangeHolder) m_entryAdapter.getRanges().get(pos)).getRange();
      // The summary item is found by the start time of the tapped entry; a result of -1 means no
      // summary item covers it, and that -1 is still stored as the summary selection below.
      final int summaryPos = m_summaryAdapter.getIndexAt((Long) timeRange.getStart());

      ((ValueHolder) m_entryAdapter).setValue(pos);
      ((ValueHolder) m_summaryAdapter).setValue(summaryPos);

      // Only scroll when a matching summary item exists; scrollToVisible would otherwise work from
      // position -1.
      if (summaryPos != -1) {
        scrollToVisible(m_summaryLayoutManager, m_summaryView, summaryPos, SCROLL_SMOOTH, SCROLL_SMOOTH);
      }

      notifyTimeRangeSelected();
    }
  };
  /**
   * Buffers refilled by filterAfterTime on each updateLists call; ForecastEntryAdapter copies
   * their contents in onRangesChanged, so refilling them later does not change what it shows.
   */
  private final List<TimeRangeSearch.RangeHolder> m_filteredEntryList = new ArrayList<>();
  private final List<TimeRangeSearch.RangeHolder> m_filteredSummaryList = new ArrayList<>();
  private TimeRangeSearch.RangeCallback m_onTimeRangeSelected;

  public ForecastListSynchronizer(final ElapsedTimeSource currentTimeMillisProvider, final RecyclerView summaryView,
      final TimeRangeSearch.RangeList summaryAdapter, final LinearLayoutManager summaryLayoutManager,
      final RecyclerView entryView, final TimeRangeSearch.RangeList entryAdapter,
      final LinearLayoutManager entryLayoutManager) {

    m_currentTimeMillisProvider = currentTimeMillisProvider;
    m_summaryView = summaryView;
    m_summaryAdapter = summaryAdapter;
    m_summaryLayoutManager = summaryLayoutManager;
    m_entryView = entryView;
    m_entryAdapter = entryAdapter;
    m_entryLayoutManager = entryLayoutManager;

    // Bind listeners to the adapters.
    bindAdapterClicks();
  }

  /**
   * Keeps, in their original order, the ranges whose end is strictly after the given time. With
   * ends of 100 and 200 and a time of 100, only the second range is kept. dst is cleared first, so
   * src and dst must be different lists.
   */
  public static void filterAfterTime(final List<TimeRangeSearch.RangeHolder> src, final List<TimeRangeSearch.RangeHolder> dst, final long currentTimeMillis) {
    dst.clear();
    for (final TimeRangeSearch.RangeHolder entry : src) {
      if ((Long) entry.getRange().getEnd() > currentTimeMillis) {
        dst.add(entry);
      }
    }
  }

  /**
   * Attempt to restore previous scroll positions.
   *
   */
  public static void restoreScrollState(final TimeRangeSearch.RangeList adapter, final LinearLayoutManager layoutManager,
      final RecyclerView view, final TimeRangeSelection rangeSelection) {

    // Selection and visible window are saved as time ranges and found again by start time, because
    // the refiltered list may have shifted every index.
    final com.zendevan.libcore.Range selectedRange = rangeSelection.getSelectedRange();

    int newSelectedPos;

    if (selectedRange != null) {
      // The looked-up index is stored even when it is -1, which leaves nothing selected.
      newSelectedPos = adapter.getIndexAt((Long) selectedRange.getStart());
      ((ValueHolder) adapter).setValue(newSelectedPos);
    } else {
      newSelectedPos = RecyclerView.NO_POSITION;
    }

    final com.zendevan.libcore.Range visibleRange = rangeSelection.getVisibleRange();

    if (visibleRange != null) {
      final int newFirstVisible = adapter.getIndexAt((Long) visibleRange.getStart());

      // Avoid scrolling to the selected item if it will remain in its original location.  This
      // check uses the start of each range instead of the index to ensure that it still refers
      // to the same item in the list.
      final boolean selectedWillRemainVisible =
          selectedRange != null && visibleRange.getStart().equals(selectedRange.getStart());

      final boolean visibleRangeNeedsAdjusting =
          selectedRange != null && visibleRange.contains((Long) selectedRange.getStart());

      // There are three cases. If the selected item starts the saved window, the exact window is
      // restored. If nothing is selected or its start lies outside the window, the exact window is
      // also restored. Otherwise the view centers on the selected item: for a window of 10:00 to
      // 16:00, a selection starting at 12:00 is centered, while one at 18:00 leaves the 10:00 item
      // at the top.
      if (selectedWillRemainVisible || !visibleRangeNeedsAdjusting) {
        // Scroll back to the exact visible range
        if (newFirstVisible != -1) {
          scrollToVisible(layoutManager, view, newFirstVisible, SCROLL_BEGIN, SCROLL_INSTANT);
        }
      } else if (newSelectedPos != RecyclerView.NO_POSITION) {
        // Adjust the visible range to the selected position if possible.
        scrollToVisible(layoutManager, view, newSelectedPos, SCROLL_CENTER, SCROLL_INSTANT);
      }
    }
  }

  /**
   * Builds a target window the size of the current visible window around pos, then asks the view
   * to scroll to that window's far edge in the direction of travel. Scrolling to a position brings
   * it just into view, so the whole window ends up visible.
   */
  public static void scrollToVisible(final LinearLayoutManager manager, final RecyclerView view,
      final int pos, final int align, final int annotate) {

    // Starting range
    final int curVisibleBegin = manager.findFirstVisibleItemPosition();
    final int curVisibleEnd = manager.findLastVisibleItemPosition();
    // When nothing is laid out, both find calls return -1, so the span is 0 and the target window
    // is a single item.
    final int curVisibleRange = curVisibleEnd - curVisibleBegin;
    final int curVisibleCount = curVisibleRange + 1;
    final int totalItems = manager.getItemCount();

    Timber.d("Scrolling to %d (%s) current visible [%d,%d]", pos, align == SCROLL_BEGIN ? "begin" : "center", curVisibleBegin, curVisibleEnd);

    int targetBegin;
    int targetEnd;

    // Example: visible items 3 to 7 give a span of 4 and a half of 2, so centering on 10 targets
    // items 8 to 12.
    if (SCROLL_CENTER == align) {
      int halfRange = curVisibleRange / 2;

      targetEnd = pos + halfRange;
      targetBegin = pos - halfRange;
    } else if (SCROLL_BEGIN == align) {
      targetBegin = pos;
      targetEnd = pos + curVisibleCount - 1;
    } else {
      // Only the values 0 and 1 are accepted for align.
      throw new IllegalStateException();
    }
    // A start below zero or past the last item resets to 0; centering on 1 with a half of 2 gives
    // -1, which becomes 0.
    if (targetBegin < 0 || totalItems <= targetBegin) {
      targetBegin = 0;
    }
    if (targetEnd >= totalItems) {
      // An end past the list is clamped to the last index, or to 0 when the list is empty.
      targetEnd = totalItems > 0 ? totalItems - 1 : 0;
    }

    Timber.d("Target visibility [%d,%d]", targetBegin, targetEnd);

    // Scroll to neutralize the visible range
    if (targetBegin > curVisibleBegin) {
      if (SCROLL_SMOOTH == annotate) {
        view.smoothScrollToPosition(targetEnd);
      } else {
        view.scrollToPosition(targetEnd);
      }
    } else {
      if (SCROLL_SMOOTH == annotate) {
        view.smoothScrollToPosition(targetBegin);
      } else {
        view.scrollToPosition(targetBegin);
      }
    }
  }

  /**
   * Snapshots the entry list as time ranges that updateLists can restore from later. The visible
   * range runs from the start of the first visible item to the end of the last, as a closed-open
   * range. It is null when the list is empty or nothing is laid out.
   */
  public TimeRangeSelection getEntryVisibleRange() {
    int curValue = ((ValueHolder) m_entryAdapter).getValue();
    int firstVisible = m_entryLayoutManager.findFirstVisibleItemPosition();
    int lastVisible = m_entryLayoutManager.findLastVisibleItemPosition();

    // A selection of -1 gives null; any other value must index into the current ranges.
    com.zendevan.libcore.Range selectedRange = curValue == -1 ? null : ((TimeRangeSearch.RangeHolder) m_entryAdapter.getRanges().get(curValue)).getRange();
    com.zendevan.libcore.Range visibleRange = m_entryAdapter.getRanges().isEmpty() || firstVisible == -1 || lastVisible == -1
        ? null
        : com.zendevan.libcore.Range.closedOpen(
            (Long) ((TimeRangeSearch.RangeHolder) m_entryAdapter.getRanges().get(firstVisible)).getRange().getStart(),
            (Long) ((TimeRangeSearch.RangeHolder) m_entryAdapter.getRanges().get(lastVisible)).getRange().getEnd());

    return new TimeRangeSelection(selectedRange, visibleRange);
  }

  /**
   * Same snapshot as getEntryVisibleRange, taken from the summary list.
   */
  public TimeRangeSelection getSummaryVisibleRange() {
    int curValue = ((ValueHolder) m_summaryAdapter).getValue();
    int firstVisible = m_summaryLayoutManager.findFirstVisibleItemPosition();
    int lastVisible = m_summaryLayoutManager.findLastVisibleItemPosition();

    com.zendevan.libcore.Range selectedRange = curValue == -1 ? null : ((TimeRangeSearch.RangeHolder) m_summaryAdapter.getRanges().get(curValue)).getRange();
    com.zendevan.libcore.Range visibleRange = m_summaryAdapter.getRanges().isEmpty() || firstVisible == -1 || lastVisible == -1
        ? null
        : com.zendevan.libcore.Range.closedOpen(
            (Long) ((TimeRangeSearch.RangeHolder) m_summaryAdapter.getRanges().get(firstVisible)).getRange().getStart(),
            (Long) ((TimeRangeSearch.RangeHolder) m_summaryAdapter.getRanges().get(lastVisible)).getRange().getEnd());

    return new TimeRangeSelection(selectedRange, visibleRange);
  }

  /**
   * Each adapter holds one listener, so a repeated call registers the same listeners again and
   * does not add more.
   */
  public final void bindAdapterClicks() {
    ((ValueHolder) m_entryAdapter).addListener(m_entryItemClicked);
    ((ValueHolder) m_summaryAdapter).addListener(m_summaryItemClicked);
  }

  public final void notifyTimeRangeSelected() {
    // Only the entry list's selection is reported; the summary selection never reaches the
    // callback directly.
    int selectedPos = ((ValueHolder) m_entryAdapter).getValue();

    if (m_onTimeRangeSelected != null) {
      m_onTimeRangeSelected.onRange(selectedPos == RecyclerView.NO_POSITION ? null : ((TimeRangeSearch.RangeHolder) m_entryAdapter.getRanges().get(selectedPos)).getRange());
    }
  }

  public void updateLists(final List<TimeRangeSearch.RangeHolder> summary, final List<TimeRangeSearch.RangeHolder> entries,
      final TimeRangeSelection summarySelection, final TimeRangeSelection entriesSelection) {

    final long curTimeMillis = m_currentTimeMillisProvider.elapsedMillis();

    // Both lists are filtered against one timestamp, so they agree on which ranges have ended.
    filterAfterTime(summary, m_filteredSummaryList, curTimeMillis);
    filterAfterTime(entries, m_filteredEntryList, curTimeMillis);

    // Update the summary list visibility
    m_summaryView.setVisibility(m_filteredSummaryList.isEmpty() ? View.GONE : View.VISIBLE);

    // Replace summary contents
    ((TimeRangeSearch.RangesListener) m_summaryAdapter).onRangesChanged(m_filteredSummaryList);
    ((ValueHolder) m_summaryAdapter).setValue(RecyclerView.NO_POSITION);

    // Replace entry list contents
    ((TimeRangeSearch.RangesListener) m_entryAdapter).onRangesChanged(m_filteredEntryList);
    ((ValueHolder) m_entryAdapter).setValue(RecyclerView.NO_POSITION);

    // Attempt to restore previous scroll positions.
    if (summarySelection != null) {
      // Restoring runs after the new contents are loaded and both selections are cleared, so the
      // saved start times are looked up in the filtered lists.
      restoreScrollState(m_summaryAdapter, m_summaryLayoutManager, m_summaryView, summarySelection);
    }
    if (entriesSelection != null) {
      restoreScrollState(m_entryAdapter, m_entryLayoutManager, m_entryView, entriesSelection);
    }

    // After (potentially) restoring scroll state, ensure that *something* is selected
    final long currentTimeMillis = m_currentTimeMillisProvider.elapsedMillis();
    // If restoring left nothing selected, the item holding the current time is selected and
    // scrolled to the top without animation.
    if (((ValueHolder) m_summaryAdapter).getValue() == RecyclerView.NO_POSITION) {
      int currentEntry = m_summaryAdapter.getIndexAt(currentTimeMillis);

      if (currentEntry != RecyclerView.NO_POSITION) {
        ((ValueHolder) m_summaryAdapter).setValue(currentEntry);
        scrollToVisible(m_summaryLayoutManager, m_summaryView, currentEntry, SCROLL_BEGIN, SCROLL_INSTANT);
      }
    }
    if (((ValueHolder) m_entryAdapter).getValue() == RecyclerView.NO_POSITION) {
      int currentEntry = m_entryAdapter.getIndexAt(currentTimeMillis);

      if (currentEntry != RecyclerView.NO_POSITION) {
        ((ValueHolder) m_entryAdapter).setValue(currentEntry);
        scrollToVisible(m_entryLayoutManager, m_entryView, currentEntry, SCROLL_BEGIN, SCROLL_INSTANT);
      }
    }

    // One final report covers the restored selection, the fallback selection, or none, which is
    // sent as null.
    notifyTimeRangeSelected();
  }

  public void setOnTimeRangeSelectedListener(final TimeRangeSearch.RangeCallback onTimeRangeSelected) {
    // Only one callback is held; a later call replaces it, and null stops the reports.
    this.m_onTimeRangeSelected = onTimeRangeSelected;
  }
}
