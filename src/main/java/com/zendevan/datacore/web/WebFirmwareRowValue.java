/*
 * Immutable firmware record implementing Firmware. It is keyed by a primitive IMEI and carries
 * eleven nullable attributes: a revision ID, URLs and okio ByteString checksums for a hex file and
 * a compressed file, a name, a release time, a release-notes URL and three version numbers.
 * Several getters carry names that differ from the fields they return, and equals pairs each field
 * with the matching Firmware getter. The nested Builder requires only the IMEI and passes a null
 * tag through the overloaded constructor to the main one.
 */
package com.zendevan.datacore.web;

import okio.ByteString;

public final class WebFirmwareRowValue extends Firmware {

  // Overload taking an unused tag argument; delegates to the main constructor.
  public WebFirmwareRowValue(
      final long imei,
      final Integer firmwareRevId,
      final String hexFileUrl,
      final ByteString hexFileChecksum,
      final String compressedUrl,
      final ByteString compressedChecksum,
      final String name,
      final Long releaseTimeMs,
      final String releaseNotesUrl,
      final Integer versionMajor,
      final Integer versionMinor,
      final Integer versionRev,
      final FirmwareRowTag tag) {
    this(imei, firmwareRevId, hexFileUrl, hexFileChecksum, compressedUrl, compressedChecksum, name,
        releaseTimeMs, releaseNotesUrl, versionMajor, versionMinor, versionRev);
  }
  
  /**
   * Stores all twelve values as given without validation; apart from the primitive IMEI, any of
   * them may be null, and the Builder enforces only that an IMEI was supplied.
   */
  public WebFirmwareRowValue(
      final long imei,
      final Integer firmwareRevId,
      final String hexFileUrl,
      final ByteString hexFileChecksum,
      final String compressedUrl,
      final ByteString compressedChecksum,
      final String name,
      final Long releaseTimeMs,
      final String releaseNotesUrl,
      final Integer versionMajor,
      final Integer versionMinor,
      final Integer versionRev) {
    this.imei = imei;
    this.firmwareRevId = firmwareRevId;
    this.hexFileUrl = hexFileUrl;
    this.hexFileChecksum = hexFileChecksum;
    this.compressedUrl = compressedUrl;
    this.compressedChecksum = compressedChecksum;
    this.name = name;
    this.releaseTimeMs = releaseTimeMs;
    this.releaseNotesUrl = releaseNotesUrl;
    this.versionMajor = versionMajor;
    this.versionMinor = versionMinor;
    this.versionRev = versionRev;
  }
  
  /**
   * Primitive, so every instance has an IMEI; the other fields are boxed or reference types where
   * null means the value is absent.
   */
  private final long imei;
  private final Integer firmwareRevId;
  private final String hexFileUrl;
  private final ByteString hexFileChecksum;
  private final String compressedUrl;
  private final ByteString compressedChecksum;
  private final String name;
  private final Long releaseTimeMs;
  private final String releaseNotesUrl;
  private final Integer versionMajor;
  private final Integer versionMinor;
  private final Integer versionRev;

  
  /**
   * Getter names differ from field names: getCompressedCheck returns compressedChecksum,
   * getChecksum returns hexFileChecksum, getUrl returns hexFileUrl and getReleaseDate returns
   * releaseTimeMs; the Builder setters follow the same pairing.
   */
  @Override
  public ByteString getCompressedCheck() {
    return compressedChecksum;
  }

  @Override
  public String getCompressedUrl() {
    return compressedUrl;
  }

  @Override
  public Integer getFirmwareRevId() {
    return firmwareRevId;
  }

  @Override
  public ByteString getChecksum() {
    return hexFileChecksum;
  }
  

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Firmware) {
      Firmware that = (Firmware) o;
      // Compares against any Firmware through its getters, pairing each field with the getter that
      // exposes it, such as hexFileUrl with getUrl. IMEIs compare with ==, every other field
      // null-safely, and the ByteString checksums by content.
      return ((this.imei == that.getImei()))
           && ((this.firmwareRevId == null) ? (that.getFirmwareRevId() == null) : this.firmwareRevId.equals(that.getFirmwareRevId()))
           && ((this.hexFileUrl == null) ? (that.getUrl() == null) : this.hexFileUrl.equals(that.getUrl()))
           && ((this.hexFileChecksum == null) ? (that.getChecksum() == null) : this.hexFileChecksum.equals(that.getChecksum()))
           && ((this.compressedUrl == null) ? (that.getCompressedUrl() == null) : this.compressedUrl.equals(that.getCompressedUrl()))
           && ((this.compressedChecksum == null) ? (that.getCompressedCheck() == null) : this.compressedChecksum.equals(that.getCompressedCheck()))
           && ((this.name == null) ? (that.getName() == null) : this.name.equals(that.getName()))
           && ((this.releaseTimeMs == null) ? (that.getReleaseDate() == null) : this.releaseTimeMs.equals(that.getReleaseDate()))
           && ((this.releaseNotesUrl == null) ? (that.getReleaseNotesUrl() == null) : this.releaseNotesUrl.equals(that.getReleaseNotesUrl()))
           && ((this.versionMajor == null) ? (that.getVersionMajor() == null) : this.versionMajor.equals(that.getVersionMajor()))
           && ((this.versionMinor == null) ? (that.getVersionMinor() == null) : this.versionMinor.equals(that.getVersionMinor()))
           && ((this.versionRev == null) ? (that.getVersionRev() == null) : this.versionRev.equals(that.getVersionRev()));
    }
    return false;
  }

  @Override
  public String getUrl() {
    return hexFileUrl;
  }

  
  @Override
  public long getImei() {
    return imei;
  }
  
  @Override
  public String getName() {
    return name;
  }
  
  @Override
  public int hashCode() {
    // Mixes the same twelve fields as equals in the same order: multiply by 1000003, then XOR in
    // the field hash, with null adding 0 and overflow wrapping. The IMEI is first folded to 32
    // bits by XORing its high and low halves, so 0x100000001 folds to (1 ^ 0x100000001) =
    // 0x100000000, whose int cast is 0, the same as IMEI 0.
    int h = 1;
    h *= 1000003;
    h ^= (int) ((imei >>> 32) ^ imei);
    h *= 1000003;
    h ^= (firmwareRevId == null) ? 0 : firmwareRevId.hashCode();
    h *= 1000003;
    h ^= (hexFileUrl == null) ? 0 : hexFileUrl.hashCode();
    h *= 1000003;
    h ^= (hexFileChecksum == null) ? 0 : hexFileChecksum.hashCode();
    h *= 1000003;
    h ^= (compressedUrl == null) ? 0 : compressedUrl.hashCode();
    h *= 1000003;
    h ^= (compressedChecksum == null) ? 0 : compressedChecksum.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= (releaseTimeMs == null) ? 0 : releaseTimeMs.hashCode();
    h *= 1000003;
    h ^= (releaseNotesUrl == null) ? 0 : releaseNotesUrl.hashCode();
    h *= 1000003;
    h ^= (versionMajor == null) ? 0 : versionMajor.hashCode();
    h *= 1000003;
    h ^= (versionMinor == null) ? 0 : versionMinor.hashCode();
    h *= 1000003;
    h ^= (versionRev == null) ? 0 : versionRev.hashCode();
    return h;
  }
  
  @Override
  public String getReleaseNotesUrl() {
    return releaseNotesUrl;
  }

  @Override
  public Long getReleaseDate() {
    return releaseTimeMs;
  }

  @Override
  public Integer getVersionMajor() {
    return versionMajor;
  }

  @Override
  public Integer getVersionMinor() {
    return versionMinor;
  }

  @Override
  public Integer getVersionRev() {
    return versionRev;
  }

  @Override
  public String toString() {
    // Labels values by field name rather than getter name, e.g. hexFileUrl for what getUrl
    // returns, under the prefix WebFirmwareRow.
    return "WebFirmwareRow{"
        + "imei=" + imei + ", "
         + "firmwareRevId=" + firmwareRevId + ", "
         + "hexFileUrl=" + hexFileUrl + ", "
         + "hexFileChecksum=" + hexFileChecksum + ", "
         + "compressedUrl=" + compressedUrl + ", "
         + "compressedChecksum=" + compressedChecksum + ", "
         + "name=" + name + ", "
         + "releaseTimeMs=" + releaseTimeMs + ", "
         + "releaseNotesUrl=" + releaseNotesUrl + ", "
         + "versionMajor=" + versionMajor + ", "
         + "versionMinor=" + versionMinor + ", "
         + "versionRev=" + versionRev
        + "}";
  }



  /**
   * The IMEI is held as a boxed Long so that build can tell an unset IMEI (null) from any real
   * value, including 0.
   */
  public static final class Builder extends Firmware.FirmwareBuilder {
    private Long imei;
    private Integer firmwareRevId;
    private String hexFileUrl;
    private ByteString hexFileChecksum;
    private String compressedUrl;
    private ByteString compressedChecksum;
    private String name;
    private Long releaseTimeMs;
    private String releaseNotesUrl;
    private Integer versionMajor;
    private Integer versionMinor;
    private Integer versionRev;
    
    @Override
    public Firmware build() {
      // Only the IMEI is required; with it unset, build throws IllegalStateException with the
      // message "Missing required properties: imei", and no other check applies.
      String missing = "";
      if (this.imei == null) {
        missing += " imei";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // longValue cannot throw here because the null check above has passed; the trailing null tag
      // selects the thirteen-argument constructor, which ignores it.
      return new WebFirmwareRowValue(
          this.imei.longValue(),
          this.firmwareRevId,
          this.hexFileUrl,
          this.hexFileChecksum,
          this.compressedUrl,
          this.compressedChecksum,
          this.name,
          this.releaseTimeMs,
          this.releaseNotesUrl,
          this.versionMajor,
          this.versionMinor,
          this.versionRev,
          null);
    }
    /**
     * The nullable setters store whatever they receive, null included, and return this for
     * chaining; calling one twice keeps the last value.
     */
    @Override
    public Firmware.FirmwareBuilder setCompressedCheck(ByteString compressedChecksum) {
      this.compressedChecksum = compressedChecksum;
      return this;
    }

    @Override
    public Firmware.FirmwareBuilder setCompressedUrl(String compressedUrl) {
      this.compressedUrl = compressedUrl;
      return this;
    }

    @Override
    public Firmware.FirmwareBuilder setFirmwareRevId(Integer firmwareRevId) {
      this.firmwareRevId = firmwareRevId;
      return this;
    }

    @Override
    public Firmware.FirmwareBuilder setChecksum(ByteString hexFileChecksum) {
      this.hexFileChecksum = hexFileChecksum;
      return this;
    }

    @Override
    public Firmware.FirmwareBuilder setUrl(String hexFileUrl) {
      this.hexFileUrl = hexFileUrl;
      return this;
    }

    /**
     * Takes a primitive and autoboxes it, so the IMEI can never be set back to null once given,
     * and build then always gets past its check.
     */
    @Override
    public Firmware.FirmwareBuilder setImei(long imei) {
      this.imei = imei;
      return this;
    }

    @Override
    public Firmware.FirmwareBuilder setName(String name) {
      this.name = name;
      return this;
    }

    @Override
    public Firmware.FirmwareBuilder setReleaseNotesUrl(String releaseNotesUrl) {
      this.releaseNotesUrl = releaseNotesUrl;
      return this;
    }

    /**
     * Stores into releaseTimeMs, which getReleaseDate returns unchanged; no conversion happens
     * between the two names.
     */
    @Override
    public Firmware.FirmwareBuilder setReleaseDate(Long releaseTimeMs) {
      this.releaseTimeMs = releaseTimeMs;
      return this;
    }

    /**
     * This and the next two setters store into versionMajor, versionMinor and versionRev
     * respectively.
     */
    @Override
    public Firmware.FirmwareBuilder setVersionMajor(Integer major) {
      this.versionMajor = major;
      return this;
    }

    @Override
    public Firmware.FirmwareBuilder setVersionMinor(Integer minor) {
      this.versionMinor = minor;
      return this;
    }

    @Override
    public Firmware.FirmwareBuilder setVersionRev(Integer rev) {
      this.versionRev = rev;
      return this;
    }
  }

}
