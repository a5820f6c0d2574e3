// Stand-in for the Gloop engine: a debug context as the engine sends it.
package io.toro.gloop.develop.model.debug;

import com.google.gson.annotations.SerializedName;

import io.toro.gloop.engine.debug.StepType;
import io.toro.gloop.exception.GloopStackTraceElement;
import io.toro.gloop.object.property.GloopModel;

import java.util.ArrayList;
import java.util.List;

public class GloopDebugContext {

  private String contextId;
  private String status;
  private List<GloopStackTraceElement> stackTraceElements = new ArrayList<>();
  private List<GloopStackTraceElement> execHistory = new ArrayList<>();
  private long totalExecutionTime;
  private StepType lastStep;
  @SerializedName("variables")
  private GloopModel variableContext;

  public String getContextId() {
    return contextId;
  }

  public String getStatus() {
    return status;
  }

  public List<GloopStackTraceElement> getStackTraceElements() {
    return stackTraceElements;
  }

  public List<GloopStackTraceElement> getExecHistory() {
    return execHistory;
  }

  public long getTotalExecutionTime() {
    return totalExecutionTime;
  }

  public StepType getLastStep() {
    return lastStep;
  }

  public GloopModel getVariableContext() {
    return variableContext;
  }

  public void setVariableContext(GloopModel variableContext) {
    this.variableContext = variableContext;
  }
}
