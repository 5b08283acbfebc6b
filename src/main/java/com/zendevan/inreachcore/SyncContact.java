package com.zendevan.inreachcore;

/**
 * Immutable once built: every field is a final String and there are no setters.
 */
public final class SyncContact
{
   /**
    * Unset fields stay null and reach SyncContact as null. No field is required or validated.
    */
   public static final class SyncContactBuilder
   {
      private String m_firstName;

      private String m_lastName;

      private String m_organization;

      private String m_email;

      private String m_phone;

      private String m_inReachAdddress;

      private String m_imei;

      /**
       * Constructor
       */
      public SyncContactBuilder()
      {
      }

      /**
       * Each call makes a new SyncContact from the current fields, so one builder can produce
       * several contacts. Later setter calls don't change contacts already built.
       */
      public SyncContact build()
      {
         return new SyncContact(m_firstName, m_lastName, m_organization, m_email, m_phone, m_inReachAdddress, m_imei);
      }

      /**
       * <p>Setter method for the <tt>email</tt> property.</p>
       *
       * @param email
       * The m_email to set.
       *
       * @return This builder for method chaining.
       */
      public SyncContactBuilder email(final String email)
      {
         // Calling a setter again replaces the earlier value, and passing null clears it. The same
         // holds for every setter here.
         m_email = email;
         return this;
      }

      /**
       * <p>Setter method for the <tt>firstName</tt> property.</p>
       *
       * @param firstName
       * The m_firstName to set.
       *
       * @return This builder for method chaining.
       */
      public SyncContactBuilder firstName(final String firstName)
      {
         m_firstName = firstName;
         return this;
      }

      /**
       * <p>Setter method for the <tt>imei</tt> property.</p>
       *
       * @param imei
       * The m_imei to set.
       *
       * @return This builder for method chaining.
       */
      public SyncContactBuilder imei(final String imei)
      {
         m_imei = imei;
         return this;
      }

      /**
       * <p>Setter method for the <tt>inReachAdddress</tt> property.</p>
       *
       * @param inReachAdddress
       * The m_inReachAdddress to set.
       *
       * @return This builder for method chaining.
       */
      public SyncContactBuilder inReachAddress(final String inReachAdddress)
      {
         m_inReachAdddress = inReachAdddress;
         return this;
      }

      /**
       * <p>Setter method for the <tt>lastName</tt> property.</p>
       *
       * @param lastName
       * The m_lastName to set.
       *
       * @return This builder for method chaining.
       */
      public SyncContactBuilder lastName(final String lastName)
      {
         m_lastName = lastName;
         return this;
      }

      /**
       * <p>Setter method for the <tt>organization</tt> property.</p>
       *
       * @param organization
       * The m_organization to set.
       *
       * @return This builder for method chaining.
       */
      public SyncContactBuilder organization(final String organization)
      {
         m_organization = organization;
         return this;
      }

      /**
       * <p>Setter method for the <tt>phone</tt> property.</p>
       *
       * @param phone
       * The m_phone to set.
       *
       * @return This builder for method chaining.
       */
      public SyncContactBuilder phone(final String phone)
      {
         m_phone = phone;
         return this;
      }
   }

   private final String m_firstName;

   private final String m_lastName;

   private final String m_organization;

   private final String m_email;

   private final String m_phone;

   private final String m_inReachAdddress;

   private final String m_imei;

   /**
    * Constructor
    *
    * @param firstName
    * @param lastName
    * @param organization
    * @param email
    * @param phone
    * @param inReachAdddress
    * @param imei
    */
   public SyncContact(final String firstName, final String lastName, final String organization,
         final String email, final String phone, final String inReachAdddress,
         final String imei)
   {
      // Stores the arguments as given, with no null or format checks. The builder passes null for
      // any field never set.
      m_firstName = firstName;
      m_lastName = lastName;
      m_organization = organization;
      m_email = email;
      m_phone = phone;
      m_inReachAdddress = inReachAdddress;
      m_imei = imei;
   }

   /**
    * <p>Getter method for the <tt>m_email</tt> property.</p>
    *
    * @return The property value.
    */
   public String getEmail()
   {
      return m_email;
   }

   /**
    * <p>Getter method for the <tt>m_firstName</tt> property.</p>
    *
    * @return The property value.
    */
   public String getFirstName()
   {
      return m_firstName;
   }

   /**
    * <p>Getter method for the <tt>m_imei</tt> property.</p>
    *
    * @return The property value.
    */
   public String getImei()
   {
      return m_imei;
   }

   /**
    * <p>Getter method for the <tt>m_inReachAdddress</tt> property.</p>
    *
    * @return The property value.
    */
   public String getInReachAddress()
   {
      return m_inReachAdddress;
   }

   /**
    * <p>Getter method for the <tt>m_lastName</tt> property.</p>
    *
    * @return The property value.
    */
   public String getLastName()
   {
      return m_lastName;
   }

   /**
    * <p>Getter method for the <tt>m_organization</tt> property.</p>
    *
    * @return The property value.
    */
   public String getOrganization()
   {
      return m_organization;
   }

   /**
    * <p>Getter method for the <tt>m_phone</tt> property.</p>
    *
    * @return The property value.
    */
   public String getPhone()
   {
      return m_phone;
   }

   /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      // String concatenation prints null fields as "null". The output includes email, phone and
      // imei.
      return "SyncContact [firstName=" + m_firstName + ", lastName=" + m_lastName + ", organization=" + m_organization
            + ", email=" + m_email + ", phone=" + m_phone + ", inReachAdddress=" + m_inReachAdddress + ", imei="
            + m_imei + "]";
   }
}
