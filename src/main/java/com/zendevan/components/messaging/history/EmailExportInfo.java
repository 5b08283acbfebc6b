package com.zendevan.components.messaging.history;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.zendevan.earthmate.R;

import java.io.File;

import history.HistoryExporter;

/**
 * This class hold information about the EmailExport. It is dedicated to storing the information regarding the
 * export and contains a method to send this information by email using an Intent.
 */
public final class EmailExportInfo implements Parcelable {

    /**
     * Creates {@link EmailExportInfo} instances from a Parcel.
     */
    public static final Parcelable.Creator<EmailExportInfo> CREATOR = new Creator<EmailExportInfo>() {

        @Override
        public EmailExportInfo createFromParcel(Parcel source) {
            return EmailExportInfo.readFromParcel(source);
        }

        @Override
        public EmailExportInfo[] newArray(int size) {
            return new EmailExportInfo[size];
        }};

    /**
     * Filenames are stored without extension. sendEmail appends ".gpx" and ".kml".
     */
    private final String m_gpxFilename;
    private final String m_kmlFilename;
    private final String m_subject;
    private final String m_text;

    /**
     * Initializes an instance of the {@link EmailExportInfo} class.
     *
     * @param subject The subject line for the email.
     * @param text The text for the email.
     * @param gpxSdFilename The GPX filename to attach to the email, without extension.
     * @param kmlSdFilename The KML filename to attach to the email, without extension.
     */
    public EmailExportInfo(String subject, String text, String gpxSdFilename, String kmlSdFilename) {
        m_gpxFilename = gpxSdFilename;
        m_kmlFilename = kmlSdFilename;
        m_subject = subject;
        m_text = text;
    }

    /**
     * Receives an Activity and the EmailExportInfo object (DCE)
     * Then uses them to send an email with attachments using the Intent. This uses the necessary permissions and
     * attempts to send the data.
     *
     * @param activity Activity in which we will be dealing with.
     * @param emailExportInfo Information concerning the export.
     */
    public static void sendEmail(Activity activity, EmailExportInfo emailExportInfo) {
        if (null == emailExportInfo) {
            Toast.makeText(activity, R.string.history_export_failed, Toast.LENGTH_SHORT).show();
        } else {
            // Both files must sit under a path that the provider authority exposes, or
            // getUriForFile throws IllegalArgumentException.
            final Uri gpxAttachment = FileProvider.getUriForFile(activity, HistoryExporter.getHistoryAuthority(activity.getApplicationContext()), new File(emailExportInfo.m_gpxFilename + ".gpx"));
            final Uri kmlAttachment = FileProvider.getUriForFile(activity, HistoryExporter.getHistoryAuthority(activity.getApplicationContext()), new File(emailExportInfo.m_kmlFilename + ".kml"));
            // Both attachments go in one share chooser. The declared type stays text/plain even
            // with the files attached.
            ShareCompat.IntentBuilder.from(activity)
                    .setSubject(emailExportInfo.m_subject)
                    .setText(emailExportInfo.m_text)
                    .setChooserTitle(R.string.history_export_chooser)
                    .addStream(gpxAttachment)
                    .addStream(kmlAttachment)
                    .setType("text/plain")
                    .startChooser();
        }
    }

    /**
     * Retrieves the EmailExportInfo DCE held in the Parcel.
     *
     * @param source The parcel holding the EmailExportInfo serialization.
     * @return DCE holding the EmailExportInfo data.
     */
    public static EmailExportInfo readFromParcel(Parcel source) {
        // Fields are read in the order writeToParcel writes them: subject, text, GPX, then KML.
        // Changing one order without the other swaps fields.
        String subject = source.readString();
        String text = source.readString();
        String gpxSdFilename = source.readString();
        String kmlSdFilename = source.readString();

        return new EmailExportInfo(subject, text, gpxSdFilename, kmlSdFilename);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in readFromParcel.
        dest.writeString(m_subject);
        dest.writeString(m_text);
        dest.writeString(m_gpxFilename);
        dest.writeString(m_kmlFilename);
    }

}
