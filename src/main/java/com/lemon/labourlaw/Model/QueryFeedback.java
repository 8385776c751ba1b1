/*
 * deserialize reads Name, EmailId and Description and turns each element of the Answers array into
 * a Comment holding that answer's Name and Answer, in array order.
 */
package com.lemon.labourlaw.Model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A feedback or query entry with its answers. As a deserializer it maps the server's keys; plain
 * Gson carries it between the list and the detail screen by its field names.
 */
public class QueryFeedback implements JsonDeserializer<QueryFeedback> {
    String feedbackName;
    String feedbackEmailId;
    String feedbackDescription;
    /**
     * Starts empty, so deserialize can append to it and an entry with no answers has a list of
     * size zero.
     */
    List<Comment> comments = new ArrayList<>();

    public String getFeedbackName() {
        return feedbackName;
    }

    public String getFeedbackEmailId() {
        return feedbackEmailId;
    }

    public String getFeedbackDescription() {
        return feedbackDescription;
    }

    public List<Comment> getComments() {
        return comments;
    }

    @Override
    public QueryFeedback deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        QueryFeedback queryFeedback = new QueryFeedback();
        queryFeedback.feedbackName = object.get("Name").getAsString();
        queryFeedback.feedbackEmailId = object.get("EmailId").getAsString();
        queryFeedback.feedbackDescription = object.get("Description").getAsString();
        for (JsonElement answer : object.getAsJsonArray("Answers")) {
            JsonObject answerObject = answer.getAsJsonObject();
            queryFeedback.comments.add(new Comment(answerObject.get("Name").getAsString(), answerObject.get("Answer").getAsString()));
        }
        return queryFeedback;
    }
}
