/*
 * Declares a private log category and a UTF-8 charset name as constants, with no methods.
 */
package app.bundle;

import com.evernote.android.job.util.JobCat;

public abstract class BundleSupport
{
  private static final JobCat CAT = new JobCat("PersistableBundleCompat");

  private static final String UTF_8 = "UTF-8";
}
