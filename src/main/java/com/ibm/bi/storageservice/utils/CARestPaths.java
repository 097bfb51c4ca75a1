/*
 * Holds REST path prefixes, and the user-scoped model URLs are built on CA_USER_PATH.
 */
package com.ibm.bi.storageservice.utils;

public class CARestPaths {
  public static final String CA_BASE_PATH = "/bi/v1/";
  public static final String CA_USER_PATH = CA_BASE_PATH + "users/~/";
}
