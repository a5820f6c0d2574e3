// Stand-in for the IDE's debug framework: the base of its breakpoints on a line of a service file.
package io.toro.coder.debug.model;

import io.toro.coder.filesystem.resources.CoderResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.Breakpoint;

public abstract class CoderBreakpoint extends Breakpoint {

  private static final String ATTR_LINE_NUMBER = "io.toro.coder.debugbreakpointLineNumber";

  /**
   * The marker type of the breakpoint.
   */
  public abstract String getBreakpointId();

  /**
   * Creates, in a workspace operation, an enabled marker of this breakpoint's type on the resource
   * with the given attributes, the model id and the line.
   */
  protected void configureMarker(IResource resource, int lineNumber,
      Map<String, Object> attributes) {
    Map<String, Object> markerAttributes = new HashMap<>(attributes);
    markerAttributes.put(ID, getModelIdentifier());
    markerAttributes.put(ENABLED, Boolean.TRUE);
    markerAttributes.put(ATTR_LINE_NUMBER, lineNumber);
    try {
      run(getMarkerRule(resource), monitor -> {
        IMarker marker = resource.createMarker(getBreakpointId());
        setMarker(marker);
        marker.setAttributes(markerAttributes);
      });
    } catch (CoreException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  public int getLineNumber() {
    return getMarker().getAttribute(ATTR_LINE_NUMBER, -1);
  }

  public String getServiceName() {
    return CoderResourceUtil.getNamespace(getMarker().getResource());
  }
}
