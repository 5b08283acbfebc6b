/*
 * Implements g4 by forwarding each call, with its arguments unchanged, to a wrapped J0_2 and
 * returning that call's result. No method adds logic, checks or state of its own; the only field
 * is the delegate set once in the constructor.
 */
package measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.J0_2;
import com.google.android.gms.measurement.internal.g4;

import java.util.List;
import java.util.Map;

public final class MeasurementServiceAdapter implements g4
{
  /**
   * Set once and not checked for null; every method dereferences it.
   */
  private final J0_2 delegate;

  public MeasurementServiceAdapter(J0_2 delegate)
  {
    this.delegate = delegate;
  }

  /**
   * Each method maps to a differently named delegate method, for example a to b and e to G, so the
   * pairing must be kept when either type changes.
   */
  @Override
  public final long a()
  {
    return delegate.b();
  }

  @Override
  public final void b(String paramString1, String paramString2, Bundle paramBundle)
  {
    delegate.s(paramString1, paramString2, paramBundle);
  }

  @Override
  public final List c(String paramString1, String paramString2)
  {
    return delegate.g(paramString1, paramString2);
  }

  @Override
  public final void d(String paramString)
  {
    delegate.x(paramString);
  }

  @Override
  public final String e()
  {
    return delegate.G();

  }

  @Override
  public final String f()
  {
    return delegate.E();
  }

  @Override
  public final void g(Bundle paramBundle)
  {
    delegate.k(paramBundle);
  }

  @Override
  public final String h()
  {
    return delegate.D();
  }

  @Override
  public final int i(String paramString)
  {
    return delegate.a(paramString);
  }

  @Override
  public final String j()
  {
    return delegate.F();
  }

  @Override
  public final Map k(String paramString1, String paramString2, boolean paramBoolean)
  {
    return delegate.h(paramString1, paramString2, paramBoolean);
  }

  @Override
  public final void l(String paramString1, String paramString2, Bundle paramBundle)
  {
    delegate.y(paramString1, paramString2, paramBundle);
  }

  @Override
  public final void m(String paramString)
  {
    delegate.A(paramString);
  }
}
