/*
 * Shows the Iridium send status (points sent, next send, last send and start time) in a table
 * inflated from a layout into this view. The constructor inflates the layout and looks up the four
 * text views once through InfoViews. setData fills them from a SendStatus or with a placeholder,
 * and divider settings are forwarded to the inflated inner table.
 */
package com.zendevan.components.tracking;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.tracking.sessioninfo.SendStatus;
import com.zendevan.components.util.AccessibilityUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class TrackingIridiumInfoTable extends TableLayout {

  private final InfoViews m_views;

  public TrackingIridiumInfoTable(Context context, AttributeSet attrs) {
    super(context, attrs);
    TableLayout layout = (TableLayout) inflate(context, com.zendevan.earthmate.android.R.layout.tracking_session_iridium_send_status, this);

    m_views = new InfoViews(layout);
  }

  public void setData(SendStatus status) {
    // A null status puts the same notificationZeroPoints string in all four cells instead of times
    // or counts.
    if (status == null) {
      m_views.pointsSent.setText(R.string.notificationZeroPoints);
      m_views.nextSend.setText(R.string.notificationZeroPoints);
      m_views.lastSend.setText(R.string.notificationZeroPoints);
      m_views.timeStarted.setText(R.string.notificationZeroPoints);
    } else {
      m_views.pointsSent.setText(String.format(Locale.getDefault(), "%d", status.getPointsSent()));
      // Send and start times are millisecond timestamps turned into a Date and shown as time of
      // day only, without the date.
      m_views.nextSend.setText(TimeFormatUtils.formatTimeOfDay(getContext(), new Date(status.getNextSend())));
      m_views.lastSend.setText(TimeFormatUtils.formatTimeOfDay(getContext(), new Date(status.getLastSend())));
      m_views.timeStarted.setText(TimeFormatUtils.formatTimeOfDay(getContext(), new Date(status.getTimeStarted())));
    }

    // Runs after either branch, so the accessibility descriptions match whatever text was just
    // set.
    AccessibilityUtils.setDescriptions(this.getContext(), Arrays.<TextView>asList(m_views.pointsSent, m_views.nextSend, m_views.lastSend, m_views.timeStarted));
  }

  @Override
  public void setShowDividers(int showDividers) {
    super.setShowDividers(showDividers);
    // The superclass constructor can call this before m_views is assigned, so the null check keeps
    // construction from failing.
    if (m_views != null && m_views.tableLayout != null) {
      m_views.tableLayout.setShowDividers(showDividers);
    }
  }

  public static class InfoViews {
    private final TextView pointsSent;
    private final TextView nextSend;
    private final TextView lastSend;
    private final TextView timeStarted;

    private final TableLayout tableLayout;

    public InfoViews(TableLayout parent) {
      pointsSent = parent.findViewById(R.id.pointsSentForIridium);
      nextSend = parent.findViewById(R.id.nextSendForIridium);
      lastSend = parent.findViewById(R.id.lastSendForIridium);
      timeStarted = parent.findViewById(R.id.timeStartedForIridium);

      // inflate returned this view, so child 0 is the root of the inflated layout, the table that
      // receives the divider setting.
      tableLayout = (TableLayout) parent.getChildAt(0);
    }
  }
}
