// Stand-in for the Gloop engine: a named property, a scalar or an array of scalars of a Java type.
package io.toro.gloop.object.property;

import io.toro.gloop.object.GloopObjectRegistry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GloopObject<T> {

  private final String name;
  private final Class<?> typeClass;
  private final boolean array;
  private Object value;

  /**
   * An array's value is a list of its items.
   */
  public GloopObject(String name, Class<?> typeClass, boolean array, Object value) {
    this.name = name;
    this.typeClass = typeClass;
    this.array = array;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return GloopObjectRegistry.getType(typeClass.getName());
  }

  public Class<?> getTypeClass() {
    return typeClass;
  }

  public boolean isArray() {
    return array;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(String text) {
    this.value = parseVal(text);
  }

  /**
   * Parses text as a value of this property's type; an array takes "[a, b]" or "a, b". Throws when
   * the text is no such value.
   */
  public Object parseVal(String text) {
    if (!array) {
      return parse(text.trim());
    }
    String items = text.trim().replaceFirst("^\\[(.*)\\]$", "$1").trim();
    List<Object> list = new ArrayList<>();
    for (String item : items.isEmpty() ? new String[0] : items.split(",")) {
      list.add(parse(item.trim()));
    }
    return list;
  }

  private Object parse(String text) {
    if (typeClass == String.class) {
      return text;
    } else if (typeClass == Integer.class) {
      return Integer.valueOf(text);
    } else if (typeClass == BigDecimal.class) {
      return new BigDecimal(text);
    } else if (typeClass == Boolean.class && text.matches("true|false")) {
      return Boolean.valueOf(text);
    }
    throw new IllegalArgumentException("'" + text + "' is not a " + getType() + " value");
  }
}
