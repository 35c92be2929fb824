/*
 * Declares two empty nested classes that hold no state or behavior.
 */
package com.youzan.fringe;

public class StorageManager {

  public static class Synchronize {}

  public static class Manager {}
}
