// Stand-in for the IDE's debug framework: its debug exception helper.
package io.toro.coder.debug.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;

public final class DebugUtil {

  private DebugUtil() {
  }

  public static void throwException(String message, int code, Throwable cause)
      throws DebugException {
    throw new DebugException(new Status(IStatus.ERROR, "io.toro.coder.debug", code, message, cause));
  }
}
