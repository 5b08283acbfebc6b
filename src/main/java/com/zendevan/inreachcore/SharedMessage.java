package com.zendevan.inreachcore;

/**
 * Every field is final, but the recipients array is stored and returned as the same object.
 */
public final class SharedMessage
{
   private final int m_id;

   private final String[] m_recipients;

   private final String m_message;

   private final boolean m_facebook;

   private final boolean m_mapShare;

   private final boolean m_twitter;

   /**
    * Constructor
    *
    * @param id
    * @param recipients
    * @param message
    * @param facebook
    * @param mapShare
    * @param twitter
    */
   public SharedMessage(final int id, final String[] recipients, final String message, final boolean facebook,
         final boolean mapShare, final boolean twitter)
   {
      // No argument is checked, so recipients and message may be null.
      m_id = id;
      // Not copied: edits to the caller's array, or to the one getRecipients returns, show up in
      // this message.
      m_recipients = recipients;
      m_message = message;
      m_facebook = facebook;
      m_mapShare = mapShare;
      m_twitter = twitter;
   }

   /**
    * <p>Getter method for the <tt>facebook</tt> property.</p>
    *
    * @return The property value.
    */
   public boolean isFacebook()
   {
      return m_facebook;
   }

   /**
    * <p>Getter method for the <tt>id</tt> property.</p>
    *
    * @return The property value.
    */
   public int getId()
   {
      return m_id;
   }

   /**
    * <p>Getter method for the <tt>mapShare</tt> property.</p>
    *
    * @return The property value.
    */
   public boolean isMapShare()
   {
      return m_mapShare;
   }

   /**
    * <p>Getter method for the <tt>message</tt> property.</p>
    *
    * @return The property value.
    */
   public String getMessage()
   {
      return m_message;
   }

   /**
    * <p>Getter method for the <tt>recipients</tt> property.</p>
    *
    * @return The property value.
    */
   public String[] getRecipients()
   {
      return m_recipients;
   }

   /**
    * <p>Getter method for the <tt>twitter</tt> property.</p>
    *
    * @return The property value.
    */
   public boolean isTwitter()
   {
      return m_twitter;
   }
}
