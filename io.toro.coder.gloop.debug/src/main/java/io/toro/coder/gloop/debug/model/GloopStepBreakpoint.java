package io.toro.coder.gloop.debug.model;

import io.toro.coder.debug.model.CoderBreakpoint;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;

/**
 * Breakpoint on a named step. The step name, condition and hit count are kept as marker attributes
 * under the keys below.
 */
public class GloopStepBreakpoint
  extends CoderBreakpoint
{
  public static final String ATTR_STEP_NAME = "io.toro.coder.gloop.debug.breakpointStepName";
  public static final String ATTR_CONDITION = "io.toro.coder.gloop.debug.breakpointCondition";
  public static final String ATTR_HIT_COUNT = "io.toro.coder.gloop.debug.breakpointHitCount";
  
  public GloopStepBreakpoint() {}
  
  public GloopStepBreakpoint(IResource resource, String stepName, int lineNumber, String condition, int hitCount)
  {
    this();
    Map<String, Object> attributes = new HashMap<>();
    attributes.put("io.toro.coder.gloop.debug.breakpointStepName", stepName);
    attributes.put("io.toro.coder.gloop.debug.breakpointCondition", condition);
    attributes.put("io.toro.coder.gloop.debug.breakpointHitCount", Integer.valueOf(hitCount));
    configureMarker(resource, lineNumber, attributes);
  }
  
  /**
   * The hit count is -1 here, while getHitCount falls back to 0 when the attribute is absent.
   */
  public GloopStepBreakpoint(IResource resource, String stepName, int lineNumber, String condition)
  {
    this(resource, stepName, lineNumber, condition, -1);
  }
  
  public GloopStepBreakpoint(IResource resource, String stepName, int lineNumber)
  {
    this(resource, stepName, lineNumber, "");
  }
  
  public String getCondition()
  {
    try
    {
      // On error the stack trace is printed and the getter returns its default, "" or 0.
      return ensureMarker().getAttribute("io.toro.coder.gloop.debug.breakpointCondition", "");
    }
    catch (DebugException e)
    {
      e.printStackTrace();
    }
    return "";
  }
  
  public void setCondition(String condition)
  {
    try
    {
      // On failure the new value is dropped after printing the error.
      ensureMarker().setAttribute("io.toro.coder.gloop.debug.breakpointCondition", condition);
    }
    catch (CoreException e)
    {
      e.printStackTrace();
    }
  }
  
  public int getHitCount()
  {
    try
    {
      return ensureMarker().getAttribute("io.toro.coder.gloop.debug.breakpointHitCount", 0);
    }
    catch (DebugException e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  public void setHitCount(int hitCount)
  {
    try
    {
      ensureMarker().setAttribute("io.toro.coder.gloop.debug.breakpointHitCount", hitCount);
    }
    catch (CoreException e)
    {
      e.printStackTrace();
    }
  }
  
  public String getModelIdentifier()
  {
    return "io.toro.coder.gloop.debug.GloopDebugModel";
  }
  
  public String getBreakpointId()
  {
    return "io.toro.coder.gloop.debug.model.GloopStepBreakpoint";
  }
}
