// Stand-in for the BI server's client library: a REST client on the JDK's HttpClient and Jackson,
// with only the members this library calls.
package com.ibm.bi.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.bi.json.JsonArray;
import com.ibm.bi.json.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;

public class RESTClient {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final HttpClient http = HttpClient.newHttpClient();
  private final String baseUrl;
  private int responseCode;
  private String errorResponseString;

  /** @param baseUrl e.g. "http://127.0.0.1:9080"; each path is appended to it. */
  public RESTClient(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  /** GETs a JSON array; a status other than 2xx throws, with the status and the server's message. */
  public JsonArray getResources(String path, String accept) throws IOException {
    HttpResponse<String> response = send(request(path).header("Accept", accept).GET());
    if (!isSuccessful(responseCode)) {
      throw new IOException("GET " + path + " answered " + responseCode + ": " + response.body());
    }
    return MAPPER.readValue(response.body(), JsonArray.class);
  }

  public void createResource(String path, String contentType, JsonObject object) throws IOException {
    send(request(path).header("Content-Type", contentType).POST(json(object)));
  }

  public void updateResource(String path, String contentType, JsonObject object) throws IOException {
    send(request(path).header("Content-Type", contentType).PUT(json(object)));
  }

  public void deleteResource(String path, String contentType) throws IOException {
    send(request(path).header("Content-Type", contentType).DELETE());
  }

  /** The status of the last request. */
  public int getResponseCode() {
    return responseCode;
  }

  /** The body of the last response that was not 2xx. */
  public String getErrorResponseString() {
    return errorResponseString;
  }

  private HttpRequest.Builder request(String path) {
    return HttpRequest.newBuilder(URI.create(baseUrl + path));
  }

  private static BodyPublisher json(JsonObject object) throws IOException {
    return BodyPublishers.ofString(MAPPER.writeValueAsString(object));
  }

  private HttpResponse<String> send(HttpRequest.Builder builder) throws IOException {
    HttpResponse<String> response;
    try {
      response = http.send(builder.build(), BodyHandlers.ofString());
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IOException("Request interrupted", e);
    }
    responseCode = response.statusCode();
    if (!isSuccessful(responseCode)) {
      errorResponseString = response.body();
    }
    return response;
  }

  private static boolean isSuccessful(int status) {
    return status / 100 == 2;
  }
}
