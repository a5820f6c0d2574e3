/*
 * A breakpoint on a named step of a Gloop service that stores the step name, condition and hit
 * count as attributes on its marker. The full constructor builds the attribute map and passes it
 * to configureMarker together with the resource and line. The shorter constructors default the
 * condition to "" and the hit count to -1. Each getter and setter fetches the marker through
 * ensureMarker, prints any failure and falls back to "" or 0.
 */
package io.toro.coder.gloop.debug.model;

import io.toro.coder.debug.model.CoderBreakpoint;
import io.toro.coder.gloop.debug.GloopDebugConstants;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;

public class GloopStepBreakpoint
  extends CoderBreakpoint
{
  public static final String ATTR_STEP_NAME = "io.toro.coder.gloop.debug.breakpointStepName";
  public static final String ATTR_CONDITION = "io.toro.coder.gloop.debug.breakpointCondition";
  public static final String ATTR_HIT_COUNT = "io.toro.coder.gloop.debug.breakpointHitCount";
  
  /**
   * Leaves the marker unconfigured; the other constructors run it before configureMarker.
   */
  public GloopStepBreakpoint() {}
  
  public GloopStepBreakpoint(IResource resource, String stepName, int lineNumber, String condition, int hitCount)
  {
    this();
    Map<String, Object> attributes = new HashMap<>();
    attributes.put(ATTR_STEP_NAME, stepName);
    attributes.put(ATTR_CONDITION, condition);
    attributes.put(ATTR_HIT_COUNT, Integer.valueOf(hitCount));
    configureMarker(resource, lineNumber, attributes);
  }
  
  public GloopStepBreakpoint(IResource resource, String stepName, int lineNumber, String condition)
  {
    // A hit count of -1 is stored when none is given, which differs from the 0 that getHitCount
    // returns when the attribute is absent.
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
      // Returns "" both when the attribute is missing and when the marker lookup fails.
      return ensureMarker().getAttribute(ATTR_CONDITION, "");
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
      // The condition is written to the marker right away; CoreException is printed and not passed
      // on.
      ensureMarker().setAttribute(ATTR_CONDITION, condition);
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
      // Missing attribute and failed lookup both give 0, while the shorter constructors store -1.
      return ensureMarker().getAttribute(ATTR_HIT_COUNT, 0);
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
      ensureMarker().setAttribute(ATTR_HIT_COUNT, hitCount);
    }
    catch (CoreException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * The model identifier ties this breakpoint to the Gloop debug model.
   */
  public String getModelIdentifier()
  {
    return GloopDebugConstants.ID_GLOOP_DEBUG_MODEL;
  }
  
  public String getBreakpointId()
  {
    return GloopDebugConstants.ID_GLOOP_STEP_BREAKPOINT;
  }
}
