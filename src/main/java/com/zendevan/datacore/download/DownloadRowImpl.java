/*
 * Concrete Download whose copy methods each build a new DownloadRowImpl from this object's getters
 * with some properties replaced, leaving the original unchanged.
 */
package com.zendevan.datacore.download;

public final class DownloadRowImpl extends DownloadRow {
   public DownloadRowImpl(Long id, Long downloadManagerId, String remoteUri, String localUri, Long sizeExpected, Long sizeActual, int hashFunction, String hashExpected, String hashActual) {
      super(id, downloadManagerId, remoteUri, localUri, sizeExpected, sizeActual, hashFunction, hashExpected, hashActual);
   }

   @Override
   public final Download withDownloadManagerId(Long newId) {
      return new DownloadRowImpl(this.getId(), newId, this.getRemoteUri(), this.getLocalUri(), this.getSizeExpected(), this.getSizeActual(), this.getHashFunction(), this.getHashExpected(), this.getHashActual());
   }

   /**
    * Replaces the four local-state properties together (download manager ID, local URI, actual
    * hash, actual size) and keeps the row ID, remote URI, expected size, expected hash and hash
    * function; four nulls, as Download.reset passes, give the not-downloaded state.
    */
   @Override
   public final Download withDownloadState(Long downloadManagerId, String localUri, String hashActual, Long sizeActual) {
      return new DownloadRowImpl(this.getId(), downloadManagerId, this.getRemoteUri(), localUri, this.getSizeExpected(), sizeActual, this.getHashFunction(), this.getHashExpected(), hashActual);
   }

   @Override
   public final Download withActualHashAndSize(String actualHash, Long actualSize) {
      return new DownloadRowImpl(this.getId(), this.getDownloadManagerId(), this.getRemoteUri(), this.getLocalUri(), this.getSizeExpected(), actualSize, this.getHashFunction(), this.getHashExpected(), actualHash);
   }

   /**
    * DownloadDao.saveDownload calls this after an insert to attach the new row ID; every other
    * property carries over.
    */
   @Override
   public final Download withId(Long newId) {
      return new DownloadRowImpl(newId, this.getDownloadManagerId(), this.getRemoteUri(), this.getLocalUri(), this.getSizeExpected(), this.getSizeActual(), this.getHashFunction(), this.getHashExpected(), this.getHashActual());
   }

   @Override
   public final Download withLocalUri(String newLocalUri) {
      return new DownloadRowImpl(this.getId(), this.getDownloadManagerId(), this.getRemoteUri(), newLocalUri, this.getSizeExpected(), this.getSizeActual(), this.getHashFunction(), this.getHashExpected(), this.getHashActual());
   }

}
