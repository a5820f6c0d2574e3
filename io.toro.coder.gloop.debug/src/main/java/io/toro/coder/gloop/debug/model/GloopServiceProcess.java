/*
 * Process for a Gloop service launch, tagged with the process type "gloop". When it is terminated,
 * it keeps the service's final variable model as its output.
 */
package io.toro.coder.gloop.debug.model;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.CoderProcess;
import io.toro.coder.debug.model.DebugContext;
import io.toro.gloop.object.property.GloopModel;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;

public class GloopServiceProcess extends CoderProcess {

  private GloopModel outputModel;

  public GloopServiceProcess(ILaunch launch, CoderDebugSession debugSession,
      CoderDebugger coderDebugger) {
    super(launch, debugSession, coderDebugger);
    setAttribute(IProcess.ATTR_PROCESS_TYPE, "gloop");
  }

  public void terminated(DebugContext context) {
    // Once a model is captured, later calls return without firing another terminate event.
    if (outputModel != null) {
      return;
    }

    // A context that is not a Gloop context leaves the model null, so a later call can still
    // capture one and fires the event again.
    if (context instanceof CoderGloopDebugContext) {
      CoderGloopDebugContext debugContext = (CoderGloopDebugContext) context;
      // This is non-null because CoderGloopDebugContext supplies an empty model when none is
      // present.
      this.outputModel = debugContext.getVariableContext();
    }

    this.fireTerminateEvent();
  }

  /**
   * Null until the process is terminated with a Gloop context.
   */
  public GloopModel getOutputModel() {
    return outputModel;
  }
}
