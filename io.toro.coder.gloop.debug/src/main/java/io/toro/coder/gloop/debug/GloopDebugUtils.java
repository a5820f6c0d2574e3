/*
 * Static helper that decides whether a debug variable holds an array.
 */
package io.toro.coder.gloop.debug;

import io.toro.coder.gloop.debug.model.GloopArray;
import io.toro.coder.gloop.debug.model.GloopVariable;

public abstract class GloopDebugUtils {

  private GloopDebugUtils() {

  }

  public static boolean isArray(GloopVariable variable) {

    if (variable instanceof GloopArray) {
      return ((GloopArray) variable).isArray();
    }

    // Any variable that does not implement GloopArray, including null, counts as not an array.
    return false;
  }

}
