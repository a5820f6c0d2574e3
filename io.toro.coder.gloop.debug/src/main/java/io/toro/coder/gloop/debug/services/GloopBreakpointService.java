/*
 * Declares read-only lookups over Gloop step breakpoints: listing them for one workspace file, for
 * one service name or all at once, and fetching or testing for a breakpoint at a given line of a
 * file or service.
 */
package io.toro.coder.gloop.debug.services;

import io.toro.coder.gloop.debug.model.GloopStepBreakpoint;

import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IFile;

public interface GloopBreakpointService {

    List<GloopStepBreakpoint> getBreakpoints(IFile gloopServiceFile);

    List<GloopStepBreakpoint> getBreakpoints(String serviceName);

    List<GloopStepBreakpoint> getAllBreakpoints();

    Optional<GloopStepBreakpoint> getBreakpoint(IFile gloopServiceFile, int lineNumber);

    boolean hasBreakpoint(IFile gloopServiceFile, int lineNumber);

    boolean hasBreakpoint(String serviceName, int lineNumber);
}
