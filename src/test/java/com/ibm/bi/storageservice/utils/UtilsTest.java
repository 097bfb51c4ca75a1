/*
 * Pins the edge cases of uncompressRecModel: null gives null, empty and plain JSON come back
 * unchanged, and valid Base64 that holds no gzip data gives null.
 */
package com.ibm.bi.storageservice.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class UtilsTest {

  @Test
  void uncompressPassesThroughPlainInputAndRejectsNonGzip() {
    assertNull(Utils.uncompressRecModel(null));
    assertEquals("", Utils.uncompressRecModel(""));
    assertEquals("{\"a\":1}", Utils.uncompressRecModel("{\"a\":1}"));
    assertNull(Utils.uncompressRecModel(Base64.getEncoder().encodeToString("not gzip".getBytes(StandardCharsets.UTF_8))));
  }
}
