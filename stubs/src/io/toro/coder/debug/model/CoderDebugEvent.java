// Stand-in for the IDE's debug framework: the engine's statuses, each with its Eclipse event detail.
package io.toro.coder.debug.model;

import org.eclipse.debug.core.DebugEvent;

public enum CoderDebugEvent {
  BREAKPOINT(DebugEvent.BREAKPOINT),
  SUSPENDED(DebugEvent.CLIENT_REQUEST),
  STEPPED(DebugEvent.STEP_END),
  RESUMED(DebugEvent.CLIENT_REQUEST),
  TERMINATED(DebugEvent.UNSPECIFIED);

  private final int detail;

  CoderDebugEvent(int detail) {
    this.detail = detail;
  }

  public int getDetail() {
    return detail;
  }
}
