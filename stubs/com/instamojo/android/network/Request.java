package com.instamojo.android.network;

import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;

/**
 * Stand-in for the Instamojo SDK's order request. Billing can't be had here: every request ends
 * unpaid, with a connection error.
 */
public class Request {
    private final OrderRequestCallBack callBack;

    public Request(Order order, OrderRequestCallBack callBack) {
        this.callBack = callBack;
    }

    public Request(String orderID, String transactionID, OrderRequestCallBack callBack) {
        this.callBack = callBack;
    }

    public void execute() {
        callBack.onFinish(null, new Errors.ConnectionError("Payments are not available"));
    }
}
