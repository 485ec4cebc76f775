package com.tallezo.activation;

/**
 * One console question: its text, the answer (first the default), the key it is stored under,
 * the UNID sent with the value ("" for none) and whether an answer is required.
 */
public class QuestionObject {
    private String question;
    private String response;
    private String key;
    private String valueUNID;
    private boolean required;

    public QuestionObject(String question, String response, String key, boolean required) {
        this(question, response, key, "", required);
    }

    public QuestionObject(String question, String response, String key, String valueUNID, boolean required) {
        this.question = question;
        this.response = response;
        this.key = key;
        this.valueUNID = valueUNID;
        this.required = required;
    }

    public String getQuestion() {
        return question;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getKey() {
        return key;
    }

    public String getValueUNID() {
        return valueUNID;
    }

    public boolean isRequired() {
        return required;
    }
}
