package com.lemon.labourlaw.Model;

/**
 * One answer to a feedback or query entry.
 */
public class Comment {
    String name;
    String answer;

    public Comment(String name, String answer) {
        this.name = name;
        this.answer = answer;
    }

    public String getName() {
        return name;
    }

    public String getAnswer() {
        return answer;
    }
}
