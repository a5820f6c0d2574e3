// Stand-in for the IDE's resource helpers: where a service's namespace starts in a project.
package io.toro.coder.filesystem.resources;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public final class CoderResourceUtil {

  private CoderResourceUtil() {
  }

  /**
   * Segments of the namespace root in a workspace path: the project's "code" folder when the path
   * lies under one, else the project.
   */
  private static int getNamespaceRootLength(IPath path) {
    return path.segmentCount() > 1 && "code".equals(path.segment(1)) ? 2 : 1;
  }

  public static String getNamespaceRoot(IPath path) {
    return path.uptoSegment(getNamespaceRootLength(path)).toString();
  }

  /**
   * The path below the namespace root, dots for slashes, without its extension.
   */
  public static String getNamespace(IResource resource) {
    IPath path = resource.getFullPath();
    return path.removeFirstSegments(getNamespaceRootLength(path)).removeFileExtension()
        .toString().replace('/', '.');
  }
}
