/*
 * Holds the string identifiers, preference keys, launch attribute names and event topic and
 * parameter names of the Gloop debug plug-in as constants. Most identifiers are built by appending
 * a suffix to ID_PLUGIN, so they change together with it.
 */
package io.toro.coder.gloop.debug;

public interface GloopDebugConstants {
  /**
   * Prefix for the derived identifiers below, and the plug-in id used in the Status objects that
   * the watch expression delegate builds.
   */
  public static final String ID_PLUGIN = "io.toro.coder.gloop.debug";

  /**
   * Returned by GloopDebugElement.getModelIdentifier, so every Gloop debug element reports this
   * model id.
   */
  public static final String ID_GLOOP_DEBUG_MODEL =
      ID_PLUGIN + '.' + "GloopDebugModel";

  public static final String ID_GLOOP_SERVICE_LAUNCH_CONFIG_TYPE =
      ID_PLUGIN + '.' + "GloopServiceLaunchConfigurationType";

  public static final String ID_GLOOP_SERVICE_LAUNCH_DELEGATE =
      ID_PLUGIN + '.' + "GloopServiceLaunchDelegate";

  public static final String ID_DEBUG_EXECUTION_HISTORY_VIEW =
      ID_PLUGIN + '.' + "ui.views.DebugExecutionHistoryView";

  public static final String ID_GLOOP_VARIABLE_DETAIL_PANE =
      ID_PLUGIN + '.' + "ui.views.GloopVariableDetailPane";

  public static final String ID_GLOOP_STEP_BREAKPOINT_DETAIL_PANE =
      ID_PLUGIN + '.' + "ui.views.GloopStepBreakpointDetailPane";

  public static final String ID_GLOOP_CONSOLE =
      ID_PLUGIN + '.' + "ui.console.GloopConsole";

  /**
   * Derived from the console id, giving
   * "io.toro.coder.gloop.debug.ui.console.GloopConsole.viewsGroup".
   */
  public static final String GROUP_GLOOP_CONSOLE_VIEWS =
      ID_GLOOP_CONSOLE + ".viewsGroup";

  public final static String PREF_AUTO_SHOW_OUTPUT = "autoShowOutput";

  public static final String ATTR_GLOOP_INPUT =
      "gloopInputModel";

  public static final String ATTR_SHOW_GLOOP_INPUT_DIALOG =
      "showGloopInputDialog";

  /**
   * Spelled out in full rather than built from ID_PLUGIN, so changing ID_PLUGIN does not change
   * this id or the two below.
   */
  public static final String ID_GLOOP_STEP_BREAKPOINT =
    "io.toro.coder.gloop.debug.model.GloopStepBreakpoint";

  public static final String ID_GLOOP_SERVICE_SOURCE_LOCATOR =
      "io.toro.coder.gloop.debug.source.GloopServiceSourceLookupDirector";

  public static final String ID_GLOOP_SERVICE_SOURCE_PATH_COMPUTER =
      "io.toro.coder.gloop.debug.source.GloopServiceSourcePathComputer";

  /**
   * Event topic, with the two parameter keys that follow as its payload names.
   */
  public static final String TOPIC_GLOOP_BREAKPOINT_TOGGLED =
      "coder/gloop/breakpointToggled";

  public static final String EVENT_PARAM_SERVICE_NAME = "serviceName";

  public static final String EVENT_PARAM_LINE_NUMBER = "lineNumber";
}
