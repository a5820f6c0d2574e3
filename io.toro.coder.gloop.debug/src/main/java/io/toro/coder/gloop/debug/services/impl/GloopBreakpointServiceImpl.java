/*
 * Answers breakpoint queries by filtering the Eclipse breakpoint manager's current Gloop step
 * breakpoints on each call, and relays every add, change or removal of such a breakpoint as an
 * event-broker post carrying the service name and line number. Activation fetches the breakpoint
 * manager and the event broker and registers this object as a breakpoint listener; deactivation
 * unregisters it. Queries and callbacks both depend on the two fields that init sets. No
 * breakpoints are stored here, so the manager's list stays the one source for every answer.
 */
package io.toro.coder.gloop.debug.services.impl;

import com.google.common.collect.ImmutableMap;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.debug.GloopDebugConstants;
import io.toro.coder.gloop.debug.model.GloopStepBreakpoint;
import io.toro.coder.gloop.debug.services.GloopBreakpointService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointListener;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;

@Component(service = GloopBreakpointService.class)
public class GloopBreakpointServiceImpl implements GloopBreakpointService, IBreakpointListener {

    /**
     * Set in init and used by every query and by dispose to unregister the listener.
     */
    private IBreakpointManager breakpointManager;
    private IEventBroker broker;

    /**
     * Runs on activation; the listener stays registered until deactivation.
     */
    @Activate
    private void init() {
        breakpointManager = DebugPlugin.getDefault().getBreakpointManager();
        breakpointManager.addBreakpointListener(this);

        broker = PlatformUI.getWorkbench().getService(IEventBroker.class);
    }

    @Deactivate
    private void dispose() {
        // Unregistering stops the manager from calling back into a deactivated component.
        breakpointManager.removeBreakpointListener(this);
    }

    @Override
    public List<GloopStepBreakpoint> getBreakpoints(IFile gloopServiceFile) {
        // Matches on the resource the breakpoint's marker is attached to, so only breakpoints on
        // that exact file are kept; a file with none gives an empty list.
        return getBreakpointStream()
            .filter(b -> b.getMarker().getResource().equals(gloopServiceFile))
            .collect(Collectors.toList());
    }

    @Override
    public List<GloopStepBreakpoint> getBreakpoints(String serviceName) {
        return getBreakpointStream().filter(b -> b.getServiceName().equals(serviceName)).collect(Collectors.toList());
    }

    @Override
    public List<GloopStepBreakpoint> getAllBreakpoints() {
        return getBreakpointStream()
            .collect(Collectors.toList());
    }

    @Override
    public Optional<GloopStepBreakpoint> getBreakpoint(IFile gloopServiceFile, int lineNumber) {
        return getBreakpointStream()
            .filter(b -> b.getMarker().getResource().equals(gloopServiceFile))
            .filter(b -> b.getMarker().getAttribute("io.toro.coder.debugbreakpointLineNumber", -1) == lineNumber)
            .findFirst();
    }

    @Override
    public boolean hasBreakpoint(IFile gloopServiceFile, int lineNumber) {
        return getBreakpointStream()
            .filter(b -> b.getMarker().getResource().equals(gloopServiceFile))
            .anyMatch(b -> b.getMarker().getAttribute("io.toro.coder.debugbreakpointLineNumber", -1) == lineNumber);
    }

    @Override
    public boolean hasBreakpoint(String serviceName, int lineNumber) {
        return getBreakpointStream()
            .filter(b -> b.getServiceName().equals(serviceName))
            .anyMatch(b -> b.getMarker().getAttribute("io.toro.coder.debugbreakpointLineNumber", -1) == lineNumber);
    }

    /**
     * The stream is rebuilt from the manager on every call, so each query sees breakpoints added
     * or removed since the last one; the instanceof filter drops other breakpoint classes
     * registered under the same model id.
     */
    private Stream<GloopStepBreakpoint> getBreakpointStream() {
        return Stream.of(breakpointManager.getBreakpoints(GloopDebugConstants.ID_GLOOP_DEBUG_MODEL))
            .filter(GloopStepBreakpoint.class::isInstance)
            .map(GloopStepBreakpoint.class::cast);
    }

    public void breakpointAdded(IBreakpoint breakpoint) {
        if (isGloopBreakpoint(breakpoint)) {
            fireEvent((GloopStepBreakpoint) breakpoint, null);
        }
    }

    public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
        if (isGloopBreakpoint(breakpoint)) {
            // Removal is the only callback that hands its delta to fireEvent, which then takes the
            // line from the delta's stored attribute, defaulting to -1 when it is absent.
            fireEvent((GloopStepBreakpoint) breakpoint, delta);
        }
    }

    public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
        if (isGloopBreakpoint(breakpoint)) {
            // The delta holds the attributes as they were before the change, so the line and
            // service are read from the breakpoint itself.
            fireEvent((GloopStepBreakpoint) breakpoint, null);
        }
    }

    private boolean isGloopBreakpoint(IBreakpoint breakpoint) {
        return breakpoint instanceof GloopStepBreakpoint;
    }

    private void fireEvent(GloopStepBreakpoint breakpoint, IMarkerDelta delta) {
        int lineNumber = -1;
        String serviceName =  null;
        // New and changed breakpoints pass no delta; removals take line and namespace from the
        // delta's marker instead.
        if (delta == null && breakpoint.getMarker() != null) {
            lineNumber = breakpoint.getLineNumber();
            serviceName = breakpoint.getServiceName();
        } else {
            lineNumber = delta.getAttribute("io.toro.coder.debugbreakpointLineNumber", -1);
            serviceName = CoderResourceUtil.getNamespace(delta.getMarker().getResource());
        }
        // Guava's ImmutableMap.of rejects null values, so a missing service name is posted as an
        // empty string instead.
        if (serviceName == null) {
            serviceName = "";
        }
        // post delivers the event asynchronously; the line number goes in boxed as an Integer, and
        // -1 stands for a breakpoint whose line attribute was missing.
        broker.post(GloopDebugConstants.TOPIC_GLOOP_BREAKPOINT_TOGGLED,
            ImmutableMap.of(GloopDebugConstants.EVENT_PARAM_SERVICE_NAME, serviceName,
                GloopDebugConstants.EVENT_PARAM_LINE_NUMBER, lineNumber));
    }
}
