package com.lemon.labourlaw.Model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * An article of the knowledge-sharing list. As a deserializer it maps the server's keys; plain
 * Gson carries it between the list and the detail screen by its field names.
 */
public class KnowledgeShare implements JsonDeserializer<KnowledgeShare> {
    String title;
    String description;
    String refFile;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRefFile() {
        return refFile;
    }

    @Override
    public KnowledgeShare deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        KnowledgeShare knowledgeShare = new KnowledgeShare();
        knowledgeShare.title = object.get("Title").getAsString();
        knowledgeShare.description = object.get("Description").getAsString();
        knowledgeShare.refFile = object.get("RefFile").getAsString();
        return knowledgeShare;
    }
}
