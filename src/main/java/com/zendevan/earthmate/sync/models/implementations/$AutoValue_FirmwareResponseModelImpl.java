/*
 * Immutable value holder for a firmware release record: revision id, two download URLs with their
 * checksums, display name, release date, release-notes URL and three version numbers. Each
 * accessor carries a Moshi @Json name that gives its JSON key, and the two checksum accessors also
 * carry the CheckSumAdapter.CheckSum qualifier. equals and hashCode cover all eleven fields with
 * the same null handling, so equal instances hash alike, and toString lists every field.
 */
package com.zendevan.earthmate.sync.models.implementations;

import com.zendevan.components.web.CheckSumAdapter;
import com.squareup.moshi.Json;

import java.util.Date;

import okio.ByteString;

@SuppressWarnings("unused, unsed")
abstract class $AutoValue_FirmwareResponseModelImpl extends FirmwareResponseModelImpl {

  private final Integer firmwareRevId;
  private final String hexFileUrl;
  private final ByteString hexFileChecksum;
  private final String compressedUrl;
  private final ByteString compressedChecksum;
  private final String displayName;
  private final Date releaseDate;
  private final String releaseNotesUrl;
  private final Integer versionMajor;
  private final Integer versionMinor;
  private final Integer versionRev;

  /**
   * No argument is checked, so any field may be null; the accessors, equals and hashCode all allow
   * for that.
   */
  public $AutoValue_FirmwareResponseModelImpl(
      Integer firmwareRevId,
      String hexFileUrl,
      ByteString hexFileChecksum,
      String compressedUrl,
      ByteString compressedChecksum,
      String displayName,
      Date releaseDate,
      String releaseNotesUrl,
      Integer versionMajor,
      Integer versionMinor,
      Integer versionRev) {
    this.firmwareRevId = firmwareRevId;
    this.hexFileUrl = hexFileUrl;
    this.hexFileChecksum = hexFileChecksum;
    this.compressedUrl = compressedUrl;
    this.compressedChecksum = compressedChecksum;
    this.displayName = displayName;
    this.releaseDate = releaseDate;
    this.releaseNotesUrl = releaseNotesUrl;
    this.versionMajor = versionMajor;
    this.versionMinor = versionMinor;
    this.versionRev = versionRev;
  }

  @Override
  @Json(name = "FirmwareRevId")
  public Integer firmwareRevId() {
    return firmwareRevId;
  }

  /**
   * The key differs from the accessor name: hexFileUrl maps to "URL".
   */
  @Override
  @Json(name = "URL")
  public String hexFileUrl() {
    return hexFileUrl;
  }

  @Override
  @CheckSumAdapter.CheckSum
  @Json(name = "CheckSum")
  public ByteString hexFileChecksum() {
    return hexFileChecksum;
  }

  @Override
  @Json(name = "CompressedURL")
  public String compressedUrl() {
    return compressedUrl;
  }

  /**
   * Maps to the key "CompressedCheck" and carries the same CheckSum qualifier as hexFileChecksum.
   */
  @Override
  @CheckSumAdapter.CheckSum
  @Json(name = "CompressedCheck")
  public ByteString compressedChecksum() {
    return compressedChecksum;
  }

  /**
   * Maps to the JSON key "Name", not "DisplayName".
   */
  @Override
  @Json(name = "Name")
  public String displayName() {
    return displayName;
  }

  @Override
  @Json(name = "ReleaseDate")
  public Date releaseDate() {
    return releaseDate;
  }

  @Override
  @Json(name = "ReleaseNotesUrl")
  public String releaseNotesUrl() {
    return releaseNotesUrl;
  }

  @Override
  @Json(name = "VersionMajor")
  public Integer versionMajor() {
    return versionMajor;
  }

  @Override
  @Json(name = "VersionMinor")
  public Integer versionMinor() {
    return versionMinor;
  }

  @Override
  @Json(name = "VersionRev")
  public Integer versionRev() {
    return versionRev;
  }

  @Override
  public String toString() {
    // Fields are joined by string concatenation, so a null field prints as "null".
    return "FirmwareResponseModelImpl{"
        + "firmwareRevId=" + firmwareRevId + ", "
        + "hexFileUrl=" + hexFileUrl + ", "
        + "hexFileChecksum=" + hexFileChecksum + ", "
        + "compressedUrl=" + compressedUrl + ", "
        + "compressedChecksum=" + compressedChecksum + ", "
        + "displayName=" + displayName + ", "
        + "releaseDate=" + releaseDate + ", "
        + "releaseNotesUrl=" + releaseNotesUrl + ", "
        + "versionMajor=" + versionMajor + ", "
        + "versionMinor=" + versionMinor + ", "
        + "versionRev=" + versionRev
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any FirmwareResponseModelImpl qualifies, not only this class, so the other side is read
    // through its accessors. Each field pair matches when both are null or when equals holds.
    if (o instanceof FirmwareResponseModelImpl) {
      FirmwareResponseModelImpl that = (FirmwareResponseModelImpl) o;
      return ((this.firmwareRevId == null) ? (that.firmwareRevId() == null) : this.firmwareRevId.equals(that.firmwareRevId()))
           && ((this.hexFileUrl == null) ? (that.hexFileUrl() == null) : this.hexFileUrl.equals(that.hexFileUrl()))
           && ((this.hexFileChecksum == null) ? (that.hexFileChecksum() == null) : this.hexFileChecksum.equals(that.hexFileChecksum()))
           && ((this.compressedUrl == null) ? (that.compressedUrl() == null) : this.compressedUrl.equals(that.compressedUrl()))
           && ((this.compressedChecksum == null) ? (that.compressedChecksum() == null) : this.compressedChecksum.equals(that.compressedChecksum()))
           && ((this.displayName == null) ? (that.displayName() == null) : this.displayName.equals(that.displayName()))
           && ((this.releaseDate == null) ? (that.releaseDate() == null) : this.releaseDate.equals(that.releaseDate()))
           && ((this.releaseNotesUrl == null) ? (that.releaseNotesUrl() == null) : this.releaseNotesUrl.equals(that.releaseNotesUrl()))
           && ((this.versionMajor == null) ? (that.versionMajor() == null) : this.versionMajor.equals(that.versionMajor()))
           && ((this.versionMinor == null) ? (that.versionMinor() == null) : this.versionMinor.equals(that.versionMinor()))
           && ((this.versionRev == null) ? (that.versionRev() == null) : this.versionRev.equals(that.versionRev()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 and then XORs in the field's hash (0
    // for null), letting int overflow wrap. With firmwareRevId 5 the first step gives 1000003 ^ 5
    // = 1000006. Because each step multiplies, swapping the values of two fields changes the
    // result.
    int h = 1;
    h *= 1000003;
    h ^= (firmwareRevId == null) ? 0 : this.firmwareRevId.hashCode();
    h *= 1000003;
    h ^= (hexFileUrl == null) ? 0 : this.hexFileUrl.hashCode();
    h *= 1000003;
    h ^= (hexFileChecksum == null) ? 0 : this.hexFileChecksum.hashCode();
    h *= 1000003;
    h ^= (compressedUrl == null) ? 0 : this.compressedUrl.hashCode();
    h *= 1000003;
    h ^= (compressedChecksum == null) ? 0 : this.compressedChecksum.hashCode();
    h *= 1000003;
    h ^= (displayName == null) ? 0 : this.displayName.hashCode();
    h *= 1000003;
    h ^= (releaseDate == null) ? 0 : this.releaseDate.hashCode();
    h *= 1000003;
    h ^= (releaseNotesUrl == null) ? 0 : this.releaseNotesUrl.hashCode();
    h *= 1000003;
    h ^= (versionMajor == null) ? 0 : this.versionMajor.hashCode();
    h *= 1000003;
    h ^= (versionMinor == null) ? 0 : this.versionMinor.hashCode();
    h *= 1000003;
    h ^= (versionRev == null) ? 0 : this.versionRev.hashCode();
    return h;
  }

}
