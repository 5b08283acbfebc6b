/*
 * Immutable value pairing an int map type code with an optional revision, the concrete
 * ParsedMapType behind the two accessors. equals accepts any ParsedMapType with the same code and
 * an equal revision, and two null revisions count as equal. hashCode multiplies by 1000003 and
 * XORs in each field in turn, with a null revision adding zero.
 */
package com.zendevan.components.map.netlink;

final class AutoValue_ParsedMapType extends ParsedMapType {

  private static final long serialVersionUID = 2549673478365239806L;

  private final int type;
  private final Integer rev;

  public AutoValue_ParsedMapType(
      int type,
      Integer rev) {
    this.type = type;
    this.rev = rev;
  }

  @Override
  public Integer getRevision() {
    return rev;
  }

  @Override
  public int getMapType() {
    return type;
  }

  @Override
  public String toString() {
    return "ParsedMapType{"
        + "type=" + type + ", "
        + "rev=" + rev
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ParsedMapType) {
      ParsedMapType that = (ParsedMapType) o;
      return (this.type == that.getMapType())
           && ((this.rev == null) ? (that.getRevision() == null) : this.rev.equals(that.getRevision()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (type);
    h$ *= 1000003;
    h$ ^= ((rev == null) ? 0 : rev.hashCode());
    return h$;
  }

}
