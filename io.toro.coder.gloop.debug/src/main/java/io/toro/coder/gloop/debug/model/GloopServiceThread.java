/*
 * Keeps one debug thread's stack frames in line with the contexts the Gloop debugger reports, and
 * sends edits to variables back to that debugger. handleEvent accepts only a
 * CoderGloopDebugContext. On terminate it clears the frames and fires a terminate event. Otherwise
 * it trims surplus frames, updates or adds frames depth by depth, and fires a suspend event for
 * breakpoint, suspend and step events. handleDebugEvents picks up model-specific content changes
 * on this target's variables and passes the new value string under a dotted path built by getPath.
 */
package io.toro.coder.gloop.debug.model;

import com.google.common.collect.Lists;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.debugger.CoderDebuggerException;
import io.toro.coder.debug.model.AbstractCoderThread;
import io.toro.coder.debug.model.CoderDebugElement;
import io.toro.coder.debug.model.CoderDebugEvent;
import io.toro.coder.debug.model.DebugContext;
import io.toro.coder.gloop.debug.GloopDebugUtils;
import io.toro.gloop.exception.GloopStackTraceElement;

import java.util.EnumSet;
import java.util.List;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.IDebugEventSetListener;

public class GloopServiceThread
  extends AbstractCoderThread<GloopServiceStackFrame>
  implements IDebugEventSetListener, GloopDebugElement
{
  public GloopServiceThread(GloopServiceDebugTarget target, CoderDebugger debugger)
  {
    super(target, debugger);
  }
  
  public void handleEvent(DebugContext debugContext)
  {
    if (!(debugContext instanceof CoderGloopDebugContext)) {
      return;
    }
    CoderGloopDebugContext gloopContext = (CoderGloopDebugContext)debugContext;
    // A resume leaves the frames as they are, because the next suspending context refreshes them.
    if (gloopContext.getDebugEvent() == CoderDebugEvent.RESUMED) {
      return;
    }
    if (gloopContext.getDebugEvent() == CoderDebugEvent.TERMINATED)
    {
      this.stackFrames.clear();
      fireTerminateEvent();
      return;
    }
    // Frames are paired with trace elements counted from the end of both lists, so surplus frames
    // come off the front. For example, 3 frames and 2 elements removes stackFrames[0] once.
    while (gloopContext.getStackTraceElements().size() < this.stackFrames.size()) {
      this.stackFrames.remove(0);
    }
    // Both lists are reversed so that index i pairs the i-th entries from the end.
    List<GloopStackTraceElement> stackTrace = Lists.reverse(gloopContext.getStackTraceElements());
    if (!stackTrace.isEmpty())
    {
      // This is a Guava view over stackFrames, so appending to it puts new frames at the front of
      // stackFrames.
      List<GloopServiceStackFrame> invertedStackFrames = Lists.reverse(this.stackFrames);
      

      int max = stackTrace.size();
      for (int stackIndex = 0; stackIndex < max; stackIndex++)
      {
        GloopStackTraceElement trace = stackTrace.get(stackIndex);
        // A frame already held at this depth is updated in place rather than replaced.
        if (stackIndex < invertedStackFrames.size())
        {
          GloopServiceStackFrame frame = invertedStackFrames.get(stackIndex);
          try
          {
            frame.update(trace.toString(), trace.getLineNumber(), gloopContext.getVariableContext());
          }
          catch (DebugException e)
          {
            // A failed frame update is only printed, and the loop goes on with the other depths.
            e.printStackTrace();
          }
        }
        else
        {
          GloopServiceStackFrame frame = new GloopServiceStackFrame(
            this, trace.getNamespace(), trace.toString(), 
            trace.getLineNumber(), 
            gloopContext.getVariableContext());
          
          invertedStackFrames.add(frame);
        }
      }
    }
    // Only these three events set suspended, clear stepping and notify listeners; any other event
    // only refreshes the frames.
    if (EnumSet.of(CoderDebugEvent.BREAKPOINT, CoderDebugEvent.SUSPENDED, CoderDebugEvent.STEPPED).contains(gloopContext.getDebugEvent()))
    {
      this.suspended = true;
      this.stepping = false;
      fireSuspendEvent(gloopContext.getDebugEvent().getDetail());
    }
  }
  
  public void handleDebugEvents(DebugEvent[] events)
  {
    for (DebugEvent event : events) {
      if ((event.getSource() instanceof CoderDebugElement))
      {
        CoderDebugElement<?> element = (CoderDebugElement)event.getSource();
        // Only model-specific content changes on variables of this thread's target are sent to the
        // debugger.
        if ((element.getCoderDebugTarget() == this.debugTarget) && 
          ((element instanceof GloopVariable)) && 
          (event.getKind() == DebugEvent.MODEL_SPECIFIC) && 
          (event.getDetail() == DebugEvent.CONTENT))
        {
          GloopVariable variable = (GloopVariable)element;
          // The path starts at the edited variable and walks up through its owners.
          String path = getPath(variable, new StringBuilder());
          try
          {
            // Debugger failures are printed and are not passed back to the event dispatcher.
            this.debugger.setValue(
              getDebugSession(), path, variable.getValue().getValueString());
          }
          catch (DebugException e)
          {
            e.printStackTrace();
          }
          catch (CoderDebuggerException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }
  
  public String getName()
    throws DebugException
  {
    // Every instance reports this same fixed name.
    return "Thread [main]";
  }
  
  /**
   * Prepends one segment per variable while walking up the owners, then drops the first character
   * at the top. The top variable's own name is never added. Trace for c owned by b owned by a:
   * ".c", then ".b.c", then "b.c".
   */
  private String getPath(GloopVariable variable, StringBuilder base)
  {
    try
    {
      if (variable.getOwner() == null) {
        return base.delete(0, 1).toString();
      }
      if (GloopDebugUtils.isArray(variable.getOwner()))
      {
        // array items are named "<owner>[index]"; keep only the index part
        base.insert(0, variable.getName().replaceFirst(variable.getOwner().getName(), ""));
      }
      else
      {
        base.insert(0, variable.getName());
        if (variable.getOwner() != null) {
          base.insert(0, '.');
        }
      }
      return getPath(variable.getOwner(), base);
    }
    catch (Exception e)
    {
      // Any failure while walking the owners yields an empty path.
      e.printStackTrace();
    }
    return "";
  }
}
