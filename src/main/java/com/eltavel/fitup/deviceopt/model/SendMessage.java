/*
 * All three fields are set only by the constructor, and there are no setters, so a different
 * message needs a new instance. toString includes the full content, and a null title or content
 * prints as "null".
 */
package com.eltavel.fitup.deviceopt.model;

/**
 * A message pushed to the watch: its kind, a title (sender) and the content.
 */
public class SendMessage {
    private MessageType type;
    private String title;
    private String content;

    public SendMessage(MessageType type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public MessageType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SendMessage{" + "type=" + type
                + ", title=" + title
                + ", content=" + content + "}";
    }
}
