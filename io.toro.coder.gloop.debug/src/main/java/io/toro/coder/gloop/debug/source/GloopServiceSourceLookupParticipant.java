/*
 * Turns a Gloop service stack frame into a relative source file name by converting its dotted
 * service name into a path with a .gloop suffix.
 */
package io.toro.coder.gloop.debug.source;

import io.toro.coder.gloop.debug.model.GloopServiceStackFrame;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;

public class GloopServiceSourceLookupParticipant extends AbstractSourceLookupParticipant {

    @Override
    public String getSourceName(Object object) throws CoreException {
        if (object instanceof GloopServiceStackFrame) {
            String serviceName = ((GloopServiceStackFrame)object).getServiceName();
            // The escaped dot makes replaceAll match literal dots, so every dot becomes a slash:
            // service "orders.api.Create" gives "orders/api/Create.gloop".
            return new StringBuilder(serviceName.replaceAll("\\.", "/")).append(".gloop").toString();
        } else {
            // Any object other than a Gloop service stack frame gets no source name from this
            // participant.
            return null;
        }
    }
}
