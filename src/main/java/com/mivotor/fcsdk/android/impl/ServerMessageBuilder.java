/*
 * Builds JSON server messages as objects whose type field is set first, followed by
 * caller-supplied key/value pairs. Multipart messages wrap one chunk of a larger payload with its
 * position and the total chunk count.
 */
package com.mivotor.fcsdk.android.impl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for constructing json messages for server messaging.
 */
public abstract class ServerMessageBuilder {

  public static final String MESSAGE_FIELD_TYPE = "type";

  public static final String MESSAGE_TYPE_SYSTEM_FAILURE = "SYSTEM_FAILURE";
  public static final String MESSAGE_TYPE_MULTIPART = "MULTIPART";
  public static final String MESSAGE_FIELD_MUTIPART_ID = "multipartID";
  public static final String MESSAGE_FIELD_FINAL_MUTIPART_ID = "finalMultipartID";
  public static final String MESSAGE_FIELD_MULTIPART_CONTENT = "content";

  protected static JSONObject createMessageWithType(final String type) {
    // Delegates with an empty array so the result holds only the type field.
    return createMessageWithType(type, new Object[0]);
  }

  protected static JSONObject createMessageWithType(final String type, final Object... props) {
    if (type == null || type.length() == 0) {
      throw new IllegalArgumentException("Type must not be empty or null.");
    }
    // Props alternate key, value, key, value; for example ("a", 1, "b") has length 3 and is
    // rejected.
    if (props.length % 2 != 0) {
      throw new IllegalArgumentException(
          String.format("Must be an even number of args - found %d.", props.length));
    }

    try {
      JSONObject serverMessage = new JSONObject();
      serverMessage.put(MESSAGE_FIELD_TYPE, type);
      for (int i = 0; i < props.length; i += 2) {
        Object keyObj = props[i];
        Object val = props[i + 1];

        if (keyObj == null) {
          throw new IllegalArgumentException("Keys cannot be null.");
        }
        // Non-string keys are stringified, so the key 5 and the key "5" collide.
        String key = keyObj.toString();

        // The type field is already present, so passing "type" as a key throws instead of
        // overwriting it.
        if (serverMessage.has(key)) {
          throw new IllegalArgumentException(
              String.format("Multiple values found for key - %s.", key));
        }
        serverMessage.put(key, val);
      }
      return serverMessage;
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * IDs are 1-based, so three chunks carry multipartID 1, 2 and 3, each with finalMultipartID 3.
   */
  public static JSONObject createMultipartMessage(int multipartID, int finalMultipartID,
      String content) {
    return createMessageWithType(MESSAGE_TYPE_MULTIPART, MESSAGE_FIELD_MUTIPART_ID, multipartID,
        MESSAGE_FIELD_FINAL_MUTIPART_ID, finalMultipartID, MESSAGE_FIELD_MULTIPART_CONTENT,
        content);
  }
}
