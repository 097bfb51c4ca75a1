/*
 * Reads one command from the arguments, runs it once against UserProfileStorageService through a
 * RESTClient built on the base URL, and prints the result to standard output, or the unknown
 * command to standard error.
 */
package com.ibm.bi.storageservice.example;

import com.ibm.bi.rest.RESTClient;
import com.ibm.bi.storageservice.application.UserProfileStorageService;
import com.ibm.bi.storageservice.utils.LearningType;

/**
 * Runs one job of the library as a caller would:
 * {@code baseUrl store|get|uncompressed|delete ONLINE_LEARNING|OFFLINE_LEARNING [modelJson]}.
 */
public class StorageExample {

  public static void main(String[] args) {
    RESTClient client = new RESTClient(args[0]);
    UserProfileStorageService service = new UserProfileStorageService();
    // valueOf needs the exact constant name and throws IllegalArgumentException otherwise, so a
    // bad learning type fails before the command is even looked at.
    LearningType learningType = LearningType.valueOf(args[2]);
    switch (args[1]) {
      case "store":
        System.out.println(service.storeRecModel(args[3], learningType, client));
        break;
      case "get":
        System.out.println(service.getRecModel(client, learningType));
        break;
      case "uncompressed":
        System.out.println(service.getUncompressedRecModel(client, learningType));
        break;
      case "delete":
        service.deleteRecModel(client, learningType);
        break;
      default:
        System.err.println("Unknown command: " + args[1]);
    }
  }
}
