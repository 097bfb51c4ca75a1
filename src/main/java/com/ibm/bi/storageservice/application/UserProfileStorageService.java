/*
 * Stores, fetches and deletes a recommendation model in a REST service, keeping it as a
 * gzip-compressed, Base64-encoded string under a user path for each learning type. Each call uses
 * the RESTClient it is given. storeRecModel compresses the JSON through Utils. It then asks
 * getExistingRecModelId whether a model already exists, updates that model by id or creates a new
 * one, and judges success by the family of the client's response code. getRecModel returns the
 * stored "recommendationModel" field of the first listed resource, and getUncompressedRecModel
 * turns it back into JSON. deleteRecModel looks up the id the same way before deleting.
 */
package com.ibm.bi.storageservice.application;

import com.ibm.bi.json.JsonArray;
import com.ibm.bi.json.JsonObject;
import com.ibm.bi.rest.RESTClient;
import com.ibm.bi.storageservice.utils.CARestPaths;
import com.ibm.bi.storageservice.utils.LearningType;
import com.ibm.bi.storageservice.utils.Utils;

import java.io.IOException;

import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserProfileStorageService implements StorageService{
  private static final Logger log = LoggerFactory.getLogger(UserProfileStorageService.class);
  private static final String REC_MODEL = "recommendationModel";

  @Override
  public boolean storeRecModel(String recModelString, LearningType learningType, RESTClient client) {
    // The base URL is, for example, "/bi/v1/users/~/onlineLearning", and "/" plus the id is
    // appended only for an update.
    String upsUrl = CARestPaths.CA_USER_PATH + learningType.getText();
    boolean isModelStored = true;
    // A null result means compression threw an exception, so the else branch reports failure
    // without sending any request.
    recModelString = Utils.compressRecModel(recModelString);    
    if(recModelString != null){
      JsonObject document = new JsonObject();  
      document.put(REC_MODEL, recModelString);
      try {

        // An existing model is updated in place so each learning type keeps a single stored model.
        // A failed lookup throws, so nothing is stored rather than a second model created.
        String existingRecModelId = getExistingRecModelId(client, learningType);
        if(existingRecModelId != null){
          upsUrl += "/" + existingRecModelId;
          client.updateResource(upsUrl,"application/json",document);
        }else{
          client.createResource(upsUrl,"application/json",document);
        }
        // Success is read from the client's most recent response code, so this line must come
        // after the create or update call. For example, 204 is in the SUCCESSFUL (2xx) family and
        // counts as stored, while 404 does not.
        Response.Status.Family storeRecModelFamily = Response.Status.Family.familyOf(client.getResponseCode());

        if (storeRecModelFamily == Response.Status.Family.SUCCESSFUL) {
          log.info("Recommendation Model successfully stored in UPS");
        } else {
          log.error(getErrorString(client.getErrorResponseString()));
          isModelStored = false;
        }
      } catch (IOException e) {
        log.error(getErrorString(e.getMessage()));
        isModelStored = false;
      }
    }else{
      log.error("Error storing Recommendation Model in UPS because compression of model failed");
      isModelStored = false;
    }

    return isModelStored;
  }

  @Override
  public String getRecModel(RESTClient restClient,LearningType learningType){   
    String url = CARestPaths.CA_USER_PATH + learningType.getText();
    // An empty string is returned both when the list is empty and when the request throws, so an
    // empty result does not say which of the two happened.
    String recModel = "";
    long startTime = System.currentTimeMillis();
    try {        
      JsonArray response = restClient.getResources(url,"application/json");
      
      if (response != null && !response.isEmpty()) { 
        // Only the first entry is read, and any further entries in the list are ignored.
        JsonObject recModelResult = response.getObject(0);
        recModel = recModelResult.getString(REC_MODEL);               
        log.info("Fetched Recommendation Model  " + recModel);
      }
    } catch (Exception e) {
        log.error("Could not fetch Recommendation Model " + e.getMessage());
    }
    log.info("Fetching Recommendation Model from UPS took: " + (System.currentTimeMillis() - startTime) + " ms");
    return recModel; 

  }
  
  /**
   * Returns JSON text. An empty result from getRecModel passes through uncompressRecModel
   * unchanged, so "" comes back as "".
   */
  public String getUncompressedRecModel(RESTClient restClient,LearningType learningType){  
    String compressedRecModel = getRecModel(restClient,learningType);
    return Utils.uncompressRecModel(compressedRecModel);
  }
  
  @Override
  public void deleteRecModel(RESTClient restClient,LearningType learningType){   
    // Nothing is sent when no model is found or the lookup fails. A failed delete is logged and not
    // rethrown.
    String id = null;
    try {
      id = getExistingRecModelId(restClient, learningType);
    } catch (IOException e) {
      // The lookup has logged its failure.
    }
    if(id!=null) {
      String url = CARestPaths.CA_USER_PATH + learningType.getText()+"/"+id;
      try {
        restClient.deleteResource(url, "application/json");
      } catch (IOException e) {
        log.info("Failed to delete model: "+id);
      }
    }
  }

  /**
   * Returns the "id" of the first stored model, or null when the list is empty. A failed request is
   * logged and thrown as an IOException.
   */
  private String getExistingRecModelId(RESTClient restClient,LearningType learningType) throws IOException {   
    String url = CARestPaths.CA_USER_PATH + learningType.getText();
    String existingRecModelId = null;
    long startTime = System.currentTimeMillis();
    try {        
      JsonArray response = restClient.getResources(url,"application/json");
      // A null list and an empty list both give null, which makes storeRecModel create a model
      // rather than update one.
      if (response != null && !response.isEmpty()) { 
        JsonObject recModelResult = response.getObject(0);
        existingRecModelId = recModelResult.getString("id");           

        log.info("Fetched existing Recommendation Model Id: " + existingRecModelId);
      }
      else{        
        log.info("No existing Recommendation Model found");
      }
    } catch (Exception e) {
      log.error("Could not get existing Recommendation Model " + e.getMessage());
      // Every exception, including runtime ones from the client or from reading the JSON, is
      // wrapped so that callers handle a single checked type.
      throw new IOException(e.getMessage(), e);
    }
    log.info("Fetching existing Recommendation Model from UPS took: " + (System.currentTimeMillis() - startTime) + " ms");
    return existingRecModelId;

  }

  /**
   * Builds the message logged when storing fails. For example, "timeout" becomes "Error storing
   * Recommendation Model in UPS timeout".
   */
  private static String getErrorString(String errorString) {
    final StringBuilder errorStringBuilder = new StringBuilder("Error storing Recommendation Model in UPS ");
    errorStringBuilder.append(errorString);
    return errorStringBuilder.toString();
  }



}
