/*
 * Runs the debugger inside a live workbench. After startup it opens or creates a project at the
 * given folder and resolves the service's .gloop file. It then reads one action per line from
 * standard input and prints the resulting breakpoints, toggle events, session state, variables and
 * watches. act carries out each line, settle waits until the debug events it fired have been
 * delivered, and show prints and then clears the collected toggles and engine commands, so each
 * appears once. work sets up the fields service, file, breakpoints and debugger before any action
 * runs, and all the helpers share them.
 */
package io.toro.coder.gloop.debug.example;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.gloop.debug.GloopDebugConstants;
import io.toro.coder.gloop.debug.GloopDebuggerHandler;
import io.toro.coder.gloop.debug.model.GloopServiceProcess;
import io.toro.coder.gloop.debug.model.GloopStepBreakpoint;
import io.toro.coder.gloop.debug.model.impl.GloopObjectVariable;
import io.toro.coder.gloop.debug.services.GloopBreakpointService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Plays the IDE around the plug-in: takes a project folder and a service name, reads a user's
 * actions from standard input, one a line, and prints what the IDE would show after each.
 */
public class GloopDebugExample implements IApplication {

  private final DebugPlugin debug = DebugPlugin.getDefault();
  /**
   * Filled by the toggle-event handler and emptied by show; the copy-on-write list lets the
   * handler append while show iterates over it.
   */
  private final List<String> toggles = new CopyOnWriteArrayList<>();
  /**
   * Watches added by the watch action; show evaluates each one again after every action.
   */
  private final List<IWatchExpression> watches = new ArrayList<>();
  private GloopBreakpointService breakpoints;
  private CoderDebugger debugger;
  private CoderDebugSession session;
  private String service;
  private IFile file;
  /**
   * Stays 1 unless work finishes without an exception; start returns it as the application's exit
   * status.
   */
  private int exitCode = 1;

  @Override
  public Object start(IApplicationContext context) throws Exception {
    Display display = PlatformUI.createDisplay();
    try {
      // createAndRunWorkbench returns only once the workbench closes, and postStartup asks for
      // that close after the work is done.
      PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
        @Override
        public String getInitialWindowPerspectiveId() {
          return null;
        }

        @Override
        public void postStartup() {
          try {
            // Platform.getApplicationArgs holds the arguments left for the application, which here
            // must be the project folder and the service name.
            work(Platform.getApplicationArgs());
            exitCode = 0;
          } catch (Exception e) {
            // Printed to standard output so that failures appear in the same stream as the action
            // log.
            e.printStackTrace(System.out);
          }
          // The close is queued rather than called directly, so it runs after postStartup has
          // returned to the workbench.
          display.asyncExec(() -> PlatformUI.getWorkbench().close());
        }
      });
    } finally {
      // Disposed in finally so the display goes away even when the workbench fails.
      display.dispose();
    }
    // Zero maps to EXIT_OK; any other code, which here can only be 1, is returned boxed.
    return exitCode == 0 ? IApplication.EXIT_OK : Integer.valueOf(exitCode);
  }

  @Override
  public void stop() {
  }

  private void work(String[] args) throws Exception {
    if (args.length != 2) {
      throw new IllegalArgumentException("usage: PROJECT_FOLDER SERVICE_NAME < ACTIONS");
    }
    IWorkspace workspace = ResourcesPlugin.getWorkspace();
    Path location = new Path(new File(args[0]).getAbsolutePath());
    // The project is named after the folder's last segment, so a folder ending in shop gives
    // project shop. A project with that name that already exists is reused as it is.
    IProject project = workspace.getRoot().getProject(location.lastSegment());
    if (!project.exists()) {
      IProjectDescription description = workspace.newProjectDescription(project.getName());
      // The description points the project at the given folder instead of the workspace directory.
      description.setLocation(location);
      project.create(description, null);
    }
    project.open(null);
    // The refresh makes files added on disk outside the workbench visible as workspace resources.
    project.refreshLocal(IResource.DEPTH_INFINITE, null);
    service = args[1];
    // A dotted service name maps to a relative path, so a.b.Service becomes a/b/Service.gloop. It
    // is looked up under the project's code folder when there is one, and at the project root
    // otherwise.
    String path = service.replace('.', '/') + ".gloop";
    file = project.getFolder("code").exists() ? project.getFile("code/" + path)
        : project.getFile(path);
    System.out.println("service " + service + ": " + file.getFullPath()
        + (file.exists() ? "" : " (not there)"));

    // The breakpoint service comes from the OSGi registry through this bundle's context, and the
    // debugger comes through CoderServiceUtil.
    BundleContext bundle = FrameworkUtil.getBundle(getClass()).getBundleContext();
    breakpoints = bundle.getService(bundle.getServiceReference(GloopBreakpointService.class));
    debugger = (CoderDebugger) CoderServiceUtil.getBundleService(CoderDebugger.class);
    // Each toggle posted on the topic is recorded as "service line N", so show can print it under
    // the action that caused it.
    PlatformUI.getWorkbench().getService(IEventBroker.class).subscribe(
        GloopDebugConstants.TOPIC_GLOOP_BREAKPOINT_TOGGLED,
        event -> toggles.add(event.getProperty(GloopDebugConstants.EVENT_PARAM_SERVICE_NAME)
            + " line " + event.getProperty(GloopDebugConstants.EVENT_PARAM_LINE_NUMBER)));

    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      // Blank lines are skipped. Other lines are trimmed, echoed and run, then followed by settle
      // and show even when the action was rejected, so the state after a failed action is still
      // printed.
      if (!line.isBlank()) {
        System.out.println("\n> " + line.trim());
        try {
          act(line.trim());
        } catch (Exception e) {
          // A failed file read carries only the path as its message, so it gets a "no file"
          // prefix.
          System.out.println("rejected: " + (e instanceof NoSuchFileException
              ? "no file " + e.getMessage() : e.getMessage()));
        }
        settle();
        show();
      }
    }
    // Once input ends, a started session's process supplies the output model. The model is wrapped
    // in a variable so tree can print it as nested lines; nothing is printed when the process has
    // no output model.
    if (session != null) {
      System.out.println("\noutput model:");
      GloopServiceProcess process = (GloopServiceProcess) session.getProcess();
      if (process.getOutputModel() != null) {
        tree(new GloopObjectVariable((CoderDebugTarget) session.getTarget(), null,
            process.getOutputModel()).getValue().getVariables(), "  ");
      }
    }
  }

  private void act(String line) throws Exception {
    // Splitting into at most three words keeps spaces inside the last one, so "set a/name new
    // name" gives PATH a/name and VALUE "new name". rest is everything after the action word.
    String[] words = line.split("\\s+", 3);
    String rest = line.substring(words[0].length()).trim();
    switch (words[0]) {
      case "break":
        // The count is taken before adding, so the wait ends on the toggle this add posts, or
        // after the wait's cap if none comes.
        int size = toggles.size();
        debug.getBreakpointManager().addBreakpoint(new GloopStepBreakpoint(file,
            words.length > 2 ? words[2] : "", Integer.parseInt(words[1])));
        waitFor(() -> toggles.size() > size);
        break;
      case "clear":
        int before = toggles.size();
        // A line with no breakpoint in the file is rejected before anything is removed; the true
        // argument also deletes the breakpoint's marker.
        debug.getBreakpointManager().removeBreakpoint(breakpoints
            .getBreakpoint(file, Integer.parseInt(rest))
            .orElseThrow(() -> new IllegalArgumentException("no breakpoint on line " + rest)),
            true);
        waitFor(() -> toggles.size() > before);
        break;
      case "debug":
        // A new working copy named after the service carries the file's workspace path under the
        // servicePath attribute. Running debug again replaces the session kept in the field.
        ILaunchConfigurationWorkingCopy configuration = debug.getLaunchManager()
            .getLaunchConfigurationType(GloopDebugConstants.ID_GLOOP_SERVICE_LAUNCH_CONFIG_TYPE)
            .newInstance(null, service);
        configuration.setAttribute("io.toro.coder.debug.servicePath",
            file.getFullPath().toString());
        session = debugger.startSession(configuration, new GloopDebuggerHandler());
        break;
      case "engine":
        // The file holds one engine message and is read whole as UTF-8 before session() is asked,
        // so a missing file is reported before a missing session.
        String json = new String(Files.readAllBytes(Paths.get(rest)), "UTF-8");
        // A null result from receive marks JSON that the debugger did not take as a debug context.
        if (debugger.receive(session(), json) == null) {
          throw new IllegalArgumentException(rest + " is no debug context; the debugger ignored it");
        }
        break;
      case "watch":
        // The watch is registered with the platform's expression manager and also kept in watches,
        // so show can evaluate it.
        IWatchExpression watch = debug.getExpressionManager().newWatchExpression(rest);
        debug.getExpressionManager().addExpression(watch);
        watches.add(watch);
        break;
      case "set":
        // With fewer than three words there is no value, so the usage message is given without a
        // lookup.
        IVariable variable = words.length < 3 ? null : variable(words[1]);
        if (variable == null) {
          throw new IllegalArgumentException(words.length < 3 ? "usage: set PATH VALUE"
              : "no variable " + words[1]);
        } else if (!variable.verifyValue(words[2])) {
          throw new IllegalArgumentException("'" + words[2] + "' is no value for " + words[1]);
        }
        variable.setValue(words[2]);
        break;
      case "resume":
        // Each button action first checks the matching can- query on the first thread and refuses
        // while it is false.
        enabled(thread().canResume()).resume();
        break;
      case "step":
        enabled(thread().canStepOver()).stepOver();
        break;
      case "terminate":
        enabled(thread().canTerminate()).terminate();
        break;
      default:
        throw new IllegalArgumentException("unknown action " + words[0]
            + " (break, clear, debug, engine, watch, set, resume, step, terminate)");
    }
  }

  /**
   * Guards every action that needs a session, so those actions fail with a hint to run debug
   * first.
   */
  private CoderDebugSession session() {
    if (session == null) {
      throw new IllegalStateException("no debug session: debug first");
    }
    return session;
  }

  private IThread thread() throws DebugException {
    // Only the first thread is used; an empty thread array means the target has ended.
    IThread[] threads = session().getTarget().getThreads();
    if (threads.length == 0) {
      throw new IllegalStateException("the session has ended");
    }
    return threads[0];
  }

  /** The thread, when the toolbar button is enabled. */
  private IThread enabled(boolean enabled) throws DebugException {
    if (!enabled) {
      throw new IllegalStateException("the button is disabled now");
    }
    return thread();
  }

  /** The top frame's variable at a path of names such as items/items[1]/name, or null. */
  private IVariable variable(String path) throws Exception {
    // Without a top frame the list starts empty, so any path returns null.
    IStackFrame frame = thread().getTopStackFrame();
    IVariable[] variables = frame == null ? new IVariable[0] : frame.getVariables();
    IVariable found = null;
    // Each segment is matched among the children of the previous match, and among duplicate names
    // the last one wins. For items/items[1]/name the walk goes into items, then its element
    // items[1], then its name; a segment with no match returns null.
    for (String name : path.split("/")) {
      found = null;
      for (IVariable candidate : variables) {
        found = candidate.getName().equals(name) ? candidate : found;
      }
      if (found == null) {
        return null;
      }
      variables = found.getValue().getVariables();
    }
    return found;
  }

  private void show() throws Exception {
    // Each of the service's breakpoints is printed with its step name and with both hasBreakpoint
    // lookups, by file and by service name, so the two can be compared.
    for (GloopStepBreakpoint breakpoint : breakpoints.getBreakpoints(service)) {
      int line = breakpoint.getLineNumber();
      System.out.println("breakpoint line " + line + " step "
          + breakpoint.getMarker().getAttribute(GloopStepBreakpoint.ATTR_STEP_NAME, "")
          + " (hasBreakpoint: file " + breakpoints.hasBreakpoint(file, line) + ", service "
          + breakpoints.hasBreakpoint(service, line) + ")");
    }
    for (String toggle : toggles) {
      System.out.println("breakpoint toggled: " + toggle);
    }
    // Cleared after printing so each toggle appears under the action that caused it.
    toggles.clear();
    if (session == null) {
      return;
    }
    CoderDebugTarget target = session.getTarget();
    System.out.println("debug: " + target.getName() + " " + state(target.isTerminated(),
        target.isSuspended()));
    // The watch context starts as the target and moves to the top frame of each thread that has
    // one, so with several threads the last such frame is used.
    IDebugElement context = target;
    for (IThread thread : target.getThreads()) {
      System.out.println("  " + thread.getName() + " " + state(thread.isTerminated(),
          thread.isSuspended()));
      for (IStackFrame frame : thread.getStackFrames()) {
        // The launch's source locator maps each frame to its source element; anything that is not
        // a workspace file prints as not found.
        Object source = session.getProcess().getLaunch().getSourceLocator().getSourceElement(frame);
        System.out.println("    " + frame.getName() + ", line " + frame.getLineNumber()
            + ", source " + (source instanceof IFile ? ((IFile) source).getFullPath() : "not found"));
      }
      if (thread.getTopStackFrame() != null) {
        context = thread.getTopStackFrame();
        System.out.println("  variables:");
        tree(thread.getTopStackFrame().getVariables(), "    ");
      }
    }
    for (IWatchExpression watch : watches) {
      watch.setExpressionContext(context);
      if (watch.hasErrors()) {
        System.out.println("watch " + watch.getExpressionText() + ": error: "
            + String.join("; ", watch.getErrorMessages()));
      } else if (watch.getValue() != null) {
        System.out.println("watch " + watch.getExpressionText() + " = "
            + watch.getValue().getValueString());
        tree(watch.getValue().getVariables(), "  ");
      }
    }
    for (String command : session.getCommands()) {
      System.out.println("sent to engine: " + command);
    }
    // Clearing the session's command list means each command sent to the engine is listed once,
    // after the action that sent it.
    session.getCommands().clear();
  }

  private static String state(boolean terminated, boolean suspended) {
    // Terminated is checked before suspended, so a terminated element always reads (terminated).
    return terminated ? "(terminated)" : suspended ? "(suspended)" : "(running)";
  }

  private static void tree(IVariable[] variables, String indent) throws Exception {
    // Depth-first, with each level two spaces deeper; variables whose hasValueChanged is true get
    // a changed marker.
    for (IVariable variable : variables) {
      System.out.println(indent + variable.getName() + " = " + variable.getValue().getValueString()
          + (variable.hasValueChanged() ? "   <- changed" : ""));
      tree(variable.getValue().getVariables(), indent + "  ");
    }
  }

  /** Lets the debug events fired so far reach their listeners. */
  private void settle() throws InterruptedException {
    // A fresh marker object tags one model-specific event. The listener sets seen only for the set
    // whose first event came from that marker, and compareAndSet keeps it true afterwards. The
    // platform queues event sets and delivers them in order, so seeing the marker means the sets
    // fired earlier have been delivered.
    Object marker = new Object();
    AtomicBoolean seen = new AtomicBoolean();
    IDebugEventSetListener listener = events -> seen.compareAndSet(false, events[0].getSource() == marker);
    debug.addDebugEventListener(listener);
    debug.fireDebugEventSet(new DebugEvent[] { new DebugEvent(marker, DebugEvent.MODEL_SPECIFIC) });
    waitFor(seen::get);
    // If the marker does not arrive within the wait, settle still returns and removes its
    // listener.
    debug.removeDebugEventListener(listener);
  }

  /** Waits at most five seconds, running the workbench's events meanwhile. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // On the UI thread each pass runs one pending workbench event and sleeps 10 ms only when none
    // was waiting. Where getCurrent is null it just sleeps. The loop stops after 500 passes or
    // once the condition holds.
    Display display = Display.getCurrent();
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      if (display == null || !display.readAndDispatch()) {
        Thread.sleep(10);
      }
    }
  }
}
