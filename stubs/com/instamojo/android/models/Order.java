package com.instamojo.android.models;

import java.io.Serializable;

/**
 * Stand-in for the Instamojo SDK's order: the buyer and the amount, with the checks the caller
 * makes before sending it.
 */
public class Order implements Serializable {
    private final String token, transactionID, name, email, phone, amount, description;
    private String webhook;

    public Order(String token, String transactionID, String name, String email, String phone, String amount, String description) {
        this.token = token;
        this.transactionID = transactionID;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.amount = amount;
        this.description = description;
    }

    public void setWebhook(String webhook) {
        this.webhook = webhook;
    }

    private static boolean filled(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public boolean isValid() {
        return isValidName() && isValidEmail() && isValidPhone() && isValidAmount() && isValidDescription()
                && isValidTransactionID() && isValidRedirectURL() && isValidWebhook();
    }

    public boolean isValidName() {
        return filled(name);
    }

    public boolean isValidEmail() {
        return filled(email) && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    public boolean isValidPhone() {
        return filled(phone) && phone.matches("\\+?\\d{8,15}");
    }

    public boolean isValidAmount() {
        return filled(amount) && amount.matches("\\d+(\\.\\d{1,2})?");
    }

    public boolean isValidDescription() {
        return filled(description);
    }

    public boolean isValidTransactionID() {
        return filled(transactionID);
    }

    public boolean isValidRedirectURL() {
        return true;
    }

    public boolean isValidWebhook() {
        return webhook == null || webhook.startsWith("http");
    }
}
