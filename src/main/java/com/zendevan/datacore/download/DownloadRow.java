/*
 * Immutable Download value that keeps each property in a final field and answers the Download
 * getters from them. The constructor refuses a null remote URI, so every instance has one; every
 * other reference field may be null. equals and hashCode cover all nine properties, with a null
 * matching only null and hashing to 0. The nested builder gathers properties setter by setter, and
 * build() checks that the remote URI and hash function were set before it creates a
 * DownloadRowImpl.
 */
package com.zendevan.datacore.download;

public abstract class DownloadRow extends Download {

   /**
    * Arguments are taken as given except remoteUri, which throws NullPointerException when null,
    * so construction fails rather than yield an object without a remote URI.
    */
   public DownloadRow(Long id, Long downloadManagerId, String remoteUri, String localUri, Long sizeExpected, Long sizeActual, int hashFunction, String hashExpected, String hashActual) {
      super();
      m_id = id;
      m_downloadManagerId = downloadManagerId;
      if (remoteUri == null) {
         throw new NullPointerException("Null remoteUri");
      } else {
         m_remoteUri = remoteUri;
         m_localUri = localUri;
         m_sizeExpected = sizeExpected;
         m_sizeActual = sizeActual;
         m_hashFunction = hashFunction;
         m_hashExpected = hashExpected;
         m_hashActual = hashActual;
      }
   }

   private final Long m_id;
   private final Long m_downloadManagerId;
   private final String m_remoteUri;
   private final String m_localUri;
   private final Long m_sizeExpected;
   private final Long m_sizeActual;
   private final int m_hashFunction;
   private final String m_hashExpected;
   private final String m_hashActual;

   @Override
   public Long getDownloadManagerId() {
      return m_downloadManagerId;
   }

   @Override
   public String getHashActual() {
      return m_hashActual;
   }

   /**
    * Accepts any Download, not only this class, and reads the other side through its getters, so
    * objects holding the same nine values are equal whatever their concrete class. The remote URI
    * is compared directly because the constructor keeps it non-null here; a null remote URI on the
    * other side gives false.
    */
   public boolean equals(Object o) {
      if(o == this) {
         return true;
      } else if(!(o instanceof Download)) {
         return false;
      } else {
         Download that = (Download)o;
         if ((this.m_id == null ? that.getId() == null : this.m_id.equals(that.getId()))
               && (this.m_downloadManagerId == null ? that.getDownloadManagerId() == null : this.m_downloadManagerId.equals(that.getDownloadManagerId()))
               && this.m_remoteUri.equals(that.getRemoteUri())
               && (this.m_localUri == null ? that.getLocalUri() == null : this.m_localUri.equals(that.getLocalUri()))
               && (this.m_sizeExpected == null ? that.getSizeExpected() == null : this.m_sizeExpected.equals(that.getSizeExpected()))
               && (this.m_sizeActual == null ? that.getSizeActual() == null : this.m_sizeActual.equals(that.getSizeActual()))
               && this.m_hashFunction == that.getHashFunction()
               && (this.m_hashExpected == null ? that.getHashExpected() == null : this.m_hashExpected.equals(that.getHashExpected()))
               && (this.m_hashActual == null ? that.getHashActual() == null : this.m_hashActual.equals(that.getHashActual()))) {
            return true;
         }

         return false;
      }
   }

   @Override
   public String getHashExpected() {
      return m_hashExpected;
   }

   @Override
   public int getHashFunction() {
      return m_hashFunction;
   }

   public Long getId() {
      return m_id;
   }

   public int hashCode() {
      int idHash;
      if(m_id == null) {
         idHash = 0;
      } else {
         idHash = m_id.hashCode();
      }

      int downloadManagerIdHash;
      if(m_downloadManagerId == null) {
         downloadManagerIdHash = 0;
      } else {
         downloadManagerIdHash = m_downloadManagerId.hashCode();
      }

      int remoteUriHash = m_remoteUri.hashCode();
      int localUriHash;
      if(m_localUri == null) {
         localUriHash = 0;
      } else {
         localUriHash = m_localUri.hashCode();
      }

      int sizeExpectedHash;
      if(m_sizeExpected == null) {
         sizeExpectedHash = 0;
      } else {
         sizeExpectedHash = m_sizeExpected.hashCode();
      }

      int sizeActualHash;
      if(m_sizeActual == null) {
         sizeActualHash = 0;
      } else {
         sizeActualHash = m_sizeActual.hashCode();
      }

      int hashFunction = this.m_hashFunction;
      int hashExpectedHash;
      if(this.m_hashExpected == null) {
         hashExpectedHash = 0;
      } else {
         hashExpectedHash = this.m_hashExpected.hashCode();
      }

      int hashActualHash;
      if(this.m_hashActual == null) {
         hashActualHash = 0;
      } else {
         hashActualHash = this.m_hashActual.hashCode();
      }

      // Starts from idHash ^ 1000003. For each later field in order (download manager ID, remote
      // URI, local URI, expected size, actual size, hash function, expected hash, actual hash) it
      // multiplies the running value by 1000003 with int wraparound and XORs in that field's hash,
      // so the actual hash is the last term and is not multiplied. With idHash 0 the start is
      // 1000003. Equal objects must keep equal hashes, so change this together with equals.
      return hashActualHash ^ (hashExpectedHash ^ (hashFunction ^ (sizeActualHash ^ (sizeExpectedHash ^ (localUriHash ^ (remoteUriHash ^ (downloadManagerIdHash ^ (idHash ^ 1000003) * 1000003) * 1000003) * 1000003) * 1000003) * 1000003) * 1000003) * 1000003) * 1000003;
   }

   public String getLocalUri() {
      return m_localUri;
   }

   public String getRemoteUri() {
      return m_remoteUri;
   }

   public Long getSizeActual() {
      return m_sizeActual;
   }

   @Override
   public Long getSizeExpected() {
      return m_sizeExpected;
   }

   public String toString() {
      return "DownloadRow{id=" + m_id + ", downloadManagerId=" + m_downloadManagerId + ", remoteUri=" + m_remoteUri + ", localUri=" + m_localUri + ", sizeExpected=" + m_sizeExpected + ", sizeActual=" + m_sizeActual + ", hashFunction=" + m_hashFunction + ", hashExpected=" + m_hashExpected + ", hashActual=" + m_hashActual + "}";
   }

   /**
    * Each setter overwrites one field and returns this, so calls chain and a repeated setter keeps
    * the last value.
    */
   public static final class DownloadRowBuilder extends Download.DownloadBuilder {

      private Long m_id;
      private Long m_downloadManagerId;
      private String m_remoteUri;
      private String m_localUri;
      private Long m_sizeExpected;
      private Long m_sizeActual;
      /**
       * Boxed so that null means setHashFunction was never called, which build() reports as
       * missing.
       */
      private Integer m_hashFunction;
      private String m_hashExpected;
      private String m_hashActual;

      /**
       * Lists every missing required property before failing, each with a leading space: with
       * neither set, the message is "Missing required properties: remoteUri hashFunction".
       * Optional fields pass through as null, and the builder keeps its state, so a second build()
       * gives another object with the same values.
       */
      public Download build() {
         StringBuilder missing = new StringBuilder();
         if(this.m_remoteUri == null) {
            missing.append(" remoteUri");
         }

         if(this.m_hashFunction == null) {
            missing.append(" hashFunction");
         }

         if(!missing.toString().isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
         } else {
            return new DownloadRowImpl(this.m_id, this.m_downloadManagerId, this.m_remoteUri, this.m_localUri, this.m_sizeExpected, this.m_sizeActual, this.m_hashFunction.intValue(), this.m_hashExpected, this.m_hashActual);
         }
      }

      @Override
      public Download.DownloadBuilder setDownloadManagerId(Long downloadManagerId) {
         this.m_downloadManagerId = downloadManagerId;
         return this;
      }

      @Override
      public Download.DownloadBuilder setHashActual(String hashActual) {
         this.m_hashActual = hashActual;
         return this;
      }

      @Override
      public Download.DownloadBuilder setHashExpected(String hashExpected) {
         this.m_hashExpected = hashExpected;
         return this;
      }

      @Override
      public Download.DownloadBuilder setHashFunction(int hashFunction) {
         this.m_hashFunction = Integer.valueOf(hashFunction);
         return this;
      }

      @Override
      public Download.DownloadBuilder setId(Long id) {
         this.m_id = id;
         return this;
      }

      @Override
      public Download.DownloadBuilder setLocalUri(String localUri) {
         this.m_localUri = localUri;
         return this;
      }

      @Override
      public Download.DownloadBuilder setRemoteUri(String remoteUri) {
         // Fails at once on null, so a set remote URI is never null; an unset one is caught only
         // in build().
         if (remoteUri == null) {
            throw new NullPointerException("Null remoteUri");
         } else {
            this.m_remoteUri = remoteUri;
            return this;
         }
      }

      @Override
      public Download.DownloadBuilder setSizeActual(Long sizeActual) {
         this.m_sizeActual = sizeActual;
         return this;
      }

      @Override
      public Download.DownloadBuilder setSizeExpected(Long sizeExpected) {
         this.m_sizeExpected = sizeExpected;
         return this;
      }

   }
}
