package com.px.client.db;

/**
 * An entry of a client dictionary (cancel reasons, discount reasons, food types, ...): its id and
 * the text shown. Its string form is the text.
 */
public class IDic {

    private final String id;
    private final String content;

    public IDic(String id, String content) {
        this.id = id == null ? "" : id;
        this.content = content == null ? "" : content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IDic)) {
            return false;
        }
        IDic other = (IDic) o;
        return id.equals(other.id) && content.equals(other.content);
    }

    @Override
    public int hashCode() {
        return id.hashCode() * 31 + content.hashCode();
    }

    @Override
    public String toString() {
        return content;
    }
}
