// Stand-in for the BI server's client library: a JSON object as the library uses it.
package com.ibm.bi.json;

import java.util.LinkedHashMap;

public class JsonObject extends LinkedHashMap<String, Object> {

  public String getString(String key) {
    return (String) get(key);
  }
}
