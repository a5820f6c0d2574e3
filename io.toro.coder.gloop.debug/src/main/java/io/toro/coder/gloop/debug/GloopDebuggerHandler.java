/*
 * Connects Gloop services to the generic debugger. It creates the Gloop process and debug target
 * for a launch, turns a JSON context into a CoderGloopDebugContext, and evaluates expressions
 * against that context's variable model. Each method returns null when it is given something that
 * is not a Gloop type, so callers must expect null.
 */
package io.toro.coder.gloop.debug;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.debugger.CoderDebuggerException;
import io.toro.coder.debug.debugger.CoderDebuggerHandler;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.debug.model.CoderProcess;
import io.toro.coder.debug.model.DebugContext;
import io.toro.coder.gloop.debug.model.CoderGloopDebugContext;
import io.toro.coder.gloop.debug.model.GloopServiceDebugTarget;
import io.toro.coder.gloop.debug.model.GloopServiceProcess;
import io.toro.gloop.develop.model.debug.GloopDebugContext;
import io.toro.gloop.develop.util.GloopDevelopUtils;
import io.toro.gloop.service.step.StepUtils;

import org.eclipse.debug.core.ILaunch;

public class GloopDebuggerHandler implements CoderDebuggerHandler {

  @Override
  public CoderProcess makeProcess(ILaunch launch,
      CoderDebugSession debugSession, CoderDebugger coderDebugger) {
    return new GloopServiceProcess(launch, debugSession, coderDebugger);
  }

  @Override
  public CoderDebugTarget makeDebugTarget(CoderProcess process) {

    if (process instanceof GloopServiceProcess) {
      return new GloopServiceDebugTarget(process.getLaunch(),
          ((GloopServiceProcess) process), process.getCoderDebugger());
    }

    // Only a GloopServiceProcess gets a target; any other process yields null.
    return null;
  }

  @Override
  public DebugContext extractContext(String contextJson) {
    try {

      // Any parse, cast or status-mapping failure is swallowed and becomes null, so a malformed
      // context looks the same to the caller as an unsupported one.
      GloopDebugContext gloopContext = (GloopDebugContext) GloopDevelopUtils
          .getGloopDebugContext(contextJson);
      return new CoderGloopDebugContext(gloopContext);
    } catch (Exception e) {
      return null;
    }

  }

  @Override
  public Object evaluate(DebugContext debugContext, String expression)
      throws CoderDebuggerException {

    if (debugContext instanceof CoderGloopDebugContext) {
      CoderGloopDebugContext gloopContext = (CoderGloopDebugContext) debugContext;
      // The expression is evaluated against the context's GloopModel, and the first argument to
      // StepUtils.eval is passed as null.
      return StepUtils.eval(null, gloopContext.getVariableContext(),
          expression);
    }

    // Contexts that are not Gloop contexts evaluate to null instead of throwing.
    return null;
  }

}
