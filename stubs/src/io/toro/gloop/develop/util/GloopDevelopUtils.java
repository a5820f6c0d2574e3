// Stand-in for the Gloop engine: reads a debug context from the JSON that the engine sends.
package io.toro.gloop.develop.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.toro.gloop.develop.model.debug.GloopDebugContext;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.object.property.GloopObjectObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GloopDevelopUtils {

  private static final Gson GSON = new GsonBuilder()
      .registerTypeAdapter(GloopModel.class, (JsonDeserializer<GloopModel>) (json, type,
          context) -> toModel("", json.getAsJsonObject()))
      .create();

  private GloopDevelopUtils() {
  }

  /**
   * Throws on JSON that is not a debug context.
   */
  public static GloopDebugContext getGloopDebugContext(String json) {
    return GSON.fromJson(json, GloopDebugContext.class);
  }

  private static GloopModel toModel(String name, JsonObject json) {
    GloopModel model = new GloopModel(name);
    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
      model.getGloopProperties().add(toObject(entry.getKey(), entry.getValue()));
    }
    return model;
  }

  /**
   * Objects become models, arrays arrays of models or of scalars, null an object property.
   */
  private static GloopObject<?> toObject(String name, JsonElement json) {
    if (json.isJsonObject()) {
      return toModel(name, json.getAsJsonObject());
    }
    if (json.isJsonArray()) {
      List<Object> items = new ArrayList<>();
      Class<?> type = Object.class;
      for (JsonElement item : json.getAsJsonArray()) {
        Object value = item.isJsonObject() ? toModel(name, item.getAsJsonObject()) : toValue(item);
        type = value == null ? type : value.getClass();
        items.add(value);
      }
      return type == GloopModel.class ? new GloopModel(name, items)
          : new GloopObject<>(name, type, true, items);
    }
    Object value = toValue(json);
    return value == null ? new GloopObjectObject(name)
        : new GloopObject<>(name, value.getClass(), false, value);
  }

  private static Object toValue(JsonElement json) {
    if (json.isJsonNull()) {
      return null;
    }
    String text = json.getAsJsonPrimitive().getAsString();
    if (json.getAsJsonPrimitive().isNumber()) {
      return text.matches("-?\\d{1,9}") ? Integer.valueOf(text) : new BigDecimal(text);
    }
    return json.getAsJsonPrimitive().isBoolean() ? Boolean.valueOf(text) : text;
  }
}
