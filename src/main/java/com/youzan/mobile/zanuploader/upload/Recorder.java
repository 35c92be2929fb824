package com.youzan.mobile.zanuploader.upload;

/**
 * Storage for resume state, keyed by a string. load gives back the bytes saved for a key, and
 * discard removes them.
 */
interface Recorder {

  /**
   * 读取数据
   *
   * @param key 存储标志
   * @return 读取到的数据
   */
  byte[] load(String key);

  /**
   * 删除数据
   *
   * @param key 存储标志
   */
  void discard(String key);
}
