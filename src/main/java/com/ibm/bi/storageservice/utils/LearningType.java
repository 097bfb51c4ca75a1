/*
 * Defines the two learning types, each with the path segment appended to the storage URL.
 */
package com.ibm.bi.storageservice.utils;

public enum LearningType{
  ONLINE_LEARNING("onlineLearning"),
  OFFLINE_LEARNING("offlineLearning");  
  
  private String learningTypeText;
  
  private LearningType(String learningTypeText){
    this.learningTypeText = learningTypeText;
  }
  public String getText(){
    return this.learningTypeText;   
  }
}
