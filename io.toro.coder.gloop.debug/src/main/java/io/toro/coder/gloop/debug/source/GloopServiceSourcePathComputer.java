/*
 * Chooses where a Gloop debug launch looks for source. It reads the service path stored on the
 * launch configuration, reduces it to its namespace root, and wraps the matching workspace project
 * or folder in a source container. When that root does not exist, or is neither a project nor a
 * folder, the whole workspace is searched instead. Exactly one container is returned in every
 * case.
 */
package io.toro.coder.gloop.debug.source;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.debug.GloopDebugConstants;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputer;
import org.eclipse.debug.core.sourcelookup.containers.FolderSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;

public class GloopServiceSourcePathComputer implements ISourcePathComputer {

    @Override
    public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration, IProgressMonitor monitor)
        throws CoreException {
        String fullServicePath = configuration.getAttribute("io.toro.coder.debug.servicePath", "");
        IPath path = new Path(fullServicePath);
        String servicePath = CoderResourceUtil.getNamespaceRoot(path);

        ISourceContainer sourceContainer = null;
        // findMember returns null when no resource exists at the path, which falls through to the
        // workspace container below.
        IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(servicePath);
        if (resource != null && (resource instanceof IContainer)) {
            IContainer container = (IContainer) resource;
            if (container.getType() == IResource.PROJECT) {
                // Passing false leaves projects referenced by this one out of the search.
                sourceContainer = new ProjectSourceContainer((IProject) container, false);
            } else if (container.getType() == IResource.FOLDER) {
                // Passing false searches only this folder itself, not its subfolders.
                sourceContainer = new FolderSourceContainer(container, false);
            }
        }
        if (sourceContainer == null ) {
            // default to workspace
            sourceContainer = new WorkspaceSourceContainer();
        }
        return new ISourceContainer[] {sourceContainer};
    }

    @Override
    public String getId() {
        return GloopDebugConstants.ID_GLOOP_SERVICE_SOURCE_PATH_COMPUTER;
    }
}
