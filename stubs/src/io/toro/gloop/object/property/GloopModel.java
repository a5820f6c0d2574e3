// Stand-in for the Gloop engine: a model with named properties, or an array of models.
package io.toro.gloop.object.property;

import java.util.ArrayList;
import java.util.List;

public class GloopModel extends GloopObject<GloopModel> {

  private final List<GloopObject<?>> properties = new ArrayList<>();

  public GloopModel() {
    this("");
  }

  public GloopModel(String name) {
    super(name, GloopModel.class, false, null);
  }

  public GloopModel(String name, List<Object> items) {
    super(name, GloopModel.class, true, items);
  }

  public List<GloopObject<?>> getGloopProperties() {
    return properties;
  }
}
