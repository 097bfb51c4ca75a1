// Stand-in for the BI server's client library: a JSON array of objects as the library uses it.
package com.ibm.bi.json;

import java.util.ArrayList;

public class JsonArray extends ArrayList<JsonObject> {

  public JsonObject getObject(int index) {
    return get(index);
  }
}
