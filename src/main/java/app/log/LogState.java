/*
 * Holds a logger named after this class and an atomic flag, false at start, shared process-wide.
 */
package app.log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public final class LogState {
  public static final Logger LOGGER = Logger.getLogger(LogState.class.getName());


  public static final AtomicBoolean initialized = new AtomicBoolean(false);

  // Prevents instantiation
  private LogState() {}
}
