/*
 * Gives every implementing debug element the Gloop debug model identifier through a default
 * method.
 */
package io.toro.coder.gloop.debug.model;

import io.toro.coder.gloop.debug.GloopDebugConstants;

import org.eclipse.debug.core.model.IDebugElement;

public interface GloopDebugElement extends IDebugElement {

  @Override
  public default String getModelIdentifier() {
    return GloopDebugConstants.ID_GLOOP_DEBUG_MODEL;
  }
}
