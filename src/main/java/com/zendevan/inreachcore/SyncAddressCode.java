/*
 * Immutable pair of a string value and an integer code; toString prints both, for example
 * SyncAddressCode [value=x, code=3].
 */
package com.zendevan.inreachcore;

public final class SyncAddressCode
{
   private final String m_value;

   private final int m_code;

   public SyncAddressCode(String value, int code)
   {
      m_value = value;
      m_code = code;
   }

   public int getCode()
   {
      return m_code;
   }

   public String getValue()
   {
      return m_value;
   }

   @Override public String toString()
   {
      return "SyncAddressCode [value=" + m_value + ", code=" + m_code + "]";
   }

}
