// Stand-in for the BI server's user profile service: keeps the documents of each collection under
// /bi/v1/users/~/ in memory, on the JDK's HttpServer bound to 127.0.0.1.
package com.ibm.bi.ups;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.bi.json.JsonArray;
import com.ibm.bi.json.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UserProfileServiceStub {
  private static final String USER_PATH = "/bi/v1/users/~/";
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final Map<String, JsonArray> collections = new HashMap<>();
  private long lastId;

  public static void main(String[] args) throws IOException {
    HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9080);
    System.out.println("User profile service stand-in at http://127.0.0.1:" + server.getAddress().getPort());
  }

  /** Starts a stand-in with no documents; port 0 takes a free one. */
  public static HttpServer start(int port) throws IOException {
    UserProfileServiceStub stub = new UserProfileServiceStub();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      try (exchange) {
        stub.handle(exchange);
      }
    });
    server.start();
    return server;
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String method = exchange.getRequestMethod();
    String[] parts = path.startsWith(USER_PATH) ? path.substring(USER_PATH.length()).split("/") : new String[0];
    if (parts.length == 0 || parts.length > 2 || parts[0].isEmpty()) {
      reply(exchange, 404, "No such resource: " + path);
      return;
    }
    JsonArray documents = collections.computeIfAbsent(parts[0], name -> new JsonArray());
    if (parts.length == 1 && method.equals("GET")) {
      reply(exchange, 200, MAPPER.writeValueAsString(documents));
    } else if (parts.length == 1 && method.equals("POST")) {
      JsonObject document = MAPPER.readValue(exchange.getRequestBody(), JsonObject.class);
      document.put("id", String.valueOf(++lastId));
      documents.add(document);
      reply(exchange, 201, MAPPER.writeValueAsString(document));
    } else if (parts.length == 2 && (method.equals("PUT") || method.equals("DELETE"))) {
      int index = indexOf(documents, parts[1]);
      if (index < 0) {
        reply(exchange, 404, "No document with id " + parts[1] + " in " + parts[0]);
      } else if (method.equals("PUT")) {
        JsonObject document = MAPPER.readValue(exchange.getRequestBody(), JsonObject.class);
        document.put("id", parts[1]);
        documents.set(index, document);
        reply(exchange, 200, MAPPER.writeValueAsString(document));
      } else {
        documents.remove(index);
        exchange.sendResponseHeaders(204, -1);
      }
    } else {
      reply(exchange, 404, "No such resource: " + method + " " + path);
    }
  }

  private static int indexOf(JsonArray documents, String id) {
    for (int i = 0; i < documents.size(); i++) {
      if (id.equals(documents.getObject(i).getString("id"))) {
        return i;
      }
    }
    return -1;
  }

  private static void reply(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length);
    exchange.getResponseBody().write(bytes);
  }
}
