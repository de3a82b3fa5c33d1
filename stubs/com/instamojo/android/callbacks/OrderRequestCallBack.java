package com.instamojo.android.callbacks;

import com.instamojo.android.models.Order;

/**
 * Stand-in for the Instamojo SDK: told when an order request ends.
 */
public interface OrderRequestCallBack {
    void onFinish(Order order, Exception error);
}
