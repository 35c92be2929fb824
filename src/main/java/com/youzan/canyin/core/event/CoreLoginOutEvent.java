package com.youzan.canyin.core.event;

/***
 * 登出时产生的事件
 */
public class CoreLoginOutEvent {
}
