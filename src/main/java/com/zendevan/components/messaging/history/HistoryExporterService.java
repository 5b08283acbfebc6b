/*
 * Handles ACTION_EMAIL_EXPORT_REQUEST intents on the IntentService worker thread. It reads an
 * optional Date[] extra and exports either the whole history or those days into two cache files,
 * written with format codes 1 and 2. It then builds the email subject and body, and broadcasts
 * ACTION_EMAIL_EXPORT_COMPLETE locally with the resulting EmailExportInfo, or with null when the
 * export failed.
 */
package com.zendevan.components.messaging.history;

import com.zendevan.earthmate.R;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import history.HistoryExporter;
import com.zendevan.datacore.messaging.MessagesDatabase;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class HistoryExporterService extends IntentService {
    /**
     * The action names are the class's canonical name plus a suffix, so they stay distinct from
     * other apps' actions.
     */
    public static final String ACTION_EMAIL_EXPORT_REQUEST = HistoryExporterService.class.getCanonicalName() + "ExportPlease";
    public static final String ACTION_EMAIL_EXPORT_COMPLETE = HistoryExporterService.class.getCanonicalName() + "ExportComplete";
    public static final String EXTRAS_EMAIL_INFO = "emailInfo";
    public static final String EXTRAS_DATES_ARRAY = "datesArray";
    /**
     * Formats only the first requested day for the subject, using US English month names.
     */
    private static final SimpleDateFormat EXPORT_DATE_FORMAT = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

    public HistoryExporterService() {
        this(HistoryExporterService.class.getSimpleName());
    }

    public HistoryExporterService(String name) {
        super(name);
    }

    /**
     * An empty list exports the full history, and otherwise only the given days. Any exception
     * returns null, and the finally block releases the database whether or not the export
     * succeeded.
     */
    public final EmailExportInfo createEmailExportInfo(List<Date> dates) {
        MessagesDatabase db = null;
        String xmlPath = null;
        String csvPath = null;
        try {
            db = com.zendevan.datacore.messaging.MessagesDatabase.openInstance(this);
            final HistoryExporter exporter = new HistoryExporter(db);
            xmlPath = HistoryExporter.buildExportPath(getCacheDir(), 1);
            csvPath = HistoryExporter.buildExportPath(getCacheDir(), 2);
            if (dates.isEmpty()) {
                exporter.exportHistory(xmlPath, 1);
                exporter.exportHistory(csvPath, 2);
            } else {
                exporter.exportDays(dates, xmlPath, 1);
                exporter.exportDays(dates, csvPath, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (db != null) {
                db.release();
            }
        }
        // buildExportPath returning null also leads to a null result.
        if (xmlPath == null || csvPath == null) {
            return null;
        }
        // With several dates, only the first appears in the subject.
        final String subject = dates.isEmpty() ?
                getString(R.string.history_export_all_email_subject) :
                getString(R.string.history_export_dates_email_subject, EXPORT_DATE_FORMAT.format(dates.get(0)));
        final String body = getString(R.string.history_export_email_body);

        return new EmailExportInfo(subject, body, xmlPath, csvPath);
    }

    /**
     * A missing extra, or one that is not a Date[], yields an empty list, which
     * createEmailExportInfo treats as export everything.
     */
    public final List<Date> readDates(Intent intent) {
        List<Date> result;
        final Serializable obj = intent.getSerializableExtra(EXTRAS_DATES_ARRAY);
        if (obj instanceof Date[]) {
            result = Arrays.asList((Date[]) obj);
        } else {
            result = Collections.emptyList();
        }
        return result;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored and no broadcast is sent.
        if (intent != null && ACTION_EMAIL_EXPORT_REQUEST.equals(intent.getAction())) {
            final List<Date> dates = readDates(intent);
            final EmailExportInfo info = createEmailExportInfo(dates);
            final Intent completionNotice = new Intent(ACTION_EMAIL_EXPORT_COMPLETE);
            completionNotice.putExtra(EXTRAS_EMAIL_INFO, info);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(completionNotice);
        }
    }
}
