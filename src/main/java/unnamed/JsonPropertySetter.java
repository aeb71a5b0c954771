/*
 * Implements the XmlWriter setters by writing each value into the JsonObject2 held in json, which
 * has to be set through setJson before any setter runs. The int setters other than setDataCount
 * skip 0 and the string setters skip empty text, so those values appear only when they differ from
 * the default. setEnable, setDataCount, setAttribute and the put methods always write.
 */
package unnamed;

public class JsonPropertySetter implements XmlWriter {
   public JsonObject2 json;

   public JsonObject2 getJson() {
      return this.json;
   }

   @Override
   public void setType(String type) {
      // An empty type leaves the key out.
      if (TextUtils2.isNotEmpty(type)) {
         this.putString("type", type);
      }

   }

   @Override
   public void setEnable(boolean enable) {
      // Written even when false, unlike the int setters that omit 0.
      this.putBoolean("enable", enable);
   }

   @Override
   public void setDataCount(int dataCount) {
      this.putInt("dataCount", dataCount);
   }

   @Override
   public void setListenerState(int listenerState) {
      if (listenerState != 0) {
         this.putInt("listenerState", listenerState);
      }

   }

   @Override
   public void setWidth(int width) {
      if (width != 0) {
         this.putInt("width", width);
      }

   }

   @Override
   public void setHeight(int height) {
      if (height != 0) {
         this.putInt("height", height);
      }

   }

   @Override
   public void setLeft(int left) {
      if (left != 0) {
         this.putInt("left", left);
      }

   }

   @Override
   public void setId(int id) {
      if (id != 0) {
         this.putInt("id", id);
      }

   }

   public void setJson(JsonObject2 json) {
      this.json = json;
   }

   @Override
   public void setText(String text) {
      if (TextUtils2.isNotEmpty(text)) {
         this.putString("text", text);
      }

   }

   @Override
   public void setCursor(int cursor) {
      if (cursor != 0) {
         this.putInt("cursor", cursor);
      }

   }

   @Override
   public void setVisibility(int visibility) {
      if (visibility != 0) {
         this.putInt("visibility", visibility);
      }

   }

   @Override
   public void setName(String name) {
      if (TextUtils2.isNotEmpty(name)) {
         this.putString("name", name);
      }

   }

   @Override
   public void setTop(int top) {
      if (top != 0) {
         this.putInt("top", top);
      }

   }

   @Override
   public void setLayoutParams(Object layoutParams) {
      // Only a JsonValue is stored; any other object, or null, is ignored.
      if (layoutParams instanceof JsonValue) {
         this.json.putValue("layoutParams", (JsonValue)layoutParams);
      }

   }

   @Override
   public void setAttribute(String key, String value) {
      // The key and value pass straight through, without the emptiness check setName and setText
      // apply.
      this.putString(key, value);
   }

   @Override
   public void putString(String key, String value) {
      this.json.putString(key, value);
   }

   @Override
   public void putBoolean(String key, boolean value) {
      this.json.putBoolean(key, value);
   }

   public void putInt(String key, int value) {
      this.json.putInt(key, value);
   }
}
