/*
 * Mutable holder of the ids and event type that identify one reported event.
 */
package com.ixtavio.mobad.ad.callback2;

/**
 * 上报事件信息
 */
public class EventInfo {

  public String posId;

  public String reqId;

  public String adId;

  public int eventType;
}
