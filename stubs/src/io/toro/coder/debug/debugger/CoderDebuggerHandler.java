// Stand-in for the IDE's debug framework: what a language plug-in gives the debugger.
package io.toro.coder.debug.debugger;

import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.debug.model.CoderProcess;
import io.toro.coder.debug.model.DebugContext;

import org.eclipse.debug.core.ILaunch;

public interface CoderDebuggerHandler {

  CoderProcess makeProcess(ILaunch launch, CoderDebugSession debugSession,
      CoderDebugger coderDebugger);

  CoderDebugTarget makeDebugTarget(CoderProcess process);

  DebugContext extractContext(String contextJson);

  Object evaluate(DebugContext debugContext, String expression)
      throws CoderDebuggerException;
}
