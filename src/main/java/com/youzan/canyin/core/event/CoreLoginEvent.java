package com.youzan.canyin.core.event;

/***
 * 登录时产生的事件
 */
public class CoreLoginEvent {
}
