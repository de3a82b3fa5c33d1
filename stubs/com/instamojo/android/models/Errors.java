package com.instamojo.android.models;

/**
 * Stand-in for the Instamojo SDK's errors of an order request.
 */
public class Errors {

    public static class ConnectionError extends Exception {
        public ConnectionError(String message) {
            super(message);
        }
    }

    public static class ServerError extends Exception {
    }

    public static class AuthenticationError extends Exception {
    }

    /** Which of the order's fields the server refused. */
    public static class ValidationError extends Exception {
        private final Order order;

        public ValidationError(Order order) {
            this.order = order;
        }

        public boolean isValidTransactionID() {
            return order.isValidTransactionID();
        }

        public boolean isValidRedirectURL() {
            return order.isValidRedirectURL();
        }

        public boolean isValidWebhook() {
            return order.isValidWebhook();
        }

        public boolean isValidPhone() {
            return order.isValidPhone();
        }

        public boolean isValidEmail() {
            return order.isValidEmail();
        }

        public boolean isValidAmount() {
            return order.isValidAmount();
        }

        public boolean isValidName() {
            return order.isValidName();
        }
    }
}
