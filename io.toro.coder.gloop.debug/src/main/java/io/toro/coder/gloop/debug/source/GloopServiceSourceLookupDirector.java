/*
 * Source lookup director whose only participant maps Gloop service stack frames to source names;
 * initializeParticipants registers that single participant for the director to consult.
 */
package io.toro.coder.gloop.debug.source;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;

public class GloopServiceSourceLookupDirector extends AbstractSourceLookupDirector {

    @Override
    public void initializeParticipants() {
        addParticipants(new ISourceLookupParticipant[] { new GloopServiceSourceLookupParticipant() });
    }

}
