/*
 * Shared helpers for the tests: one debugger from the service registry, and sessions started
 * through it with a fresh launch configuration. It also builds engine contexts as JSON, creates
 * workspace files together with their parent folders, and provides a polling wait that fails the
 * test on timeout.
 */
package io.toro.coder.gloop.debug.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.gloop.debug.GloopDebugConstants;
import io.toro.coder.gloop.debug.GloopDebuggerHandler;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/** Sessions started as the IDE's debugger starts them, engine contexts, workspace files. */
final class GloopTestSupport {

  /**
   * Looked up once when the class loads and shared by every test.
   */
  static final CoderDebugger DEBUGGER =
      (CoderDebugger) CoderServiceUtil.getBundleService(CoderDebugger.class);

  private GloopTestSupport() {
  }

  static CoderDebugSession startSession(String servicePath) throws CoreException {
    ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
        .getLaunchConfigurationType(GloopDebugConstants.ID_GLOOP_SERVICE_LAUNCH_CONFIG_TYPE)
        .newInstance(null, "service");
    // The service path is stored as given, so the file need not exist; the source lookup test
    // passes a path with no file behind it.
    configuration.setAttribute("io.toro.coder.debug.servicePath", servicePath);
    return DEBUGGER.startSession(configuration, new GloopDebuggerHandler());
  }

  /** A context as the engine sends it; frames are "namespace:line", top first; ' stands for ". */
  static String context(String status, String variables, String... frames) {
    // context("BREAKPOINT", "{}", "a.b.Service:3") gives
    // {"contextId":"c1","status":"BREAKPOINT","stackTraceElements":[{"namespace":"a.b.Service","lineNumber":3}],"variables":{}}.
    // With null variables the key is left out, and the quote replacement covers the whole string,
    // variables included.
    StringBuilder trace = new StringBuilder();
    for (String frame : frames) {
      String[] parts = frame.split(":");
      trace.append(trace.length() == 0 ? "" : ",").append("{'namespace':'").append(parts[0])
          .append("','lineNumber':").append(parts[1]).append('}');
    }
    return ("{'contextId':'c1','status':'" + status + "','stackTraceElements':[" + trace + "]"
        + (variables == null ? "" : ",'variables':" + variables) + "}").replace('\'', '"');
  }

  /** A file at a workspace path such as /p/code/a/b/Service.gloop, made with its folders. */
  static IFile file(String path) throws CoreException {
    IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path));
    IProject project = file.getProject();
    if (!project.exists()) {
      project.create(null);
    }
    project.open(null);
    // Folders run from segment 2 up to the one before the file, so /p/code/a/b/Service.gloop
    // creates code, code/a and code/a/b, parents first. A file at a project's root needs no
    // folders.
    for (int i = 2; i < file.getFullPath().segmentCount(); i++) {
      IFolder folder = project.getFolder(file.getFullPath().uptoSegment(i).removeFirstSegments(1));
      if (!folder.exists()) {
        folder.create(true, true, null);
      }
    }
    if (!file.exists()) {
      // A missing file is created empty.
      file.create(new ByteArrayInputStream(new byte[0]), true, null);
    }
    return file;
  }

  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    // Polls every 100 ms for at most 100 tries, about ten seconds, then asserts once more so that
    // a timeout fails with the given message.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    assertTrue(condition.getAsBoolean(), what);
  }
}
