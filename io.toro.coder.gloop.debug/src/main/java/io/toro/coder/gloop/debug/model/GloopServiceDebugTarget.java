/*
 * Debug target for one Gloop service run, holding a single GloopServiceThread. Each Gloop context
 * is stored as the latest one and forwarded to the thread. A TERMINATED event makes the target
 * fire its terminate event, dispose and drop its thread, even when the thread failed to handle the
 * event.
 */
package io.toro.coder.gloop.debug.model;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.model.AbstractCoderDebugTarget;
import io.toro.coder.debug.model.CoderDebugEvent;
import io.toro.coder.debug.model.DebugContext;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;

public class GloopServiceDebugTarget
    extends AbstractCoderDebugTarget<GloopServiceThread>
    implements GloopDebugElement {

  private CoderGloopDebugContext debugContext;

  private GloopServiceThread thread;

  public GloopServiceDebugTarget(ILaunch launch, GloopServiceProcess process,
      CoderDebugger coderDebugger) {
    super(launch, process, coderDebugger);

    this.launch = launch;
    this.process = process;
    this.thread = new GloopServiceThread(this, coderDebugger);
    this.threads.add(thread);
    // The thread listens for platform debug events until dispose removes it.
    DebugPlugin.getDefault().addDebugEventListener(thread);
  }

  public CoderGloopDebugContext getDebugContext() {
    return debugContext;
  }

  @Override
  public void handleEvent(DebugContext debugContext) {
    // Contexts that are not Gloop contexts are ignored and leave the stored context unchanged.
    if ((debugContext instanceof CoderGloopDebugContext) == false) {
      return;
    }

    // Stored before forwarding, so getDebugContext returns the current context while the thread
    // handles it.
    this.debugContext = (CoderGloopDebugContext) debugContext;

    try {
      this.thread.handleEvent(debugContext);
    } catch (Exception e) {
      // Errors from the thread are printed and swallowed so that the teardown in finally still
      // runs.
      e.printStackTrace();
    } finally {
      if (debugContext.getDebugEvent() == CoderDebugEvent.TERMINATED) {
        fireTerminateEvent();
        dispose();
        this.threads.clear();
      }
    }
  }

  @Override
  public void dispose() {
    // Removes the listener added in the constructor before the superclass disposes.
    DebugPlugin.getDefault().removeDebugEventListener(thread);
    super.dispose();
  }

}
