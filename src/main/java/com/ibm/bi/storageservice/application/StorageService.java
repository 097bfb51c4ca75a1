package com.ibm.bi.storageservice.application;

import com.ibm.bi.rest.RESTClient;
import com.ibm.bi.storageservice.utils.LearningType;

/**
 * Storage contract for recommendation models, one per learning type. Implementations exchange
 * models with a REST service through the given client; the stored form is the compressed,
 * Base64-encoded JSON.
 */
public interface StorageService {

  /**
   * This method stores the input recommendation model to the services underlying storage
   * @param recModelJSON recommendation model in the form of a JSON string
   * @param learningType
   * @param restClient used for communication to the REST service to store the recommendation model
   * used to store the Recommendation Model  
   * @returns boolean
   */
  public boolean storeRecModel(String recModelJSON, LearningType learningType, RESTClient restClient);

  /**
   * This method gets the recModel from the service 
   * @param restClient
   * @param learningType
   * @returns compressed and Base64 formatted representation of the recommendation model 
   */
  public String getRecModel(RESTClient restClient, LearningType learningType);  
  
  /**
   * This method deletes the recModel from the service 
   * @param restClient
   * @param learningType
   */
  public void deleteRecModel(RESTClient restClient, LearningType learningType);
}
