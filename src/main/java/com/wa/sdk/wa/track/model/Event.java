/*
 * Holds one tracking event, its identifying fields filled with placeholder defaults at
 * construction, a free-form context map, and the sender that uploads it. post hands the event to
 * that sender. toString first checks the event name and app id, then serialises the field map from
 * BeanRefUtil into JSON. formatOutput renders the same map as readable key and value lines without
 * checking. Both renderings drop the sender and turn nested maps into JSON objects.
 */
package com.wa.sdk.wa.track.model;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.BeanRefUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.SdkVersion;
import com.wa.sdk.wa.track.BaseTrackSender;
import com.wa.sdk.wa.track.error.NetworkException;
import com.wa.sdk.wa.track.error.TimeoutException;
import com.wa.sdk.wa.track.error.ValidationException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Serializable {
  private static final long serialVersionUID = 6846807934718750646L;
  protected String appId;
  protected String event;
  protected float value;
  protected String userId;
  protected String gameUserId;
  protected String serverId;
  protected String platform;
  protected String deviceId;
  protected String fingerId;
  protected String sdkVersion;
  protected String sessionId;
  protected String appSessionId;
  protected long sdkTime;
  protected String publishChannel;
  protected String eventOrder;
  /**
   * Filled by addUserDefine and written as a nested JSON object. Its keys must be Strings because
   * fromMap casts each key.
   */
  protected Map context;
  /**
   * Never appears in JSON or formatOutput because both skip BaseTrackSender values; post throws
   * NullPointerException if it is null.
   */
  private BaseTrackSender sender;

  /**
   * Starts from placeholders: "-1" for both user ids, "_unknown" for server, device, finger and
   * session ids, empty channel and order, and sdkTime set to the current time in milliseconds.
   */
  public Event(String appId, BaseTrackSender sender, String event) {
      this.userId = "-1";
      this.gameUserId = "-1";
      this.serverId = "_unknown";
      this.platform = "android";
      this.deviceId = "_unknown";
      this.fingerId = "_unknown";
      this.sdkVersion = SdkVersion.VERSION;
      this.sessionId = "_unknown";
      this.appSessionId = "_unknown";
      this.sdkTime = System.currentTimeMillis();
      this.publishChannel = "";
      this.eventOrder = "";
      this.context = new HashMap();
      this.appId = appId;
      this.sdkVersion = SdkVersion.VERSION;
      this.sender = sender;
      this.event = event;
  }

  /**
   * Applies the same defaults as the other constructor, then sets value and replaces the
   * "_unknown" device id with the one given.
   */
  public Event(String appId, String deviceId, BaseTrackSender sender, String event, float value) {
    this.userId = "-1";
    this.gameUserId = "-1";
    this.serverId = "_unknown";
    this.platform = "android";
    this.deviceId = "_unknown";
    this.fingerId = "_unknown";
    this.sdkVersion = SdkVersion.VERSION;
    this.sessionId = "_unknown";
    this.appSessionId = "_unknown";
    this.sdkTime = System.currentTimeMillis();
    this.publishChannel = "";
    this.eventOrder = "";
    this.context = new HashMap();
    this.appId = appId;
    this.sdkVersion = SdkVersion.VERSION;
    this.sender = sender;
    this.event = event;
    this.value = value;
    this.deviceId = deviceId;
  }

  public String getAppId() {
    return this.appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getEvent() {
    return this.event;
  }

  public void setEvent(String event) {
    this.event = event;
  }

  public float getValue() {
    return this.value;
  }

  public void setValue(float value) {
    this.value = value;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDeviceId() {
    return this.deviceId;
  }

  public String getUserId() {
    return this.userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getGameUserId() {
    return this.gameUserId;
  }

  public void setGameUserId(String gameUserId) {
    this.gameUserId = gameUserId;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public String getServerId() {
    return this.serverId;
  }

  public void setFingerId(String fingerId) {
    this.fingerId = fingerId;
  }

  public String getFingerId() {
    return this.fingerId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getSessionId() {
    return this.sessionId;
  }

  public void setAppSessionId(String appSessionId) {
    this.appSessionId = appSessionId;
  }

  public String getPublishChannel() {
    return this.publishChannel;
  }

  public void setPublishChannel(String channelId) {
    this.publishChannel = channelId;
  }

  public Map getContext() {
    return this.context;
  }

  /**
   * A null map is ignored, and entries whose keys already exist overwrite the earlier values. The
   * same Event is returned for chaining.
   */
  public Event addUserDefine(Map extra) {
    if (extra == null) {
      return this;
    } else {
      this.context.putAll(extra);
      return this;
    }
  }

  public Event addUserDefine(String key, String value) {
    this.context.put(key, value);
    return this;
  }

  public Event setEventOrder(String eventOrder) {
      this.eventOrder = eventOrder;
      return this;
  }

  /**
   * Validation runs before any JSON is built, so an event with no name or app id throws here
   * instead of returning text, while formatOutput does no such check.
   */
  public String toString() {
    this.validate();
    return this.toJSON();
  }

  public WAResult post() throws NetworkException, TimeoutException {
      return this.sender.send(this);
  }

  private String toJSON() {
      return fromMap(BeanRefUtil.getFieldValueMap(this)).toString();
  }

  /**
   * Builds a new JSONObject entry by entry. For example, a null value becomes "", a sender is
   * dropped, and a Map recurses into a nested object. An entry whose put throws JSONException is
   * left out and the loop continues.
   */
  private JSONObject fromMap(Map values) {
    JSONObject result = new JSONObject();

    for(Iterator iterator = values.keySet().iterator(); iterator.hasNext(); ) {
      String key = (String)iterator.next();
      Object value = values.get(key);

        try {
            if (value == null) {
                result.put(key, "");
            } else {
                if (value instanceof BaseTrackSender) {
                    continue;
                }

                if (value instanceof Map) {
                    result.put(key, this.fromMap((Map)value));
                    continue;
                }
                result.put(key, value);
            }
        } catch (JSONException e) {
            // entries that cannot be written are skipped
        }
    }

    return  result;
  }

  /**
   * The inner do-while skips keys starting with "shadow$", and continue on a sender value moves on
   * to the next key. A null prints as its key with nothing after the colon, a Map prints as JSON,
   * and anything else uses its toString. Every entry ends with a newline, and the text is returned
   * when the iterator runs out.
   */
  public String formatOutput() {
    StringBuilder sb = new StringBuilder();
    Map fields = BeanRefUtil.getFieldValueMap(this);
    Iterator iterator = fields.keySet().iterator();

    while(true) {
      while(true) {
        String key;
        do {
          if (!iterator.hasNext()) {
              return  sb.toString();
          }

          key = (String)iterator.next();
        } while(key.startsWith("shadow$"));

        Object value = fields.get(key);
        if (value == null) {
          sb.append(key).append("：").append("\n");
        } else {
          if (value instanceof BaseTrackSender) {
            continue;
          }

          if (value instanceof Map) {
            sb.append(key).append("：").append(this.fromMap((Map)value)).append("\n");
          } else {
            sb.append(key).append("：").append(value).append("\n");
          }
        }
      }
    }
  }

  /**
   * The event name is checked before the app id, so when both are empty the message names the
   * event.
   */
  private void validate() {
    if (StringUtil.isEmpty(this.event)) {
        throw new ValidationException("eventName must be not null");
    } else if (StringUtil.isEmpty(this.appId)) {
        throw new ValidationException("appId must be not null");
    }
  }


}
