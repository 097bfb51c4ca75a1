/*
 * Each test gets a fresh in-memory UserProfileServiceStub on a free port and a RESTClient pointed
 * at it, and the stub is stopped afterwards, so tests share no stored documents. Together they pin
 * the store, fetch, update, delete and failure behaviour of the storage service, and check that
 * the two learning types stay apart.
 */
package com.ibm.bi.storageservice.application;

import static com.ibm.bi.storageservice.utils.LearningType.OFFLINE_LEARNING;
import static com.ibm.bi.storageservice.utils.LearningType.ONLINE_LEARNING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bi.rest.RESTClient;
import com.ibm.bi.storageservice.utils.CARestPaths;
import com.ibm.bi.storageservice.utils.Utils;
import com.ibm.bi.ups.UserProfileServiceStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UserProfileStorageServiceTest {
  private static final String MODEL = "{\"weights\":[1,2,3]}";

  private final UserProfileStorageService service = new UserProfileStorageService();
  private HttpServer server;
  private String baseUrl;
  private RESTClient client;

  @BeforeEach
  void startService() throws Exception {
    // Port 0 lets the stub take any free port, which is read back on the next line, so test runs
    // don't clash over a fixed port.
    server = UserProfileServiceStub.start(0);
    baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    client = new RESTClient(baseUrl);
  }

  @AfterEach
  void stopService() {
    // A delay of 0 stops the server at once, so the next test's fresh stub doesn't share a
    // listener with this one.
    server.stop(0);
  }

  @Test
  void storesAndFetchesModel() {
    assertTrue(service.storeRecModel(MODEL, OFFLINE_LEARNING, client));
    String stored = service.getRecModel(client, OFFLINE_LEARNING);
    // The stored string differs from the input JSON, yet uncompressRecModel turns it back, so
    // getRecModel returns the stored form and getUncompressedRecModel the plain one.
    assertNotEquals(MODEL, stored);
    assertEquals(MODEL, Utils.uncompressRecModel(stored));
    assertEquals(MODEL, service.getUncompressedRecModel(client, OFFLINE_LEARNING));
  }

  @Test
  void storingAgainUpdatesInPlace() throws Exception {
    service.storeRecModel(MODEL, OFFLINE_LEARNING, client);
    assertTrue(service.storeRecModel("{\"weights\":[4]}", OFFLINE_LEARNING, client));
    // Exactly one document must be listed after two stores, so the second store has to update the
    // existing document rather than post another.
    assertEquals(1, client.getResources(CARestPaths.CA_USER_PATH + OFFLINE_LEARNING.getText(), "application/json").size());
    assertEquals("{\"weights\":[4]}", service.getUncompressedRecModel(client, OFFLINE_LEARNING));
  }

  @Test
  void deletesModel() {
    service.storeRecModel(MODEL, OFFLINE_LEARNING, client);
    service.deleteRecModel(client, OFFLINE_LEARNING);
    // After a delete, getRecModel gives an empty string rather than null or an exception.
    assertEquals("", service.getRecModel(client, OFFLINE_LEARNING));
  }

  @Test
  void learningTypesAreKeptApartAndEmptyOnesLeftAlone() {
    assertEquals("", service.getRecModel(client, OFFLINE_LEARNING));
    service.deleteRecModel(client, OFFLINE_LEARNING);
    service.storeRecModel(MODEL, ONLINE_LEARNING, client);
    assertEquals("", service.getRecModel(client, OFFLINE_LEARNING));
    service.deleteRecModel(client, OFFLINE_LEARNING);
    assertEquals(MODEL, service.getUncompressedRecModel(client, ONLINE_LEARNING));
  }

  @Test
  void storeFailsWhenServerAnswersNotFound() {
    // The extra "/nothing" segment means no request path starts with the stub's user path, so
    // every call gets 404, and storeRecModel must report false instead of throwing.
    assertFalse(service.storeRecModel(MODEL, OFFLINE_LEARNING, new RESTClient(baseUrl + "/nothing")));
  }
}
