package unnamed;

/**
 * Receives the attributes of one view node as it is written out.
 */
public interface XmlWriter {
    void setType(String type);

    void setEnable(boolean enable);

    void setDataCount(int dataCount);

    void setListenerState(int listenerState);

    void setWidth(int width);

    void setHeight(int height);

    void setLeft(int left);

    void setTop(int top);

    void setId(int id);

    void setText(String text);

    void setCursor(int cursor);

    void setVisibility(int visibility);

    void setName(String name);

    void setLayoutParams(Object layoutParams);

    void setAttribute(String key, String value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);
}
