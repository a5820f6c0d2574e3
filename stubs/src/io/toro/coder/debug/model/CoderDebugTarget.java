// Stand-in for the IDE's debug framework: a debug target that takes the engine's contexts.
package io.toro.coder.debug.model;

import org.eclipse.debug.core.model.IDebugTarget;

public interface CoderDebugTarget extends IDebugTarget {

  void handleEvent(DebugContext debugContext);
}
