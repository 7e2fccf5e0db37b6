package unnamed;

public final class SettableValueFuture extends AbstractFuture 
{
  /**
   * Completes this future with the null-value marker; the argument is not used.
   *
   * @return true if the attempt was accepted, completing the {@code Future}
   */
  public final boolean set(Object newValue) 
  {
    // The compare-and-set from null succeeds for the first caller only. Later calls, or calls
    // after the future has completed, return false.
    if (helper.casItem(this, null, NULL_VALUE)) 
    {
      complete(this);
      return true;
    }
    return false;
  }

  /**
   * Not supported; always throws a {@link NullPointerException}.
   */
  @Override
  public final boolean setException(Throwable throwable) 
  {
    throw null;
  }
}
